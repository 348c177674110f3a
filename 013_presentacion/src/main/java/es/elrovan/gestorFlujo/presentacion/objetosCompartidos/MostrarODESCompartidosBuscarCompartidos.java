/*
 * Handles the shared-objects search request. It asks the shared-objects controller to work on the
 * search text of the submitted form, then forwards to "buscar.compartidos.cu". On success the form
 * is stored under the session attribute "form". On failure, whichever form is already stored under
 * "form" (session first, then request) is refilled from the request parameters before the
 * exception is rethrown.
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

public final class MostrarODESCompartidosBuscarCompartidos extends Action {
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The cast runs outside the try, so a form of another type fails without the refill step
		// below.
		MostrarODESCompartidosBuscarCompartidosFormImpl mostrarODESCompartidosBuscarCompartidosFormImpl = (MostrarODESCompartidosBuscarCompartidosFormImpl)form;
		ActionForward forward=null;
		try {
			forward=_getTexto(mapping, form, request, response);
		} catch (Exception e) {
			// The session copy wins over a request attribute of the same name; if neither exists,
			// nothing is refilled.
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
				// Population errors are swallowed so that the original exception, not this one,
				// reaches the caller.
				try{BeanUtils.populate(pForm,params);}catch(Exception be){}
			}
			throw e;
		}
		// Only reached on success, so a failed request never replaces the stored form.
		request.getSession().setAttribute("form",form);
		return forward;
	}
	
	private ActionForward _getTexto(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
       	ActionForward forward = null;
		// The controller gets the form already cast to the concrete search form.
		ObjetosCompartidosControllerFactory.getObjetosCompartidosControllerInstance().getTextoBusqueda(mapping, (MostrarODESCompartidosBuscarCompartidosFormImpl)form, request, response);
		forward = mapping.findForward("buscar.compartidos.cu");
		return forward;
	}
}
