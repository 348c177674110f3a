/*
 * Struts action that resolves the "proponer" forward and stores the submitted form in the session
 * under "form" before returning it. If the lookup throws, the request parameters are first copied
 * onto the object stored as "form", then the same exception is rethrown.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class MostrarOdesAlbumProponer extends org.apache.struts.action.Action {

    public org.apache.struts.action.ActionForward execute(org.apache.struts.action.ActionMapping mapping, org.apache.struts.action.ActionForm basicForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

        MostrarOdesAlbumProponerFormImpl form = (MostrarOdesAlbumProponerFormImpl) basicForm;

        org.apache.struts.action.ActionForward forward = null;
        try {
            forward = mapping.findForward("proponer");
        } catch (Exception e) {
            // The session attribute takes priority over a request attribute of the same name.
            Object currentForm = request.getSession().getAttribute("form");
            if (currentForm == null) {
                currentForm = request.getAttribute("form");
            }

            if (currentForm != null) {
                java.util.Map newMap = new java.util.HashMap();
                for (java.util.Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();) {
                    String name = String.valueOf(enumeration.nextElement());
                    // Names with any segment equal to "class", ignoring case, are left out of the
                    // map.
                    if (isClassProperty(name)) {
                        continue;
                    }
                    newMap.put(name, request.getParameter(name));
                }
                try {
                    org.apache.commons.beanutils.BeanUtils.populate(currentForm, newMap);
                } catch (Exception ex) {
                }
            }
            // Rethrows after the copy, so populate errors, which are ignored, never replace the
            // original exception.
            throw e;
        }

        // Start BeanForm and ListForm handling
        request.getSession().setAttribute("form", basicForm);
        // End BeanForm and ListForm handling

        return forward;
    }

    /**
     * "form.class" splits into "form" and "class" and returns true, while "idAlbum" has one
     * segment and returns false.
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
