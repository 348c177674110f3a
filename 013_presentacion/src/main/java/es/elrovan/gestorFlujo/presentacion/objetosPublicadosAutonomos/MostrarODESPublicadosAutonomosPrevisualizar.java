/*
 * Struts action that looks up the "previsualizar" forward and then stores the bound form in the
 * session under "form". That is the attribute the form classes' validate methods repopulate after
 * failed validation. If the lookup throws, the object already stored under "form" is refreshed
 * from the request parameters, and the exception is rethrown.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicadosAutonomos;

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

public final class MostrarODESPublicadosAutonomosPrevisualizar extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        // The cast runs outside the try block, so a form of another type fails with
        // ClassCastException before any repopulation.
        MostrarODESPublicadosAutonomosPrevisualizarFormImpl specificForm = (MostrarODESPublicadosAutonomosPrevisualizarFormImpl) form;

        try {
            forward = mapping.findForward("previsualizar");
        } catch (Exception e) {
            // Repopulate the stored form with the request parameters before rethrowing
            Object sessionForm = request.getSession().getAttribute("form");

            if (sessionForm == null) {
                sessionForm = request.getAttribute("form");
            }

            if (sessionForm != null) {
                Map parameters = new HashMap();
                Enumeration enu = request.getParameterNames();

                while (enu.hasMoreElements()) {
                    String name = String.valueOf(enu.nextElement());
                    // Parameters whose names have a "class" segment are skipped before being
                    // handed to BeanUtils.
                    if (!refersToClassProperty(name)) {
                        parameters.put(name, request.getParameter(name));
                    }
                }

                try {
                    BeanUtils.populate(sessionForm, parameters);
                } catch (Exception ignore) {
                    // Do nothing
                }
            }

            // The original exception propagates, and the session attribute is not replaced because
            // the setAttribute below is never reached.
            throw e;
        }

        // Runs only after a successful lookup and replaces any earlier "form" attribute in the
        // session.
        request.getSession().setAttribute("form", form);

        return forward;
    }

    /**
     * Same whole-segment test as in the form classes: "x.class" is rejected, while "x.classe" is
     * kept.
     */
    private static boolean refersToClassProperty(String name) {
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
