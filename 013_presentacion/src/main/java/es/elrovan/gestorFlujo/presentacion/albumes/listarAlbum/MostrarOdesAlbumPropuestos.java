/*
 * Struts action that does no work of its own: it ignores the form, request and response and only
 * returns the action mapping's forward named "propuestos" as the next view.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class MostrarOdesAlbumPropuestos extends Action
{


    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
    throws Exception {

                return ( mapping.findForward(  "propuestos"  ));

            }

}
