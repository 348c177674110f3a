/*
 * Handles the request to import a shared object. It forwards to "importar.compartido" and keeps
 * the form under the session attribute "form". If the forward lookup throws, the form already
 * stored under "form" is refilled from the request parameters and the exception is rethrown.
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

public final class MostrarODESCompartidosImportarCompartido extends Action {
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		MostrarODESCompartidosImportarCompartidoFormImpl mostrarODESCompartidosImportarCompartidoFormImpl = (MostrarODESCompartidosImportarCompartidoFormImpl)form;
		ActionForward forward=null;
		try {
			// The mapping must define this forward name. If it does not, null is returned as the
			// forward.
			forward=mapping.findForward("importar.compartido");
		} catch (Exception e) {
			// The recovery prefers the session form over a request attribute of the same name.
			// Errors during the refill are ignored.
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
		// The stored form is only replaced when no exception occurred.
		request.getSession().setAttribute("form",form);
		return forward;
	}
	
}
