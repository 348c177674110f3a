package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

import es.elrovan.ServiceLocator;
import es.elrovan.gestorFlujo.presentacion.ObjetosPersonalesSession;
import es.elrovan.publicacion.negocio.servicios.ResultadoOperacionAlbumVO;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.dozer.util.mapping.MapperIF;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Base for the album creation controller. Subclasses supply crearAlbum and comprobarOrigen. The
 * session and message helpers are final, so every subclass reads and writes the same attribute
 * names.
 */
public abstract class AltaAlbumController implements Serializable 
{
    public abstract ResultadoOperacionAlbumVO crearAlbum(
        ActionMapping mapping,
        CrearAlbumForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    public abstract String comprobarOrigen(
        ActionMapping mapping,
        ComprobarOrigenForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    /**
     * Gets ObjetosPersonalesSession instance from the Session.
     * If the object doesn't exist then it will be created.
     *
     * @param request request from current servlet execute() method
     *
     * @return ObjetosPersonalesSession instance from the session
     */
    protected final ObjetosPersonalesSession getObjetosPersonalesSession(HttpServletRequest request)
    {
        ObjetosPersonalesSession value = null;
        // getSession(true) creates a session if there is none, so a session always exists after
        // this line.
        HttpSession session = request.getSession(true);
        Object o = session.getAttribute("objetosPersonalesSession");
        // If the attribute holds an object of another type, this returns null and leaves that
        // object in place instead of replacing it.
        if (o instanceof ObjetosPersonalesSession)
        {
            value = (ObjetosPersonalesSession)o;
        }
        else if (o == null)
        {
            // A missing attribute is created and stored once, so later calls in the same session
            // return this same instance.
            value = new ObjetosPersonalesSession();
            setObjetosPersonalesSession(request, value);
        }
        return value;
    }

    /**
     * Convenience method that passes in a request to store in the session
     * ObjetosPersonalesSession and will create the session
     * if one doesn't already exist.
     *
     * @param request request from current servlet execute() method
     * @param value value to set in the session.
     */
    protected final void setObjetosPersonalesSession(HttpServletRequest request, ObjetosPersonalesSession value)
    {
        setObjetosPersonalesSession(request, value, true);
    }

    /**
     * Stores an object into the session.
     *
     * @param request request from current servlet execute() method
     * @param value value to set in the session.
     * @param create if true if session doesn't already exist it will
     *        automatically be created.
     */
    protected final void setObjetosPersonalesSession(HttpServletRequest request, ObjetosPersonalesSession value, boolean create)
    {
        // When create is false and there is no session, nothing is stored and no error is raised.
        HttpSession session = request.getSession(create);
        if (session != null)
        {
            session.setAttribute("objetosPersonalesSession", value);
        }
    }

    /**
     * Convenience method that removes the ObjetosPersonalesSession
     * from the session if one currently exists.
     *
     * @param request request from current servlet execute() method
     */
    protected final void removeObjetosPersonalesSession(HttpServletRequest request)
    {
        // getSession(false) keeps this from creating a session only to remove something from it.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            Object o = session.getAttribute("objetosPersonalesSession");
            // An attribute of another type under the same name is left untouched.
            if (o instanceof ObjetosPersonalesSession)
            {
                session.removeAttribute("objetosPersonalesSession");
            }
        }
    }

    /**
     * Saves a warning message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message id to save
     * @param messageArgs the arguments to pass to the message
     */
    protected final void saveWarningMessage(HttpServletRequest request, String message, String[] messageArgs)
    {
        // Warning, success and error messages share one ActionMessages object in the session and
        // are kept apart by property name. Each call appends, so several messages can be shown
        // together. getSession() creates the session if none exists.
        final HttpSession session = request.getSession();
        ActionMessages messages = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (messages == null)
        {
            messages = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        }
        messages.add(
            "org.andromda.bpm4struts.warningmessages",
            new ActionMessage(message, messageArgs));
    }

    /**
     * Saves a warning message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message key to lookup that will be passed to the client as an warning message
     */
    protected final void saveWarningMessage(HttpServletRequest request, String message)
    {
        // Null arguments give a message with no substitution values.
        this.saveWarningMessage(request, message, null);
    }

    /**
     * Saves a success message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message id to save
     * @param messageArgs the arguments to pass to the message
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String message, String[] messageArgs)
    {
        // Uses the same session ActionMessages as the warning and error helpers; success entries
        // go under their own property name.
        final HttpSession session = request.getSession();
        ActionMessages messages = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (messages == null)
        {
            messages = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        }
        messages.add(
            "org.andromda.bpm4struts.successmessages",
            new ActionMessage(message, messageArgs));
    }

    /**
     * Saves a success message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message key to lookup that will be passed to the client as an success message
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String message)
    {
        // Null arguments give a message with no substitution values.
        this.saveSuccessMessage(request, message, null);
    }

    /**
     * Saves an error message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message id to save
     * @param messageArgs the arguments to pass to the message
     */
    protected final void saveErrorMessage(HttpServletRequest request, String message, String[] messageArgs)
    {
        // Uses the same session ActionMessages as the warning and success helpers; error entries
        // go under their own property name.
        final HttpSession session = request.getSession();
        ActionMessages messages = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (messages == null)
        {
            messages = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        }
        messages.add(
            "org.andromda.bpm4struts.errormessages",
            new ActionMessage(message, messageArgs));
    }

    /**
     * Saves an error message to be retrieved when showing the message column of the web page.
     *
     * @param request the current request
     * @param message the message key to lookup that will be passed to the client as an error message
     */
    protected final void saveErrorMessage(HttpServletRequest request, String message)
    {
        // Null arguments give a message with no substitution values.
        this.saveErrorMessage(request, message, null);
    }

    /**
     * Gets the SrvAlbumService endpoint
     *
     * This method obtains the SrvAlbumService endpoint value from the
     * "importedServices.properties" file. If the value is found it will be used
     * to fill the address when getting the service port from the service locator.
     * If no value is found in the properties file it will leave the default
     * address in the generated servicelocator.
     */
    protected final es.elrovan.publicacion.negocio.servicios.SrvAlbumService getSrvAlbumService()
        throws Exception
    {
        String srvAlbumServiceEndPointFile = "importedServices.properties";
        // The properties file must be on the classpath of this class's loader. If it is not,
        // getResourceAsStream yields null and load throws.
        InputStream is = AltaAlbumController.class.getClassLoader().getResourceAsStream(
            srvAlbumServiceEndPointFile);
        Properties srvAlbumServiceEndPointProps = new Properties();
        try
        {
            srvAlbumServiceEndPointProps.load(is);
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }
        }
        String srvAlbumServiceEndPointAddress = "";
        // A missing key gives null and an empty value gives ""; in both cases the locator keeps
        // its default address.
        srvAlbumServiceEndPointAddress =
            (String)srvAlbumServiceEndPointProps.get("srvAlbumServicePort");
        System.out.println(
"srvAlbumServiceEndPointAddress del fichero --> " + srvAlbumServiceEndPointAddress);
        es.elrovan.publicacion.negocio.servicios.SrvAlbumServiceServiceLocator locator =
            new es.elrovan.publicacion.negocio.servicios.SrvAlbumServiceServiceLocator();
        if (srvAlbumServiceEndPointAddress != null && srvAlbumServiceEndPointAddress.length() > 0)
        {
            locator.setSrvAlbumServiceEndpointAddress(srvAlbumServiceEndPointAddress);
        }
        es.elrovan.publicacion.negocio.servicios.SrvAlbumService srvAlbumService =
            locator.getSrvAlbumService();
        return srvAlbumService;
    }

    /**
     * Obtiene el mapeador de beans
     *
     * <br>Se obtiene el mapeador en el ServiceLocator y se devuelve.
     *
     * @return el mapeador de beans
     */
    public final MapperIF getBeanMapper()
    {
        return ServiceLocator.instance().getBeanMapper();
    }
}
