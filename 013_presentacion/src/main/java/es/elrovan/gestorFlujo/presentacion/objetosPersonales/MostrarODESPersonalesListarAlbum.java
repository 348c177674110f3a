/*
 * Struts action that forwards to the "listar.album" mapping and then stores the submitted form in
 * the session under "form". If looking up the forward throws, it copies the request parameters
 * onto the object already stored under "form" (session first, then request) and rethrows, so the
 * stored form is not replaced. The cast requires the mapping to supply a
 * MostrarODESPersonalesListarAlbumFormImpl.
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

public final class MostrarODESPersonalesListarAlbum extends Action{
  public ActionForward execute(ActionMapping mapping,
                             ActionForm form,
                             HttpServletRequest request,
                             HttpServletResponse response)
                             throws Exception {
    // Extract attributes and parameters we will need
    MostrarODESPersonalesListarAlbumFormImpl specificForm = (MostrarODESPersonalesListarAlbumFormImpl)form;

    ActionForward ret = null;

    try {
      //***********************************************************************
      // If we end up here, this is the next presentation form
      //***********************************************************************
      ret = mapping.findForward("listar.album");
    }
    catch (Exception e) {
      // On failure, the object refreshed from the parameters is the previous "form", not the form
      // passed in.
      Object sessionForm = request.getSession().getAttribute("form");
      if (sessionForm == null) sessionForm = request.getAttribute("form");
      if (sessionForm != null) {
        Map params = new HashMap();
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
          String key = String.valueOf(en.nextElement());
          params.put(key, request.getParameter(key));
        }
        try { BeanUtils.populate(sessionForm, params); } catch (Exception ignore) {}
      }
      // The original exception is rethrown after the copy, so the framework's exception handling
      // still receives it.
      throw e;
    }

    //*************************************************************************
    // Store data-migration objects in appropriate scopes
    //*************************************************************************
    request.getSession().setAttribute("form",form);

    return ret;
  }
}
