/*
 * Builds a Swing settings panel where the user picks either the system proxy or an explicit proxy
 * server, with host, port and optional credentials. The outer panel stacks three nested panels (a
 * radio-button pair, a host/port panel and an authentication panel), and its getters delegate to
 * them, so callers read the live UI state. The two data panels load their starting values from the
 * controller's LoginDialogBean when they are constructed. The radio panel is built after them,
 * holds both, and enables or disables their fields whenever the choice changes. reset() restores
 * the default proxy mode from DefaultLoginFormSettins and empties the host, port and credentials.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.login.ui.common.JLocalizableRoundedBorder;
import com.dalralix.login.ui.components.checkbox.CommonCheckBox;
import com.dalralix.login.ui.components.checkbox.JLocalizableCheckBox;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.radiobutton.JLocalizableRadioButton;
import com.dalralix.login.ui.components.textfield.CommonPasswordField;
import com.dalralix.login.ui.components.textfield.CommonTextField;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IReset through reset() at the end, which changes only the UI components and writes
 * nothing back to the controller's bean.
 */
public class ProxySettingsPanel extends CommonPanel implements IReset {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ProxySettingsPanel.class);
	
	/**
	 * Host and port keys named like the JDK networking system properties, one pair per protocol.
	 */
	public static final String HTTP_PROXY_HOST = "http.proxyHost";
	public static final String HTTP_PROXY_PORT = "http.proxyPort";
	
	public static final String HTTPS_PROXY_HOST = "https.proxyHost";
	public static final String HTTPS_PROXY_PORT = "https.proxyPort";
	
	public static final String FTP_PROXY_HOST = "ftp.proxyHost";
	public static final String FTP_PROXY_PORT = "ftp.proxyPort";
	
	/**
	 * User and password keys use the same protocol prefix for HTTP and HTTPS; there is no FTP
	 * pair.
	 */
	public static final String HTTP_PROXY_USERNAME = "http.proxyUser";
	public static final String HTTP_PROXY_PASSWORD = "http.proxyPassword";
	
	public static final String HTTPS_PROXY_USERNAME = "https.proxyUser";
	public static final String HTTPS_PROXY_PASSWORD = "https.proxyPassword";
	
	/**
	 * Each data panel reads its LoginDialogBean from this controller once, in its own constructor,
	 * so later bean changes do not reach the fields.
	 */
	private ILoginDialogController loginDialogController;
	
	private ProxySettingsDataPanel proxySettingsDataPanel;
	
	/**
	 * Holds references to the two data panels and switches their enabled state when the user
	 * changes the proxy mode.
	 */
	private RadioButtonPanel radioButtonPanel;
	
	private ProxyAuthDataPanel proxyAuthDataPanel;
	
	private JDialog settingsDialog;
	
	public ProxySettingsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
		this.loginDialogController = loginDialogController;
		this.settingsDialog = settingsDialog;
		build();
	}
	
	private void build()  {
		try {
			
			setLayout(new GridBagLayout());
			
        	GridBagConstraints constraints = new GridBagConstraints();
        	constraints.fill = GridBagConstraints.BOTH;
        	constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        	
        	// Both data panels must exist before the radio panel is constructed, because its
        	// build() calls processSelection, which dereferences them at once.
        	proxySettingsDataPanel = new ProxySettingsDataPanel(loginDialogController);
        	proxyAuthDataPanel = new ProxyAuthDataPanel(loginDialogController);
        	radioButtonPanel = new RadioButtonPanel(loginDialogController, proxySettingsDataPanel, proxyAuthDataPanel);
        	
        	// Rows run from top to bottom: radio buttons at 0, host/port at 1, credentials at 2
        	// and an empty filler panel at 3.
        	int y = 0;
        	GridBagLayoutHelper.add(0, y, 1.0D, 0, 
	       			 1, 1, 15, 12, 15, 0, constraints, this, radioButtonPanel);
        	y++;
	       	GridBagLayoutHelper.add(0, y, 1.0d, 0,
	       			 1, 1, 15, 10, 15, 30, constraints, this, proxySettingsDataPanel);
	    	y++;
	       	GridBagLayoutHelper.add(0, y, 1.0d, 0, 
	       			 1, 1, 15, 10, 15, 30, constraints, this, proxyAuthDataPanel);
	       	y++;
	       	// The filler passes 1.0 where the other rows pass 0, so it sits below the three
	       	// sub-panels in the last row.
	       	GridBagLayoutHelper.add(0, y, 1.0d, 1.0D, 
	       			 1, 1, 0, 0, 0, 0, constraints, this, new TransparentPanel());
			
		} catch (Throwable e) {
			// Failures are logged and not rethrown, so the constructor still returns even when
			// some sub-panel fields were never assigned.
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Returns the trimmed text as typed, with no validation; it can be an empty string.
	 */
	public String getProxyAddress() {
		return proxySettingsDataPanel.getProxyAddress();
	}
	
	
	/**
	 * The port comes back as a string, because the text field holds it as text; the key filter
	 * keeps it to digits when typed.
	 */
	public String getProxyPort() {
		return proxySettingsDataPanel.getProxyPort();
	}
	
	
	public String getProxyUserName() {
		return proxyAuthDataPanel.getProxyUserName();
	}
	
	
	public String getProxyPassword() {
		return proxyAuthDataPanel.getProxyPassword();
	}
	
	
	/**
	 * Reflects the checkbox, which is unchecked whenever system proxy is chosen, so this is false
	 * in that mode even if the bean stored true.
	 */
	public boolean isProxyUserCredentialsUsed() {
		return proxyAuthDataPanel.isProxyUserCredentialsUsed();
	}
	
	
	/**
	 * True when the "use system proxy" radio button is selected.
	 */
	public boolean isSystemProxyDetecting() {
		return radioButtonPanel.isSystemProxyDetecting();
	}
	
	
	/**
	 * Two mutually exclusive radio buttons; the system-proxy choice disables the host/port fields
	 * and clears and disables the credential controls.
	 */
	private static class RadioButtonPanel extends TransparentPanel {
		
		private static final long serialVersionUID = 1L;

		private JLocalizableRadioButton useSystemProxy;
		private JLocalizableRadioButton useProxyServer;
		
		private ILoginDialogController loginDialogController;
		
		private ProxySettingsDataPanel proxySettingsDataPanel;
		private ProxyAuthDataPanel proxyAuthDataPanel;
		
		public RadioButtonPanel(ILoginDialogController loginDialogController, ProxySettingsDataPanel proxySettingsDataPanel, ProxyAuthDataPanel proxyAuthDataPanel) {
			this.loginDialogController = loginDialogController;
			this.proxySettingsDataPanel = proxySettingsDataPanel;
			this.proxyAuthDataPanel = proxyAuthDataPanel;
			build();
		}

		private void build() {

			useSystemProxy = new JLocalizableRadioButton("preferences.proxy.use.system.proxy");
			useProxyServer = new JLocalizableRadioButton("preferences.proxy.use.proxy.server");
			useSystemProxy.setBorder(BorderFactory.createEmptyBorder());
			useProxyServer.setBorder(BorderFactory.createEmptyBorder());
			
			// After a click the button is selected, so processSelection(true) disables host/port
			// and calls enableAllFields(false).
			useSystemProxy.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean selected = RadioButtonPanel.this.useSystemProxy.isSelected();
					processSelection(selected);
					proxyAuthDataPanel.enableAllFields(false);
				}
			});
			// The selection is read from useSystemProxy, which is false after this button is
			// clicked, so processSelection(false) re-enables host/port. The auth checkbox is then
			// made clickable but stays unchecked, so the user name and password fields stay
			// disabled until it is ticked again.
			useProxyServer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean selected = RadioButtonPanel.this.useSystemProxy.isSelected();
					processSelection(selected);
					proxyAuthDataPanel.enableProxyAuthCheckBox(true);
				}
			});

			// The group keeps exactly one of the two buttons selected.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(useSystemProxy);
			buttonGroup.add(useProxyServer);
			
			// The initial mode comes from the controller. setSelected does not fire ActionEvents,
			// so the listeners above do not run here, and processSelection is called explicitly
			// below.
			if (loginDialogController.isSystemProxyDetecting()) {
				useSystemProxy.setSelected(true);
			} else {
				useProxyServer.setSelected(true);
			}
			boolean selected = useSystemProxy.isSelected();
			processSelection(selected);
			
			setLayout(new GridBagLayout());
			
        	GridBagConstraints constraints = new GridBagConstraints();
        	constraints.fill = GridBagConstraints.NONE;
        	constraints.anchor = GridBagConstraints.LINE_START;
        	
        	int y = 0;
        	GridBagLayoutHelper.add(0, y, 1.0d, 0, 
	       			 1, 1, 2, 0, 0, 0, constraints, this, useSystemProxy);
        	y++;
	       	GridBagLayoutHelper.add(0, y, 1.0d, 0, 
	       			 1, 1, 2, 5, 0, 0, constraints, this, useProxyServer);
			
		}
		
		/**
		 * The argument means "system proxy selected". With true, host/port become disabled and the
		 * credential controls are cleared; with false, host/port become enabled and the credential
		 * controls are left as they are.
		 */
		private void processSelection(boolean selected) {
			proxySettingsDataPanel.setComponentsEnabled(!selected);
			if (selected) {
				proxyAuthDataPanel.enableAllFields(false);
			}
		}
		
		public boolean isSystemProxyDetecting() {
			return useSystemProxy.isSelected();
		}
		
		/**
		 * Used by reset(). It repeats the selection-then-processSelection sequence from build()
		 * because setting the selection from code fires no action listener.
		 */
		public void useSystemProxy(boolean systemProxy) {
			if (systemProxy) {
				useSystemProxy.setSelected(true);
			} else {
				useProxyServer.setSelected(true);
			}
			boolean selected = useSystemProxy.isSelected();
			processSelection(selected);
		}
		
	}
	

	/**
	 * Host and port input panel. It is filled from the bean once, and its getters return trimmed
	 * text.
	 */
	private static class ProxySettingsDataPanel extends TransparentPanel {
		
		private static final long serialVersionUID = 1L;
		
		private JLocalizableLabel addressLabel;
		private JLocalizableLabel portLabel;
		
		private CommonTextField proxyAddressTextField;
		private CommonTextField proxyPortTextField;
		
		private JLocalizableRoundedBorder border;
		
		private ILoginDialogController loginDialogController;
		
		public ProxySettingsDataPanel(ILoginDialogController loginDialogController) {
			this.loginDialogController = loginDialogController;
			// build() must run first so that the text fields exist before setValues writes into
			// them.
			build();
			setValues();
		}
		
		private void setBorder() {
			border = new JLocalizableRoundedBorder(this, "Proxy setings");
			border.setTopBorder(4);
			border.setBottomBorder(4);
			border.setTopInset(20);
			border.setRightInset(18);
			border.setLeftInset(18);
			border.setBottomInset(15);
			setBorder(border);
		}
		
		private void build() {
			
			addressLabel = new JLocalizableLabel("preferences.proxy.host");
			proxyAddressTextField = new CommonTextField();
			// Minimum size equals preferred size, so the field keeps 120 by 20 pixels when space
			// is tight; GridBagLayout falls back to minimum sizes then.
			proxyAddressTextField.setPreferredSize(new Dimension(120, 20));
			proxyAddressTextField.setMinimumSize(new Dimension(120, 20));
			
			portLabel = new JLocalizableLabel("preferences.proxy.port");
			proxyPortTextField = new CommonTextField();
			proxyPortTextField.setPreferredSize(new Dimension(50, 20));
			proxyPortTextField.setMinimumSize(new Dimension(50, 20));
			
			// the port field accepts only digits and backspace
			proxyPortTextField.addKeyListener(new KeyAdapter() { 
			    public void keyTyped(KeyEvent e) { 
			    	char c = e.getKeyChar();
			        // VK_BACK_SPACE equals the backspace character, so typed backspaces are not
			        // consumed. For example, '8' passes and 'a' is dropped.
			        if (!((c >= '0') && (c <= '9') || (c == KeyEvent.VK_BACK_SPACE))) {
			        	e.consume(); 
			        } 
				}
			});
			
			setLayout(new GridBagLayout());
			
        	GridBagConstraints constraints = new GridBagConstraints();
        	constraints.fill = GridBagConstraints.NONE;
        	constraints.anchor = GridBagConstraints.LINE_START;
        	
        	// Columns run from left to right: host label, host field, port label, port field and a
        	// filler at column 4.
        	int x = 0;
        	GridBagLayoutHelper.add(x, 0, 0, 0, 
    			 1, 1, 20, 0, 0, 0, constraints, this, addressLabel);
        	x++;
        	GridBagLayoutHelper.add(x, 0, 0, 0, 
	       			 1, 1, 5, 0, 0, 0, constraints, this, proxyAddressTextField);
        	x++;
        	
        	GridBagLayoutHelper.add(x, 0, 0, 0,
        			 1, 1, 20, 0, 0, 0, constraints, this, portLabel);
        	x++;
	       	GridBagLayoutHelper.add(x, 0, 0, 0,
	       			 1, 1, 5, 0, 0, 0, constraints, this, proxyPortTextField);
	       	x++;
	       	// Only the filler stretches, which keeps the labels and fields packed at the left.
	       	constraints.fill = GridBagConstraints.BOTH;
	       	GridBagLayoutHelper.add(x, 0, 1.0, 1.0, 
	       			 1, 1, 5, 0, 0, 0, constraints, this, new TransparentPanel());
	       	
		}
		
		/**
		 * Toggles both fields and their labels together; RadioButtonPanel passes false when system
		 * proxy is chosen.
		 */
		public void setComponentsEnabled(boolean enabled) {
			proxyAddressTextField.setEnabled(enabled);
			proxyPortTextField.setEnabled(enabled);
			addressLabel.setEnabled(enabled);
			portLabel.setEnabled(enabled);
		}
		
		
		/**
		 * Exceptions are logged and the fields are left as they were. A stored port of 8080
		 * appears as "8080"; a null port leaves the port field untouched.
		 */
		private void setValues() {
			try {
				LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
				String proxyHost = loginDialogBean.getProxyHost();
				Integer proxyPort = loginDialogBean.getProxyPort();
				proxyAddressTextField.setText(proxyHost);
				if (proxyPort != null) {
					proxyPortTextField.setText(String.valueOf(proxyPort));
				}
			} catch (Exception e) {
				LOGGER.error("Cannot show the proxy settings.");
				LOGGER.error(e.getMessage(), e);
			}
		}
		
		/**
		 * Trims surrounding spaces, so " proxy.local " comes back as "proxy.local"; a null text
		 * stays null.
		 */
		public String getProxyAddress() {
			String text = proxyAddressTextField.getText();
			if (text != null) {
				text = text.trim();
			}
			return text;
		}
		
		public String getProxyPort() {
			String text = proxyPortTextField.getText();
			if (text != null) {
				text = text.trim();
			}
			return text;
		}
		
		/**
		 * Null values become empty text, so the fields are always overwritten, never skipped.
		 */
		public void setData(String address, String port) {
			if (address == null) {
				address = "";
			}
			if (port == null) {
				port = "";
			}
			proxyAddressTextField.setText(address);
			proxyPortTextField.setText(port);
		}
		
	}
	
	
	/**
	 * Proxy credential panel. A checkbox controls whether the user name and password fields are
	 * enabled.
	 */
	private static class ProxyAuthDataPanel extends TransparentPanel {
		
		private static final long serialVersionUID = 1L;

		private JLocalizableLabel proxyUserNameLabel;
		private JLocalizableLabel proxyPasswordLabel;
		
		private CommonTextField proxyUserNameTextField;
		private CommonPasswordField proxyPasswordTextField;
		
		private CommonCheckBox proxyAuthCheckBox;
		
		private ILoginDialogController loginDialogController;
		
		/**
		 * Order matters: build() creates the components, addListeners() needs the checkbox to
		 * exist, and updateValues() then sets the text, the checkbox and the enabled state.
		 */
		public ProxyAuthDataPanel(ILoginDialogController loginDialogController) {
			this.loginDialogController = loginDialogController;
			build();
			addListeners();
			updateValues();
		}
		

		private void build() {
			
			try {
				proxyUserNameLabel = new JLocalizableLabel("preferences.proxy.user_name");
				proxyUserNameTextField = new CommonTextField();
				proxyUserNameTextField.setPreferredSize(new Dimension(120, 20));
				proxyUserNameTextField.setMinimumSize(new Dimension(120, 20));
				
				proxyPasswordLabel = new JLocalizableLabel("preferences.proxy.password");
				proxyPasswordTextField = new CommonPasswordField();
				proxyPasswordTextField.setPreferredSize(new Dimension(120, 20));
				proxyPasswordTextField.setMinimumSize(new Dimension(120, 20));
				
				proxyAuthCheckBox = new JLocalizableCheckBox("preferences.proxy.proxy_authentication");
				
				setLayout(new GridBagLayout());
				
	        	GridBagConstraints constraints = new GridBagConstraints();
	        	constraints.fill = GridBagConstraints.NONE;
	        	constraints.anchor = GridBagConstraints.LINE_START;
	            
	        	// The checkbox spans three columns in row 0. Rows 1 and 2 each hold a label, a
	        	// field and a horizontal filler in column 2.
	        	int y = 0;
	        	GridBagLayoutHelper.add(0, y, 0, 0, 
		       			 3, 1, 0, 0, 0, 8, constraints, this, proxyAuthCheckBox);
	        	y++;
	        	GridBagLayoutHelper.add(0, y, 0, 0,
	    			 1, 1, 20, 0, 0, 0, constraints, this, proxyUserNameLabel);
	        	GridBagLayoutHelper.add(1, y, 0, 0, 
		       			 1, 1, 5, 0, 0, 0, constraints, this, proxyUserNameTextField);
	        	constraints.fill = GridBagConstraints.HORIZONTAL;
		       	GridBagLayoutHelper.add(2, y, 1.0d, 0, 
		       			 1, 1, 0, 0, 0, 0, constraints, this, new TransparentPanel());
		       	y++;
		       	constraints.fill = GridBagConstraints.NONE;
		       	GridBagLayoutHelper.add(0, y, 0, 0, 
	        			 1, 1, 20, 4, 0, 0, constraints, this, proxyPasswordLabel);
	        	GridBagLayoutHelper.add(1, y, 0, 0,
	        			 1, 1, 5, 4, 0, 0, constraints, this, proxyPasswordTextField);
	        	constraints.fill = GridBagConstraints.HORIZONTAL;
		       	GridBagLayoutHelper.add(2, y, 1.0d, 0, 
	       			 1, 1, 0, 4, 0, 0, constraints, this, new TransparentPanel());
				
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
			
		}
		
		private void addListeners() {
			// Ticking or unticking the box enables or disables the user name and password fields
			// to match.
			proxyAuthCheckBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean selected = proxyAuthCheckBox.isSelected();
					enableProxyFields(selected);
				}
			});
		}


		/**
		 * Leaves the checkbox itself alone; enableAllFields also changes the checkbox.
		 */
		private void enableProxyFields(boolean selected) {
			proxyUserNameTextField.setEnabled(selected);
			proxyPasswordTextField.setEnabled(selected);
			proxyUserNameLabel.setEnabled(selected);
			proxyPasswordLabel.setEnabled(selected);
		}
		
		/**
		 * Null user name or password becomes empty text. The fields are enabled only when the
		 * stored flag is true; for example, false leaves both greyed out but still showing the
		 * stored text.
		 */
		private void updateValues() {
			try {
				LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
				String proxyUserName = loginDialogBean.getProxyUserName();
				String proxyPassword = loginDialogBean.getProxyPassword();
				boolean proxyUserCredentialsUsed = loginDialogBean.isProxyUserCredentialsUsed();
				if (proxyUserName == null) {
					proxyUserName = "";
				}
				if (proxyPassword == null) {
					proxyPassword = "";
				}
				proxyUserNameTextField.setText(proxyUserName);
				proxyPasswordTextField.setText(proxyPassword);
				proxyAuthCheckBox.setSelected(proxyUserCredentialsUsed);
				enableProxyFields(proxyUserCredentialsUsed);
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		
		
		/**
		 * Passes the values to the fields as given, unlike updateValues, which replaces null with
		 * empty text.
		 */
		public void setData(String userName, String password, boolean credentialsUsed) {
			proxyUserNameTextField.setText(userName);
			proxyPasswordTextField.setText(password);
			proxyAuthCheckBox.setSelected(credentialsUsed);
			enableProxyFields(credentialsUsed);
		}
		
		
		public String getProxyUserName() {
			String text = proxyUserNameTextField.getText();
			if (text != null) {
				text = text.trim();
			}
			return text;
		}
		
		
		/**
		 * The password is trimmed as well, so leading and trailing spaces in it are removed from
		 * the returned value.
		 */
		public String getProxyPassword() {
			String text = proxyPasswordTextField.getText();
			if (text != null) {
				text = text.trim();
			}
			return text;
		}
		
		
		public boolean isProxyUserCredentialsUsed() {
			return proxyAuthCheckBox.isSelected();
		}
		
		
		/**
		 * Sets the checkbox's checked and enabled states and the fields' enabled state all to one
		 * value; the radio panel calls it with false for system proxy.
		 */
		public void enableAllFields(boolean selected) {
			proxyAuthCheckBox.setSelected(selected);
			proxyAuthCheckBox.setEnabled(selected);
			enableProxyFields(selected);
		}


		/**
		 * Changes only whether the checkbox can be clicked; its checked state and the fields stay
		 * as they are.
		 */
		public void enableProxyAuthCheckBox(boolean selected) {
			proxyAuthCheckBox.setEnabled(selected);
		}
		
		
	}


	/**
	 * Restores the UI to defaults; any failure is logged and not rethrown.
	 */
	@Override
	public void reset() {
		try {
			
			DefaultLoginFormSettins loginFormSettins = new DefaultLoginFormSettins();
			
			// The default mode comes from a fresh DefaultLoginFormSettins, not from the
			// controller's bean.
			boolean systemProxyDetecting = loginFormSettins.isSystemProxyDetecting();
			// Runs before the data panels are cleared, so the enabled states it sets apply to the
			// emptied fields.
			radioButtonPanel.useSystemProxy(systemProxyDetecting);
			
			String proxyHost = "";
			String proxyPort = "";
			proxySettingsDataPanel.setData(proxyHost, proxyPort);
			
			String proxyUserName = "";
			String proxyPassword = "";
			// Passing false unchecks the box and disables the user name and password fields.
			boolean proxyUserCredentialsUsed = false;
			proxyAuthDataPanel.setData(proxyUserName, proxyPassword, proxyUserCredentialsUsed);
			
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	
}
