/*
 * Looks up the forward named ver.historial, puts the incoming form into the session under the key
 * form and returns that forward. When the lookup throws, it copies request parameters onto the
 * object already stored under form in the session or request, skipping names with a class segment.
 * It then rethrows the exception unchanged.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientesCatalogacion;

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

/**
 * Struts Action class for use with the Struts Framework.
 */
public final class MostrarODESPendientesVerHistorial extends Action {

    /**
     * The form is cast before the try block, so a wrong form type fails without the parameter
     * copy.
     */
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
        throws Exception {
            // Extract attributes and parameters that we will need
            MostrarODESPendientesVerHistorialFormImpl specificForm =
                (MostrarODESPendientesVerHistorialFormImpl)form; // reference to my form
            ActionForward forward = null;

            try {
            	 forward =   mapping.findForward("ver.historial");
            } catch (Exception ex) {
           	
         	 	Object sessionForm = null;
         	 
         	 	// The session attribute is checked first; the request attribute is used only when
         	 	// the session has none.
         	 	sessionForm = request.getSession().getAttribute("form"); 
         	 		 	
         	 	if (sessionForm == null) {
         	 		sessionForm = request.getAttribute("form"); 
         	 	} 
         	 		 	 
         	 	if (sessionForm != null) {
         	 	 	Enumeration en = request.getParameterNames();
         	 	 	Map<String, String> newMap = new HashMap<String, String>();
         	 	 	while (en.hasMoreElements()) {
						String nombre = String.valueOf(en.nextElement());
						// Names containing a class segment are left out of the copied map.
						if (esPropiedadDeClase(nombre)) {
							continue;
						}
						String valor = request.getParameter(nombre);
						newMap.put(nombre,valor);
					}
         	 	 	try{
	         	 	 	// Any exception from the copy is discarded, so the caller sees only the
	         	 	 	// original exception from findForward.
	         	 	 	BeanUtils.populate(sessionForm,newMap);
	         	 	} catch (Exception except) {
	         	  	
	         	 	}
         	  	
         		}
         	 	
            	throw ex;

            }
          // Runs only after a successful lookup, replacing the session's form attribute with this
          // request's form.
          request.getSession().setAttribute("form", specificForm);
          return forward;
        }

    private static boolean esPropiedadDeClase(String nombre) {
        // Matches when any trimmed segment between dots, brackets, parentheses or quotes equals
        // class, case ignored.
        for (String parte : nombre.split("[.\\[\\]()'\"]")) {
            if ("class".equalsIgnoreCase(parte.trim())) {
                return true;
            }
        }
        return false;
    }
}
