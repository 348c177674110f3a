package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the result page's continue button. It only follows the continuar forward.
 */
public final class ResultadoActualizacionContinuar
        extends org.apache.struts.action.Action
{
    /**
     * <p>
     * Forwards to <code>continuar</code>.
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
        ActionForward af = null;
        // If the mapping has no forward named continuar, this is null and Struts performs no
        // forward.
        af = mapping.findForward("continuar");
        return af;
    }
}
