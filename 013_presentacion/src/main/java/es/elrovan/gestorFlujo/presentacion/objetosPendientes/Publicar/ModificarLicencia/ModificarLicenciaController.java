package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import es.elrovan.ServiceLocator;
import es.elrovan.buscar.negocio.administrar.servicio.SrvNodoService;
import es.elrovan.fuentestaxonomicas.negocio.servicio.SrvVocabulariosControladosService;
import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.PublicarSession;
import es.elrovan.localizador.negocio.servicios.SrvLocalizadorService;

import java.io.InputStream;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.dozer.util.mapping.MapperIF;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Base for the use case controller. The factory shares one instance across all requests, so
 * per-user state belongs in the HTTP session (PublicarSession), not in fields.
 */
public abstract class ModificarLicenciaController
    implements Serializable
{
    /**
     *  Performs the use case.
     */
    public abstract void cargarFormularioLicencias(
        ActionMapping mapping,
        CargarFormularioLicenciasForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    /**
     *  Performs the use case.
     */
    public abstract void consolidaLicencias(
        ActionMapping mapping,
        ConsolidaLicenciasForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    /**
     *
     *                 Controlador para la action select.
     *
     */
    public abstract String selectAction(
        ActionMapping mapping,
        SelectActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    /**
     * Gets the publicarSession from the session (if there);
     * if there isn't in the session it will create one and
     * place it there.
     *
     * @return PublicarSession the session object
     */
    protected final PublicarSession getPublicarSession(HttpServletRequest request)
    {
        PublicarSession sessionObject = null;
        // getSession(true) creates an HTTP session when the request has none.
        HttpSession session = request.getSession(true);
        Object object = session.getAttribute("publicarSession");
        // If the attribute holds some other type, null is returned and the attribute is left
        // untouched. A new PublicarSession is created and stored only when the attribute is
        // absent.
        if (object instanceof PublicarSession)
        {
            sessionObject = (PublicarSession)object;
        }
        else if (object == null)
        {
            sessionObject = new PublicarSession();
            setPublicarSession(request, sessionObject);
        }
        return sessionObject;
    }

    /**
     * Sets the PublicarSession in the session.
     *
     * @param sessionObject the session object to set
     */
    protected final void setPublicarSession(HttpServletRequest request, PublicarSession sessionObject)
    {
        // This overload always creates an HTTP session if needed.
        setPublicarSession(request, sessionObject, true);
    }

    /**
     * Sets the PublicarSession in the session.  If <code>create</code>
     * is true, the session will be created.
     *
     * @param sessionObject the session object to set
     * @param create whether a session should be created or not.
     */
    protected final void setPublicarSession(
        HttpServletRequest request,
        PublicarSession sessionObject,
        boolean create)
    {
        // With create false and no existing session, the object is not stored and no error is
        // raised.
        HttpSession session = request.getSession(create);
        if (session != null)
        {
            session.setAttribute("publicarSession", sessionObject);
        }
    }

    /**
     * Removes the PublicarSession from the session if it
     * already exists.
     */
    protected final void removePublicarSession(HttpServletRequest request)
    {
        // This never creates a session. The attribute is removed only when it actually holds a
        // PublicarSession.
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            Object object = session.getAttribute("publicarSession");
            if (object instanceof PublicarSession)
            {
                session.removeAttribute("publicarSession");
            }
        }
    }

    /**
     * @param request the current request.
     * @param key the key used to lookup the message.
     * @param values the values that are placed within the message (if any
     *        exist).
     */
    protected final void saveWarningMessage(HttpServletRequest request, String key, String[] values)
    {
        // Save our messages in the session for the next request.
        HttpSession session = request.getSession();
        // Messages live in the session under the standard Struts message key, so they survive to
        // the next request. The holder is created once and then reused, so several calls add up.
        ActionMessages errors = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (errors == null)
        {
            errors = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errors);
        }
        // The property name marks the message as a warning. Views that filter by this key show
        // only warnings.
        errors.add("org.andromda.bpm4struts.warningmessages", new ActionMessage(key, values));
    }

    protected final void saveWarningMessage(HttpServletRequest request, String key)
    {
        // Null values means the message has no substitution arguments.
        saveWarningMessage(request, key, null);
    }

    /**
     * @param request the current request.
     * @param key the key used to lookup the message.
     * @param values the values that are placed within the message (if any
     *        exist).
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String key, String[] values)
    {
        // Save our messages in the session for the next request.
        HttpSession session = request.getSession();
        ActionMessages errors = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (errors == null)
        {
            errors = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errors);
        }
        // Same holder as warnings and errors, marked with the success property.
        errors.add("org.andromda.bpm4struts.successmessages", new ActionMessage(key, values));
    }

    protected final void saveSuccessMessage(HttpServletRequest request, String key)
    {
        saveSuccessMessage(request, key, null);
    }

    /**
     * @param request the current request.
     * @param key the key used to lookup the message.
     * @param values the values that are placed within the message (if any
     *        exist).
     */
    protected final void saveErrorMessage(HttpServletRequest request, String key, String[] values)
    {
        // Save our error messages in the session for the next request.
        HttpSession session = request.getSession();
        ActionMessages errors = (ActionMessages)session.getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (errors == null)
        {
            errors = new ActionMessages();
            session.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errors);
        }
        // Same holder, marked with the error property.
        errors.add("org.andromda.bpm4struts.errormessages", new ActionMessage(key, values));
    }

    protected final void saveErrorMessage(HttpServletRequest request, String key)
    {
        saveErrorMessage(request, key, null);
    }

    protected final SrvVocabulariosControladosService getSrvVocabulariosControladosService()
        throws Exception
    {
        // The properties file is reloaded from the classpath on every call; nothing is cached.
        String srvVocabulariosControladosServiceFile = "importedServices.properties";
        InputStream srvVocabulariosControladosServiceInputStream =
            ModificarLicenciaController.class
                .getClassLoader()
                .getResourceAsStream(srvVocabulariosControladosServiceFile);
        //cargamos el properties
        java.util.Properties srvVocabulariosControladosServiceProperties = new java.util.Properties();
        // If the resource is not on the classpath, the stream is null and load throws.
        try
        {
            srvVocabulariosControladosServiceProperties.load(srvVocabulariosControladosServiceInputStream);
        }
        finally
        {
            if (srvVocabulariosControladosServiceInputStream != null)
            {
                srvVocabulariosControladosServiceInputStream.close();
            }
        }
        //conseguir el atributo de la property que nos interese
        String srvVocabulariosControladosServiceEndPointAddress = "";
        // A missing key gives null; a null or empty value keeps the locator's default endpoint.
        srvVocabulariosControladosServiceEndPointAddress =
            (String)srvVocabulariosControladosServiceProperties.get("srvVocabulariosControladosServicePort");
        System.out.println(
            "srvVocabulariosControladosServiceEndPointAddress del fichero --> "
                + srvVocabulariosControladosServiceEndPointAddress);

        es.elrovan.fuentestaxonomicas.negocio.servicio.SrvVocabulariosControladosServiceServiceLocator srvVocabulariosControladosServiceLocator =
            new es.elrovan.fuentestaxonomicas.negocio.servicio.SrvVocabulariosControladosServiceServiceLocator();
        // Only a non-empty address overrides the locator's default.
        if (srvVocabulariosControladosServiceEndPointAddress != null && srvVocabulariosControladosServiceEndPointAddress.length() > 0)
        {
            srvVocabulariosControladosServiceLocator.setSrvVocabulariosControladosServiceEndpointAddress(
                srvVocabulariosControladosServiceEndPointAddress);
        }
        es.elrovan.fuentestaxonomicas.negocio.servicio.SrvVocabulariosControladosService srvVocabulariosControladosService =
            srvVocabulariosControladosServiceLocator.getSrvVocabulariosControladosService();
        return srvVocabulariosControladosService;
    }

    protected final SrvNodoService getSrvNodoService()
        throws Exception
    {
        String srvNodoServiceFile = "importedServices.properties";
        InputStream srvNodoServiceInputStream =
            ModificarLicenciaController.class.getClassLoader().getResourceAsStream(srvNodoServiceFile);
        //cargamos el properties
        java.util.Properties srvNodoServiceProperties = new java.util.Properties();
        try
        {
            srvNodoServiceProperties.load(srvNodoServiceInputStream);
        }
        finally
        {
            if (srvNodoServiceInputStream != null)
            {
                srvNodoServiceInputStream.close();
            }
        }
        //conseguir el atributo de la property que nos interese
        String srvNodoServiceEndPointAddress = "";
        // Same rules as above: a missing key or an empty value keeps the default endpoint.
        srvNodoServiceEndPointAddress = (String)srvNodoServiceProperties.get("srvNodoServicePort");
        System.out.println("srvNodoServiceEndPointAddress del fichero --> " + srvNodoServiceEndPointAddress);

        es.elrovan.buscar.negocio.administrar.servicio.SrvNodoServiceServiceLocator srvNodoServiceLocator =
            new es.elrovan.buscar.negocio.administrar.servicio.SrvNodoServiceServiceLocator();
        if (srvNodoServiceEndPointAddress != null && srvNodoServiceEndPointAddress.length() > 0)
        {
            srvNodoServiceLocator.setSrvNodoServiceEndpointAddress(srvNodoServiceEndPointAddress);
        }
        es.elrovan.buscar.negocio.administrar.servicio.SrvNodoService srvNodoService = srvNodoServiceLocator.getSrvNodoService();
        return srvNodoService;
    }

    protected final SrvLocalizadorService getSrvLocalizadorService()
        throws Exception
    {
        String srvLocalizadorServiceFile = "importedServices.properties";
        InputStream srvLocalizadorServiceInputStream =
            ModificarLicenciaController.class.getClassLoader().getResourceAsStream(srvLocalizadorServiceFile);
        //cargamos el properties
        java.util.Properties srvLocalizadorServiceProperties = new java.util.Properties();
        try
        {
            srvLocalizadorServiceProperties.load(srvLocalizadorServiceInputStream);
        }
        finally
        {
            if (srvLocalizadorServiceInputStream != null)
            {
                srvLocalizadorServiceInputStream.close();
            }
        }
        //conseguir el atributo de la property que nos interese
        String srvLocalizadorServiceEndPointAddress = "";
        // Same rules: a missing key or an empty value keeps the default endpoint.
        srvLocalizadorServiceEndPointAddress = (String)srvLocalizadorServiceProperties.get("srvLocalizadorServicePort");
        System.out.println("srvLocalizadorServiceEndPointAddress del fichero --> " + srvLocalizadorServiceEndPointAddress);

        es.elrovan.localizador.negocio.servicios.SrvLocalizadorServiceServiceLocator srvLocalizadorServiceLocator =
            new es.elrovan.localizador.negocio.servicios.SrvLocalizadorServiceServiceLocator();
        if (srvLocalizadorServiceEndPointAddress != null && srvLocalizadorServiceEndPointAddress.length() > 0)
        {
            srvLocalizadorServiceLocator.setSrvLocalizadorServiceEndpointAddress(srvLocalizadorServiceEndPointAddress);
        }
        es.elrovan.localizador.negocio.servicios.SrvLocalizadorService srvLocalizadorService =
            srvLocalizadorServiceLocator.getSrvLocalizadorService();
        return srvLocalizadorService;
    }

    /**
     * Returns the bean mapper held by ServiceLocator, not one built per controller.
     */
    public final MapperIF getBeanMapper()
    {
        return ServiceLocator.instance().getBeanMapper();
    }
}
