/*
 * Shows a modal dialog where the user either relies on system proxy detection or types a proxy
 * host and port, then applies that choice. One ProxySettingsPanel instance is shared:
 * RadioButtonPanel enables or disables its fields, and ButtonsPanel reads them when OK is pressed.
 * On OK the values go into the controller's LoginDialogBean, are passed to saveProxySettings, and
 * then set or clear the JVM's http.proxyHost and http.proxyPort properties. The proxy panel must
 * be created before the radio panel, because the radio panel touches it while it is being built.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.common.JLocalizableButton;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.common.JLocalizableRoundedBorder;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The whole dialog is built once, in the constructor. Closing it from the window frame disposes
 * it, while Escape, OK and Cancel only hide it.
 */
public class AdvancedSettingsDialog extends JDialog {
    
	private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsDialog.class);

    /**
     * These are the standard Java networking system properties that HTTP connections read for a
     * proxy host and port.
     */
    private static final String HTTP_PROXY_HOST = "http.proxyHost";
    
    private static final String HTTP_PROXY_PORT = "http.proxyPort";
	
	private LoginDialogController loginDialogController;

	private ProxySettingsPanel proxySettingsPanel;

	private RadioButtonPanel radioButtonPanel;

    public AdvancedSettingsDialog(LoginDialogController loginDialogController) {
    	this.loginDialogController = loginDialogController;
        setTitle("Advanced settings");
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // build() runs before pack() so that pack() can size the window to the finished
        // components.
        build();
        setResizable(false);
        pack();
    }

    private void build() {
    	// Any Throwable during construction is logged and swallowed, so a failure leaves a partly
    	// built dialog instead of raising an exception to the caller.
    	try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.BOTH;
            gc.anchor = GridBagConstraints.FIRST_LINE_START;
            // This must come first because RadioButtonPanel's build() calls processSelection,
            // which uses this panel. Created later, it would be null there, and the error would
            // only be logged by the catch below.
            proxySettingsPanel = new ProxySettingsPanel(loginDialogController);
            radioButtonPanel = new RadioButtonPanel(loginDialogController, proxySettingsPanel);
            GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 15, 15, 15, 0, gc, this, radioButtonPanel);
            GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 15, 10, 15, 0, gc, this, proxySettingsPanel);
            // These are changed after the first two rows are added, so only the button row is
            // centered and left at its fixed size instead of being stretched.
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            GridBagLayoutHelper.add(0, 2, 1.0, 0.0, 1, 1, 0, 20, 0, 10, gc, this,
                    new ButtonsPanel(this, proxySettingsPanel, radioButtonPanel, loginDialogController));
            
            // Escape hides the dialog
            JRootPane rootPane = getRootPane();
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds the focus.
            rootPane.registerKeyboardAction(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
                    // Like Cancel, this saves nothing and keeps the dialog object alive.
                    AdvancedSettingsDialog.this.setVisible(false);
                }
            }, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        } catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
        }
    }

    
    /**
     * Holds the two choices that decide whether the manual proxy fields can be edited.
     */
    private static class RadioButtonPanel extends TransparentPanel {

    	private JRadioButton useSystemProxy;
    	
    	private JRadioButton useProxyServer;
    	
    	private LoginDialogController loginDialogController;
    	
    	private ProxySettingsPanel proxySettingsPanel;
		
		public RadioButtonPanel(LoginDialogController loginDialogController, ProxySettingsPanel proxySettingsPanel) {
			this.loginDialogController = loginDialogController;
			this.proxySettingsPanel = proxySettingsPanel;
			build();
		}

		private void build() {
			useSystemProxy = new JRadioButton("Use system proxy");
			useProxyServer = new JRadioButton("Use proxy server");
			
			useSystemProxy.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Both listeners pass whether the system option is selected. Clicking "Use
					// proxy server" therefore passes false, which enables the fields.
					processSelection(useSystemProxy.isSelected());
				}
			});
			
			useProxyServer.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					processSelection(useSystemProxy.isSelected());
				}
			});
			
			// The group keeps exactly one of the two buttons selected once the branch below picks
			// the initial one.
			ButtonGroup radioButtonGroup = new ButtonGroup();
			radioButtonGroup.add(useSystemProxy);
			radioButtonGroup.add(useProxyServer);
			
			// The initial choice comes from the controller, not from the bean values that
			// ProxySettingsPanel displays.
			if (loginDialogController.isSystemProxyDetecting()) {
				useSystemProxy.setSelected(true);
			} else {
				useProxyServer.setSelected(true);
			}
			// setSelected does not fire ActionListeners, so the enabled state of the proxy fields
			// has to be applied here by hand.
			processSelection(useSystemProxy.isSelected());
			
			setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.LINE_START;
			GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gc, this, useSystemProxy);
			GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gc, this, useProxyServer);
		}
    	
		private void processSelection(boolean isSystemProxy) {
			proxySettingsPanel.setComponentsEnabled(!isSystemProxy);
		}

		
		/**
		 * The OK handler reads this value to choose between clearing and setting the system
		 * properties.
		 */
		public boolean isSystemProxyDetecting() {
			return useSystemProxy.isSelected();
		}
    }
    
    
    /**
     * Shows the manual proxy host and port. RadioButtonPanel changes its enabled state, and the OK
     * handler reads its values.
     */
    private static class ProxySettingsPanel extends TransparentPanel {

		private JLabel addressLabel;
		
		private JLabel portLabel;
    	
    	private JTextField proxyAddressTextField;
    	
    	private JTextField proxyPortTextField;
    	
    	private JLocalizableRoundedBorder border;
    	
    	private LoginDialogController loginDialogController;

    	public ProxySettingsPanel(LoginDialogController loginDialogController) {
    		this.loginDialogController = loginDialogController;
			// build() must run before setValues(), because setValues() writes into the text fields
			// that build() creates.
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
        	
            addressLabel = new JLocalizableLabel("Address:");
            proxyAddressTextField = new JTextField();
            proxyAddressTextField.setColumns(20);
            
            portLabel = new JLocalizableLabel("Port:");
            proxyPortTextField = new JTextField();
            proxyPortTextField.setColumns(4);
            // Only digits and backspace are accepted in the port field
            proxyPortTextField.addKeyListener(new KeyAdapter() {
            	
                @Override
                public void keyTyped(KeyEvent e) {
                    char c = e.getKeyChar();
                    // A keyTyped event carries the typed character, so the check compares it
                    // against the digit range, and '\b' is the backspace character.
                    if ((c < '0' || c > '9') && c != '\b') {
                        e.consume();
                    }
                }
            });
			
			setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.anchor = GridBagConstraints.LINE_START;
            // A single row with four columns: address label, address field, port label, port
            // field. The left insets of 5 and 20 separate each pair.
            GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gc, this, addressLabel);
            GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 5, 0, 0, 0, gc, this, proxyAddressTextField);
            GridBagLayoutHelper.add(2, 0, 0.0, 0.0, 1, 1, 20, 0, 0, 0, gc, this, portLabel);
            GridBagLayoutHelper.add(3, 0, 0.0, 0.0, 1, 1, 5, 0, 0, 0, gc, this, proxyPortTextField);
		}
        
        /**
         * The labels are disabled along with the fields so that the whole group looks inactive
         * while the system proxy is chosen.
         */
        public void setComponentsEnabled(boolean enabled) {
        	proxyAddressTextField.setEnabled(enabled);
        	proxyPortTextField.setEnabled(enabled);
        	addressLabel.setEnabled(enabled);
        	portLabel.setEnabled(enabled);
        }
        
        /**
         * A null port leaves the port field empty. Any exception is logged, and whatever fields
         * were already filled keep their text.
         */
        private void setValues() {
    		try {
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
    			
				String proxyAddress = loginDialogBean.getProxyHost();
				Integer port = loginDialogBean.getProxyPort();
				
				proxyAddressTextField.setText(proxyAddress);
				
				// Only a non-null port is written, so a stored null shows as an empty field rather
				// than "null".
				if (port != null) {
					proxyPortTextField.setText(String.valueOf(port));
				}
				
            } catch (Exception e) {
            	LOGGER.error("Cannot show the proxy settings.");
            	LOGGER.error(e.getMessage(), e);
            }
		}

		/**
		 * Returns the text with surrounding spaces removed, for example " proxy.local " becomes
		 * "proxy.local". An empty field gives "".
		 */
		public String getProxyAddress() {
			String proxyAddress = proxyAddressTextField.getText();
			if (proxyAddress != null) {
				proxyAddress = proxyAddress.trim();
			}
			return proxyAddress;
		}

		/**
		 * The result is text, for example " 8080 " becomes "8080". The OK handler parses it.
		 */
		public String getProxyPort() {
			String proxyPort = proxyPortTextField.getText();
			if (proxyPort != null) {
				proxyPort = proxyPort.trim();
			}
			return proxyPort;
		}
    }
    
    /**
     * Holds the OK and Cancel buttons. OK is the only path that writes the settings to the bean,
     * the controller and the system properties.
     */
    private static class ButtonsPanel extends TransparentPanel {

        private JDialog dialog;

		private LoginDialogController loginDialogController;

		private ProxySettingsPanel proxySettingsPanel;

		private RadioButtonPanel radioButtonPanel;
        
        private JLocalizableButton okButton;
        
        private JLocalizableButton cancelButton;

        public ButtonsPanel(JDialog dialog, ProxySettingsPanel proxySettingsPanel, RadioButtonPanel radioButtonPanel, LoginDialogController loginDialogController) {
            this.dialog = dialog;
            this.proxySettingsPanel = proxySettingsPanel;
			this.radioButtonPanel = radioButtonPanel;
			this.loginDialogController = loginDialogController;
            build();
            addListeners();
        }

        private void build() {
            okButton = new JLocalizableButton("ok.option");
            cancelButton = new JLocalizableButton("button.cancel.title");
            // Setting the minimum, maximum and preferred size to the same 120x22 keeps both
            // buttons exactly that size under GridBagLayout.
            Dimension buttonSize = new Dimension(120, 22);
            okButton.setMaximumSize(buttonSize);
            cancelButton.setMaximumSize(buttonSize);
            okButton.setMinimumSize(buttonSize);
            cancelButton.setMinimumSize(buttonSize);
            okButton.setPreferredSize(buttonSize);
            cancelButton.setPreferredSize(buttonSize);
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 5, 1, 0, gc, this, okButton);
            GridBagLayoutHelper.add(1, 0, 1.0, 0.0, 1, 1, 1, 5, 0, 0, gc, this, cancelButton);
        }

        private void addListeners() {
            okButton.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent e) {
                    // This stays true unless the port fails to parse, and the finally block reads
                    // it to decide whether to hide the dialog.
                    boolean hideDialog = true;
            		try {
            			LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            			// This stays null when the port field is empty, and null later clears the
            			// stored port and the http.proxyPort property.
            			Integer port = null;
            			String address = proxySettingsPanel.getProxyAddress();
                        
                        String portString = proxySettingsPanel.getProxyPort();
                        
                        boolean isSystemProxy = radioButtonPanel.isSystemProxyDetecting();
                        
                        if (portString != null) {
                        	portString = portString.trim();
                        }
                        if (portString != null && ! portString.isEmpty()) {
                        	// Only digits can be typed, but the range is not checked. "70000" is
                        	// accepted, and "99999999999" exceeds int and throws
                        	// NumberFormatException. In that case nothing below runs, so neither
                        	// the bean nor the system properties change; the user is told and
                        	// the dialog stays open.
                        	try {
                        		port = Integer.valueOf(portString);
                        	} catch (NumberFormatException nfe) {
                        		hideDialog = false;
                        		JOptionPane.showMessageDialog(dialog, "The proxy port must be a whole number.",
                        				"Advanced settings", JOptionPane.ERROR_MESSAGE);
                        		return;
                        	}
                        }
                        
                        // Order: the in-memory bean is updated first, the controller then saves
                        // the same three values, and the system properties are adjusted last.
                        loginDialogBean.setProxyPort(port);
                        loginDialogBean.setProxyHost(address);
                        loginDialogBean.setSystemProxyDetecting(isSystemProxy);
                        loginDialogController.saveProxySettings(port, address, isSystemProxy);
                        // Example: with the system proxy chosen, both properties are cleared
                        // whatever the fields contain. With a manual proxy, port 8080 and an empty
                        // host, http.proxyPort becomes "8080" and http.proxyHost is cleared.
                        if (isSystemProxy) {
                        	System.clearProperty(HTTP_PROXY_HOST);
                        	System.clearProperty(HTTP_PROXY_PORT);
                        } else {
                        	if (port != null) {
								System.setProperty(HTTP_PROXY_PORT, port.toString());
							} else {
								System.clearProperty(HTTP_PROXY_PORT);
							}
                        	
                        	// ObjectUtils.isNullOrEmpty catches both a null and an empty address,
                        	// so a blank host field clears the property instead of setting it to
                        	// "".
                        	if (!ObjectUtils.isNullOrEmpty(address)) {
                        		System.setProperty(HTTP_PROXY_HOST, address);
                        	} else {
                        		System.clearProperty(HTTP_PROXY_HOST);
                        	}
                        }
                    } catch (Throwable ex) {
                    	LOGGER.error("Cannot set the proxy settings.");
                    	LOGGER.error(ex.getMessage(), ex);
                    } finally {
                    	// The dialog hides whether or not applying succeeded, except for an
                    	// unparsable port, which keeps it open. Other failures are only logged.
                    	if (hideDialog) {
                    		dialog.setVisible(false);
                    	}
                    }
                }
            });

            cancelButton.addActionListener(new ActionListener() {
            	
                @Override
                public void actionPerformed(ActionEvent e) {
                	// Nothing is read or saved here. Text typed into the fields stays in the
                	// hidden components for as long as the dialog object exists.
                	dialog.setVisible(false);
                }
            });
        }
    }
}
