/*
 * Struts action that resolves the "publicar" forward and saves the submitted form in the session
 * as "form". If resolving throws, the stored form (from the session, or else the request) is
 * refilled from the request parameters. The exception is then rethrown, so the session is not
 * updated.
 */
package es.elrovan.gestorFlujo.presentacion.objetosDespublicados;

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

public final class MostrarODESDespublicadosPublicar extends Action
{
    /**
     * Forwards to "publicar" and stores the form in the session.
     */
    public ActionForward execute(ActionMapping _mapping, ActionForm _form,
        HttpServletRequest _request, HttpServletResponse _response)
        throws Exception
    {
        // The configured form must be of this type; otherwise the cast fails before the try block.
        MostrarODESDespublicadosPublicarFormImpl input = (MostrarODESDespublicadosPublicarFormImpl) _form;
        ActionForward forward = null;
        try {
	         forward = _mapping.findForward("publicar");
        
        }catch(Exception e)
        {
            Object form = _request.getSession().getAttribute("form");
            if(form == null)
            {
                form = _request.getAttribute("form");
            }

            if(form != null)
            {
                Map parameterMap = new HashMap();
                Enumeration<String> parameterNames = (Enumeration<String>) _request
                        .getParameterNames();

                while(parameterNames.hasMoreElements())
                {
                    String paramName = String.valueOf(parameterNames
                            .nextElement());
                    parameterMap.put(paramName,
                        _request.getParameter(paramName));
                }

                try
                {
                    BeanUtils.populate(form, parameterMap);
                }
                catch(Exception ex)
                { 
                
                }
            }
        	// Repopulation errors are dropped, and the caller sees the original exception.
        	throw e;
        }
        // The form is stored only after a successful lookup, and it replaces any form kept under
        // "form" by another action, such as the preview one.
        _request.getSession().setAttribute("form", _form);
        
        // This is null when no "publicar" forward is configured.
        return forward;
    }
}
