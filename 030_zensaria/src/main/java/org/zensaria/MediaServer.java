/*
 * Runs the media server process: main drives a fixed startup sequence on the calling thread, and a
 * JVM shutdown hook tears the services down again. Startup parses the arguments, enforces a single
 * running instance, redirects logging, updates the database schema, starts the REST server and the
 * background threads, then brings up the web server and discovery through startServer. After a
 * 20-second pause it begins feed updates and library scanning. The shared static status field lets
 * startServer act only from STOPPED and stopServer only from other states. Any RuntimeException or
 * Error thrown during startup is logged and ends the process through exit.
 */
package org.zensaria;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.db.DatabaseManager;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.delivery.resource.VideoDeliveryEngine;
import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.delivery.subtitles.OpenSubtitlesService;
import org.zensaria.external.DCRawWrapper;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.integration.trakttv.TrakttvAuthenticationService;
import org.zensaria.integration.trakttv.TrakttvService;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.search.SearchManager;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.licensing.ZensariaLicense;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.RendererManager;
import org.zensaria.restlet.RestletServer;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.update.UpdateChecker;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.discovery.DiscoveryManager;
import org.zensaria.upnp.service.contentdirectory.rest.access.PortMapper;
import org.zensaria.upnp.service.contentdirectory.rest.access.UserDataUpdater;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.LoginServerResource;
import org.zensaria.upnp.webserver.WebServer;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;

public class MediaServer {
	private static final Logger log = LoggerFactory.getLogger(MediaServer.class);

	// startup values
	private static UPnPServerStatus status = UPnPServerStatus.STOPPED;
	/**
	 * Filled by parseArguments; the only key ever stored is "stop", mapped to Boolean.TRUE.
	 */
	private static Map<String, Object> arguments = new HashMap<>();

	// read version details from property
	public static String VERSION = getVersion(ApplicationSettings.getStringProperty("version"));
	public static final String CHANGESET = ApplicationSettings.getStringProperty("changeset");

	// command line arguments
	private static final String ARGUMENT_STOP = "stop";

	/**
	 * Kept so that exit can interrupt the thread running main, for example to cut short its
	 * 20-second sleep.
	 */
	private static Thread serverThread;

	/**
	 * Stays true until notifyEndInitialization runs, which happens only after startServer returns
	 * in main.
	 */
	private static boolean serviceInitializationInProcess = true;

	public static void main(String[] args) {
		serverThread = Thread.currentThread();
		try {

			// Arguments are parsed first because checkForRunningInstances reads the stop flag they
			// set.
			parseArguments(args);
			checkForRunningInstances();

			printInformation();

			// Done before the later startup steps so their java.util.logging output goes through
			// SLF4J.
			redirectLegacyLoggingToSlf4j();

			DBSchemaUpdateExecutor.updateDBSchema();

			RestletServer.runServer();

			// log license information
			printLicenseInformation();

			Device.getInstance();
			ProfileManager.loadProfiles();
			
			OnlineLibraryManager.getInstance().startPluginCompilerThread();
			UpdateChecker.startCheckerThread();

			// From here on, a JVM exit, including the System.exit in exit, runs ShutdownHook.
			addShutdownHooks();

			FFMPEGWrapper.init();
			if (!DCRawWrapper.dcrawPresent()) {
				log.warn("DCRAW not found. Support for raw image files will be missing.");
			}
			VideoDeliveryEngine.cleanupTranscodingEngine();
			
			PortMapper.getInstance().resetPortMapping();
			UserDataUpdater.getInstance().updateUserData();

			PlaybackEventsManager.instance();

			// Brings the web server and discovery up; status moves from STOPPED through
			// INITIALIZING to STARTED.
			startServer();
			
			notifyEndInitialization();

			// The pause delays feed updates and library scanning; if the thread is interrupted
			// during the sleep, both are skipped.
			try {
				Thread.sleep(20000L);
				OnlineLibraryManager.getInstance().startFeedUpdaterThread();
				LocalLibraryManager.getInstance().startLibraryScanning();
			} catch (InterruptedException e) {
			}
		} catch (RuntimeException e) {
			log.error(String.format("An unexpected error occurred. Ending the application. Message: %s",
					new Object[] { e.getMessage() }), e);
			System.err
					.println(String.format(
							"An unexpected error occurred. Ending the application. Message: %s. Check zensaria.log for more details.",
							new Object[] { e.getMessage() }));
			exit();
		} catch (Error e) {
			// The log shows the cause's message when one exists, while stderr shows the Error's
			// own message.
			log.error(String.format("An unexpected error occurred. Ending the application. Message: %s",
					new Object[] { e.getCause() != null ? e.getCause().getMessage() : e.getMessage() }), e);
			System.err
					.println(String.format(
							"An unexpected error occurred. Ending the application. Message: %s. Check zensaria.log for more details.",
							new Object[] { e.getMessage() }));
			exit();
		}
	}

	public static UPnPServerStatus getStatus() {
		return status;
	}

	public static boolean isServiceInitializationInProcess() {
		return serviceInitializationInProcess;
	}

	/**
	 * System.exit also starts the registered shutdown hook; the status code is 0 on every path,
	 * failures included.
	 */
	public static void exit() {
		serverThread.interrupt();
		System.exit(0);
	}

	/**
	 * Acts only from STOPPED, so repeated calls while INITIALIZING or STARTED do nothing; a web
	 * server start failure ends the process.
	 */
	public static void startServer() {
		if (status == UPnPServerStatus.STOPPED) {
			status = UPnPServerStatus.INITIALIZING;
			try {
				WebServer.start(WebServer.WEBSERVER_PORT);
			} catch (IOException e) {
				log.error("Cannot start web server, exiting", e);
				exit();
			}

			Device.getInstance().refreshBoundIPAddress();

			DiscoveryManager.getInstance().initialize();
			DiscoveryManager.getInstance().deviceAvailable();
			RendererManager.getInstance().startSearchingForActiveRenderers();
			status = UPnPServerStatus.STARTED;
		}
	}

	/**
	 * Runs from INITIALIZING as well as STARTED; if the web server cannot be stopped it returns
	 * early, leaving status unchanged, so a later call retries the whole sequence.
	 */
	public static void stopServer() {
		if (status != UPnPServerStatus.STOPPED) {
			AbstractAVTranscodingDeliveryEngine.cleanupTranscodingEngine();
			try {
				WebServer.stop();
			} catch (IOException e) {
				log.error("cannot stop web server");
				return;
			}
			DiscoveryManager.getInstance().deviceUnavailable(true);
			status = UPnPServerStatus.STOPPED;
		}
	}

	protected static void addShutdownHooks() {
		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
	}
	
	/**
	 * Removing the root logger's existing handlers first keeps java.util.logging records from also
	 * being printed by those handlers.
	 */
	protected static void redirectLegacyLoggingToSlf4j() {
        SLF4JBridgeHandler.removeHandlersForRootLogger();
        SLF4JBridgeHandler.install();
	}

	private static void printInformation() {
		log.info("------------------------------------------------------------------------");
		log.info("Zensaria DLNA media streaming server v " + VERSION + " (rev. " + CHANGESET + ")");
		log.info("John Doe 2009-2018");
		log.info("http://www.media-streaming.example");
		log.info("");
		log.info("Java " + System.getProperty("java.version") + "-" + System.getProperty("java.vendor") + " " + System.getProperty("os.arch"));
		log.info("OS " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
		log.info("File encoding: " + Charset.defaultCharset().displayName());
		log.info("Headless mode enabled: " + GraphicsEnvironment.isHeadless());
		log.info("User: " + System.getProperty("user.name"));
		log.info("User home dir: " + System.getProperty("user.home"));
		log.info("Temp dir: " + System.getProperty("java.io.tmpdir"));
		log.info("------------------------------------------------------------------------");
		// Logs the JVM input arguments, joined with ", ", only at debug level.
		log.debug("Runtime params: " + CollectionUtils.listToCSV(runtimeParameters(), ", ", true));
	}

	/**
	 * Any edition prints its name; for PRO the type and id are appended, e.g. "PRO (type, id: x)".
	 */
	private static void printLicenseInformation() {
		ZensariaLicense lic = LicensingManager.getInstance().getLicense();
		String licenseInfo = lic.getEdition().toString();
		if (lic.getEdition() == LicensingManager.ZensariaEdition.PRO) {
			licenseInfo = licenseInfo + String.format(" (%s, id: %s)", new Object[] { lic.getType(), lic.getId() });
		}
		log.info("------------------------------------------------------------------------");
		log.info("License: " + licenseInfo);
		log.info("------------------------------------------------------------------------");
	}

	private static List<String> runtimeParameters() {
		RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
		return bean.getInputArguments();
	}

	private static void checkForRunningInstances() {
		// True only when parseArguments saw "-stop".
		boolean stopRequested = (arguments.containsKey("stop")) && (arguments.get("stop").equals(Boolean.TRUE));
		// A run started with -stop never continues past this point: it exits whether or not
		// registration succeeds.
		if (!ApplicationInstanceManager.registerInstance(stopRequested)) {
			exit();
		} else if (stopRequested) {
			exit();
		}
		// Another process announcing itself either asks this one to exit (close request) or only
		// causes a log line.
		ApplicationInstanceManager.setApplicationInstanceListener(new ApplicationInstanceListener() {
			public void newInstanceCreated(boolean closeRequest) {
				if (closeRequest)
					MediaServer.exit();
				else
					MediaServer.log.info("Zensaria server instance is already running");
			}
		});
	}

	/**
	 * Matches "-stop" regardless of case; every other argument is ignored.
	 */
	private static void parseArguments(String[] args) {
		for (String arg : args)
			if (StringUtils.localeSafeToLowercase(arg).equals("-" + ARGUMENT_STOP)) {
				arguments.put("stop", Boolean.valueOf(true));
			}
	}

	private static void notifyEndInitialization() {
		serviceInitializationInProcess = false;
	}
	
	/**
	 * Example: "1.2.3_abc-SNAPSHOT" has "_" at 5 and "-" at 9, giving "1.2.3" + "-SNAPSHOT" =
	 * "1.2.3-SNAPSHOT"; "1.2.3_abc" gives "1.2.3"; a string without "_" is returned unchanged.
	 */
	protected static String getVersion(String versionString) {
		int classifierPos = versionString.indexOf("_");
		if (classifierPos > -1) {
			int snapshPos = versionString.indexOf("-");
			if (snapshPos > -1) {
				return versionString.substring(0, classifierPos) + versionString.substring(snapshPos);
			}
			return versionString.substring(0, classifierPos);
		}
		return versionString;
	}

	/**
	 * Runs on JVM exit: background scanners and updaters stop first, then network-facing services,
	 * then the server itself, and the database last. stopServer runs before
	 * DiscoveryManager.shutDown, so the device-unavailable notice it sends goes out while
	 * discovery is still active.
	 */
	private static class ShutdownHook extends Thread {
		public void run() {
			LocalLibraryManager.getInstance().stopLibraryScanning(true);
			OnlineLibraryManager.getInstance().stopFeedUpdaterThread();
			OnlineLibraryManager.getInstance().stopPluginCompilerThread();
			OnlineLibraryManager.getInstance().shutdownCaches();
			LoginServerResource.shutdownTokenCache();
			PortMapper.getInstance().shutdownLeaseRenewer();
			PortMapper.getInstance().removePortMapping();
			SearchManager.getInstance().closeSearchEngine();
			OpenSubtitlesService.getInstance().shutdown();
			PlaybackEventsManager.instance().shutdown();
			TrakttvService.getInstance().shutdown();
			TrakttvAuthenticationService.getInstance().shutdown();
			RendererManager.getInstance().shutdown();
			UserDataUpdater.getInstance().shutdown();
			MediaServer.stopServer();
			DiscoveryManager.getInstance().shutDown();
			ApplicationInstanceManager.stopInstance();
			DatabaseManager.stopDatabase();
			VideoDeliveryEngine.cleanupTranscodingEngine();
		}
	}
}
