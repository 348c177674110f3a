/*
 * Struts action that reads nothing from the form or request and returns whatever forward the
 * mapping holds under the name "personales", leaving the session untouched.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicados.buscarPublicados;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ListadoOdesPublicadosPorTituloPersonales extends Action {
	
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("personales");
	}
}
