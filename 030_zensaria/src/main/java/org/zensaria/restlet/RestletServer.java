/*
 * Builds and runs two Restlet components held in static fields. One serves the API and console
 * applications on fixed ports 23423 (HTTP) and 23523 (HTTPS). The other serves the content
 * directory, media browser and optional ad applications on ports taken from system properties.
 * runServer first puts Gson and a custom XStream converter at the head of the engine's converter
 * list. For each component it then calls prepareComponent once per protocol to add a server and
 * attach the applications, and only after that starts the component. stopServer stops the same two
 * static instances.
 */
package org.zensaria.restlet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Server;
import org.restlet.data.Parameter;
import org.restlet.data.Protocol;
import org.restlet.engine.Engine;
import org.restlet.engine.converter.ConverterHelper;
import org.restlet.ext.gson.GsonConverter;
import org.restlet.util.Series;
import org.zensaria.ApplicationSettings;
import org.zensaria.SystemProperties;
import org.zensaria.ui.ApiRestletApplication;
import org.zensaria.upnp.service.contentdirectory.rest.ContentDirectoryRestletApplication;
import org.zensaria.upnp.webserver.WebServer;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restlet server component that exposes the REST API
 */
public class RestletServer {

    private static final Logger log = LoggerFactory.getLogger(RestletServer.class);

    /**
     * Shared by runServer and stopServer and created once, so every call works on these same two
     * instances.
     */
    private static final Component apiComponent = new Component();
    private static final Component cdsComponent = new Component();
    /**
     * prepareComponent uses this to decide whether an HTTPS server is added and to get the
     * keystore file path.
     */
    private static final KeyStoreRetriever keyStoreRetriever = new KeyStoreRetriever();

    public static void runServer() {
        try {
            // set the preferred Converter for Restlet - gson over xstream
            List<ConverterHelper> registeredConverters = Engine.getInstance().getRegisteredConverters();
            // Inserting at indexes 0 and 1 places these ahead of every converter already
            // registered, so Gson is tried first and the XStream converter second.
            registeredConverters.add(0, new GsonConverter());
            registeredConverters.add(1, new ZensariaXstreamConverter());

            // create and start the API component
            Application apiApp = new ApiRestletApplication();
            // Loaded by class name. If the class is absent or cannot be created, the
            // RuntimeException from createInstanceOfApplication ends runServer before any
            // component starts.
            Application consoleApp = (Application) createInstanceOfApplication(
                    "org.zensaria.webconsole.rest.WebConsoleRestletApplication");
            Map<String, Application> apiApplications = new HashMap<String, Application>();
            apiApplications.put("/rest", apiApp);
            apiApplications.put("/console", consoleApp);
            // Both protocols are prepared before start so the component starts with all its
            // servers; the HTTPS call adds nothing when no keystore is present.
            prepareComponent(apiComponent, apiApplications, 23423, Protocol.HTTP);
            prepareComponent(apiComponent, apiApplications, 23523, Protocol.HTTPS);
            startComponent(apiComponent);

            // create and start the CDS component
            Application cdsApp = new ContentDirectoryRestletApplication();
            Application mbApp = (Application) createInstanceOfApplication(
                    "org.zensaria.mediabrowser.rest.MediaBrowserRestletApplication");
            // Null when the class cannot be loaded. The null still goes into the map, and
            // prepareComponent skips it, so /ad is simply not attached.
            Application adApp = createOptionalApplication("org.zensaria.ad.rest.AdRestletApplication");
            Map<String, Application> cdsApplications = new HashMap<String, Application>();
            cdsApplications.put("/cds", cdsApp);
            cdsApplications.put("/mediabrowser", mbApp);
            cdsApplications.put("/ad", adApp);
            // Ports default to 23424 and 23524 unless the zensaria.cdsHttpPort and
            // zensaria.cdsHttpsPort system properties override them.
            prepareComponent(cdsComponent, cdsApplications, getCdsHttpPort(), Protocol.HTTP);
            prepareComponent(cdsComponent, cdsApplications, getCdsHttpsPort(), Protocol.HTTPS);
            startComponent(cdsComponent);

        } catch (Exception e) {
            // Any failure during setup or start reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public static void stopServer() {
        try {
            stopComponent(apiComponent);
            stopComponent(cdsComponent);
        } catch (Exception e) {
            log.warn("Error during shutting down Restlet server", e);
        }
    }

    /**
     * @return HTTP port for the dedicated socket of the ContentDirectory service
     */
    public static int getCdsHttpPort() {
        return SystemProperties.getIntProperty("zensaria.cdsHttpPort", 23424);
    }

    /**
     * @return HTTPS port for the dedicated socket of the ContentDirectory service
     */
    public static int getCdsHttpsPort() {
        return SystemProperties.getIntProperty("zensaria.cdsHttpsPort", 23524);
    }

    /**
     * Adds one server for the given protocol and port, fills in its connector parameters, and
     * attaches every non-null application under its map key on the default host. For HTTPS it
     * returns early and adds nothing when the keystore is missing.
     */
    private static void prepareComponent(Component component, Map<String, Application> applications, int port,
            Protocol protocol) {
        if (protocol == Protocol.HTTPS && !keyStoreRetriever.isKeystorePresent()) {
            log.warn(String
                    .format("Key store location not provided of the keystore doesn't exist. HTTPS will not be available."));
            return;
        }
        Server httpServer = null;
        // When zensaria.remoteHost is set, the server is bound to that address; otherwise it is
        // created with only a port.
        String remoteHost = System.getProperty("zensaria.remoteHost");
        if (ObjectValidator.isNotEmpty(remoteHost)) {
            httpServer = new Server(protocol, remoteHost, port);
        } else {
            httpServer = new Server(protocol, port);
        }
        // The server's context parameters are filled in after it is added, still before the caller
        // starts the component.
        component.getServers().add(httpServer);
        Series<Parameter> parameters = httpServer.getContext().getParameters();
        if (protocol == Protocol.HTTPS) {
            // The key store is read as a JKS file, and both passwords come from application
            // settings.
            parameters.add("sslContextFactory", "org.restlet.engine.ssl.DefaultSslContextFactory");
            parameters.add("keyStorePath", keyStoreRetriever.getKeystoreFilePath());
            parameters.add("keyStorePassword", ApplicationSettings.getStringProperty("ssl_keystore_keystore_password"));
            parameters.add("keyPassword", ApplicationSettings.getStringProperty("ssl_keystore_key_password"));
            parameters.add("keyStoreType", "JKS");
        }
        // The thread count for every server, the API ones included, comes from
        // zensaria.cdsMaxConcurrentRequestThreads, with a default of 20.
        parameters.add("defaultThreads", Integer.toString(SystemProperties.getIntProperty(
                "zensaria.cdsMaxConcurrentRequestThreads", 20)));
        // Both buffer sizes reuse the socket buffer size reported by WebServer.
        parameters.add("outboundBufferSize", Integer.toString(WebServer.getSocketBufferSize()));
        parameters.add("inboundBufferSize", Integer.toString(WebServer.getSocketBufferSize()));
        for (Map.Entry<String, Application> application : applications.entrySet()) {
            if (application.getValue() != null) {
                if (ObjectValidator.isNotEmpty(remoteHost)) {
                    log.info(String.format("Starting %s Restlet server (%s) exposed on %s:%s", protocol,
                            application.getKey(), remoteHost, port));
                } else {
                    log.info(String.format("Starting %s Restlet server (%s) exposed on port %s", protocol,
                            application.getKey(), port));
                }
                // Each application gets the custom status service and has range handling turned
                // off. Because this runs on every call, an application prepared for both HTTP and
                // HTTPS is set up twice with the same values.
                application.getValue().setStatusService(new ZensariaStatusService());
                application.getValue().getRangeService().setEnabled(false);
                component.getDefaultHost().attach(application.getKey(), application.getValue());
            }
        }
    }

    /**
     * Reflectively calls the no-argument constructor, and any failure, a missing class included,
     * is rethrown as RuntimeException.
     */
    private static Object createInstanceOfApplication(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns any failure to create the application into null, so callers must allow for a missing
     * application.
     */
    private static Application createOptionalApplication(String className) {
        try {
            return (Application) createInstanceOfApplication(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null-checked, though the static components passed in are never null.
     */
    private static void startComponent(Component c) throws Exception {
        if (c != null) {
            c.start();
        }
    }

    private static void stopComponent(Component c) throws Exception {
        if (c != null) {
            c.stop();
        }
    }

}
