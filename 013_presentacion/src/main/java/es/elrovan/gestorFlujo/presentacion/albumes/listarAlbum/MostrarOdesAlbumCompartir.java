/*
 * Struts action that asks the listar-album controller to run compartirDescompartirODE on the
 * submitted form, then chooses the next page from the controller's comprobarOrigen answer. execute
 * wraps this two-step path. On success it stores the form in the session as "form", where later
 * failing requests and form validation read it back. On any exception it first copies the request
 * parameters onto that stored form and then rethrows.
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

public final class MostrarOdesAlbumCompartir extends Action {

    /**
     * Same check as in the form classes: true when any piece of the name, split on dots, brackets,
     * parentheses or quotes, is "class".
     */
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
        MostrarOdesAlbumCompartirFormImpl miForm = (MostrarOdesAlbumCompartirFormImpl) form;
        ActionForward forward = null;
        try {
            forward = _compartirODE(mapping, form, request, response);
        } catch (Exception e) {
            // Refreshes the stored form with this request's parameters before rethrowing, so the
            // error page sees the entered values.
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
        request.getSession().setAttribute("form", form);
        return forward;
    }

    /**
	 * Method _compartirODE
	 */
    private ActionForward _compartirODE(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        // The share/unshare call runs before the origin check, so the forward is chosen after the
        // change is made.
        ListarAlbumControllerFactory.getListarAlbumControllerInstance().compartirDescompartirODE(mapping, (MostrarOdesAlbumCompartirFormImpl) form, request, response);
        forward = __comprobarOrigen(mapping, form, request, response);
        return forward;
    }

    /**
	 * Method __comprobarOrigen
	 */
    private ActionForward __comprobarOrigen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // String.valueOf turns a null answer into "null", which falls to the last branch. Only
        // "odesPorAlbum" leads to listar.album.cu; every other value, "objetosPersonales"
        // included, leads to objetos.personales.cu.
        String origen = String.valueOf(ListarAlbumControllerFactory.getListarAlbumControllerInstance().comprobarOrigen(mapping, (MostrarOdesAlbumCompartirFormImpl) form, request, response));
        if (origen.equals("odesPorAlbum")) {
            return (mapping.findForward("listar.album.cu"));
        } else if (origen.equals("objetosPersonales")) {
            return (mapping.findForward("objetos.personales.cu"));
        } else {
            return (mapping.findForward("objetos.personales.cu"));
        }
    }
}
