/*
 * Struts action that looks up the "exportar" forward and, on success, stores the submitted form in
 * the session as "form". The form classes' validate methods read that attribute back. A failing
 * lookup first copies the request parameters into any existing "form" bean and then rethrows.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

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

public final class ListadoOdesPersonalesPorTituloExportar extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ListadoOdesPersonalesPorTituloExportarFormImpl vo = (ListadoOdesPersonalesPorTituloExportarFormImpl) form;

		ActionForward forward = null;
		try{
			// The try covers only this lookup, so the parameter copy runs only when findForward
			// throws.
			forward = mapping.findForward("exportar");

		}catch(Exception e){
			Object formBean = request.getSession().getAttribute("form");
			if (formBean == null) {
				formBean = request.getAttribute("form");
			}
			if (formBean != null) {
				Map mRequest = new HashMap();
				Enumeration entradas = request.getParameterNames();

				while (entradas.hasMoreElements()) {
					String nombre = String.valueOf(entradas.nextElement());
					// Skips names with a standalone class token so populate never follows a class
					// property.
					if (esPropiedadDeClase(nombre)) {
						continue;
					}
					String valor = request.getParameter(nombre);
					mRequest.put(nombre, valor);
				}

				try {
					BeanUtils.populate(formBean, mRequest);
				} catch (Exception ex) {
				}
			}
			// The original exception propagates, and the form is not stored in the session.
			throw e;
		}
    	// Overwrites the shared "form" attribute that validation failures later refill.
    	request.getSession().setAttribute("form", form);
		return forward;
	}

	private static boolean esPropiedadDeClase(String nombre) {
		return nombre.matches("(?is)(^|.*[^a-zA-Z0-9_$])class([^a-zA-Z0-9_$].*|$)");
	}

}
