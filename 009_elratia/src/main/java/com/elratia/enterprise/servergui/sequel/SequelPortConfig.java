/*
 * Reads the port settings of a Tomcat web server, an optional Apache HTTP server and a PostgreSQL
 * database from their configuration files and writes changed values back. Static fields are shared
 * state: processArguments fills the paths and the "received" values, loadPortsFromCurrentXMLFiles
 * fills the info objects, and the save methods serialize those objects to disk. main then takes
 * one path: apply ports given as arguments, carry ports over from a server_old.xml left by an
 * update, move ports that are in use on an initial Windows install, or open an editing frame.
 * Helper executables and the Windows service API create and validate the Windows service user,
 * register the database as a service and start the servers. Many steps end the JVM through
 * performSystemExit, so code after those calls does not run.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.EncryptUtil;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.robotweb.core.util.UnacodeMash;
import com.elratia.enterprise.module.windows.Advapi32;
import com.elratia.enterprise.servergui.AlreadyExistsException;
import com.elratia.enterprise.servergui.ApacheHttpdConfInfo;
import com.elratia.enterprise.servergui.InvalidPasswordException;
import com.elratia.enterprise.servergui.RegisterServiceException;
import com.elratia.enterprise.servergui.SequelContextXMLInfo;
import com.elratia.enterprise.servergui.TomcatServerXMLInfo;
import com.elratia.enterprise.servergui.TomcatUsersXMLInfo;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Read Sequel server ports from multiple xml files and edit the port values used by the sequel Server.
 * Ports are Database (sequel Settings), Sequel HTTP Server (Apache), and Sequel Web Server (Tomcat).
 *
 */
public class SequelPortConfig {

	/**
	 * The same logger name is raised to DEBUG at the start of main, so debug messages from this
	 * class are emitted in every session.
	 */
	private static final Logger logger = LogManager.getLogger("PortConfig");

	/**
	 * Both validatePortNumber overloads accept the range from this value to MAXIMUM_PORT_VALUE,
	 * inclusive at both ends.
	 */
	public static final int MINIMUM_PORT_VALUE = 1;
	public static final int MAXIMUM_PORT_VALUE = 65535;
	public static final String DEFAULT_SEQUEL_USERNAME = "sequelweb";
	/**
	 * A commented-out line such as "#port = 5432" also contains PORT_STRING, so
	 * getPortSettingStringFromFile first matches on PORT_STRING and then uses this prefix to tell
	 * the commented form from the active one.
	 */
	public static final String INITIAL_PORT_STRING = "#port = ";
	public static final String PORT_STRING = "port = ";
	/**
	 * isInitialInstall compares the ArchProperty system property with ARCH_64; any other value,
	 * including a missing property, is handled as 32-bit.
	 */
	public static final String ARCH_32 = "x86";
	public static final String ARCH_64 = "x64";

	/**
	 * Port enumeration.
	 */
	public static enum Port {

		//@formatter:off
		/** Tomcat shutdown port 			*/	WEB_SHUTDOWN("Shutdown Port", 8005),
		/** Tomcat HTTP connector port 		*/	HTTP_PORT("HTTP Port", 8080),
		/** Tomcat AJP Port 				*/	WEB_AJP("AJP Port", 8009),
		/** Apache HTTP Server listen port 	*/	APACHE_HTTP("Apache Listen Port", 80),
		/** PostgresQL Database Server Port 	*/	DATABASE_PORT("Database Port", 5433);	
		//@formatter:on

		private String portDescription;
		/**
		 * Paired with portDescription by the constructor; the descriptions appear in the log
		 * messages of the automatic port assignment.
		 */
		private int defaultPortNumber;

		Port(String portDescription, int defaultPortNumber) {
			this.portDescription = portDescription;
			this.defaultPortNumber = defaultPortNumber;
		}

		/**
		 * autoCheckAndAssignPort and performAutomaticPortAssignment read the field directly
		 * instead of calling this accessor; both return the same value.
		 */
		public String portDescription() {
			return this.portDescription;
		}

		public int defaultPortNumber() {
			return this.defaultPortNumber;
		}
	};

	/**
	 * Stays "." unless the path argument is passed; when it is still "." after parsing,
	 * processArguments rebuilds the Windows executable and service paths from the absolute form of
	 * the working directory.
	 */
	private static String sequelPath = ".";	//related to executable/jar file
	private static String archType = ARCH_32;
	static final String DEFAULT_SEQUEL_PATH = ".";
	static final String DEFAULT_HTTP_PATH = "../SEQUELHttpServer";
	/**
	 * These folder constants are appended to sequelPath in processArguments to rebuild every file
	 * path once a path argument is given.
	 */
	static final String DEFAULT_SERVER_XML_FOLDER = "/conf/";	//related to DEFAULT_SEQUEL_PATH
	static final String DEFAULT_HTTP_CONF_FOLDER = "/SEQUELHttpServer/conf/"; //related to DEFAULT_SEQUEL_PATH
	static final String DEFAULT_POSTGRES_DATA_FOLDER = "/pgsql/data/"; //related to DEFAULT_SEQUEL_PATH
	static final String DEFAULT_CONTEXT_XML_FOLDER = "/webapps/sequel/META-INF/"; //related to DEFAULT_SEQUEL_PATH

	private static final String HTTP_CONF_FILE_NAME = "httpd.conf";
	/**
	 * The combined path fields below are concatenated once, at class initialization; changing
	 * serverXMLPath alone later would not update them, so processArguments reassigns each combined
	 * field explicitly.
	 */
	private static String serverXMLPath = "./conf/";
	private static String httpConfPathAndFileName = DEFAULT_HTTP_PATH + "/conf/" + HTTP_CONF_FILE_NAME;
	private static final String SERVER_XML_FILENAME = "server.xml";
	private static final String SERVER_OLD_XML_FILENAME = "server_old.xml";
	private static final String TOMCAT_USERS_XML_FILENAME = "tomcat-users.xml";
	private static String serverXMLPathAndFileName = serverXMLPath + SERVER_XML_FILENAME;
	private static String tomcatUsersXMLPathAndFileName = serverXMLPath + TOMCAT_USERS_XML_FILENAME;

	private static final String POSTGRESQL_CONF_FILENAME = "postgresql.conf";
	private static String postgresqlDataPath = "./pgsql/data/";
	private static String postgresqlCONFPathAndFile = postgresqlDataPath + POSTGRESQL_CONF_FILENAME;

	private static final String DATABASE_CONTEXT_XML_FILENAME = "context.xml";
	private static String databaseContextPath = "./webapps/sequel/META-INF/";
	private static String databaseContextPathAndFileName = databaseContextPath + DATABASE_CONTEXT_XML_FILENAME;
	/**
	 * Holds whatever follows the password prefix in the arguments, possibly an empty string, and
	 * is handed to createWindowsUser.
	 */
	private static String sequelPassword; //may be requested to configure a new Windows User
	private static final String CSCRIPT_FILENAME = "cscript.exe";
	private static final String STARTUPCFG_FILENAME = "startupcfg.vbs";
	private static final String CREATEUSER_FILENAME = "createuser.exe";
	private static final String VALIDATEUSER_FILENAME = "validateuser.exe";
	static final String DEFAULT_POSTGRES_WINDOWS_FOLDER_NO_SLASH = "\\pgsql";
	static final String DEFAULT_POSTGRES_WINDOWS_DATA_FOLDER_NO_SLASH = "\\pgsql\\data";
	static final String DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER = "\\pgsql\\installer\\server\\";

	/**
	 * Backslash-separated relative paths to the helper executables; processArguments replaces them
	 * with absolute paths when no path argument is given, and with sequelPath-based paths when one
	 * is.
	 */
	private static String postgresqlServerPath = ".\\pgsql\\installer\\server\\";
	private static String postgresqlStartupcfgPathAndFile = postgresqlServerPath + STARTUPCFG_FILENAME;
	private static String postgresqlCreateUserPathAndFile = postgresqlServerPath + CREATEUSER_FILENAME;
	private static String postgresqlPath_ForService = ".\\pgsql";
	private static String postgresqlDataPath_ForService = ".\\pgsql\\data";

	private static String postgresqlValidateUserPathAndFile = postgresqlServerPath + VALIDATEUSER_FILENAME;
	/**
	 * Set in main just before isAnUpdate runs, so it reflects a serverXMLPath changed by
	 * arguments.
	 */
	private static String oldServerXML;
	/**
	 * processUpdate deletes this file only when the field is non-null.
	 */
	private static String oldEntServerXML;
	/**
	 * The info objects below are filled by loadPortsFromCurrentXMLFiles; one whose file failed to
	 * load keeps its previous value, and apacheHttpdConfInfo stays null when httpd.conf does not
	 * exist, which is why several callers check it for null.
	 */
	private static TomcatServerXMLInfo currentTomcatServerInfo;
	private static ApacheHttpdConfInfo apacheHttpdConfInfo;
	private static TomcatServerXMLInfo oldTomcatServerInfo;
	private static TomcatUsersXMLInfo tomcatUsersXMLInfo;
	private static JdbcServiceDescriptor currentProdJdbcServiceDescriptor;
	private static SequelContextXMLInfo currentSequelContextXMLInfo;

	
	/**
	 * Values from the command line; each matching flag below is set only after its value parsed
	 * and passed validatePortNumber.
	 */
	static int newShutdownPort = 0;
	static int newConnectorPort = 0;
	static int newAJPPort = 0;
	static int newHttpPort = 0;
	static int newDatabasePort = 0;
	static String tomcatUsername = "";
	static String tomcatPassword = "";
	/**
	 * Computed in main as the OR of the five port flags; processArguments never sets it itself.
	 */
	static boolean newWebPortsReceived = false;
	static boolean newShutdownReceived = false;
	static boolean newConnectorPortReceived = false;
	static boolean newAJPPortReceived = false;
	static boolean newHttpPortReceived = false;
	static boolean newDatabasePortReceived = false;
	static boolean tomcatUserReceived = false;

	/**
	 * Taken from the context.xml database URL while loading; loadDatabasePortIntoCurrentConfig
	 * overwrites it with the URL port that was current just before each replacement.
	 */
	private static int oldDatabasePort;
	/**
	 * Exact text of the port line found in postgresql.conf; saveDBPorts uses it as the search
	 * string, so it must match the file's current contents.
	 */
	private static String currentPortString;
	/**
	 * Set when automatic assignment moved the database port; in silent mode it is the only signal
	 * that the database URL has to be saved, and it is passed on to the frame.
	 */
	private static boolean autoDatabasePortChange;
	private static boolean silentInstall;
	private static boolean createTomcatUser = false;

	/**
	 * Sequence is: parse arguments, load every configuration file, normalize the postgresql.conf
	 * port line, check for an update, then apply argument values and exit, or run auto-assignment
	 * and silent save, or show the frame on Windows.
	 */
	public static void main(String[] args) {
		logger.info("Port Configurator session started.");

		Configurator.setLevel(LogManager.getLogger("PortConfig"), Level.DEBUG);

		boolean errorLoading = false;
		boolean userStoppedServer = false;
		boolean stopHere = false;
		String errorLoadingHTML = "";
		boolean initialInstallation = false;

		// processArguments exits the JVM itself on bad input or help, and returns true only after
		// it showed the Windows user creation frame, in which case nothing else here runs.
		stopHere = processArguments(args);

		if (stopHere) {
			return;
		}

		// The database port flag is included, so a database port argument alone also takes the
		// apply-and-exit path and skips the update check.
		newWebPortsReceived = newShutdownReceived || newConnectorPortReceived || newAJPPortReceived || newHttpPortReceived || newDatabasePortReceived;

		// Only the text "true" (any case) yields true from Boolean.parseBoolean; a missing or
		// empty property leaves userStoppedServer false.
		String serviceProperty = System.getProperty("serviceProperty");

		if (serviceProperty != null && serviceProperty.length() != 0) {
			userStoppedServer = Boolean.parseBoolean(serviceProperty);
		}

		logger.debug("userStoppedServer = " + userStoppedServer);

		try {
			// Read the current or existing port settings values.
			loadPortsFromCurrentXMLFiles(serverXMLPathAndFileName, httpConfPathAndFileName, tomcatUsersXMLPathAndFileName);

			// Fails with an HTML-formatted exception when postgresql.conf is missing or has no
			// port line; the message ends up in errorLoadingHTML through the generic catch below.
			currentPortString = getPortSettingStringFromFile(postgresqlCONFPathAndFile);
			logger.debug("Current port setting string in postgresql.conf = '" + currentPortString + "'");

			// A commented port line is rewritten into an active one using the port from
			// context.xml, e.g. "#port = 5432" with a context URL on 5433 becomes "port = 5433";
			// the file is then read again so currentPortString matches the new text.
			if (currentPortString.contains(INITIAL_PORT_STRING)) {
				// We are working with an initial port setting
				String replacementString = PORT_STRING + String.valueOf(oldDatabasePort);
				saveDatabasePortToCONF(currentPortString, replacementString);
				currentPortString = getPortSettingStringFromFile(postgresqlCONFPathAndFile);
			}

			logger.debug("newWebPortsReceived is " + newWebPortsReceived);
			
			// Update processing runs only in the interactive or auto-assignment flows, never when
			// ports were passed as arguments.
			if (!newWebPortsReceived) {
				// Check if this is an update.
				try {
					oldServerXML = serverXMLPath + SERVER_OLD_XML_FILENAME;

					// When server_old.xml loads, the old ports are applied and the JVM exits with
					// status 0; any failure during the update is only logged and execution
					// continues to the normal flow.
					if (isAnUpdate()) {
						// update the port configuration
						processUpdate();
						logger.debug("An update was performed.  GUI will not be presented.");
						performSystemExit(0);
					}
				} catch (Exception ex) {
					logger.error("An error occurred attempting to process an update. ", ex);
				}
			}

			logger.debug("Next1");

		} catch (java.io.FileNotFoundException ex) {
			logger.error("One or more xml files was not found. " + ex.getMessage());
			errorLoading = true;
		} catch (Exception e) {
			logger.error(e);
			errorLoading = true;
			// The exception message built by the loaders is HTML, and it is later passed to the
			// frame so the user sees every file problem at once.
			errorLoadingHTML = e.getMessage();
		}

		logger.debug("Next2");

		// Argument mode never shows a GUI: a load failure ends with status 1, otherwise the values
		// are applied, and processSetParmsRequest exits with 1 itself if saving fails.
		if (newWebPortsReceived || tomcatUserReceived) {
			// apply the ports and/or tomcat user passed as arguments, then exit

			if (errorLoading)
				performSystemExit(1);

			processSetParmsRequest();
			performSystemExit(0);
		}

		String operatingSystemName = System.getProperty("os.name");
		logger.info("Operating System Name: " + operatingSystemName);
		String operatingSystemVersion = System.getProperty("os.version");
		logger.info("Operating System Version: " + operatingSystemVersion);
		
		// The os.name check gates all automatic assignment, the silent save and the frame, so on
		// other systems only the warning below is logged.
		if (operatingSystemName.startsWith("Windows")) {
			try {
				// An IOException from running the registry query ends the session with status 1.
				initialInstallation = isInitialInstall();
			} catch (IOException e) {
				logger.error("Error detecting initial installation.", e);
				performSystemExit(1);
			}

			boolean autoPortAssignmentOccurred = false;

			// Ports are only moved on a first installation whose files all loaded; the moves
			// change the in-memory objects and are written later by the silent save or by the
			// frame.
			if (initialInstallation && !errorLoading) {
				logger.info("Initial Installation detected and no error loading.");
				logger.info("Automatic port assignment will be performed.");
				performAutomaticPortAssignment();
				autoPortAssignmentOccurred = true;
				logger.info("Automatic port assignment completed.");
			} else {
				logger.info("Automatic port assignment will not be run.");
			}

			// In silent mode only the parts marked as changed by auto-assignment are written, then
			// the JVM exits with 0, or with 1 if any save throws.
			if (silentInstall) {
				logger.debug("Silent mode requested.  GUI will not be presented.");

				try {
					// The database port lives in the descriptor's URL rather than an info object
					// with a modified flag, so the autoDatabasePortChange flag decides whether it
					// is saved.
					if (autoDatabasePortChange) {
						String url = currentProdJdbcServiceDescriptor.getUrl();
						saveDBPorts(url);
					}
					if(currentTomcatServerInfo.isModified()) {
						saveTomcatPortConfig(currentTomcatServerInfo);
					}
					// apacheHttpdConfInfo may be null when httpd.conf is absent, so it is checked
					// before use, unlike the Tomcat objects.
					if(apacheHttpdConfInfo != null && apacheHttpdConfInfo.isModified()) {
						saveApachePortConfig(apacheHttpdConfInfo);
					}
					if(tomcatUsersXMLInfo.isModified()) {
						saveTomcatUsersXML(tomcatUsersXMLInfo);
					}
				} catch (Exception ex) {
					logger.error("Error saving Automatic port assignment changes.", ex);
					performSystemExit(1);
				}

				performSystemExit(0);
			}

			boolean useLargerFrameHeight = false;
			// os.version is parsed as a float, e.g. "6.1" gives 6.1 and selects the larger frame
			// height while "5.1" does not; a version with two dots would make parseFloat throw.
			if(Float.parseFloat(operatingSystemVersion) >= 6) {
				useLargerFrameHeight = true;
			}
			// The frame receives the same shared objects that auto-assignment may already have
			// changed, together with the flags telling it what happened.
			SequelPortConfigFrame frame = new SequelPortConfigFrame(currentTomcatServerInfo, apacheHttpdConfInfo, errorLoading, errorLoadingHTML, userStoppedServer,
					useLargerFrameHeight, autoDatabasePortChange, autoPortAssignmentOccurred, currentProdJdbcServiceDescriptor);

			frame.setVisible(true);
		} else {
			logger.warn("PortConfig GUI is only supported on Windows Operating Systems.");
		}

		logger.debug("Next3");

	}

	/**
	 * Runs "reg query <key> /s" and reports a first installation when the key is missing, when the
	 * query prints nothing, or when no tab-separated token of the output contains "1.0"; an
	 * interrupted wait returns false.
	 */
	private static boolean isInitialInstall() throws IOException {
		String REG = "reg";
		String QUERY = "query";
		String REGISTRYKEY = "1.0";

		String archTypestr = System.getProperty("ArchProperty");
		// Only the exact text of ARCH_64 selects the Wow6432Node registry view; any other value or
		// a missing property uses the plain key.
		boolean is64bit = (archTypestr != null && archTypestr.equals(ARCH_64));

		String registryNode;
		String commandString;

		if (is64bit) {
			registryNode = "\"HKLM\\Software\\Wow6432Node\\SEQUEL\\SEQUELWebServer\"";
			commandString = REG + " " + QUERY + " " + registryNode + " /s";
		} else {
			registryNode = "\"HKLM\\Software\\SEQUEL\\SEQUELWebServer\"";
			commandString = REG + " " + QUERY + " " + registryNode + " /s";
		}

		logger.info("Checking for initial install...");
		logger.info("Executing command: " + commandString);

		// Passing an array keeps the quoted key path as a single argument to the reg process.
		String[] command = { REG, QUERY, registryNode, "/s" };
		Process process = Runtime.getRuntime().exec(command);

		// 'consume' the command's stream and error stream
		StreamReader reader = new StreamReader(process.getInputStream());
		StreamReader errorReader = new StreamReader(process.getErrorStream());
		// Both readers start before waitFor so that the child's output and error pipes keep
		// draining and the child cannot block on a full pipe.
		reader.start();
		errorReader.start();

		try {
			process.waitFor();
			// Joining after waitFor makes sure each reader has copied everything up to end of
			// stream before getResult is read.
			reader.join();
			errorReader.join();
		} catch (InterruptedException e) {
			logger.error(e);
			return false;
		} finally {
			process.destroy();
		}

		String errorOutput = errorReader.getResult();

		// Error output other than the missing-key message is logged, and the method then falls
		// through to inspect standard output anyway.
		if (errorOutput.length() > 0) {
			// a missing registry key means nothing has been installed yet
			if (errorOutput.contains("unable to find the specified registry key")) {
				return true;
			} else {
				logger.error("Error executing command. " + errorOutput);
			}
		}

		String output = reader.getResult();

		if (output.equals(""))
			return true;

		// Tokens are tested with contains, so a token like "1.0" followed by a line break still
		// matches and marks an existing installation.
		String[] parsed = output.split("\t");

		// A 1.0 entry under the key means a previous installation exists
		for (int j = 0; j < parsed.length; j++) {

			if (parsed[j].contains(REGISTRYKEY)) {
				logger.info("Found 1.0 under Sequel in the registry.");
				logger.info("This is not the initial install.");

				return false;
			}
		}

		return true;

	}

	/*-
	 * A utility class for reading the results of a system command, in or out stream.
	 */
	static class StreamReader extends Thread {
		/**
		 * Background reader used by isInitialInstall; its text is only complete once the thread
		 * has been joined.
		 */
		private InputStream is;
		private StringWriter sw = new StringWriter();

		public StreamReader(InputStream is) {
			this.is = is;
		}

		/**
		 * Each byte is written to the StringWriter as one character, so the result matches the
		 * output only for single-byte text; a read error simply ends the copy with whatever was
		 * collected.
		 */
		public void run() {
			try {
				int c;
				while ((c = is.read()) != -1)
					sw.write(c);
			} catch (IOException e) {
				;
			}
		}

		public String getResult() {
			return sw.toString();
		}
	}

	/**
	 * Ports are checked in a fixed order (shutdown, database, HTTP, Apache listen, AJP), and each
	 * result goes into the shared list so later ports steer clear of the earlier ones.
	 * autoCheckAndAssignPort also adds its result, so each port appears twice in the list, which
	 * does not affect the contains checks.
	 */
	private static void performAutomaticPortAssignment() {
		ArrayList<Integer> alreadyAssignedPorts = new ArrayList<Integer>(4);
		
		logger.debug(Port.WEB_SHUTDOWN.portDescription + " = " + currentTomcatServerInfo.getShutdownPort());
		alreadyAssignedPorts.add(autoCheckAndAssignPort(Port.WEB_SHUTDOWN, currentTomcatServerInfo.getShutdownPort(), alreadyAssignedPorts));
		logger.debug(Port.DATABASE_PORT.portDescription + " = " + oldDatabasePort);
		alreadyAssignedPorts.add(autoCheckAndAssignPort(Port.DATABASE_PORT, oldDatabasePort, alreadyAssignedPorts));
		logger.debug(Port.HTTP_PORT.portDescription + " = " + currentTomcatServerInfo.getHTTPPort());
		alreadyAssignedPorts.add(autoCheckAndAssignPort(Port.HTTP_PORT, currentTomcatServerInfo.getHTTPPort(), alreadyAssignedPorts));
		if (apacheHttpdConfInfo != null) {
			alreadyAssignedPorts.add(autoCheckAndAssignPort(Port.APACHE_HTTP, apacheHttpdConfInfo.getListenPort(), alreadyAssignedPorts));
		}
		alreadyAssignedPorts.add(autoCheckAndAssignPort(Port.WEB_AJP, currentTomcatServerInfo.getAJP13ConnectorPort(), alreadyAssignedPorts));
	}

	/**
	 * Starts from the configured port, skips numbers already claimed in this run, then probes
	 * localhost and steps to the next unclaimed number up to 100 more times while a connection
	 * succeeds. Example: HTTP 8080 in use with 8005 and 5433 claimed, 8081 free, so the HTTP port
	 * becomes 8081 and the Tomcat info is marked modified. If every probe connects, the original
	 * port is kept.
	 */
	private static int autoCheckAndAssignPort(Port thePort, int thePortNumber, ArrayList<Integer> alreadyAssignedPorts) {
		String response;
		int originalPort = thePortNumber;
		int currentPort = thePortNumber;

		// A port already claimed by an earlier service in this run is skipped before any probe.
		if(alreadyAssignedPorts.contains(currentPort)) {
			currentPort = getNextUnassignedPortNumber(currentPort, alreadyAssignedPorts);
		}
		
		// testSocket returns null when a connection succeeds, meaning something already listens on
		// the port; a returned message means nothing answered.
		response = testSocket("localhost", currentPort);

		final int maximumAttempts = 100;
		int currentAttempt = 1;

		while (response == null && currentAttempt <= maximumAttempts) { // we found an port that is already taken
			
			logger.debug(thePort.portDescription + " " + currentPort + " is not available.");
			// move to the next port so we can try again
			currentPort = getNextUnassignedPortNumber(currentPort, alreadyAssignedPorts);
			
			
			// call again to see if the port is already taken before setting it
			response = testSocket("localhost", currentPort);
			currentAttempt++;
		}

		// The in-memory configuration changes only when a free port differing from the configured
		// one was found; a configured port that is free leaves everything untouched.
		if (response != null && originalPort != currentPort) {
			// if response doesn't equal null and the original port != current port then we found a different (not original entered) port available
			switch (thePort) {
			case DATABASE_PORT:
				// Only the descriptor URL changes here; the files are written later because
				// autoDatabasePortChange is set.
				loadDatabasePortIntoCurrentConfig(currentProdJdbcServiceDescriptor, currentPort);
				autoDatabasePortChange = true;
				break;
			case WEB_SHUTDOWN:
				currentTomcatServerInfo.setShutdownPort(currentPort);
				currentTomcatServerInfo.setModified(true);
				break;
			case APACHE_HTTP:
				apacheHttpdConfInfo.setListenPort(currentPort);
				apacheHttpdConfInfo.setModified(true);
				break;
			case HTTP_PORT:
				currentTomcatServerInfo.setHTTPPort(currentPort);
				currentTomcatServerInfo.setModified(true);
				break;
			case WEB_AJP:
				currentTomcatServerInfo.setAJPPort(currentPort);
				currentTomcatServerInfo.setModified(true);
				if (apacheHttpdConfInfo != null) {
					// Keeps Apache's AJP setting equal to the new Tomcat AJP port when Apache is
					// installed.
					apacheHttpdConfInfo.setAjpPort(currentPort);
					apacheHttpdConfInfo.setModified(true);
				}
				break;
			}
			
		} else if (response == null) {
			logger.warn("Failed to find an available port for " + thePort.portDescription + " after " + maximumAttempts + " attempts.");
			// All attempts found the port occupied, so the original number is kept and returned.
			currentPort = originalPort;
			// no available port was found within maximumAttempts tries, keep the original
		}
		

		logger.debug(thePort.portDescription + " set to " + currentPort);
		// Records the final choice so the following services avoid it.
		alreadyAssignedPorts.add(currentPort);
		return currentPort;
	}

	/**
	 * Always moves at least one step and then past every claimed number, e.g. 8080 with 8081 and
	 * 8082 claimed returns 8083.
	 */
	private static int getNextUnassignedPortNumber(int thePortNumber, ArrayList<Integer> alreadyAssignedPorts) {
		int currentPortNumber = thePortNumber;
		currentPortNumber++;
		while(alreadyAssignedPorts.contains(currentPortNumber)) {
			currentPortNumber++;
		}
		return currentPortNumber;
	}

	/**
	 * System.exit does not return, so any statement after a call to this method only runs if the
	 * exit is blocked.
	 */
	public static void performSystemExit(int status) {
		logger.info("Port Configurator session ended.");
		System.exit(status);
	}

	/**
	 * Copies the received values into the loaded objects, saves the database URL at once, and then
	 * writes both server.xml and httpd.conf whenever any port flag was set, even for files whose
	 * values did not change. Any exception logs and ends the session with status 1.
	 */
	private static void processSetParmsRequest() {

		logger.debug("Current Web Shutdown Port = " + currentTomcatServerInfo.getShutdownPort());
		logger.debug("Current Web Connector Port = " + currentTomcatServerInfo.getHTTPPort());
		logger.debug("Current Web AJP1.3 Port = " + currentTomcatServerInfo.getAJP13ConnectorPort());
		
		try {

			if (newWebPortsReceived) {
				if (newShutdownReceived) {
					currentTomcatServerInfo.setShutdownPort(newShutdownPort);
				}

				if (newConnectorPortReceived) {
					currentTomcatServerInfo.setHTTPPort(newConnectorPort);
				}

				if (newAJPPortReceived) {
					currentTomcatServerInfo.setAJPPort(newAJPPort);
					// The AJP port is written to both Tomcat and Apache so the two configurations
					// agree.
					apacheHttpdConfInfo.setAjpPort(newAJPPort);
				}

				if (newHttpPortReceived) {
					apacheHttpdConfInfo.setListenPort(newHttpPort);
				}
				
				if (newDatabasePortReceived) {
					// The URL gets the new port first, then saveDBPorts copies it into
					// postgresql.conf and context.xml.
					loadDatabasePortIntoCurrentConfig(currentProdJdbcServiceDescriptor, newDatabasePort);
					saveDBPorts(currentProdJdbcServiceDescriptor.getUrl());
				}

				saveTomcatPortConfig(currentTomcatServerInfo);
				saveApachePortConfig(apacheHttpdConfInfo);
			}

			// Tomcat user changes are independent of the port flags and are saved even when no
			// port was given.
			if(tomcatUserReceived) {
				tomcatUsersXMLInfo.setUser(tomcatUsername, tomcatPassword);
				saveTomcatUsersXML(tomcatUsersXMLInfo);
			}
		} catch (Exception e) {
			logger.error(e);
			performSystemExit(1);
		}
	}

	private static void loadDatabasePortIntoCurrentConfig(JdbcServiceDescriptor prodServerDescriptor, int newDatbasePort) {
		String originalURL = prodServerDescriptor.getUrl();
		oldDatabasePort = PostgresqlDB.getDatabasePortFromURL(currentProdJdbcServiceDescriptor.getUrl());
		String newURL = originalURL.replaceFirst(String.valueOf(oldDatabasePort), String.valueOf(newDatbasePort));
		prodServerDescriptor.setUrl(newURL);
	}

	/**
	 * Returns true only when it showed the Windows user prompt; invalid arguments, help and parse
	 * errors exit the JVM from inside.
	 */
	private static boolean processArguments(String[] args) {
		boolean createSequelUser = false;
		boolean setSequelPassword = false;
		String allArgs = "";
		String allArgsDebugString = "";

		// argv entries are joined with spaces and then split on commas, so a path containing
		// spaces may arrive as several argv entries, e.g. ["-spc:/program",
		// "files/sequel,-pDB7432"] gives "-spc:/program files/sequel" and "-pDB7432".
		for (String s : args) {
			if (allArgs.length() > 0) {
				allArgs = allArgs + " ";
			}

			allArgs = allArgs + s;
			allArgsDebugString = allArgsDebugString + " ";
			allArgsDebugString = allArgsDebugString + s;
		}

		logger.debug("Arguments passed: " + allArgsDebugString);

		String[] argSplit = allArgs.split(",");

		// validate arguments
		validateArguments(argSplit);

		String currentArg;
		ArrayList<Integer> specifiedPortValues = new ArrayList<Integer>();

		// Each piece is tested against every prefix with independent ifs, so a piece matching two
		// prefixes triggers both handlers.
		for (String s : argSplit) {
			currentArg = s.trim();

			if (ValidArguments.isHelpRequest(currentArg)) {
				showHelp();
				performSystemExit(0);
			}

			if (currentArg.startsWith(ValidArguments.CREATE_WINDOWS_USER.argument())) {
				logger.debug("Request to create Windows user Sequel.");
				createSequelUser = true;
			}

			if (currentArg.startsWith(ValidArguments.SEQUEL_PASSWORD.argument())) {
				logger.debug("Request to set password for Windows user Sequel.");
				// The password is whatever follows the prefix, with the surrounding whitespace
				// already removed by the trim.
				sequelPassword = currentArg.substring(ValidArguments.SEQUEL_PASSWORD.argument().length());
				setSequelPassword = true;
			}

			try {
				// Every combined path is rebuilt from the new base, since those fields were
				// concatenated from the defaults at class initialization.
				if (currentArg.startsWith(ValidArguments.SEQUEL_PATH.argument())) {
					logger.debug("Processng arguments and setting up paths.");
					sequelPath = currentArg.substring(ValidArguments.SEQUEL_PATH.argument().length());

					serverXMLPath = sequelPath + DEFAULT_SERVER_XML_FOLDER;
					serverXMLPathAndFileName = serverXMLPath + SERVER_XML_FILENAME;
					tomcatUsersXMLPathAndFileName = serverXMLPath + TOMCAT_USERS_XML_FILENAME;
					// httpd.conf is looked up one directory above sequelPath, e.g. "c:/sequel/app"
					// gives "c:/sequel/app/../SEQUELHttpServer/conf/httpd.conf".
					httpConfPathAndFileName = sequelPath + "/.." + DEFAULT_HTTP_CONF_FOLDER + HTTP_CONF_FILE_NAME;
					postgresqlCONFPathAndFile = sequelPath + DEFAULT_POSTGRES_DATA_FOLDER + POSTGRESQL_CONF_FILENAME;
					databaseContextPathAndFileName = sequelPath + DEFAULT_CONTEXT_XML_FOLDER + DATABASE_CONTEXT_XML_FILENAME;
					postgresqlCreateUserPathAndFile = sequelPath + DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER + CREATEUSER_FILENAME;
					postgresqlValidateUserPathAndFile = sequelPath + DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER + VALIDATEUSER_FILENAME;
					postgresqlDataPath = sequelPath + DEFAULT_POSTGRES_DATA_FOLDER;
					postgresqlPath_ForService = sequelPath + DEFAULT_POSTGRES_WINDOWS_FOLDER_NO_SLASH;
					postgresqlDataPath_ForService = sequelPath + DEFAULT_POSTGRES_WINDOWS_DATA_FOLDER_NO_SLASH;
					postgresqlStartupcfgPathAndFile = sequelPath + DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER + STARTUPCFG_FILENAME;
				}
				logger.debug("postgresqlValidateUserPathAndFile is " + postgresqlValidateUserPathAndFile);

				if (currentArg.startsWith(ValidArguments.CREATE_TOMCAT_USER.argument())) {
					logger.debug("Flag for create tomcat user.");
					createTomcatUser = true;
				}
					
				// An empty value leaves the flag unset; a non-numeric value throws
				// NumberFormatException, which the catch below turns into help text and exit
				// status 1.
				if (currentArg.startsWith(ValidArguments.SHUTDOWN_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.SHUTDOWN_PORT.argument().length());
					if (actualValue.length() > 0) {
						newShutdownPort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set Shutdown port to " + newShutdownPort);
						validatePortNumber(newShutdownPort, specifiedPortValues);
						newShutdownReceived = true;
					}
				}

				if (currentArg.startsWith(ValidArguments.CONNECTOR_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.CONNECTOR_PORT.argument().length());
					if (actualValue.length() > 0) {
						newConnectorPort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set Connector port to " + newConnectorPort);
						// A connector value of 0 is accepted silently and ignored, while a
						// negative value still reaches validatePortNumber and fails.
						if (newConnectorPort > 0) {
							validatePortNumber(newConnectorPort, specifiedPortValues);
							newConnectorPortReceived = true;
						}
					}
				}

				if (currentArg.startsWith(ValidArguments.LISTEN_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.LISTEN_PORT.argument().length());
					if (actualValue.length() > 0) {
						newHttpPort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set  Apache listen port to " + newHttpPort);
						validatePortNumber(newHttpPort, specifiedPortValues);
						newHttpPortReceived = true;
					}
				}
				
				if (currentArg.startsWith(ValidArguments.DATABASE_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.DATABASE_PORT.argument().length());
					if (actualValue.length() > 0) {
						newDatabasePort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set Sequel Database port to " + newDatabasePort);
						validatePortNumber(newDatabasePort, specifiedPortValues);
						newDatabasePortReceived = true;
					}
				}
				
				if (currentArg.startsWith(ValidArguments.SHUTDOWN_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.SHUTDOWN_PORT.argument().length());
					if (actualValue.length() > 0) {
						newShutdownPort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set Shutdown port to " + newShutdownPort);
						validatePortNumber(newShutdownPort, specifiedPortValues);
						newShutdownReceived = true;
					}
				}

				if (currentArg.startsWith(ValidArguments.AJP_PORT.argument())) {
					String actualValue = currentArg.substring(ValidArguments.AJP_PORT.argument().length());
					if (actualValue.length() > 0) {
						newAJPPort = Integer.parseInt(actualValue);
						logger.debug("Received parm to set AJP1.3 port to " + newAJPPort);
						validatePortNumber(newAJPPort, specifiedPortValues);
						newAJPPortReceived = true;
					}
				}

				if (currentArg.startsWith(ValidArguments.TOMCAT_USER.argument())) {
					String actualValue = currentArg.substring(ValidArguments.TOMCAT_USER.argument().length());
					boolean isError = true;
					if (actualValue.length() > 0) {
						logger.debug("Received params to set tomcat user.");
						// The value must be "username;password"; both halves have to pass
						// isValidTomcatUserArgument, otherwise the exception below leads to help
						// and exit 1, e.g. "sampleuser;samplepwd" passes but "abc;samplepwd" fails
						// on the three-letter name.
						String[] arrUsernamePassword = actualValue.split(";");
						if(arrUsernamePassword != null && arrUsernamePassword.length > 1) {
							tomcatUsername = arrUsernamePassword[0];
							tomcatPassword = arrUsernamePassword[1];
							if(isValidTomcatUserArgument(tomcatUsername) && isValidTomcatUserArgument(tomcatPassword)) {
									tomcatUserReceived = true;
									isError = false;
								}
							}
						}
					if(isError) {	//throw error if username and/or password are not passed correctly or are invalid
						throw new IllegalArgumentException("Invalid username and/or password arguments.");
					}
				}

				if (currentArg.startsWith(ValidArguments.SILENT_INSTALL.argument())) {
					logger.debug("Request to perform task in silent mode.");
					silentInstall = true;
				}

			} catch (Exception ex) {
				logger.error(ex);   
				showHelp();
				performSystemExit(1);
			}
		}

		// The absolute form of "." ends with a separator and a dot, e.g. "C:\Sequel\.", so
		// removing two characters gives "C:\Sequel", the base for the Windows executable and
		// service paths.
		if (sequelPath.equals(".")) {
			File thePath = new File(sequelPath);
			String fullSequelPath = thePath.getAbsolutePath();
			fullSequelPath = fullSequelPath.substring(0, fullSequelPath.length() - 2);

			postgresqlValidateUserPathAndFile = fullSequelPath + DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER + VALIDATEUSER_FILENAME;
			postgresqlCreateUserPathAndFile = fullSequelPath + DEFAULT_POSTGRES_WINDOWS_SERVER_FOLDER + CREATEUSER_FILENAME;
			postgresqlPath_ForService = fullSequelPath + "\\pgsql";
			postgresqlDataPath_ForService = fullSequelPath + "\\pgsql\\data";
			logger.debug("fullSequelPath " + fullSequelPath);
			logger.debug("postgresqlValidateUserPathAndFile " + postgresqlValidateUserPathAndFile);
		} else {
			logger.debug("sequelPath " + sequelPath);
		}

		// With a password argument the user is created directly and false lets main continue;
		// without one the prompt frame is shown and true stops main. A failed creation ends with
		// status 1.
		if (createSequelUser) {
			if (setSequelPassword) {
				try {
					createWindowsUser(DEFAULT_SEQUEL_USERNAME, sequelPassword);
					return false;
				} catch (Exception e) {
					logger.error("Error creating Sequel Windows User", e);
					performSystemExit(1);
				}
			}
			logger.debug("About to prompt for Sequel password and create Windows user Sequel Web.");
			promptForSequelPassword();

			return true;
		}
		return false;
	}

	/**
	 * An update is recognised solely by server_old.xml loading into oldTomcatServerInfo; a missing
	 * file returns false, and any other load error propagates to main's inner catch.
	 */
	private static boolean isAnUpdate() throws Exception {
		try {
			//check for old files
			logger.debug("Checking for xxx_old.xml files for an update...");
			logger.debug("Found " + oldEntServerXML);
			oldTomcatServerInfo = new TomcatServerXMLInfo(oldServerXML);
			logger.debug("Found " + oldServerXML);
		} catch (java.io.FileNotFoundException ex) {
			logger.debug(ex.getMessage());
			logger.debug("One of the required files for an update was not found.  No update will be performed.");
			return false;
		}

		return true;
	}

	/**
	 * Restores the database port from oldDatabasePort if it differs from the descriptor's URL,
	 * copies the old server.xml values into the current ones, and deletes the old files so the
	 * next run is not treated as an update again.
	 */
	private static void processUpdate() throws Exception {
		String currentURL = currentProdJdbcServiceDescriptor.getUrl();
		int currentDatabasePort =  PostgresqlDB.getDatabasePortFromURL(currentURL);
		
		if(oldDatabasePort != currentDatabasePort) {	//only save if there is a differance
			loadDatabasePortIntoCurrentConfig(currentProdJdbcServiceDescriptor, oldDatabasePort);
			// Saving writes both postgresql.conf and context.xml, as the existing comment notes,
			// so the two files stay consistent.
			saveDBPorts(currentProdJdbcServiceDescriptor.getUrl());	//saves to postgresql.conf and context.xml
		}

		if (serverInfoChangedForUpdate()) {
			saveTomcatPortConfig(currentTomcatServerInfo);
			saveApachePortConfig(apacheHttpdConfInfo);
		} else {
			logger.debug("No update to Web Server ports.");
		}

		//delete old files
		File file;
		if (oldEntServerXML != null) {
			file = new File(oldEntServerXML);
			file.delete();
		}

		// Deletion failures are ignored, since the boolean result of File.delete is not checked.
		file = new File(oldServerXML);
		file.delete();
	}

	/**
	 * Tries each file in turn and collects one HTML list item per failure, then throws a single
	 * Exception carrying the full HTML so the user sees every problem. A missing httpd.conf is
	 * only logged; any other exception from the Apache loader propagates at once and skips the
	 * later loads.
	 */
	private static void loadPortsFromCurrentXMLFiles(String serverXML, String apacheHttpdConf, String tomcatUsersXMLPathAndFileName) throws Exception {
		String errorLoadingHTML = "<html>An error occurred attempting to load server information via the xml file(s).<ul>";
		boolean exceptionCaught = false;

		//trys to load the sequel context xml file to grab the database port
		try {
			// The descriptor is created before context.xml is read, so it is non-null even when
			// loading fails, but then has no URL.
			currentProdJdbcServiceDescriptor = new JdbcServiceDescriptor();
			
			currentSequelContextXMLInfo = new SequelContextXMLInfo(databaseContextPathAndFileName);
			String url = currentSequelContextXMLInfo.getResourceUrl();
			currentProdJdbcServiceDescriptor.setUrl(url);
			
			oldDatabasePort = PostgresqlDB.getDatabasePortFromURL(currentProdJdbcServiceDescriptor.getUrl());
			logger.trace("Successfully loaded ports from " + databaseContextPath);
			logger.trace("productionJdbcServiceDescriptor.getUrl() = " + currentProdJdbcServiceDescriptor.getUrl());
		} catch (java.io.FileNotFoundException ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Required file \"" + databaseContextPathAndFileName + "\" was not found for Sequel Settings.</li>";
			logger.error("Error loading Sequel Settings from XML. ", ex);
		} catch (Exception ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Unable to read the file \"" + databaseContextPathAndFileName + "\" for Sequel Settings.</li>";
			logger.error("Error loading Sequel Settings from XML. ", ex);
		}

		//loads the server.xml file and the httpd.conf file (if httpd.conf does not exists this is not a problem)
		try {
			apacheHttpdConfInfo = new ApacheHttpdConfInfo(apacheHttpdConf);
		} catch (java.io.FileNotFoundException ex) {
			logger.info("No apache exists");
		}
		try {
			currentTomcatServerInfo = new TomcatServerXMLInfo(serverXML);
			
			logger.trace("Successfully loaded ports from " + serverXML);
		} catch (java.io.FileNotFoundException ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Required file \"" + serverXMLPathAndFileName + "\" was not found for Web Server Settings.</li>";
			logger.error("Error loading Web Server Settings. ", ex);
		} catch (Exception ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Unable to read the file \"" + serverXMLPathAndFileName + "\" for Web Server Settings.</li>";
			logger.error("Error loading Web Server Settings. ", ex);
		}

		//load the tomcat-user.xml file for changing the tomcat user
		try {
			tomcatUsersXMLInfo = new TomcatUsersXMLInfo(tomcatUsersXMLPathAndFileName);
		} catch (java.io.FileNotFoundException ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Required file \"" + tomcatUsersXMLPathAndFileName + "\" was not found for Web Server Settings.</li>";
			logger.error("Error loading tomcat-users.xml file. ", ex);
		} catch (Exception ex) {
			exceptionCaught = true;
			errorLoadingHTML = errorLoadingHTML + "<li>Unable to read the file \"" + tomcatUsersXMLPathAndFileName + "\" for Web Server Settings.</li>";
			logger.error("Error loading Web Server Settings. ", ex);
		}

		if (exceptionCaught) {
			errorLoadingHTML = errorLoadingHTML + "</ul>Correct or replace the file(s) and run this program again.</html>";
			throw new Exception(errorLoadingHTML);
		}
	}

	/**
	 * Starts the Sequel web and HTTP server services, then exits.
	 */
	public static void startSequelServersAndExit() {
		// startServer never throws, so the HTTP server is still started when the web server start
		// fails, and the session always ends with status 0.
		String lpServiceName = "SequelWebServer";
		startServer(lpServiceName);

		lpServiceName = "SequelHttpServer";
		startServer(lpServiceName);

		performSystemExit(0);
	}

	/** 
	 * execute OpenSCManager and OpenService and runs StartService() for the Windows service
	 * @param String lpServiceName
	 */
	public static void startServer(String lpServiceName) {
		// Opens the local service control manager with null machine and database names, opens the
		// named service, requests a start with no arguments and closes the handles. A null handle
		// is logged with GetLastError, and exceptions are only logged, so callers get no failure
		// signal.
		logger.debug("About to start the server...");

		boolean result = false;

		try {
			String lpMachineName = null;
			String lpDatabaseName = null;
			// 983103 = SC_MANAGER_ALL_ACCESS
			WinNT.HANDLE hScm = Advapi32.INSTANCE.OpenSCManager(lpMachineName, lpDatabaseName, 983103);

			if (hScm != null) {
				// 983551 = SERVICE_ALL_ACCESS
				WinNT.HANDLE hService = Advapi32.INSTANCE.OpenService(hScm, lpServiceName, 983551);

				if (hService != null) {
					Advapi32.INSTANCE.StartService(hService, 0, null);
					Advapi32.INSTANCE.CloseServiceHandle(hService);
					result = true;
				} else {
					logger.debug("hService is null " + Kernel32.INSTANCE.GetLastError());
				}

				// The manager handle is closed whether or not the service could be opened.
				Advapi32.INSTANCE.CloseServiceHandle(hScm);
			} else {
				logger.debug("hScm is null " + Kernel32.INSTANCE.GetLastError());
			}
		} catch (Exception ex) {
			logger.debug("Exception in startServer: ", ex);
		}

		if (result) {
			logger.debug("Start Sequel Server was successful.");
		} else {
			logger.debug("Failed to start the Sequel Server.");
		}
	}

	/**
	 * Checks for differences and transfers stored encrypted password.
	 * @return boolean
	 */
	private static boolean serverInfoChangedForUpdate() {
		// Copies each differing old port into the current server info and reports whether anything
		// changed; when the old file had SSL enabled, all its SSL attributes are copied and the
		// result is true even if they were equal.
		boolean serverInfoChanged = false;

		if (currentTomcatServerInfo.getShutdownPort() != oldTomcatServerInfo.getShutdownPort()) {
			currentTomcatServerInfo.setShutdownPort(oldTomcatServerInfo.getShutdownPort());
			serverInfoChanged = true;
		}

		// If SSLEnabled = true, then keep the old TC information.
		if (oldTomcatServerInfo.isSSLEnabled()) {
			logger.info("Keeping original Web Server SSL configuration.");

			currentTomcatServerInfo.setSSLEnabled(true);
			logger.debug("SSLEnabled set to true");

			currentTomcatServerInfo.setScheme(oldTomcatServerInfo.getScheme());
			logger.debug("scheme set to " + oldTomcatServerInfo.getScheme());

			currentTomcatServerInfo.setSecure(oldTomcatServerInfo.isSecure());
			logger.debug("secure set to " + oldTomcatServerInfo.isSecure());

			currentTomcatServerInfo.setKeystoreFile(oldTomcatServerInfo.getKeystoreFile());
			logger.debug("keystoreFile set to " + oldTomcatServerInfo.getKeystoreFile());

			currentTomcatServerInfo.setKeystorePass(oldTomcatServerInfo.getKeystorePass());
			// The keystore password is copied as stored and never written to the log.
			logger.debug("keystorePass set to ****");

			currentTomcatServerInfo.setClientAuth(oldTomcatServerInfo.isClientAuth());
			logger.debug("clientAuth set to " + oldTomcatServerInfo.isClientAuth());

			currentTomcatServerInfo.setSslProtocol(oldTomcatServerInfo.getSslProtocol());
			logger.debug("sslProtocol set to " + oldTomcatServerInfo.getSslProtocol());
			
			serverInfoChanged = true;
		}

		if (currentTomcatServerInfo.getHTTPPort() != oldTomcatServerInfo.getHTTPPort()) {
			currentTomcatServerInfo.setHTTPPort(oldTomcatServerInfo.getHTTPPort());
			serverInfoChanged = true;
		}

		if (currentTomcatServerInfo.getAJP13ConnectorPort() != oldTomcatServerInfo.getAJP13ConnectorPort()) {
			currentTomcatServerInfo.setAJPPort(oldTomcatServerInfo.getAJP13ConnectorPort());
			// Apache's AJP setting follows the restored Tomcat AJP port when Apache is present.
			if (apacheHttpdConfInfo != null) {
				apacheHttpdConfInfo.setAjpPort(oldTomcatServerInfo.getAJP13ConnectorPort());
			}
			serverInfoChanged = true;
		}

		if (currentTomcatServerInfo.getAJPRedirectPort() != oldTomcatServerInfo.getAJPRedirectPort()) {
			currentTomcatServerInfo.setAJPRedirectPort(oldTomcatServerInfo.getAJPRedirectPort());
			serverInfoChanged = true;
		}

		return serverInfoChanged;

	}

	/**
	 * Will save new settings to the Tomcat server.xml
	 * @throws Exception 
	 */
	static void saveTomcatPortConfig(TomcatServerXMLInfo tomcatServerXMLInfo) throws Exception {

		// Serializes the whole DOM held by the given info object through DOM Level 3 Load and Save
		// to the static server.xml path, not to the path the object was read from.
		// try-with-resources closes the writer on failure, and the exception is logged and
		// rethrown.
		logger.info("Saving Web Server Port Settings...");

		try {
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
			DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
			LSSerializer writer = impl.createLSSerializer();

			LSOutput lsOutput = impl.createLSOutput();
			lsOutput.setEncoding("utf-8");

			try (FileWriter fileWriter = new FileWriter(serverXMLPathAndFileName)) {
				lsOutput.setCharacterStream(fileWriter);
				writer.write(tomcatServerXMLInfo.getDoc(), lsOutput);
			}

			logger.info("Web Shutdown port set to: " + tomcatServerXMLInfo.getShutdownPort());
			logger.info("Web SSLEnabled = " + tomcatServerXMLInfo.isSSLEnabled());
			logger.info("Web HTTP port set to: " + tomcatServerXMLInfo.getHTTPPort());
			logger.info("Web AJP 1.3 port set to: " + tomcatServerXMLInfo.getAJP13ConnectorPort());
			logger.info("Web AJP 1.3 redirect port set to: " + tomcatServerXMLInfo.getAJPRedirectPort());
		} catch (Exception e) {
			logger.error("Error saving to server.xml", e);
			throw e;
		}

	}

	/**
	 * Will save the new setting to the Apache httpd.conf
	 * @param ApacheHttpdConfInfo
	 */
	static void saveApachePortConfig(ApacheHttpdConfInfo apacheHttpdConfInfo) {
		// httpd.conf is always rewritten, while the AJP file is updated only for a positive AJP
		// port; the caller must pass a non-null object.
		logger.info("Apache listen port set to : " + apacheHttpdConfInfo.getListenPort());
		apacheHttpdConfInfo.updateHttpdConfFile();
		
		if(apacheHttpdConfInfo.getAjpPort() > 0) {
			apacheHttpdConfInfo.updateAjpConfFile();
		}
	}

	/**
	 * Will save new user username and password to the Tomcat tomcat-users.xml file
	 * @param tomcatUsersXMLInfo
	 * @throws Exception
	 */
	static void saveTomcatUsersXML(TomcatUsersXMLInfo tomcatUsersXMLInfo) throws Exception {
		// Serializes the tomcat-users DOM the same way as saveTomcatPortConfig, to the static
		// tomcat-users.xml path, and logs only the username.
		logger.info("Saving tomcat user...");

		try {
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
			DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
			LSSerializer writer = impl.createLSSerializer();

			LSOutput lsOutput = impl.createLSOutput();
			lsOutput.setEncoding("utf-8");

			try (FileWriter fileWriter = new FileWriter(tomcatUsersXMLPathAndFileName)) {
				lsOutput.setCharacterStream(fileWriter);
				writer.write(tomcatUsersXMLInfo.getDoc(), lsOutput);
			}

			logger.info("Tomcat user's username set to: " + tomcatUsersXMLInfo.getUsername());
			logger.info("Tomcat user's password set to: ****");
		} catch (Exception e) {
			logger.error("Error saving to tomcat-users.xml", e);
			throw e;
		}
	}

	private static void saveDatabasePortToCONF(String originalPortString, String replacementString) throws IOException {
		// The replacement is text-based, so originalPortString must match the file's line exactly,
		// as read by getPortSettingStringFromFile.
		logger.info("Changing port string of '" + originalPortString + "' to '" + replacementString + "' in " + POSTGRESQL_CONF_FILENAME);
		TextChange.replace(postgresqlCONFPathAndFile, null, originalPortString, replacementString);
	}

	private static void showHelp() {
		// Prints usage to standard output with tab indentation; the argument descriptions come
		// from ValidArguments and the examples are fixed text.
		System.out.println("PortConfig	If a path is not entered, the default is used.	Separate all parameters with a comma \",\".");
		System.out.println("	" + ValidArguments.SEQUEL_PATH.description());
		System.out.println("	               Example: -spc:/program files/sequel/sequel scheduler");
		System.out.println();
		System.out.println("	" + ValidArguments.SILENT_INSTALL.description());
		System.out.println();
		System.out.println("	Use the -rXX arguments when passing startup option settings.");
		System.out.println("	" + ValidArguments.SCHEDULER_OPTION.description());
		System.out.println("	               Example: -rS0 The Scheduler will be running at startup.");
		System.out.println("	               Example: -rS1 The Scheduler will be stopped at startup.");
		System.out.println("	" + ValidArguments.AGENT_QUEUES_OPTION.description());
		System.out.println("	               Example: -rA0 The Agent Queues will be released at startup.");
		System.out.println("	               Example: -rA1 The Agent Queues will be held at startup.");
		System.out.println();
		System.out.println("	Use the -pXX arguments when passing ports to be saved.");
		System.out.println("	" + ValidArguments.LISTEN_PORT.description());
		System.out.println("	               Example: -pES7472 (valid ports are 1 to 65535)");
		System.out.println("	" + ValidArguments.DATABASE_PORT.description());
		System.out.println("	               Example: -pDB7432 (valid ports are 1 to 65535)");
		System.out.println("	" + ValidArguments.SHUTDOWN_PORT.description());
		System.out.println("	               Example: -pSD8005 (valid ports are 1 to 65535)");
		System.out.println("	" + ValidArguments.CONNECTOR_PORT.description());
		System.out.println("	               Example: -pCP8080 (valid ports are 1 to 65535)");
		System.out.println("	" + ValidArguments.AJP_PORT.description());
		System.out.println("	               Example: -pAJ8009 (valid ports are 1 to 65535)");
		System.out.println();
		System.out.println("	" + ValidArguments.GENERATE_SETUP_PATH.description());
		System.out.println("	               Example: -gc:/program files/sequel/install");
		System.out.println();
		System.out.println("	" + ValidArguments.CREATE_WINDOWS_USER.description());
		System.out.println();
		System.out.println("	" + ValidArguments.SEQUEL_PASSWORD.description());
		System.out.println("	               Example: -pwpassword");
		System.out.println();
		System.out.println("	" + ValidArguments.TOMCAT_USER.description());
		System.out.println("	               Example: -tuUPsampleuser;samplepwd");
		System.out.println();
		System.out.println("	-h           Display this help information.");
	}

	/**
	 * Test if a socket can be opened to check if the port is available.<br/>  
	 * Note: if the return value is null, a connection was made and the port is taken; if a String is returned, no connection could be made and the port is available
	 * @param address the <code>String</code> hostname or IP address to connect to
	 * @param port the <code>int</code> port to test
	 * @return String null or exceptions localized message
	 */
	public static String testSocket(String address, int port) {
		// Opening a connection proves something already listens, so null means occupied; a refused
		// connection returns the exception's message. An exception whose localized message is null
		// also yields null and is treated as occupied. The finally block closes any opened socket
		// so the probe does not hold the connection.
		Socket s = null;
		try {
			s = new Socket(address, port);
		} catch (Exception ex) {
			return ex.getLocalizedMessage();
		} finally {
			try {
				if (s != null && !s.isClosed())
					s.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Will throw an IllegalArgumentException if the port number is invalid.<br>
	 * valid port number is from 1 to 65535 (inclusive)
	 * @param int port
	 */
	public static void validatePortNumber(int port) {
		// Example: 0 and 65536 throw IllegalArgumentException, while 1 and 65535 return.
		if (port >= MINIMUM_PORT_VALUE && port <= MAXIMUM_PORT_VALUE) {
			return;
		} else {
			String errorMsg = "Invalid port number: '" + port + "'. The value must be a number from " + MINIMUM_PORT_VALUE + " to " + MAXIMUM_PORT_VALUE + ".";
			throw new IllegalArgumentException(errorMsg);
		}
	}

	/**
	 * Will throw an IllegalArgumentException if the port number is invalid<br>
	 * valid port number is from MINIMUM_PORT_VALUE to MAXIMUM_PORT_VALUE (inclusive)
	 * @param port
	 * @param specifiedPortValues
	 */
	public static void validatePortNumber(int port, ArrayList<Integer> specifiedPortValues) {
		// Duplicates are only logged as warnings, not rejected; the list keeps the first
		// occurrence of each valid port, e.g. 8005 given twice warns once and stays listed once.
		if (port >= MINIMUM_PORT_VALUE && port <= MAXIMUM_PORT_VALUE) {
			if (specifiedPortValues.contains(port)) {
				logger.warn("Duplicate port setting detected for port " + port);
			} else {
				specifiedPortValues.add(port);
			}
			return;
		} else {
			String errorMsg = "Invalid port number: '" + port + "'. The value must be a number from " + MINIMUM_PORT_VALUE + " to " + MAXIMUM_PORT_VALUE + ".";
			throw new IllegalArgumentException(errorMsg);
		}
	}

	/**
	 * Validates all arguments passed in as a command line argument when running the program
	 * @param argSplit
	 */
	private static void validateArguments(String[] argSplit) {
		// Exits with status 1 at the first trimmed piece that ValidArguments rejects, after
		// showing help.
		String currentArg;
		for (String s : argSplit) {
			currentArg = s.trim();
			if (!ValidArguments.isValid(currentArg)) {
				logger.error("Invalid argument passed: " + currentArg);
				showHelp();
				performSystemExit(1);
			}
		}
	}

	/**
	 * Will attempt to save the ports to two differant files (postgresql.conf and context.xml) that need to be updated to change the database port
	 * @param String databaseURL
	 * @throws Exception 
	 */
	public static void saveDBPorts(String databaseURL) throws Exception {
		// Takes the port from the given URL and replaces the currentPortString line in
		// postgresql.conf with "port = N", then replaces the port text of the URL loaded from
		// context.xml in that file. Example: currentPortString "port = 5433" and a URL on 5500
		// give "port = 5500", and "5433" in context.xml becomes "5500".
		logger.info("Saving Sequel DB Port Settings...");
		//update the postgresql.conf file.
		String replacementPort = String.valueOf(PostgresqlDB.getDatabasePortFromURL(databaseURL));
		String replacementString = PORT_STRING + replacementPort;
		saveDatabasePortToCONF(currentPortString, replacementString);
		//Update sequel's context.xml file for the new port.
		String urlStringFromContext = currentSequelContextXMLInfo.getResourceUrl();
		// currentSequelContextXMLInfo still holds the URL read at startup, so the text searched in
		// context.xml is the port the file had when loaded.
		String urlFromContext = String.valueOf(PostgresqlDB.getDatabasePortFromURL(urlStringFromContext));
		TextChange.replace(databaseContextPathAndFileName, null, urlFromContext, replacementPort); 
	}

	/**
	 * Will return the port setting string (ie port = xxx or #port = xxx)
	 * @param String postgresqlCONFFile (eg. ../pgsql/data/postgresql.conf)
	 * @return String result
	 * @throws Exception
	 */
	private static String getPortSettingStringFromFile(String postgresqlCONFFile) throws Exception {
		// Returns the first line containing "port = ", rebuilt as its prefix plus the digits that
		// follow, e.g. "#port = 5432  # comment" gives "#port = 5432". Read errors are swallowed
		// and end in the same "not found" exception as a file without a port line.
		String result = "";
		String errorLoadingDatabasePort = "<html>An error occurred attempting to load database port information from the file " + postgresqlCONFPathAndFile + "<ul>";

		java.io.File file = new java.io.File(postgresqlCONFFile);

		if (!file.exists()) {
			logger.error("Required file " + postgresqlCONFPathAndFile + " was not found.");
			errorLoadingDatabasePort = errorLoadingDatabasePort + "<li>Required file \"" + postgresqlCONFPathAndFile
					+ "\" was not found for Postgresql Database Port Settings.</li>";
			errorLoadingDatabasePort = errorLoadingDatabasePort + "</ul>Correct or replace the file and run this program again.</html>";
			throw new Exception(errorLoadingDatabasePort);
		}

		try {
			FileReader fileReader = new FileReader(file);
			BufferedReader br = new BufferedReader(fileReader);
			String s = br.readLine();

			while (s != null) {
				// The digit offset counts from the start of the line, so the number is read
				// correctly only when the line begins with the prefix.
				if (s.contains(PORT_STRING)) {
					if (s.contains(INITIAL_PORT_STRING)) {
						result = INITIAL_PORT_STRING + getNumberFromString(s, INITIAL_PORT_STRING.length());
					} else {
						result = PORT_STRING + getNumberFromString(s, PORT_STRING.length());
					}
					break;
				}
				s = br.readLine();
			}

			br.close();
			fileReader.close();
		} catch (Exception e) {
		}

		if (result.length() == 0) {
			errorLoadingDatabasePort = errorLoadingDatabasePort + "<li>Unable to locate port setting string '" + PORT_STRING + "'.</li>";
			errorLoadingDatabasePort = errorLoadingDatabasePort + "</ul>Correct or replace the file and run this program again.</html>";
			throw new Exception(errorLoadingDatabasePort);
		}

		return result;
	}

    /**
     * Collects consecutive digits from the offset and stops at the first non-digit or whitespace,
     * e.g. ("port = 5433 #x", 7) gives "5433"; an offset landing on a space gives "".
     */
    private static String getNumberFromString(String inputText, int offset) {
		StringBuffer sb = new StringBuffer();
		
		for(int index = offset; inputText.length() > index; index++) {
			String workChar = inputText.substring(index, index+1);
			if(workChar.trim().length() == 1 && Character.isDigit(workChar.charAt(0))) {
				sb.append(workChar);
			} else {
				break;
			}
		}
		
		return sb.toString();
	}

	/**
	 * Will create a Windows User with user name and password passed in as parameters
	 * @param String userName
	 * @param String password
	 * @throws IOException
	 * @throws AlreadyExistException will result on the Windows command passing back the error string user name already exists
	 * @throws InvalidPasswordException will result on the Windows command passing back that the passwordString is not complex enough
	 */
	public static void createWindowsUser(String userName, String password) throws IOException, AlreadyExistsException, InvalidPasswordException {
		// Runs the createuser helper with the upper-cased host name, the user name and the
		// password, falling back to "Local" when the host name cannot be resolved. A password
		// containing a space is wrapped in quotes.
		String localHostName = "Local";

		try {
			localHostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.error("Error obtaining the local host name.", e);
		}

		localHostName = localHostName.toUpperCase();
		String passwordString = password;
		
		if (password.contains(" ")) {
			passwordString = "\"" + password + "\"";
		}
		
		String[] command = { postgresqlCreateUserPathAndFile, localHostName, userName, passwordString };

		Process process = Runtime.getRuntime().exec(command);

		InputStream stdout = process.getInputStream();
		BufferedReader brCleanUp = new BufferedReader(new InputStreamReader(stdout));
		String line;

		try {
			// Output is read to the end before waitFor so the child cannot block on a full pipe;
			// an "already exists" line throws right away, skipping waitFor, and the finally block
			// still closes the reader and destroys the process.
			while ((line = brCleanUp.readLine()) != null) {
				if (line.contains("already exists")) {
					throw new AlreadyExistsException("User " + userName + " already exists.");
				}
			}

			int exitValue = process.waitFor();

			// The two exit codes checked here are turned into the InvalidPasswordException
			// messages shown; any other exit code returns normally.
			if (exitValue == 2245) {
				throw new InvalidPasswordException("The password is too short or not complex enough.");
			} else if (exitValue == 127) {
				throw new InvalidPasswordException("No password was defined.");
			}
		} catch (InterruptedException e) {
			// An interrupted wait is logged and the method returns as if the user had been
			// created.
			logger.warn(e);
			// Ignore it
		} finally {
			brCleanUp.close();
			process.destroy();
		}
	}

	/**
	 * Will return a decoded String
	 * @param String encryptedPassword
	 * @return String
	 * @throws ResourceUnavailableException
	 */
	public static String getDecryptedPassword(String encryptedPassword) throws ResourceUnavailableException {
		// A null input or a null EncryptUtil returns the input unchanged, so callers may get back
		// the encoded text when no utility is available.
		EncryptUtil encryptUtil = UnacodeMash.getForDataManagers();

		if ((encryptedPassword == null) || (encryptUtil == null))
			return encryptedPassword;
		else
			return encryptUtil.decode(encryptedPassword);
	}

	/**
	 * Will return and encoded String
	 * @param openPassword the raw/open password to encrypt
	 * @return String
	 * @throws ResourceUnavailableException
	 */
	public static String getEncryptedPassword(String openPassword) throws ResourceUnavailableException {
		// Mirrors getDecryptedPassword: null input or no utility returns the open password
		// unchanged.
		EncryptUtil encryptUtil = UnacodeMash.getForDataManagers();

		if (openPassword == null || encryptUtil == null)
			return openPassword;
		else
			return encryptUtil.encode(openPassword);
	}

	/**
	 * Will delete a windows user with the passed in parameter
	 * @param userName
	 * @throws Exception
	 */
	public static void deleteWindowsUser(String userName) throws Exception {
		// Runs "net user <name> /delete" as a single command string, which Runtime.exec splits on
		// whitespace; the logged form uses the shorter switch. A non-zero exit throws.
		String commandString = "net user " + userName + " /del";
		logger.debug("Starting command: " + commandString);

		String command = "net user " + userName + " /delete ";

		Process process = Runtime.getRuntime().exec(command);
		int exitValue = process.waitFor();

		if (exitValue != 0) {
			throw new Exception("Error deleting existing user " + userName + ".");
		}

		process.destroy();
	}

	/**
	 * Windows command pg_ctl registers database as a Windows Service
	 * @param String userName
	 * @param String passwordString
	 * @throws RegisterServiceException
	 */
	public static void registerWindowsService(String userName, String passwordString) throws RegisterServiceException {
		// Registers the database as a Windows service by running pg_ctl register with the service
		// name, account, password and data directory, waits for it, and then logs its output with
		// the password masked. Exceptions become RegisterServiceException, and a non-zero exit
		// throws one whose message contains only the masked command text.
		String serviceName = "SequelDatabaseServer";
		int exitValue = 0;
		Process process = null;
		String outputCommandString = "";

		try {
			String password = passwordString;
			
			// A password containing a space is quoted so it stays one value.
			if (passwordString.contains(" ")) {
				password = "\"" + passwordString + "\"";
			}

			// get the windows/system32 directory from the SystemRoot environment variable
			String system32Path = System.getenv("SystemRoot") + "\\system32";

			String commandString = system32Path + "\\" + CSCRIPT_FILENAME + " //nologo \"" + postgresqlStartupcfgPathAndFile + "\" \"" + "15.2" + "\" " + userName + " " + password + 
					" \"" + postgresqlPath_ForService + "\" \"" + postgresqlDataPath_ForService + "\" \"" + serviceName + "\"";
			outputCommandString = system32Path + "\\" + CSCRIPT_FILENAME + " //nologo \"" + postgresqlStartupcfgPathAndFile + "\" \"" + "15.2" + "\" " + userName + " **** \"" + 
					postgresqlPath_ForService + "\" \"" + postgresqlDataPath_ForService + "\" \"" + serviceName + "\"";
            logger.info("Running command: " + outputCommandString);

			String[] command = { system32Path + "\\" + CSCRIPT_FILENAME, "//nologo", "\"" + postgresqlStartupcfgPathAndFile + "\"", "\"" + "15.2" + "\"", userName, password,
					"\"" + postgresqlPath_ForService + "\"", "\"" + postgresqlDataPath_ForService + "\"", "\"" + serviceName + "\"" };
	
			String[] directcommand = { "\"" + postgresqlPath_ForService + "\\bin\\pg_ctl.exe\"", "register", "-N", serviceName, "-U", userName, "-P",password , "-D", "\"" + postgresqlDataPath_ForService + "\"", "-W" };
			
			process = Runtime.getRuntime().exec(directcommand);

			exitValue = process.waitFor();
			// Add logging to process the steam from the process.
			InputStream inputStream = process.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String resultsString = bufferedReader.readLine();

			while (resultsString != null) {
				// Output lines are masked when they contain the quoted password, and also its form
				// with every "%" doubled, e.g. "a%b" is masked as "a%%b", so neither form reaches
				// the log.
				if (resultsString.contains("\"" + password + "\"")) {
					resultsString = resultsString.replace("\"" + password + "\"", "\"" + "****" + "\"");	//mask the password if found on a line
				} 
				if (password.contains("%")){
					String newpass = password.replace("%", "%%");
					if (resultsString.contains("\"" + newpass + "\"")) {
						resultsString = resultsString.replace("\"" + newpass + "\"", "\"" + "****" + "\"");	//mask the escaped password if found on a line
					}
				}
				logger.info(resultsString);
				resultsString = bufferedReader.readLine();
			}
			inputStream.close();

		} catch (Exception e) {
			logger.error("Error registering service " + serviceName, e);
			throw new RegisterServiceException("Error registering service " + serviceName + ". " + e.getMessage());
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		// if an error occurred, throw an exception with errorMsg
		if (exitValue != 0) {
			String errorMessage = "Error registering service " + serviceName + " with command " + outputCommandString + ".";
			logger.error(errorMessage + "  exitValue = " + exitValue);
			throw new RegisterServiceException(errorMessage);
		}

		logger.info("No errors were detected after running script to register the service " + serviceName);
	}

	/**
	 * Builds HTML describing the Windows user state and the Tomcat user state, then opens
	 * CreateSequelUserFrame with both; on other systems it only logs an error. Load failures are
	 * shown in the frame rather than ending the session.
	 */
	private static void promptForSequelPassword() {
		String operatingSystemName = System.getProperty("os.name");

		if (operatingSystemName.startsWith("Windows")) {
			boolean errorLoading = false;
			String windowsUserInfoHtml = "";
			String tomcatUserInfoHtml = "";
			boolean windowsUserAlreadyExists = false;
			String definedUsername = DEFAULT_SEQUEL_USERNAME;

			try {
				logger.debug("Production Username = " + definedUsername);
				// checkIfWindowsUserExists reports through exceptions: a normal return means the
				// user does not exist, and InvalidPasswordException means the placeholder password
				// was refused, so the account exists.
				checkIfWindowsUserExists(definedUsername);
				windowsUserInfoHtml = windowsUserInfoHtml + "The windows user " + definedUsername + " does not exist.";
				windowsUserInfoHtml = windowsUserInfoHtml + "<ul>";
				windowsUserInfoHtml = windowsUserInfoHtml + "<li>Enter the desired password, then click Create.</li>";
				windowsUserInfoHtml = windowsUserInfoHtml + "<li>Upon successful creation, click OK to continue the installation.</li>";
				windowsUserInfoHtml = windowsUserInfoHtml + "</ul>";
			} catch (AlreadyExistsException ex) {
				windowsUserAlreadyExists = true;
				windowsUserInfoHtml = ex.getMessage();
			} catch (InvalidPasswordException ex) {
				windowsUserAlreadyExists = true;
				windowsUserInfoHtml = windowsUserInfoHtml + ex.getMessage() + "<ul>";
				// When the Tomcat-user flag was passed, the warning about replacing the Windows
				// user is left out.
				if(!flagCreateTomcatUser()) {	//dont put this message in if only changing tomcat user not sequel user.
					windowsUserInfoHtml = windowsUserInfoHtml + "<li>Warning: Creating a windows user will result in the existing user being deleted and replaced with a new one.</li>" +
							"<li>Enter the desired password, then click Create.</li>" +
							"<li>Upon successful creation, click OK to continue the installation.</li>";
				}
				windowsUserInfoHtml = windowsUserInfoHtml + "</ul>";
			} catch (Exception e) {
				logger.error("Error loading settings from file.", e);
				windowsUserInfoHtml = "An error occurred during initialization.";
				windowsUserInfoHtml = windowsUserInfoHtml + "<ul>";
				windowsUserInfoHtml = windowsUserInfoHtml + "<li>" + e.getMessage() + "</li> ";
				windowsUserInfoHtml = windowsUserInfoHtml + "</ul>";

				errorLoading = true;
			}

			//create the tomcat-users.xml info that will check if the passed in search for username and password exists

			try {
				// Reloads tomcat-users.xml into the shared field; the Tomcat user counts as
				// existing only when both stored username and password pass
				// isValidTomcatUserArgument.
				tomcatUsersXMLInfo = new TomcatUsersXMLInfo(tomcatUsersXMLPathAndFileName);
				//if the tomcat user has not been set up in the tomcat-users.xml, it will need to be created here before it can be modified
				if(isValidTomcatUserArgument(tomcatUsersXMLInfo.getUsername()) && isValidTomcatUserArgument(tomcatUsersXMLInfo.getPassword())) {
					tomcatUserInfoHtml = tomcatUserInfoHtml + "The tomcat user exists.";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<ul>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Enter new username and/or password to override the existing username and/or password.</li>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Click OK to save and continue the insallation.</li>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "</ul>";
				} else {
					tomcatUserInfoHtml = tomcatUserInfoHtml + "The tomcat user does not exist.";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<ul>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Enter username and password to create the tomcat user.</li>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Click OK to save and continue the insallation.</li>";
					tomcatUserInfoHtml = tomcatUserInfoHtml + "</ul>";
				}
			} catch (java.io.FileNotFoundException ex) {
				logger.error("Error loading tomcat-users.xml file. ", ex);
				tomcatUserInfoHtml = tomcatUserInfoHtml + "Error loading tomcat-users.xml file.";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "<ul>";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Required file \"" + tomcatUsersXMLPathAndFileName + "\" was not found for configuting tomcat user.</li>";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "</ul>";
				errorLoading = true;
			} catch (Exception ex) {
				logger.error("Error loading tomcat-users.xml. ", ex);
				tomcatUserInfoHtml = tomcatUserInfoHtml + "Error loading tomcat-users.xml file.";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "<ul>";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "<li>Unable to read the file \"" + tomcatUsersXMLPathAndFileName + "\" for configuting tomcat user.</li>";
				tomcatUserInfoHtml = tomcatUserInfoHtml + "</ul>";
				errorLoading = true;
			}

			CreateSequelUserInfo createSequelUserInfo = new CreateSequelUserInfo();
			createSequelUserInfo.setErrorLoading(errorLoading);
			createSequelUserInfo.setDefinedUsername(definedUsername);
			createSequelUserInfo.setWindowsUserAlreadyExists(windowsUserAlreadyExists);
			createSequelUserInfo.setWindowsUserInfoHtml(windowsUserInfoHtml);
			createSequelUserInfo.setTomcatUsersXMLInfo(tomcatUsersXMLInfo); //check for what username is stored the create the tomcat user
			createSequelUserInfo.setTomcatUserInfoHtml(tomcatUserInfoHtml);

			CreateSequelUserFrame frame = new CreateSequelUserFrame(createSequelUserInfo);
			frame.pack();
			frame.setVisible(true);
		} else {
			logger.error("CreateSequelUser GUI is only supported on Windows Operating Systems.");
		}
	}

	/**
	 * Will check if the Windows user with the user name passed in as a parameter already exists (Validate Windows user)
	 * @param String userName
	 * @throws IOException
	 * @throws AlreadyExistsException
	 * @throws InvalidPasswordException
	 */
	private static void checkIfWindowsUserExists(String userName) throws IOException, AlreadyExistsException, InvalidPasswordException {

		// Runs the validateuser helper with a fixed placeholder password; an "Incorrect password"
		// line throws InvalidPasswordException to signal that the account exists. A host name
		// lookup failure propagates as an UnknownHostException, an IOException, unlike in
		// createWindowsUser.
		String localHostName = "Local";
		localHostName = InetAddress.getLocalHost().getHostName();
		localHostName = localHostName.toUpperCase();

		logger.debug("About to check if the Windows user " + userName + " in domain " + localHostName + " exists ...");

		String openPasswordString = "PlaceholderBogusPassword";

		String commandString = postgresqlValidateUserPathAndFile + " " + localHostName + " " + userName + " " + openPasswordString;
		logger.debug("Starting command: " + commandString);

		String[] command = { postgresqlValidateUserPathAndFile, localHostName, userName, openPasswordString };

		Process process = Runtime.getRuntime().exec(command);

		InputStream stdout = process.getInputStream();
		BufferedReader brCleanUp = new BufferedReader(new InputStreamReader(stdout));
		String line;

		try {
			while ((line = brCleanUp.readLine()) != null) {
				if (line.contains("Incorrect password")) {
					throw new InvalidPasswordException("The user " + userName + " already exists.");
				}
			}

			// waitFor is reached only when no line reported an incorrect password; an interruption
			// is logged and the method returns normally.
			process.waitFor();

		} catch (InvalidPasswordException ex) {
			throw ex;
		} catch (InterruptedException e) {
			logger.warn(e); // Ignore it.
		} finally {
			brCleanUp.close();
			process.destroy();
		}
	}
	
	/**
	 * Checks that the parameter contains only letters, digits, hyphens, periods, and underscores and is at least 5 characters long
	 * @param String value
	 * @return boolean
	 */
	public static boolean isValidTomcatUserArgument(String value) {
		// The pattern is anchored at both ends and needs five or more letters, digits, dots,
		// underscores or hyphens, e.g. "admin" passes while "adm" and "user name" fail.
		Pattern pattern = Pattern.compile("(^[a-zA-Z0-9._-]{5,})$");
		Matcher matcher = pattern.matcher(value);
		return matcher.find();
	}
	
	/**
	 * Returns the flag set by the create-Tomcat-user argument during processArguments.
	 */
	public static boolean flagCreateTomcatUser() {
		return createTomcatUser;
	}

}
