/*
 * Struts action that looks up the "proponer" forward and, on success, stores the submitted form in
 * the session under "form", where the form classes' validate methods look for it. If the lookup
 * throws, it copies the request parameters onto the bean already stored under "form" (session
 * first, then request) and rethrows the exception.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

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

public final class MostrarODESPersonalesProponer extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws java.lang.Exception {
		MostrarODESPersonalesProponerFormImpl miForm = (MostrarODESPersonalesProponerFormImpl) form;
		
		ActionForward actionForward = null;
		try{
			
			
			actionForward = mapping.findForward("proponer");
		}catch(Exception e){
			// Refill the stored form with the submitted parameters before rethrowing
			Object formBean = request.getSession().getAttribute("form");
			if(formBean==null) formBean = request.getAttribute("form");
			if(formBean!=null){                
				Map paramMap = new HashMap();
				Enumeration enu = request.getParameterNames();
				while(enu.hasMoreElements()){
					String param = String.valueOf(enu.nextElement());                    
					// Names with a class segment are skipped, using the split rules of
					// esPropiedadClase below.
					if(esPropiedadClase(param)) continue;
					paramMap.put(param,request.getParameter(param));
				}
				// A populate failure is ignored so that the original exception is rethrown.
				try{
					BeanUtils.populate(formBean,paramMap);
				}catch(Exception e1){}
			}
			throw e;
		}
		// Reached only on success, and it replaces any previous session form.
		request.getSession().setAttribute("form",form);
		return actionForward;
	}

	private static boolean esPropiedadClase(String param) {
		String[] partes = param.split("[.\\[\\]'\"()]");
		for (int i = 0; i < partes.length; i++) {
			if ("class".equalsIgnoreCase(partes[i].trim())) return true;
		}
		return false;
	}

}
