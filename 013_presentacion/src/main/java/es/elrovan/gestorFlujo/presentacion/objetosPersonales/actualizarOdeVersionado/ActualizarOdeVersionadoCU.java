package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts entry action for the versioned ODE update use case. It carries espacioLibre and idODE
 * over from the listing form kept in the session, then has the controller load the upload form.
 */
public final class ActualizarOdeVersionadoCU
        extends org.apache.struts.action.Action
{
    /**
     * <p>
     * Copies <code>espacioLibre</code> and <code>idODE</code> from the previous form stored in the session, then
     * calls the <code>cargarFormularioActualizacion</code> method of the {@link ActualizarOdeVersionadoController}
     * and forwards to <code>seleccion.fichero</code>.
     * </p>
     * @param mapping the ActionMapping used to select this instance
     * @param form the optional ActionForm bean for this request (if any)
     * @param request the HTTP request we are processing
     * @param response the HTTP response we are creating
     * @return the forward to follow after the action is complete
     * @throws Exception propagated to the Struts runtime
     */
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
        throws Exception
    {
        // The form must be an ActualizarOdeVersionadoCUFormImpl, or this cast throws
        // ClassCastException.
        ActualizarOdeVersionadoCUFormImpl formB = (ActualizarOdeVersionadoCUFormImpl)form;
        // Asumo la propiedad del formulario anterior para que se muestre en el
        // campo correspondiente
        Object oForm = request.getSession().getAttribute("form");
        // This copy must run before line 171, which replaces the session "form" attribute. Only
        // the two listing form types are recognised. Any other value, or none, leaves formB's own
        // values unchanged.
        if(oForm instanceof es.elrovan.gestorFlujo.presentacion.objetosPersonales.MostrarODESPersonalesActualizarFormImpl){
            es.elrovan.gestorFlujo.presentacion.objetosPersonales.MostrarODESPersonalesActualizarFormImpl previousForm = (es.elrovan.gestorFlujo.presentacion.objetosPersonales.MostrarODESPersonalesActualizarFormImpl)oForm;
            formB.setEspacioLibre(previousForm.getEspacioLibre());
            formB.setIdODE(previousForm.getIdODE());
        }
        else if(oForm instanceof es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales.ListadoOdesPersonalesPorTituloActualizarFormImpl){
            es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales.ListadoOdesPersonalesPorTituloActualizarFormImpl previousForm =
                (es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales.ListadoOdesPersonalesPorTituloActualizarFormImpl)oForm;
            formB.setEspacioLibre(previousForm.getEspacioLibre());
            formB.setIdODE(previousForm.getIdODE());
        }
        ActionForward af = null;
        try {
            af = _cargarFormularioActualizacion(mapping, form, request, response);
        } catch (Exception e) {
            // On failure, request parameters are copied into the form that was current before this
            // request, so the page that shows the error keeps what the user entered. The session
            // attribute is preferred over the request attribute.
            Object bckForm = request.getSession().getAttribute("form");
            if(bckForm == null){
                bckForm = request.getAttribute("form");
            }
            if(bckForm != null){
                java.util.Map paramMap = new java.util.HashMap();
                for(java.util.Enumeration paramEnum = request.getParameterNames(); paramEnum.hasMoreElements();){
                    String prmName = String.valueOf(paramEnum.nextElement());
                    // Any parameter whose name has a segment equal to "class" (any case) is never
                    // passed to populate.
                    if (referenciaClase(prmName)) {
                        continue;
                    }
                    paramMap.put(prmName, request.getParameter(prmName));
                }
                // Errors from populate are dropped so that the original exception, not this one,
                // reaches Struts.
                try {
                    org.apache.commons.beanutils.BeanUtils.populate(bckForm, paramMap);
                } catch (Exception e2) {
                    // ignore
                }
            }
            throw e;
        }
        // The session "form" points to this form only after a successful load. On failure it is
        // left as it was.
        request.getSession().setAttribute("form", form);
        return af;
    }

    /**
     * Splits the name on runs of characters other than letters, digits, _ and $. For example,
     * "a[0].Class.x" gives "a", "0", "Class", "x" and returns true, while "classe" returns false.
     */
    private static boolean referenciaClase(String nombre)
    {
        String[] partes = nombre.split("[^A-Za-z0-9_$]+");
        for (int i = 0; i < partes.length; i++) {
            if ("class".equalsIgnoreCase(partes[i])) {
                return true;
            }
        }
        return false;
    }

    private ActionForward _cargarFormularioActualizacion(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
        throws Exception
    {
        ActionForward af = null;
        ActualizarOdeVersionadoControllerFactory.getActualizarOdeVersionadoControllerInstance().cargarFormularioActualizacion(
            mapping,
            (ActualizarOdeVersionadoCUFormImpl)form,
            request,
            response);
        af = mapping.findForward("seleccion.fichero");
        return af;
    }
}
