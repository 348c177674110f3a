/*
 * Opens the modify-licence use case. It has the one shared controller load the licence form data
 * into a ModificarLicenciaCUFormImpl, then forwards to "agregar.licencia", the same page that
 * AgregarLicenciaSelectAction reloads. Because the controller takes a
 * CargarFormularioLicenciasForm, this form implements that interface.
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

public final class ModificarLicenciaCU
    extends Action
{
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        ModificarLicenciaCUFormImpl specificForm = (ModificarLicenciaCUFormImpl)form;

        Object oldForm = request.getSession().getAttribute("form");

        ActionForward forward = null;
        try
        {
            // This is the only step. Any exception it throws goes to the refill-and-rethrow block
            // below.
            forward = _cargarFormularioLicencias(mapping, form, request, response);
        }
        catch(Exception ex)
        {
            Object currentForm = null;
            // The session's "form" is preferred over the request attribute as the target for
            // restoring the user's input.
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
                Enumeration requestParametersEnum = request.getParameterNames();
                while (requestParametersEnum.hasMoreElements())
                {
                    String name =  String.valueOf(requestParametersEnum.nextElement());
                    parameters.put(name, request.getParameter(name));
                }
                try
                {
                    // Populate errors are ignored, so the original exception still reaches the
                    // caller.
                    BeanUtils.populate(currentForm,parameters);
                }
                catch(Exception e2)
                {
                    // do nothing
                }
            }
            throw ex;
        }
        // Reached only on success. It replaces whatever "form" the session held before, so the
        // next page works with this form.
        request.getSession().setAttribute("form",form);
        return forward;
    }

    /**
     *
     *                 Método que se encarga de cargar el formulario.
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
                (ModificarLicenciaCUFormImpl)form,
                request,
                response);

        // The forward name is fixed, so this action always ends on the add-licence page when
        // loading succeeds.
        forward = mapping.findForward("agregar.licencia");

        return forward;
    }
}
