/*
 * Struts action that resolves the "previsualizar" forward and saves the submitted form in the
 * session under "form", where the form beans' validate methods look for it. If resolving the
 * forward throws, the stored form (session first, then request) is refilled from the request
 * parameters. The exception is then rethrown, so nothing is saved.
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

public final class MostrarODESDespublicadosPrevisualizar extends Action
{
    /**
     * Forwards to "previsualizar" and stores the form in the session.
     */
    public ActionForward execute(ActionMapping _mapping, ActionForm _form,
        HttpServletRequest _request, HttpServletResponse _response)
        throws Exception
    {
        // The cast requires the configured form to be this form type; any other type fails here,
        // before the try block.
        MostrarODESDespublicadosPrevisualizarFormImpl input = (MostrarODESDespublicadosPrevisualizarFormImpl) _form;
        ActionForward forward = null;
        try {
	         forward = _mapping.findForward("previsualizar");
        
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
        	// The original exception propagates after repopulation, and any failure of the
        	// repopulation itself is discarded.
        	throw e;
        }
        _request.getSession().setAttribute("form", _form);
        
        // Struts findForward returns null when no forward of that name is configured, and that
        // null is returned here.
        return forward;
    }
}
