package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

import es.elrovan.ServiceLocator;
import es.elrovan.publicacion.negocio.servicios.SrvPublicacionService;
import es.elrovan.publicacion.negocio.servicios.SrvPublicacionServiceServiceLocator;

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
 * Base for the controller of the shared ODEs page. Subclasses supply getTextoBusqueda.
 */
public abstract class ObjetosCompartidosController implements Serializable
{
    public abstract void getTextoBusqueda(
        ActionMapping mapping,
        GetTextoBusquedaForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception;

    /**
     * Saves a success message to be shown in the message column of the web page.
     */
    protected final void saveSuccessMessage(HttpServletRequest request, String message, String[] messageArgs)
    {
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
     * Saves an error message to be shown in the message column of the web page.
     */
    protected final void saveErrorMessage(HttpServletRequest request, String message, String[] messageArgs)
    {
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
     * Gets the SrvPublicacionService port, at the address that "importedServices.properties" gives
     * under srvPublicacionServicePort, or at the locator's default when the value is empty.
     */
    protected final SrvPublicacionService getSrvPublicacionService()
        throws Exception
    {
        InputStream is = ObjetosCompartidosController.class.getClassLoader().getResourceAsStream(
            "importedServices.properties");
        Properties props = new Properties();
        try
        {
            props.load(is);
        }
        finally
        {
            is.close();
        }
        String address = (String)props.get("srvPublicacionServicePort");
        SrvPublicacionServiceServiceLocator locator = new SrvPublicacionServiceServiceLocator();
        if (address != null && address.length() > 0)
        {
            locator.setSrvPublicacionServiceEndpointAddress(address);
        }
        return locator.getSrvPublicacionService();
    }

    /**
     * Obtiene el mapeador de beans
     *
     * @return el mapeador de beans
     */
    public final MapperIF getBeanMapper()
    {
        return ServiceLocator.instance().getBeanMapper();
    }
}
