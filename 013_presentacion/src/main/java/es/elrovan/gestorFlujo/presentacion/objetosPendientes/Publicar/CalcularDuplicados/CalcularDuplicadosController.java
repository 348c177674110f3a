package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

import es.elrovan.ServiceLocator;
import es.elrovan.publicacion.negocio.servicios.SrvPublicacionService;
import es.elrovan.publicacion.negocio.servicios.SrvPublicacionServiceService;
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
 * Base for the duplicados use-case controllers. The factory hands one shared instance to every
 * caller, so subclasses must keep request data in the form, request or session rather than in
 * fields.
 */
public abstract class CalcularDuplicadosController implements Serializable {
   public abstract void calcularDuplicados(
      ActionMapping mapping,
      CalcularDuplicadosForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception;

   public abstract void cargarDuplicados(
      ActionMapping mapping,
      CargarDuplicadosForm form,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception;

   public abstract Boolean existenDuplicados(
      ActionMapping mapping,
      ExistenDuplicadosForm form,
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
    * Utility method accessing the DuplicadosSession instance.
    */
   protected final DuplicadosSession getDuplicadosSession(HttpServletRequest request) {
      // Creates the HTTP session if needed and stores a new DuplicadosSession on first use. If the
      // attribute holds some other type, null is returned and the attribute is left as it is.
      DuplicadosSession object = null;
      HttpSession session = request.getSession(true);
      Object attribute = session.getAttribute("duplicadosSession");

      if (attribute instanceof DuplicadosSession) {
         object = (DuplicadosSession)attribute;
      } else if (attribute == null) {
         object = new DuplicadosSession();
         setDuplicadosSession(request, object);
      }
      return object;
   }

   /**
    * Utility method setting the DuplicadosSession instance.
    */
   protected final void setDuplicadosSession(HttpServletRequest request, DuplicadosSession object) {
      setDuplicadosSession(request, object, true);
   }

   /**
    * Utility method setting the DuplicadosSession instance.
    */
   protected final void setDuplicadosSession(HttpServletRequest request, DuplicadosSession object, boolean create) {
      // With create set to false and no existing session, nothing is stored and no error is
      // raised.
      HttpSession session = request.getSession(create);
      if (session != null) {
         session.setAttribute("duplicadosSession", object);
      }
   }

   /**
    * Utility method removing the DuplicadosSession instance.
    */
   protected final void removeDuplicadosSession(HttpServletRequest request) {
      // Never creates a session. The attribute is removed only when it holds a DuplicadosSession,
      // so a value of another type under the same name survives.
      HttpSession session = request.getSession(false);
      if (session != null) {
         Object object = session.getAttribute("duplicadosSession");
         if (object instanceof DuplicadosSession) {
            session.removeAttribute("duplicadosSession");
         }
      }
   }

   /**
    * Utility method saving warning messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveWarningMessage(HttpServletRequest request, String message, String[] args) {
      // Warning, success and error messages share one ActionMessages object stored in the session
      // under Globals.MESSAGE_KEY, created on first use. Only the property key keeps the
      // three kinds apart.
      HttpSession session = request.getSession();
      ActionMessages messages =
         (ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
      if (messages == null) {
         messages = new ActionMessages();
         session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
      }
      ActionMessage mapping =
         new ActionMessage(message, args);
      messages.add("org.andromda.bpm4struts.warningmessages", mapping);
   }

   /**
    * Utility method saving warning messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveWarningMessage(HttpServletRequest request, String message) {
      // Null args means the message key is shown with no substituted values.
      this.saveWarningMessage(request, message, null);
   }

   /**
    * Utility method saving success messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveSuccessMessage(HttpServletRequest request, String message, String[] args) {
      HttpSession session = request.getSession();
      ActionMessages messages =
         (ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
      if (messages == null) {
         messages = new ActionMessages();
         session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
      }
      ActionMessage mapping =
         new ActionMessage(message, args);
      messages.add("org.andromda.bpm4struts.successmessages", mapping);
   }

   /**
    * Utility method saving success messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveSuccessMessage(HttpServletRequest request, String message) {
      this.saveSuccessMessage(request, message, null);
   }

   /**
    * Utility method saving error messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveErrorMessage(HttpServletRequest request, String message, String[] args) {
      HttpSession session = request.getSession();
      ActionMessages messages =
         (ActionMessages)session.getAttribute(org.apache.struts.Globals.MESSAGE_KEY);
      if (messages == null) {
         messages = new ActionMessages();
         session.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
      }
      ActionMessage mapping =
         new ActionMessage(message, args);
      messages.add("org.andromda.bpm4struts.errormessages", mapping);
   }

   /**
    * Utility method saving error messages into the
    * session object (this is typically transient data being stored)
    */
   protected final void saveErrorMessage(HttpServletRequest request, String message) {
      this.saveErrorMessage(request, message, null);
   }

   /**
    * Recogemos la instancia del srv de publicar
    */
   protected final SrvPublicacionService getSrvPublicacionService() throws Exception {
      // Reads the endpoint from importedServices.properties on the class path on every call, and
      // builds a new locator and client each time.
      String srvPublicacionServiceFile = "importedServices.properties";

      InputStream srvPublicacionServiceInputStream =
         CalcularDuplicadosController.class.getClassLoader().getResourceAsStream(
            srvPublicacionServiceFile);
      Properties srvPublicacionServiceProperties = new Properties();
      try {
         srvPublicacionServiceProperties.load(srvPublicacionServiceInputStream);
      } finally {
         if (srvPublicacionServiceInputStream != null) {
            srvPublicacionServiceInputStream.close();
         }
      }
      String srvPublicacionServiceEndPointAddress = "";
      srvPublicacionServiceEndPointAddress =
         (String)srvPublicacionServiceProperties.get("srvPublicacionServicePort");

      System.out.println("srvPublicacionServiceEndPointAddress del fichero --> " + srvPublicacionServiceEndPointAddress);

      SrvPublicacionServiceService srvPublicacionPortService =
         (SrvPublicacionServiceService)new SrvPublicacionServiceServiceLocator();
      // An empty address keeps the endpoint the locator already has.
      if (srvPublicacionServiceEndPointAddress != null && srvPublicacionServiceEndPointAddress.length() > 0) {
         ((SrvPublicacionServiceServiceLocator)srvPublicacionPortService).
            setSrvPublicacionServiceEndpointAddress(
            srvPublicacionServiceEndPointAddress);
      }
      SrvPublicacionService service =
         (SrvPublicacionService)srvPublicacionPortService.getSrvPublicacionService();
      return service;
   }

   /**
    * Gets the configured Dozer mapper instance.
    * @return the configured Dozer mapper instance.
    */
   public final MapperIF getBeanMapper() {
      // Delegates to the shared ServiceLocator, so all controllers use the same mapper
      // configuration.
      return ServiceLocator.instance().getBeanMapper();
   }
}
