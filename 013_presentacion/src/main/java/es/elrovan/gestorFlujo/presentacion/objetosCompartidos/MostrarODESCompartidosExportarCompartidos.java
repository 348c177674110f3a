/*
 * Handles the request to export shared objects. It only forwards to "exportar.compartidos" and
 * stores the form under the session attribute "form". If the lookup throws, the form already
 * stored under "form" is refilled from the request parameters before the exception is rethrown.
 */
package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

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

public final class MostrarODESCompartidosExportarCompartidos extends Action {
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		MostrarODESCompartidosExportarCompartidosFormImpl mostrarODESCompartidosExportarCompartidosFormImpl = (MostrarODESCompartidosExportarCompartidosFormImpl)form;
		ActionForward forward=null;
		try {
			// No controller is called here. The page behind this forward works from the form
			// stored in the session.
			forward=mapping.findForward("exportar.compartidos");
		} catch (Exception e) {
			// Same recovery as the other actions: the session form is checked first, then the
			// request attribute.
			Object pForm=request.getSession().getAttribute("form");
			if(pForm==null) pForm=request.getAttribute("form");
			if(pForm!=null){
				Map params=new HashMap();
				Enumeration paramNames=request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String paramName = String.valueOf(paramNames.nextElement());
					String paramValue = request.getParameter(paramName);
					params.put(paramName,paramValue);
					}
				try{BeanUtils.populate(pForm,params);}catch(Exception be){}
			}
			throw e;
		}
		// Replaces any earlier form stored under "form" in the session.
		request.getSession().setAttribute("form",form);
		return forward;
	}
	
}
