/*
 * Handles the submit of the add-licence page. It asks the one shared controller from
 * ModificarLicenciaControllerFactory which action the user chose, then routes it: "Cancelar"
 * returns to "publicar.cu" with no further controller work, "Aceptar" consolidates the selected
 * licences and returns to "publicar.cu", and any other value reloads the licence data and shows
 * "agregar.licencia" again. If anything fails, the form kept under "form" is refilled from the
 * request parameters before the exception is rethrown. On success this form becomes the session's
 * "form".
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AgregarLicenciaSelectAction
    extends Action
{
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {

        AgregarLicenciaSelectActionFormImpl specificForm = (AgregarLicenciaSelectActionFormImpl)form;

        ActionForward forward = null;
        try
        {
            // Any exception from dispatch or from the controller lands in the catch below. The
            // form is stored in the session only after this call succeeds.
            forward = __selectAction(mapping, form, request, response);
        }
        catch(Exception ex)
        {
            Object currentForm = null;
            // The session copy of "form" comes first and the request attribute is the fallback, so
            // the refill targets the form the error page will most likely redisplay.
            if (request.getSession().getAttribute("form")!=null)
            {
                currentForm = request.getSession().getAttribute("form");
            }
            else
            {
                currentForm = request.getAttribute("form");
            }
            if (currentForm!=null)
            {
                Map parameters = new HashMap();
                // Copies every request parameter by name. getParameter keeps only the first value
                // of a multi-valued parameter.
                Enumeration requestParametersEnum = request.getParameterNames();
                while (requestParametersEnum.hasMoreElements())
                {
                    String name =  String.valueOf(requestParametersEnum.nextElement());
                    parameters.put(name, request.getParameter(name));
                }
                try
                {
                    // A failure while populating is ignored, so the caller still sees the original
                    // exception and not a copy error.
                    BeanUtils.populate(currentForm,parameters);
                }
                catch(Exception e2)
                {
                    // do nothing
                }
            }
            // Rethrown unchanged, so the line that stores the form in the session is skipped on
            // failure.
            throw ex;
        }
        // Later requests and the error handling above find the last successful form through this
        // session attribute.
        request.getSession().setAttribute("form",form);
        return forward;
    }

    /**
     *
     *                 Método que se encarga de consolidar las licencias seleccionadas.
     *
     */
    private ActionForward _consolidaLicencias(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {

        ActionForward forward = null;

        ModificarLicenciaControllerFactory
            .getModificarLicenciaControllerInstance()
            .consolidaLicencias(
                mapping,
                (AgregarLicenciaSelectActionFormImpl)form,
                request,
                response);

        // After consolidation the flow always leaves this page for the publish use case.
        forward = mapping.findForward("publicar.cu");

        return forward;
    }

    /**
     *
     *                 Método que se encarga de cargar el formulario con las licencias añadidas en este CU.
     *
     */
    private ActionForward _cargarFormularioLicencias(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {

        ActionForward forward = null;

        ModificarLicenciaControllerFactory
            .getModificarLicenciaControllerInstance()
            .cargarFormularioLicencias(
                mapping,
                (AgregarLicenciaSelectActionFormImpl)form,
                request,
                response);

        // Reloading always shows the add-licence page again with the refreshed form.
        forward = mapping.findForward("agregar.licencia");

        return forward;
    }

    /**
     *  Gets the appropriate action object for the value of the Select
     *                 component and calls the necessary method implementations of the given controller object.
     */
    private ActionForward __selectAction(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {

        // String.valueOf turns a null controller result into "null". That matches no label and so
        // falls to the default branch.
        String selectAction =
            String.valueOf(
                ModificarLicenciaControllerFactory
                    .getModificarLicenciaControllerInstance()
                    .selectAction(
                        mapping,
                        (AgregarLicenciaSelectActionFormImpl)form,
                        request,
                        response));

        if (selectAction.equals("Cancelar"))
        {
            // Cancel makes no call to consolidaLicencias, so the selected licences are not
            // consolidated.
            return mapping.findForward("publicar.cu");
        }
        else if (selectAction.equals("Aceptar"))
        {
            return _consolidaLicencias(mapping, form, request, response);
        }
        else if (selectAction.equals("actionComboSubmit"))
        {
            return _cargarFormularioLicencias(mapping, form, request, response);
        }
        else
        // default action
        {
            // An unknown or null action reloads the form just as the combo submit does.
            return _cargarFormularioLicencias(mapping, form, request, response);
        }
    }
}
