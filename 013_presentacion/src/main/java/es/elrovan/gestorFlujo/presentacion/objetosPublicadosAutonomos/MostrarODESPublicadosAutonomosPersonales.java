/*
 * Struts action that does no processing and returns the mapping's "personales" forward.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicadosAutonomos;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class MostrarODESPublicadosAutonomosPersonales extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        // findForward returns null when no such forward is configured, and that null is passed
        // back to Struts.
        forward = mapping.findForward("personales");

        return forward;
    }
}
