package com.elratia.common.client.access;

import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.client.components.LogonDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.client.explorer.AbstractExplorerFrame;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.core.access.InterfaceVersionMismatch;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ProductMissingException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerNotLicensedException;
import com.elratia.common.tl.network.HostStartingException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GuiServerConnection implements an interactive GUI based sign-on and creation of the Manager Interface objects.
 */
public class GuiServerConnection implements ServerConnection {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(GuiServerConnection.class.getName());

	private static final Logger logger = LogManager.getLogger(GuiServerConnection.class);

	/**
	 * Defaults applied by getDefaultConnection.
	 */
	public static final int DEFAULT_PORT = 7473;
	public static final int DEFAULT_MODE = ConnectionInfo.NODE;
	public static final int DEFAULT_CONN_OPTION = ConnectionInfo.DIRECT_CONNECT;

	public static final int CONNECT_SUCCESSSFUL = 1;
	public static final int CONNECT_CANCELED = 2;
	public static final int CONNECT_FAILED = 3;

	protected IConnectionInfoManager conInfoManager;
	private AbstractManagerLoaderFactory managerLoaderFactory;
	private ManagerLoader managerLoader;

	private ConnectionInfo info = null;
	/**
	 * While true, connectAndLogIn returns immediately without connecting again.
	 */
	public boolean connectedStatus = false;
	private LogonValidator validator;

	public GuiServerConnection(AbstractManagerLoaderFactory managerLoaderFactory, IConnectionInfoManager conInfoManager, LogonValidator validator) {
		this.managerLoaderFactory = managerLoaderFactory;
		this.conInfoManager = conInfoManager;
		this.validator = validator;
	}

	/**
	 * Use the ConnectionInfo specified by the user to connect to the server.
	 */
	private boolean connectUsingConnectionInfo(Window window) {

		// Created on the first prompt and reused for later retries.
		LogonDialog ld = null;

		// While the user has not successfully logged on and has not canceled, keep trying.
		while (true) {
			// If a username and password are available, nothing needs to be done here.

			if (!info.hasValidUserNameAndPassword()) {
				// If we don't have a username and password, ask the user for one.
				if (ld == null) {
					ld = createLogonDialog(window);
				}

				ld.showCentered();

				if (ld.isOkButtonPressed()) {
					// The user clicked "OK" so we will set the new username and password.
					info.setUserName(ld.getUserName());
					// The setters trim and length-check what the user typed.
					info.setPassword(ld.getPasswordText());
					// continue going through the loop now that we have a username
					// and password.
				}
				else {
					// The user canceled so we are done here.
					return false;
				}

			}
			else {

				// Licensing, host-starting and unreachable-host errors come back as
				// CONNECT_CANCELED and end the loop. Every other failure clears the password and
				// prompts again.
				int loginResult = validateLogon(window, info);
				if (loginResult == CONNECT_SUCCESSSFUL) {
					if (loadManagers(window) == true) {
						connectedStatus = true;
						// No need to continue checking username/password.
						return true;
					}
					else {
						// A loader failure does not prompt again; loadManagers has already shown
						// the error.
						return false;
					}
				}
				if (loginResult == CONNECT_CANCELED) {
					return false;
				}

				// The password must have been bad if we get here.
				// This would also be true if the ConnectionInfo was corrupt,
				// but we don't have a way of knowing that so we assume the
				// password was bad.

				info.setPassword("");
				// Start over from the beginning and prompt the user for a password.
			}
		}
	}

	private LogonDialog createLogonDialog(Window window) {
		LogonDialog ld;
		// The dialog needs a Frame or Dialog owner; any other window type throws.
		if (window instanceof Frame) {
			ld = new LogonDialog((Frame) window, info.getSystemName(), info.getUserName());
		}
		else if (window instanceof Dialog) {
			ld = new LogonDialog((Dialog) window, info.getSystemName(), info.getUserName());
		}
		else {
			throw new RuntimeException(rbh.getText("invalid_component"));
		}
		return ld;
	}

	private boolean loadManagers(Window window) throws HeadlessException {

		// Cleared first so a failed load leaves no loader from an earlier connection behind.
		managerLoader = null;

		try {
			// The factory may write its default library into info.
			managerLoader = managerLoaderFactory.getManagerLoader(info);

		}
		catch (Exception ex) {
			ThrowableDialog.showThrowable(window, rbh.getText("managerloader_error"), ex);
			return false;
		}

		if (managerLoader == null) {
			logger.warn("The managerLoader returned is null.");
			JOptionPane.showMessageDialog(window, rbh.getText("managerloader_error"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		try {
			// Each failure shows its own message and returns false. A version mismatch also
			// notifies an explorer frame.
			managerLoader.loadAll();
			return true;
		}
		catch (RobotSyslibUnavailableException rsue) {
			ThrowableDialog.showThrowable(window, rbh.getMsg("no_syslib"), rsue);
			return false;
		}
		catch (ProductMissingException pme) {
			ThrowableDialog.showThrowable(window, rbh.getMsg("no_syslib"), pme);
			return false;
		}
		catch (InterfaceVersionMismatch ex) {
			ThrowableDialog.showThrowable(window, rbh.getMsg("interface_mismatch"), ex);
			if (window instanceof AbstractExplorerFrame) {
				AbstractExplorerFrame aef = (AbstractExplorerFrame) window;
				aef.handleInterfaceVersionMismatch();
			}
			return false;
		}
		catch (ResourceUnavailableException rue) {
			ThrowableDialog.showThrowable(window, rbh.getMsg("dm_start_fail"), rue);
			return false;
		}
	}

	/**
	 * Returns true if it is connected.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isConnected() {
		return connectedStatus;
	}

	/**
	 * Disconnect from the system cleanly.
	 */
	@Override
	public void disconnect() {
		// Cleared before unloading, so isConnected is false even when unloading fails; that
		// failure is only logged.
		connectedStatus = false;
		try {
			if (managerLoader != null) {
				managerLoader.unloadAll();
			}
		}
		catch (ResourceUnavailableException ex) {
			logger.debug("Exception caught when disconnecting", ex);
		}

		// Only transport layer connections go through the shared remote peer.
		if (info != null && info.getConnectOption() == ConnectionInfo.TRANSPORT_LAYER) {
			GuiPeerSingleton.disconnectFromRemote();
		}

		// After this the current-name getters return null until the next connectAndLogIn.
		info = null;
		managerLoader = null;
	}

	/**
	 * Return the current system name.
	 */
	@Override
	public String getCurrentSystemName() {
		if (info == null) {
			return null;
		}
		return info.getSystemName();
	}

	/**
	 * Return the current user name.
	 */
	@Override
	public String getCurrentUserName() {
		if (info == null) {
			return null;
		}
		return info.getUserName();
	}

	/**
	 * Return the ConnectionInfo object
	 */
	@Override
	public ConnectionInfo getConnectionInfo() {
		return info;
	}

	/**
	 * Generate a default connection consisting of just a system name, alias and defaults for everything else.
	 */
	public static ConnectionInfo getDefaultConnection(String systemName) {
		ConnectionInfo info = new ConnectionInfo();
		info.setSystemAlias(systemName);
		info.setSystemName(systemName);
		info.setMode(DEFAULT_MODE);
		info.setConnectOption(DEFAULT_CONN_OPTION);
		info.setPort(DEFAULT_PORT);
		// "" rather than null, because setLibrary trims. An empty library lets the loader factory
		// supply its default.
		info.setLibrary("");
		return info;
	}

	/**
	 * This method calls the login validator to validate the login
	 * 
	 * @return CONNECT_CANCELED, CONNECT_SUCCESSSFUL or CONNECT_FAILED
	 */
	protected int validateLogon(Window window, ConnectionInfo conInfo) {

		try {
			validator.validateLogon(conInfo);
			return CONNECT_SUCCESSSFUL;
		}
		catch (ResourceUnavailableException ex) {
			// The cause picks the result. CONNECT_CANCELED stops retrying, while CONNECT_FAILED
			// makes the caller clear the password and prompt again.
			Throwable cause = ex.getCause();

			if (cause instanceof PeerNotLicensedException) {
				ThrowableDialog.showThrowable(window, rbh.getText("not_licensed"), rbh.getMsg("not_licensed", conInfo.getSystemAlias()), cause);
				return CONNECT_CANCELED;
			}

			if (cause instanceof HostStartingException) {
				ThrowableDialog.showThrowable(window, rbh.getText("host_starting"), rbh.getMsg("host_starting", conInfo.getSystemAlias()), cause);
				return CONNECT_CANCELED;
			}

			if (cause instanceof PeerInitialConnectException) {
				ThrowableDialog.showThrowable(window, rbh.getText("host_not_available"), rbh.getMsg("host_not_available", conInfo.getSystemAlias()),
						cause);
				return CONNECT_CANCELED;
			}

			else if (cause instanceof InvalidCredentialsException) {
				ThrowableDialog.showThrowable(window, rbh.getText("LogonError"), cause.getMessage(), cause);
			}
			else { // Something went wrong.
				ThrowableDialog.showThrowable(window, ex.getMessage(), ex);
			}
		}
		catch (Exception ex) {
			// Any other exception also counts as a failed logon.
			DspMsgPane.showError(window, ex, rbh.getText("LogonError"));
		}

		return CONNECT_FAILED;
	}

	/**
	 * @see com.elratia.common.client.access.ServerConnection#connectAndLogIn(java.awt.Window,
	 *      com.elratia.common.client.access.ConnectionInfo)
	 */
	@Override
	public boolean connectAndLogIn(Window window, ConnectionInfo connectTo) {

		// Returns true without checking that connectTo matches the current connection.
		if (connectedStatus) {
			logger.debug("Running connectAndLogIn when already connected.");
			return true;
		}

		if (connectTo == null) {
			throw new IllegalArgumentException(rbh.getText("missing_connection_info"));
		}

		// The caller's object is kept and modified: user name, password, library and resolved
		// address may change.
		info = connectTo;

		return connectUsingConnectionInfo(window);
	}
}
