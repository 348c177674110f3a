/*
 * Handles the album-creation submit: execute delegates to _crearAlbum, which runs crearAlbum on
 * the shared controller from AltaAlbumControllerFactory and picks the "aceptar.crear" forward. On
 * failure the stored "form" is refilled from the request parameters and the exception is rethrown.
 * On success the submitted form is saved in the session as "form".
 */
package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that creates an album and forwards to "aceptar.crear".
 */
public final class CrearAceptar
    extends Action
{
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        // Any ActionForm other than CrearAceptarFormImpl fails here with ClassCastException,
        // before the controller is called.
        final CrearAceptarFormImpl crearAceptarForm = (CrearAceptarFormImpl)form;

        // call the method and retrieve the forward
        ActionForward forward = null;
        try
        {
            forward = _crearAlbum(mapping, form, request, response);
        } catch (Exception ex)
        {
            // Repopulate the view
            final Object sessionForm = request.getSession().getAttribute("form") != null ? request.getSession().getAttribute(
                "form") : request.getAttribute("form");
            // The session's "form" attribute wins over the request's; when neither exists nothing
            // is repopulated.
            if (sessionForm != null)
            {
                final java.util.Map parameterMap = new java.util.HashMap();
                final java.util.Enumeration parameterNames = request.getParameterNames();
                while (parameterNames.hasMoreElements())
                {
                    String parameterName = String.valueOf(parameterNames.nextElement());
                    // getParameter yields only the first value, so a multi-valued parameter keeps
                    // just its first entry.
                    parameterMap.put(
                        parameterName,
                        request.getParameter(parameterName));
                }
                try
                {
                    // Population errors are swallowed so the caller sees the original exception,
                    // not a copying failure.
                    org.apache.commons.beanutils.BeanUtils.populate(
                        sessionForm,
                        parameterMap);
                }
                catch (java.lang.Exception populateException) {}
            }
            // rethrow the exception
            throw ex;
        }

        // Reached only when creation succeeds; after a failure the previous session "form" stays
        // in place.
        request.getSession().setAttribute("form", form);
        return forward;
    }

    private ActionForward _crearAlbum(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        ActionForward forward = null;
        // The result object returned by crearAlbum is discarded; the forward depends only on the
        // call not throwing.
        AltaAlbumControllerFactory.getAltaAlbumControllerInstance().crearAlbum(
            mapping,
            (CrearAceptarFormImpl)form,
            request,
            response);
        forward = mapping.findForward("aceptar.crear");
        return forward;
    }
}
