/*
 * Struts action that resolves the "previsualizar" forward and, on success, stores the submitted
 * form in the session under the key "form" before returning that forward. If the lookup throws, it
 * first copies the request parameters onto whatever object is stored as "form" and then rethrows.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class MostrarOdesAlbumPrevisualizar extends org.apache.struts.action.Action {

    public org.apache.struts.action.ActionForward execute(org.apache.struts.action.ActionMapping mapping, org.apache.struts.action.ActionForm basicForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

        MostrarOdesAlbumPrevisualizarFormImpl form = (MostrarOdesAlbumPrevisualizarFormImpl) basicForm;

        org.apache.struts.action.ActionForward forward = null;
        try {
            forward = mapping.findForward("previsualizar");
        } catch (Exception e) {
            // The session copy is preferred, and the request attribute is consulted only when the
            // session holds none.
            Object currentForm = request.getSession().getAttribute("form");
            if (currentForm == null) {
                currentForm = request.getAttribute("form");
            }

            if (currentForm != null) {
                java.util.Map newMap = new java.util.HashMap();
                for (java.util.Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();) {
                    String name = String.valueOf(enumeration.nextElement());
                    if (isClassProperty(name)) {
                        continue;
                    }
                    newMap.put(name, request.getParameter(name));
                }
                try {
                    // Any failure while populating is swallowed, so the exception rethrown below
                    // is always the original one from the lookup.
                    org.apache.commons.beanutils.BeanUtils.populate(currentForm, newMap);
                } catch (Exception ex) {
                }
            }
            throw e;
        }

        // Start BeanForm and ListForm handling
        request.getSession().setAttribute("form", basicForm);
        // End BeanForm and ListForm handling

        return forward;
    }

    /**
     * Splits on dots, brackets, parentheses and quotes: "a[class]" gives "a" and "class" and
     * returns true, while "titulo" returns false.
     */
    private static boolean isClassProperty(String name) {
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
