package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

import es.elrovan.ServiceLocator;
import es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

/**
 * Base for the use case controller. Subclasses implement the three steps, and this class supplies
 * session state, flash messages and service lookup.
 */
public abstract class ActualizarOdeVersionadoController
    implements java.io.Serializable
{

    /**
     * This method provides access to the form for the <code>CargarFormularioActualizacionForm</code> form.
     * It is expected 
     * that implementions of this method will populate any information on this form
     * from a backend system.
     */
    public abstract void cargarFormularioActualizacion(
        ActionMapping mapping,
        es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado.CargarFormularioActualizacionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws java.lang.Exception;

    /**
     * This method provides access to the form for the <code>SelectActionForm</code> form.
     * It is expected 
     * that implementions of this method will populate any information on this form
     * from a backend system.
     */
    public abstract java.lang.String selectAction(
        ActionMapping mapping,
        es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado.SelectActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws java.lang.Exception;

    /**
     * This method provides access to the form for the <code>ActualizarODEForm</code> form.
     * It is expected 
     * that implementions of this method will populate any information on this form
     * from a backend system.
     */
    public abstract void actualizarODE(
        ActionMapping mapping,
        es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado.ActualizarODEForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws java.lang.Exception;

    /**
     * Gets the current {@link ObjetosPersonalesSession}. If no object is currently stored
     * in the session, then it is created an stored.
     * @param request the current http request.
     * @return the ObjetosPersonalesSession object.
     */
    protected final es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession getObjetosPersonalesSession(HttpServletRequest request)
    {
        // Creates the HTTP session if needed. A new ObjetosPersonalesSession is stored only when
        // the attribute is absent.
        ObjetosPersonalesSession object = null;
        HttpSession session = request.getSession(true);
        Object o = session.getAttribute("objetosPersonalesSession");
        if (o instanceof es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession)
        {
            object = (es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession)o;
        }
        else if (o == null)
        {
            object = new es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession();
            this.setObjetosPersonalesSession(request, object);
        }
        return object;
    }

    /**
     * Sets the current {@link ObjetosPersonalesSession} to the given <code>object</code>,
     * creating the http session if it doesn't exist.
     * @param request the current http request.
     * @param objetosPersonalesSession the object to be stored.
     */
    protected final void setObjetosPersonalesSession(HttpServletRequest request, es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession objetosPersonalesSession)
    {
        // Always creates the HTTP session when there is none.
        setObjetosPersonalesSession(request, objetosPersonalesSession, true);
    }

    /**
     * Sets the current {@link ObjetosPersonalesSession} to the given <code>object</code>. Depending on the <code>createSession</code>
     * argument, a new HttpSession
     * is created or not if it doesn't exist. If no http session is created,
     * there is no session object.
     * @param request the current http request.
     * @param objetosPersonalesSession the object to be stored.
     */
    protected final void setObjetosPersonalesSession(HttpServletRequest request, es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession objetosPersonalesSession, boolean createSession)
    {
        // With createSession false and no existing session, nothing is stored and the call does
        // nothing.
        HttpSession session = request.getSession(createSession);
        if (session != null)
        {
            session.setAttribute("objetosPersonalesSession",
                objetosPersonalesSession);
        }
    }

    /**
     * Removes the current {@link ObjetosPersonalesSession} from the current HttpSession.
     * @param request the current http request.
     */
    protected final void removeObjetosPersonalesSession(HttpServletRequest request)
    {
        // Never creates a session just to remove from it.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            Object o = session.getAttribute("objetosPersonalesSession");
            // Only removes the attribute when it is an ObjetosPersonalesSession, so another value
            // under the same name stays.
            if (o instanceof es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession)
            {
                session.removeAttribute("objetosPersonalesSession");
            }
        }
    }

    /**
     * Stores the specified message to the session as a warning message
     * under the <code>org.andromda.bpm4struts.warningmessages</code> property.
     * If no <code>org.apache.struts.action.ActionMessages</code> exist yet,
     * then they are created and stored in the session. Otherwise, a new message
     * is added to the collection.
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     * @param args optional arguments for the message
     */
    protected final void saveWarningMessage(HttpServletRequest request, String message, String[] args)
    {
        // Warning, success and error messages share one ActionMessages stored in the session under
        // Globals.MESSAGE_KEY. They are told apart only by property name.
        HttpSession session = request.getSession();
        org.apache.struts.action.ActionMessages messages = (org.apache.struts.action.ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
        if (messages == null)
        {
            messages = new org.apache.struts.action.ActionMessages();
            session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
        }
        // The message is a resource bundle key, and args may be null.
        messages.add("org.andromda.bpm4struts.warningmessages", new org.apache.struts.action.ActionMessage(message, args));
    }

    /**
     * <p>Stores the specified message to the session as a warning
     * message, without arguments.</p>
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     */
    protected final void saveWarningMessage(HttpServletRequest request, String message)
    {
        // null args means the message takes no arguments.
        this.saveWarningMessage(request, message, null);
    }

    /**
     * Stores the specified message to the session as a success message
     * under the <code>org.andromda.bpm4struts.successmessages</code> property.
     * If no <code>org.apache.struts.action.ActionMessages</code> exist yet,
     * then they are created and stored in the session. Otherwise, a new message
     * is added to the collection.
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     * @param args optional arguments for the message
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String message, String[] args)
    {
        // This shares the same session ActionMessages as the warnings.
        HttpSession session = request.getSession();
        org.apache.struts.action.ActionMessages messages = (org.apache.struts.action.ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
        if (messages == null)
        {
            messages = new org.apache.struts.action.ActionMessages();
            session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
        }
        messages.add("org.andromda.bpm4struts.successmessages", new org.apache.struts.action.ActionMessage(message, args));
    }

    /**
     * <p>Stores the specified message to the session as a success
     * message, without arguments.</p>
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String message)
    {
        // null args means the message takes no arguments.
        this.saveSuccessMessage(request, message, null);
    }

    /**
     * Stores the specified message to the session as an error message
     * under the <code>org.andromda.bpm4struts.errormessages</code> property.
     * If no <code>org.apache.struts.action.ActionMessages</code> exist yet,
     * then they are created and stored in the session. Otherwise, a new message
     * is added to the collection.
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     * @param args optional arguments for the message
     */
    protected final void saveErrorMessage(HttpServletRequest request, String message, String[] args)
    {
        // This shares the same session ActionMessages as the warnings and success messages.
        HttpSession session = request.getSession();
        org.apache.struts.action.ActionMessages messages = (org.apache.struts.action.ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
        if (messages == null)
        {
            messages = new org.apache.struts.action.ActionMessages();
            session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
        }
        messages.add("org.andromda.bpm4struts.errormessages", new org.apache.struts.action.ActionMessage(message, args));
    }

    /**
     * <p>Stores the specified message to the session as an error
     * message, without arguments.</p>
     * @param request the current http request.
     * @param message the key to the message in the resource bundle.
     */
    protected final void saveErrorMessage(HttpServletRequest request, String message)
    {
        // null args means the message takes no arguments.
        this.saveErrorMessage(request, message, null);
    }

    /**
    * Gets the <code>SrvPublicacionService</code> web service, using the endpoint
    * address from <code>importedServices.properties</code> when one is set.
    */
    protected final es.elrovan.publicacion.negocio.servicios.SrvPublicacionService getSrvPublicacionService()
        throws java.lang.Exception
    {
        // The file is read from the classpath root through this class's class loader. The endpoint
        // is stored under the key srvPublicacionServicePort.
        String srvPublicacionServiceFile = "importedServices.properties";
        java.io.InputStream srvPublicacionServiceInputStream = ActualizarOdeVersionadoController.class.getClassLoader().getResourceAsStream(srvPublicacionServiceFile);
        java.util.Properties srvPublicacionServiceProperties = new java.util.Properties();
        
        try
        {
            srvPublicacionServiceProperties.load(srvPublicacionServiceInputStream);
        }
        finally
        {
            if (srvPublicacionServiceInputStream != null)
            {
                srvPublicacionServiceInputStream.close();
            }
        }
        
        String srvPublicacionServiceEndPointAddress ="";
		srvPublicacionServiceEndPointAddress = (String) srvPublicacionServiceProperties.get("srvPublicacionServicePort");
		
		System.out.println("srvPublicacionServiceEndPointAddress del fichero --> " + srvPublicacionServiceEndPointAddress);
		
        es.elrovan.publicacion.negocio.servicios.SrvPublicacionServiceService srvPublicacionServiceService = new es.elrovan.publicacion.negocio.servicios.SrvPublicacionServiceServiceLocator();
        // An empty address keeps the locator's built-in endpoint.
        if (srvPublicacionServiceEndPointAddress != null && srvPublicacionServiceEndPointAddress.length() > 0)
        {
            ((es.elrovan.publicacion.negocio.servicios.SrvPublicacionServiceServiceLocator)srvPublicacionServiceService).setSrvPublicacionServiceEndpointAddress(srvPublicacionServiceEndPointAddress);
        }
        // A new locator and properties read happen on every call, and nothing is cached.
        return srvPublicacionServiceService.getSrvPublicacionService();
    }

     /**
    * Gets the mapper used for mapping bean to value objects and vice-versa
    */
    public final net.sf.dozer.util.mapping.MapperIF getBeanMapper()
    {
        // Delegates to the shared ServiceLocator singleton.
        return ServiceLocator.instance().getBeanMapper();
    }
    
}
