/*
 * Struts action that looks up the "ver.historial" forward and, when that succeeds, stores the
 * incoming form bean in the session under "form" so later actions' declarative validation can
 * reach it. If the lookup throws, it first copies the request parameters onto whatever bean is
 * already stored as "form" in the session or request, skipping names caught by the class-property
 * pattern, and then rethrows the same exception.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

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

public final class MostrarOdesAlbumVerHistorial extends Action
{


    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
    throws Exception {

            //Reference the form bean
            MostrarOdesAlbumVerHistorialFormImpl mostrarOdesAlbumVerHistorialForm = (MostrarOdesAlbumVerHistorialFormImpl) form;

            ActionForward forward = null;

            try {

                forward = mapping.findForward(  "ver.historial" );

            } catch( Exception e ) {
                 // If there has been an exception, populate the form from the request
                 Object tempForm = request.getSession().getAttribute( "form" );
                 if( tempForm == null )  {
                     // Support attribute in request.
                     tempForm = request.getAttribute( "form" );
                 }
                 // When neither the session nor the request holds a "form" attribute, nothing is
                 // copied and the exception is rethrown unchanged.
                 if ( tempForm != null )  {
                     Map requestParams = new HashMap();
                     Enumeration en = request.getParameterNames();
                     while ( en.hasMoreElements() )  {
                         String key = String.valueOf( en.nextElement() );
                         if ( isClassProperty( key ) )  {
                             continue;
                         }
                         requestParams.put( key, request.getParameter( key ) );
                     }
                     try  {
                         BeanUtils.populate( tempForm , requestParams );
                     }  catch ( Exception ex )  {
                     }
                 }
                 // Rethrowing keeps the original failure visible; the repopulation above only
                 // restores entered values and silently swallows its own errors.
                 throw e;
            }

            // Store a reference of this form bean on the session to ensure declarative validation
            // has access to the form in subsequently accessed actions.
            request.getSession().setAttribute( "form", form );

        return forward;
    }

    /**
     * Matches parameter names that reach a class property, such as "class.x", "a.Class[0]" or
     * "x['class']", so BeanUtils.populate never receives them.
     */
    private static boolean isClassProperty( String name )  {
        return name.matches( "(.*\\.|^|.*|\\[('|\"))(c|C)lass(\\.|('|\")]|\\[).*" );
    }

}
