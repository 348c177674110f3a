package com.dalralix.login.utils;

import com.dalralix.login.ui.helper.PlatformSpecific;
import com.dalralix.login.ui.helper.UIContext;

import java.awt.Desktop;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class allows to open web pages in the default browser from application or applet.<br/>
 * Similar to Desktop.getDesktop().browse(URI) with fallbacks.<br/>
 * <h3>Features</h3> <h4>Open browser with URL locator</h4>
 * Example: 
 * <pre>
 * {@code
 *      DesktopApi.browse(new URL("http://www.site.example"), true);
 * }
 * </pre> 
 * or
 * <pre>
 * {@code
 *      DesktopApi.browse("http://www.site.example", true);
 * }
 * </pre> 
 */
public class DesktopApi {
	/**
	 * Shared by all static methods; every failure in this class is logged here rather than thrown,
	 * except a null URI passed straight to browse(URI, boolean).
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DesktopApi.class);

	/**
	 * Browse URI <code>String</code> in the default browser.
	 * 
	 * @param uri String
	 * @param useBasicService Selects the order of the fallbacks, see {@link #browse(URI, boolean)}
	 * @return True when browsing successful, otherwise false
	 * @see java.net.URI
	 * @see #browse(URI, boolean)
	 */
	public static boolean browse(String uri, boolean useBasicService) {
		// Declared outside the try so the log can show it. When the string does not parse it is
		// still null in the message. A null or unparsable string, or any exception from the browse
		// chain, ends in a logged error and false.
		URI desktopUri = null;
		try {
			desktopUri = new URI(uri);
			return browse(desktopUri, useBasicService);
		} catch (Exception e) {
			LOGGER.error("Error opening URI: " + desktopUri, e);
		}
		return false;
	}

	/**
	 * Browse URI <code>URL</code> in the default browser.
	 * 
	 * @param uri URL
	 * @param useBasicService Selects the order of the fallbacks, see {@link #browse(URI, boolean)}
	 * @return True when browsing successful, otherwise false
	 * @see java.net.URI
	 * @see #browse(URI, boolean)
	 */
	public static boolean browse(URL uri, boolean useBasicService) {
		URI desktopUri = null;
		try {
			// toURI throws URISyntaxException for a URL not strictly formatted per RFC 2396, e.g.
			// with unescaped spaces. That, like a null URL, is logged and gives false.
			desktopUri = uri.toURI();
			return browse(desktopUri, useBasicService);
		} catch (Exception e) {
			LOGGER.error("Error opening URI: " + desktopUri, e);
		}
		return false;
	}

	/**
	 * This method tries to use these actions in defined order.
	 * <ol>
	 * <li>call <code>java.awt.Desktop.getDesktop().browse(uri)</code>.</li>
	 * <li>when <code>useBasicService</code> is true: run specific commands for the Windows, Linux and Mac OS,
	 * then call <code>javax.jnlp.BasicService.showDocument(url)</code></li>
	 * <li>otherwise: call <code>javax.jnlp.BasicService.showDocument(url)</code>, then run the specific commands</li>
	 * </ol>
	 * When first unsuccessful, it will try next and so on.
	 * 
	 * @param uri URI to open by the OS's default browser
	 * @param useBasicService Selects the order of the fallbacks
	 * @return True when browsing successful, otherwise false
	 * @see java.net.URI
	 * @see javax.jnlp.BasicService
	 */
	public static boolean browse(URI uri, boolean useBasicService) {
		// try use desktop API
		if (browseDesktop(uri)) {
			LOGGER.debug("Using Desktop.getDesktop().browse() successful.");
			return true;
		}
		// The desktop call always comes first; the flag only swaps the order of the two fallbacks.
		// True means system commands before BasicService, false means the reverse.
		if (useBasicService) {
			if (openSystemSpecific(uri.toString())) {
				LOGGER.debug("Using System specific command to open web browser successful.");
				return true;
			}
			if (showDocument(uri)) {
				LOGGER.debug("Using BasicService.showDocument() successful.");
				return true;
			}
		} else {
			if (showDocument(uri)) {
				LOGGER.debug("Using BasicService.showDocument() successful.");
				return true;
			}
			if (openSystemSpecific(uri.toString())) {
				LOGGER.debug("Using System specific command to open web browser successful.");
				return true;
			}
		}
		// Reached only when every mechanism failed.
		return false;
	}

	/**
	 * Open link in default browser using java.awt.Desktop.getDesktop().browse().
	 * 
	 * @param uri URI to open by the OS's default browser
	 * @return True when browsing successful, otherwise false
	 * @see java.net.URI
	 */
	private static boolean browseDesktop(URI uri) {
		// Evaluated before the try, so a null uri throws NullPointerException here instead of
		// returning false.
		LOGGER.debug("Trying to use Desktop.getDesktop().browse() with URI: {}", uri.toString());
		try {
			// Throwable is caught below, so a headless environment or an IOException from browse
			// means false and lets the caller try the next fallback.
			if (!Desktop.isDesktopSupported()) {
				LOGGER.warn("Platform is not supported Desktop API.");
				return false;
			}
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				// Success means only that browse returned without throwing. Whether a page
				// actually appeared is not checked.
				desktop.browse(uri);
				return true;
			} else {
				LOGGER.warn("Desktop.getDesktop().browse() is not supported.");
			}
		} catch (Throwable e) {
			LOGGER.error("Error using desktop browse.", e);
		}
		return false;
	}

	/**
	 * Open link in default browser using javax.jnlp.BasicService.showDocument().
	 * 
	 * @param uri URI to open by the OS's default browser
	 * @return True when browsing successful, otherwise false
	 * @see javax.jnlp.BasicService
	 * @see java.net.URI
	 */
	private static boolean showDocument(URI uri) {
		// A new wrapper per call; it holds no state.
		return new JavawsWrapper().showDocument(uri);
	}

	/**
	 * Open link in default browser using system specific techniques.
	 * 
	 * @param uri URI to open by the OS's default browser
	 * @return True when browsing successful, otherwise false
	 * @see #runCommand(String, String)
	 * @see java.net.URI
	 */
	private static boolean openSystemSpecific(String uri) {
		if (PlatformSpecific.LINUX) {
			// Tried in this order, and the first command that exits with 0 wins. A command that is
			// not installed fails in ProcessBuilder.start and is caught in runCommand, so the next
			// one is tried.
			if (runCommand("kde-open", uri)) {
				return true;
			}
			if (runCommand("gnome-open", uri)) {
				return true;
			}
			if (runCommand("xdg-open", uri)) {
				return true;
			}
		} else if (PlatformSpecific.MACOSX) {
			if (runCommand("open", uri)) {
				return true;
			}
		} else { // Windows
			// Every OS that is neither Linux nor Mac OS X ends up here.
			if (runCommand("explorer", uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Run the command to the executable program with parameters and wait for its termination,
	 * see {@link java.lang.Process#waitFor()}
	 * 
	 * @param cmd The executable program name with system paths dependency, eg. "kde-open"
	 * @param params The parameter passed to the executable program
	 * @return True when command exited with value 0, otherwise false
	 */
	private static boolean runCommand(String cmd, String params) {
		List<String> pb = new ArrayList<String>();
		pb.add(cmd);
		// The URI is a separate argument, not part of a command string, so no shell splits or
		// interprets it.
		pb.add(params);
		LOGGER.debug("Process command: {}", pb);
		try {
			ProcessBuilder builder = new ProcessBuilder(pb);
			Process process = builder.start();
			// Blocks the calling thread until the command exits.
			int result = process.waitFor();
			LOGGER.info("Exit value of Process: {}", result);
			if (result != 0) {
				String osName = System.getProperty("os.name");
				LOGGER.error("Cannot run the command: {}, exit value of process: {}, OS: {}, OS name: {}",
					cmd, result, UIContext.getOperatingSystemType(), osName
				);
			}
			// Only exit value 0 counts as success. A failure to start or an interrupt is caught
			// below and also gives false.
			return result == 0 ? true : false;
		} catch (Exception e) {
			LOGGER.error("Error running command: " + pb);
		}
		return false;
	}

	/**
	 * Takes the URL and tries to display it through the JNLP's BasicService.
	 * Outside of JNLP the BasicService is unavailable.
	 */
	private static class JavawsWrapper {
		public JavawsWrapper() {
		}

		/**
		 * This method is called to have the browser open the URL.
		 * If the BasicService isn't available, then the method just returns false.
		 * @param uri the URI to open.
		 * @return True when the document was shown, otherwise false
		 */
		public boolean showDocument(URI uri) {
			BasicService service;
			try {
				// Outside a JNLP launch this throws UnavailableServiceException, handled below as
				// a quiet false.
				service = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
				LOGGER.debug("Launching through JNLP. Use \"javax.jnlp.BasicService.showDocument(url)\" to open uri: {}", uri);
				if (service.isWebBrowserSupported()) {
					// toURL fails for a relative URI or for a scheme with no URL handler. The
					// result of showDocument is returned as is.
					return service.showDocument(uri.toURL());
				} else {
					LOGGER.warn("BasicService is not supported web browser.");
				}
			} catch (UnavailableServiceException e) {
				// The BasicService isn't available so this method can't be used to launch the browser.
				LOGGER.debug("Launching through IDE. \"javax.jnlp.BasicService\" unavailable.");
			} catch (MalformedURLException e) {
				LOGGER.error("Unable to show document with spec: " + uri);
			} catch (Throwable e) {
				LOGGER.error("Error using basic service show document.", e);
			}
			return false;
		}
	}
}
