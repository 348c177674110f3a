/*
 * Struts action that does no work of its own and returns the forward named "eliminar", after which
 * it stores the form in the session under "form". The catch branch follows the same pattern as the
 * other actions here: it copies the request parameters onto the stored form, then rethrows.
 * Struts' findForward returns null for an unknown name rather than throwing.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class MostrarOdesAlbumEliminar extends Action {

    private static boolean isClassProperty(String paramName) {
        String[] parts = paramName.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) return true;
        }
        return false;
    }

    /**
	 * Method execute
	 */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Throws ClassCastException when the mapping supplies another form type.
        MostrarOdesAlbumEliminarFormImpl miForm = (MostrarOdesAlbumEliminarFormImpl) form;
        ActionForward forward = null;
        try {
            forward = mapping.findForward("eliminar");
        } catch (Exception e) {
            Object sessionForm = request.getSession().getAttribute("form");
            if (sessionForm == null) {
                sessionForm = request.getAttribute("form");
            }
            if (sessionForm != null) {
                Map parameters = new HashMap();
                Enumeration params = request.getParameterNames();
                while (params.hasMoreElements()) {
                    String paramName = String.valueOf(params.nextElement());
                    if (isClassProperty(paramName)) continue;
                    parameters.put(paramName, request.getParameter(paramName));
                }
                try {
                    org.apache.commons.beanutils.BeanUtils.populate(sessionForm, parameters);
                } catch (Exception ex) {
                }
            }
            throw e;
        }
        // Stored so that later failing requests and form validation can refill it from the
        // request.
        request.getSession().setAttribute("form", form);
        return forward;
    }
}
