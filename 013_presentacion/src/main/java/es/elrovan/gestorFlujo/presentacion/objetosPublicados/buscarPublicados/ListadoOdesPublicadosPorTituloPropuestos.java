/*
 * Struts action that looks up the "propuestos" forward and, if that succeeds, saves the submitted
 * form in the session under "form". When the lookup throws, it copies the request parameters onto
 * any bean already kept under "form", first in the session and then in the request, before
 * rethrowing.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicados.buscarPublicados;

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

public final class ListadoOdesPublicadosPorTituloPropuestos extends Action {
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A form of any other class raises ClassCastException here, before the forward lookup or
		// any session change.
		ListadoOdesPublicadosPorTituloPropuestosFormImpl specificForm = (ListadoOdesPublicadosPorTituloPropuestosFormImpl) form;

        ActionForward forward = null;
        try {
            forward = mapping.findForward("propuestos");
        } catch (Exception e) {
            Object actionForm = request.getSession().getAttribute("form");
            if (actionForm==null) {
                actionForm = request.getAttribute("form");
            }
            if (actionForm!=null) {
                // we found form bean, rebuild it from the request parameters
                Map paramMap = new HashMap();
                Enumeration names = request.getParameterNames();
                while (names.hasMoreElements()) {
                    String name = String.valueOf(names.nextElement());
                    paramMap.put(name, request.getParameter(name));
                }
                try {
                    // Population errors are swallowed so that the exception rethrown below is
                    // always the lookup's own.
                    BeanUtils.populate(actionForm, paramMap);
                } catch (Exception e1) {
                }
            }
            throw e;
        }
        // Overwrites whatever earlier action stored under the shared "form" key, whatever its
        // type.
        request.getSession().setAttribute("form", form);
        return forward;
	}
}
