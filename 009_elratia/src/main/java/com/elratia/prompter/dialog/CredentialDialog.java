/*
 * Modal Swing login dialog that collects a username and password and checks them against an AS400
 * host before closing. The two-argument constructor builds the form. Its Login button requires
 * both fields and calls validateSignon, setting validated and disposing only on success; Cancel
 * just disposes. prompt builds a second, complete dialog on a new frame, shows it, waits while it
 * is active, and then copies its field values and validated flag into a Credential. VPTPrompter
 * calls prompt on an instance made by the no-argument constructor, which builds no components.
 */
package com.elratia.prompter.dialog;

import com.elratia.prompter.busobj.Credential;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class CredentialDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JTextField usernameField;
	private JPasswordField passwordField;
	private JLabel usernameLabel;
	private JLabel passwordLabel;
	private JButton loginButton;
	private JButton cancelButton;
	private String username = null;
	private String password = null;
	/**
	 * Set true only by a successful validateSignon in the Login handler; it stays false on Cancel
	 * or when the window is closed.
	 */
	private boolean validated = false;

	public CredentialDialog() {}

	public CredentialDialog(Frame parent, String host) {
		// The dialog is modal, so setVisible(true) in prompt does not return until this dialog is
		// hidden or disposed.
		super(parent, "Login to " + host.toUpperCase(), true);
		super.toFront();
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		// One constraints object is reused because GridBagLayout copies it on each add. Labels
		// take one column and inputs span two, on rows 0 and 1.
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        usernameLabel = new JLabel("Username: ");
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.gridwidth = 1;
        panel.add(usernameLabel, gridConstraints);

        usernameField = new JTextField(20);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        gridConstraints.gridwidth = 2;
        panel.add(usernameField, gridConstraints);

        passwordLabel = new JLabel("Password: ");
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 1;
        gridConstraints.gridwidth = 1;
        panel.add(passwordLabel, gridConstraints);

        passwordField = new JPasswordField(20);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 1;
        gridConstraints.gridwidth = 2;
        panel.add(passwordField, gridConstraints);

        panel.setBorder(new LineBorder(Color.GRAY));

        loginButton = new JButton("Login");

        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The username is trimmed, but the password is kept exactly as typed.
            	username = usernameField.getText().trim();
            	password = new String (passwordField.getPassword());

            	// Each failed check shows a message and returns, leaving the dialog open for
            	// another try.
            	if (username == null || username.length() == 0) {
            		JOptionPane.showMessageDialog(null, "Username field is required!", 
            				"Error", JOptionPane.ERROR_MESSAGE);
            		return;
            	}

            	if (password == null || password.length() == 0) {
            		JOptionPane.showMessageDialog(null, "Password field is required!", 
            				"Error", JOptionPane.ERROR_MESSAGE);
            		return;
            	}

            	// A new AS400 object is built for each attempt, using the host passed to the
            	// constructor.
            	AS400 as400 = new AS400(host, username, password);

            	try {
					if (as400.validateSignon()) {
						validated = true;
						dispose();
					} else {
						JOptionPane.showMessageDialog(null, "Invalid credentials!", 
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (AS400SecurityException | HeadlessException | IOException e1) {
	        		JOptionPane.showMessageDialog(null, "Invalid credentials!", 
	        				"Error", JOptionPane.ERROR_MESSAGE);
				}
            }
        });

        cancelButton = new JButton("Cancel");
        // Cancel closes without touching validated, so prompt returns a credential that is not
        // validated.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dispose();
            }
        });

        JPanel bp = new JPanel();
        bp.add(loginButton);
        bp.add(cancelButton);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.PAGE_END);

        pack();
        setResizable(false);
        setLocationRelativeTo(parent);

        super.toFront();

        // Pressing Enter in either field triggers Login.
        JRootPane rootPane = SwingUtilities.getRootPane(loginButton);
        rootPane.setDefaultButton(loginButton);

		
		usernameField.requestFocus(true);
	}

	/**
	 * The getters read the current field contents, not the values captured when Login was pressed.
	 */
	public String getUsername() {
		return usernameField.getText().trim();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public boolean isValidated() {
		return validated;
	}

	/**
	 * Builds a separate dialog instead of using this instance, so it works on an object made with
	 * the no-argument constructor.
	 */
	public Credential prompt(String host) {
		JFrame frame = new JFrame("JDialog Demo");
		Credential cred = new Credential(null, null);
		CredentialDialog loginDlg = new CredentialDialog(frame, host);

		loginDlg.setVisible(true);
		loginDlg.toFront();

    	// Checks every 500 ms and stops once the dialog is no longer the active window.
    	while(loginDlg.isActive()) {
    		//Give the swing dialog time to process events
    		 try {
    		    Thread.sleep(500);
    		} catch (InterruptedException e1) {
    		    e1.printStackTrace();
    		}
    	}

    	// Values are copied even when sign-on failed or was cancelled, so callers must check
    	// isValidated.
    	cred.setUsername(loginDlg.getUsername());
    	cred.setPassword(loginDlg.getPassword());
    	cred.setValidated(loginDlg.isValidated());

    	loginDlg.dispose();
    	return cred;
	}
}
