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

/**
  * Action ListadoOdesPersonalesPorTituloPrevisualizar, presentation layer
  */
public final class ListadoOdesPersonalesPorTituloPrevisualizar
    extends Action {

    /**
     * Forward execution of action.
     * @param mapping action mapping for this action.
     * @param form post data form action
     * @param request received HTTP request
     * @param response HTTP response
     * @return action forward associated with the execution
     * @exception Exception in case of unexpected failure
     */
    public ActionForward execute(final ActionMapping mapping,
        final ActionForm form, final HttpServletRequest request,
        final HttpServletResponse response)
        throws Exception {

        ActionForward forward = null;

        ListadoOdesPersonalesPorTituloPrevisualizarFormImpl formIn = (ListadoOdesPersonalesPorTituloPrevisualizarFormImpl) form;

        // Only a failure in findForward leads to the catch block. There the form stored as "form"
        // is refilled from the request parameters, and the original exception is rethrown. The
        // session save below runs only on success.
        try {
               forward = mapping.findForward("previsualizar");
        } catch (Exception ex) {
            Object formFact = request.getSession().getAttribute("form");
            if (formFact == null) {
                formFact = request.getAttribute("form");
            }

            if (formFact != null) {
                Map map = new HashMap();
                Enumeration enumParam = request.getParameterNames();
                String name = null;
                while (enumParam.hasMoreElements()) {
                    name = String.valueOf(enumParam.nextElement());
                    // Parameters with a "class" segment are skipped, so BeanUtils.populate cannot
                    // reach getClass.
                    if (!isClassProperty(name)) {
                        map.put(name, request.getParameter(name));
                    }
                }

                try {
                    BeanUtils.populate(formFact, map);
                } catch (Exception ex1) {
                    // population failures are ignored
                }
            }

            throw ex;
        }

        // Save our form bean in the session scope
        request.getSession().setAttribute("form", form);


        return(forward);
    }


    /**
     * Tells whether a parameter name refers to the "class" property at any level
     * @param name parameter name
     * @return true if one of its property segments is "class"
     */
    private static boolean isClassProperty(String name) {
        // "a.class" and "x[Class]" match, but "classes" does not.
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
