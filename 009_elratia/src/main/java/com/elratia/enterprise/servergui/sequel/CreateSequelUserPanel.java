/*
 * A Swing installer panel that creates a local Windows account for a service and edits the Tomcat
 * user stored in tomcat-users.xml. The constructor copies a CreateSequelUserInfo snapshot into
 * fields, builds every component in initialize, and then fills them in initUsernameAndTextFields.
 * Create runs on a worker thread that deletes any existing account, checks the two passwords,
 * creates the account, registers the Windows service and then posts label and button updates back
 * to the event thread. Two flags, isOkWindowsUser and isOkTomcatUser, are shared by both sections,
 * and enableOKButton enables OK only while both are true. OK saves tomcat-users.xml when its
 * values changed and exits with 0, while Cancel exits with 1.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.RestrictedInputPasswordField;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.enterprise.servergui.AlreadyExistsException;
import com.elratia.enterprise.servergui.DeleteUserException;
import com.elratia.enterprise.servergui.InvalidPasswordException;
import com.elratia.enterprise.servergui.RegisterServiceException;
import com.elratia.enterprise.servergui.TomcatUsersXMLInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

public class CreateSequelUserPanel extends JPanel {
	private static final long serialVersionUID = -413968031234218923L;

	/**
	 * Log output goes to the logger named "PortConfig", not to a logger named after this class.
	 */
	private static final Logger logger = LogManager.getLogger("PortConfig");

	/**
	 * Passed as the maximum length of the Windows user name field.
	 */
	private static final int WINDOWS_USER_NAME_MAX_LENGTH = 20;
	/**
	 * Shared limit for all four password fields, and shown in the Windows password tooltips.
	 */
	private static final int PASSWORD_MAX_LENGTH = 127;

	//Swing 'stuff'
	private static final Insets STANDARD_INSET = new Insets(6, 6, 6, 6);
	/**
	 * Height used for the text fields and for the result labels beside them, so that each row
	 * lines up.
	 */
	private static final int TEXT_PREF_HEIGHT = 20;
	private static final int LABEL_PREF_WIDTH = 350;

	private static final Dimension TEXTFIELD_DIMENSION = new Dimension(200, TEXT_PREF_HEIGHT);
	
	/**
	 * True while a Windows account with the defined name is believed to exist. Create reads it to
	 * decide whether to delete first. It is cleared after a delete and set again as soon as
	 * creation succeeds, so a later Create replaces the account instead of failing.
	 */
	private boolean windowsUserAlreadyExists;

	/**
	 * Name captured at start-up and used for deleting and in messages. The name field is disabled,
	 * so its text stays equal to this value.
	 */
	private String originalUserName;
	private String definedUserName;
	/**
	 * HTML fragment shown before tomcatUserInfoHtml in the information label. Create replaces it
	 * with a success or error message.
	 */
	private String windowsUserInfoHtml;
	/**
	 * First of the two flags that gate OK. It is true once a Windows account exists or has been
	 * created, or when the Tomcat-only mode is active.
	 */
	private boolean isOkWindowsUser;

	/**
	 * May be null. In that case the Tomcat fields are not pre-filled and OK saves nothing.
	 */
	private TomcatUsersXMLInfo tomcatUsersXMLInfo;
	private String tomcatUserInfoHtml;
	/**
	 * Second flag gating OK. It is recomputed from the Tomcat user name and password on every key
	 * release.
	 */
	private boolean isOkTomcatUser;	
	
	/**
	 * A non-obtrusive error icon image.
	 */
	private ImageIcon icon_error;

	/**
	 * A non-obtrusive already exists icon image.
	 */
	private ImageIcon icon_already_Exists;

	/**
	 * A non-obtrusive "ok" icon image.
	 */
	private ImageIcon icon_available;

	/**
	 * When true, the information panel asks the user to rerun the installer, every input is
	 * locked, and the Tomcat flag is held false, so OK can never be enabled.
	 */
	private boolean errorLoading = false;

	// Text fields for entry of the user name and new passwords.
	private RestrictedInputTextField txtUserName = null;
	/**
	 * Both Windows password fields stay editable only while Create is enabled.
	 */
	private RestrictedInputPasswordField txtPassword = null;
	private RestrictedInputPasswordField txtRetypePassword = null;

	// Result labels and various panels.
	private DataLabel lblCreateUserResults = null;
	/**
	 * Shows the outcome for the password next to the first Windows password field.
	 */
	private DataLabel lblCreatePasswordResults = null;
	private JPanel pnlEnterprisePort = null;
	private JPanel pnlButton = null;
	private JPanel pnlInformation = null;
	// Command buttons
	private JButton btnCreateUser;
	/**
	 * Empties only the two Windows password fields. The Tomcat fields are not affected.
	 */
	private JButton btnClearPassword;
	private JButton btnOK;
	private JButton btnCancel;
	/**
	 * Gives outside code access to the Create button. The other command buttons have their own
	 * getters.
	 */
	public JButton getBtnCreateUser() {
		return btnCreateUser;
	}

	// Text field for result messages.
	private DataLabel lblResultsInformation = null;

	
		
	/**
	 * Construct a new CreateSequelUserPanel instance.
	 */
	public CreateSequelUserPanel(CreateSequelUserInfo createSequelUserInfo) {
		// Every value is copied before initialize runs. Only tomcatUsersXMLInfo is shared with the
		// caller, and the OK action changes it in place.
		definedUserName = createSequelUserInfo.getDefinedUsername();
		windowsUserAlreadyExists = createSequelUserInfo.isWindowsUserAlreadyExists();
		windowsUserInfoHtml = createSequelUserInfo.getWindowsUserInfoHtml();
		tomcatUsersXMLInfo = createSequelUserInfo.getTomcatUsersXMLInfo();
		tomcatUserInfoHtml = createSequelUserInfo.getTomcatUserInfoHtml();
		errorLoading = createSequelUserInfo.isErrorLoading();
		
		// Must run before initUsernameAndTextFields, which writes into the fields, labels and
		// buttons built here.
		initialize();
		
		initUsernameAndTextFields();
	}



	/**
	 * Fills in the user name and sets the initial state of the fields and buttons
	 * after the GUI has been built.
	 */
	private void initUsernameAndTextFields() {

		// Sets the root logger to DEBUG at run time, so the debug lines written by
		// deleteExistingWindowsUser reach the log.
		Configurator.setLevel(LogManager.getRootLogger().getName(), Level.DEBUG);

		originalUserName = definedUserName;
		txtUserName.setText(originalUserName);

		logger.info("Sequel User Name = " + originalUserName);

		// A load error takes priority: every Windows control and Tomcat field is locked, and
		// isOkTomcatUser is forced false. Otherwise an existing account only gets a warning label,
		// and Create stays available to replace it.
		if (errorLoading) {
			enableButtonsAndTextFields(false);
			enableTomcatUserFields(false);
		}else
		if (windowsUserAlreadyExists) {
			lblCreateUserResults.setText("User already exists.");
			lblCreateUserResults.setIcon(getAlreadyExistsIcon());
		}

		// Runs after the branch above, so the load-error sentence is appended whenever
		// errorLoading is true.
		setUpdateInformationPanel();

		// In this mode the Windows section is locked and counted as done, so only the Tomcat
		// values decide whether OK is enabled.
		if (SequelPortConfig.flagCreateTomcatUser()) {
			enableButtonsAndTextFields(false);
			isOkWindowsUser = true;
		} else {
			if (windowsUserAlreadyExists){
				isOkWindowsUser = true;
			}
		}
		
		// Runs last, so the enableOKButton call inside it sees the final value of isOkWindowsUser.
		initTomcatUser();
	}



	private void enableOKButton() {
		// The only place OK is enabled or disabled. Every path that changes either flag ends by
		// calling this method.
		btnOK.setEnabled(isOkWindowsUser && isOkTomcatUser);
	}
	

	/**
	 * Builds the actual GUI.
	 */
	private void initialize() {

		// One constraints object is reused for every add, which works because GridBagLayout keeps
		// its own copy of the constraints given to add.
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;

		// Holds the Windows user fields in row 0 and the Create and Clear buttons in row 1, under
		// one titled border.
		pnlCombined = new JPanel();

		Border createUserBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Create Windows User");
		pnlCombined.setBorder(createUserBorder);
		pnlCombined.setLayout(new GridBagLayout());

		// Install items in the combined panel.
		pnlEnterprisePort = buildWindowsUserPanel();
		pnlCombined.add(pnlEnterprisePort, gbc);
		pnlButton = buildButtonPanel();
		gbc.gridy++;
		pnlCombined.add(pnlButton, gbc);
		
		// gridy is reset because the same constraints object now places rows in the outer panel.
		// Its insets apply only to the outer panel.
		gbc.gridy = 0;
		gbc.insets = STANDARD_INSET;
		add(pnlCombined, gbc);

		gbc.gridy++;
		add(createTomcatUserPanel(), gbc);
		
		pnlInformation = buildInformationPanel();
		gbc.gridy++;
		gbc.weightx = 1.0;
		// Only the information panel gets vertical weight, so it takes any extra height, while the
		// command row stays at its preferred height.
		gbc.weighty = 1.0;
		add(pnlInformation, gbc);
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		commandPanel = buildCommandPanel();
		add(commandPanel, gbc);
	}



	private JPanel commandPanel;
	/**
	 * Builds a titled panel holding one top-aligned label with a fixed 700 by 250 size, which
	 * setUpdateInformationPanel fills with HTML.
	 */
	private JPanel buildInformationPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Information");
		panel.setBorder(border);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = STANDARD_INSET;

		lblResultsInformation = new DataLabel();
		lblResultsInformation.setVerticalAlignment(SwingConstants.TOP);
		lblResultsInformation.setPreferredSize(new Dimension(700, 250));
		lblResultsInformation.setMinimumSize(new Dimension(700, 250));
		panel.add(lblResultsInformation, gbc);

		return panel;
	}

	/**
	 * Sets the informational text.
	 */
	private void setUpdateInformationPanel() {
		// Rebuilds the whole label text from the two stored fragments each time, so any update
		// just replaces a fragment and calls this again. The label renders it as HTML because the
		// text starts with the html tag.
		StringBuilder stringBuilder = new StringBuilder("<html>");
		
		stringBuilder.append(windowsUserInfoHtml);
		stringBuilder.append(tomcatUserInfoHtml);

		if (errorLoading) {
			stringBuilder.append("Correct the problem(s) then run the installation program again.");
		}

		stringBuilder.append("</html>");
		lblResultsInformation.setText(stringBuilder.toString());
		
	}

	/**
	 * Builds the panel containing the command buttons.
	 * @return JPanel
	 */
	private JPanel buildCommandPanel() {
		// OK has weightx 1 and anchor EAST, so it takes the spare width and sits against Cancel.
		// Together the two buttons end up right-aligned.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = STANDARD_INSET;

		Action acceptAction = makeOKAction(); 
		// btnOK must exist before any call to enableOKButton, which is why this panel is built
		// inside initialize, ahead of initUsernameAndTextFields.
		btnOK = new JButton(acceptAction);
		panel.add(btnOK, gbc);

		Action cancelAction = makeCancelAction();
		btnCancel = new JButton(cancelAction);
		gbc.gridx++;
		gbc.weightx = 0.0;
		panel.add(btnCancel, gbc);

		return panel;
	}

	public JButton getBtnOK() {
		return btnOK;
	}

	public JButton getBtnCancel() {
		return btnCancel;
	}


	/**
	 * Builds the panel containing the Create and Clear buttons.
	 * @return JPanel
	 */
	private JPanel buildButtonPanel() {
		// Both buttons go in row 1. Clear carries weightx 1, so the spare width falls to its right
		// and both buttons stay left-aligned.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = STANDARD_INSET;
		Action createUserAction = makeCreateUserAction();
		btnCreateUser = new JButton(createUserAction);

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		panel.add(btnCreateUser, gbc);

		Action acceptAction = makeClearAction();
		btnClearPassword = new JButton(acceptAction);
		gbc.gridx++;
		gbc.weightx = 1.0;
		panel.add(btnClearPassword, gbc);

		return panel;
	}

	/**
	 * Builds the command panel for the top of the GUI (where the user state
	 * changes take place)
	 * @return A new Panel with the Windows commands.
	 */
	private JPanel buildWindowsUserPanel() {

		// Lays out a three-row grid of label, field and result label. The retype row has no result
		// label, so its field carries the horizontal weight instead.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel lblUserName = new JLabel("User Name: ");
		lblUserName.setToolTipText("The Windows user name to be created.");
		txtUserName = new RestrictedInputTextField(WINDOWS_USER_NAME_MAX_LENGTH, false, RestrictedInputTextField.FORCE_NEITHER);
		// The user name can't be edited; Create always uses the name supplied at construction.
		txtUserName.setEnabled(false);
		txtUserName.setPreferredSize(TEXTFIELD_DIMENSION);
		txtUserName.setSize(TEXTFIELD_DIMENSION);
		
		lblCreateUserResults = new DataLabel();
		lblCreateUserResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));
		
		lblCreatePasswordResults = new DataLabel();
		lblCreatePasswordResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

		JLabel lblPassword = new JLabel("Password: ");
		lblPassword.setToolTipText("The password for this user.");
		txtPassword = new RestrictedInputPasswordField(PASSWORD_MAX_LENGTH, false);
		txtPassword.setPreferredSize(TEXTFIELD_DIMENSION);
		txtPassword.setSize(TEXTFIELD_DIMENSION);
		txtPassword.setToolTipText("Maximum Length = " + PASSWORD_MAX_LENGTH);

		JLabel lblRetypePassword = new JLabel("Retype Password: ");
		lblRetypePassword.setToolTipText("Retype the password for this user.");
		txtRetypePassword = new RestrictedInputPasswordField(PASSWORD_MAX_LENGTH, false);
		txtRetypePassword.setPreferredSize(TEXTFIELD_DIMENSION);
		txtRetypePassword.setSize(TEXTFIELD_DIMENSION);
		txtRetypePassword.setToolTipText("Maximum Length = " + PASSWORD_MAX_LENGTH);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = STANDARD_INSET;

		panel.add(lblUserName, gbc);
		gbc.gridx++;
		panel.add(txtUserName, gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		panel.add(lblCreateUserResults, gbc);

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		panel.add(lblPassword, gbc);
		gbc.gridx++;
		panel.add(txtPassword, gbc);
		gbc.gridx++;
		panel.add(lblCreatePasswordResults, gbc);

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		panel.add(lblRetypePassword, gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		panel.add(txtRetypePassword, gbc);

		return panel;
	}

	/**
	 * Create a new create user Action
	 * @return A new HSAction instance.
	 */
	private HSAction makeCreateUserAction() {
		HSAction createUserAction = new HSAction() {

			public void actionPerformed(ActionEvent e) {

				// Clearing this flag first keeps OK disabled for the whole attempt. It is set
				// again only after the service is registered. Create is locked here, on the
				// event thread, before the worker starts.
				isOkWindowsUser = false;
				enableButtonsAndTextFields(false);
				clearResultLabels();

				Runnable r = getCreateUserRunnable();
				Thread runCreateUserThread = new Thread(r);
				runCreateUserThread.start();
			}
		};

		// The Create button shows "Create" and uses T as its mnemonic.
		createUserAction.setName("Create");
		createUserAction.setMnemonicKey('T');
		createUserAction.setLongDescription("Create the user with the entered password.");

		return createUserAction;
	}
	
	
	/**
	 * Reports a change when the info object is flagged as modified, or when either field differs
	 * from the stored value. The comparison uses the raw field text, while OK saves trimmed text.
	 * For example, a stored "admin" against a field holding "admin " counts as changed, and
	 * "admin" is what gets saved.
	 */
	private boolean tomcatUsersXMLChanged() {
		if (tomcatUsersXMLInfo == null) {
			return false;
		}
		if (tomcatUsersXMLInfo.isModified()) {
			return true;
		}
		if (!tomcatUsersXMLInfo.getUsername().equals(inputFieldUsername.getText())) {
			return true;
		}
		if (!tomcatUsersXMLInfo.getPassword().equals(new String(inputFieldPassword.getPassword()))) {
			return true;
		}
		
		return false;
	}
	


	/**
	 * Create a new Cancel Action
	 * @return A new HSAction instance.
	 */
	private HSAction makeCancelAction() {
		HSAction cancelAction = new HSAction() {

			public void actionPerformed(ActionEvent e) {

				// Exit status 1 marks the installation as cancelled. OK exits with 0.
				SequelPortConfig.performSystemExit(1);
			}
		};

		cancelAction.setName("Cancel");
		cancelAction.setLongDescription("Cancel the installation.");

		return cancelAction;
	}
	
	
	private HSAction makeOKAction() {
		HSAction okAction = new HSAction() {

			// Both Tomcat password fields must match before anything is written. A mismatch shows
			// an error next to the password field, clears isOkTomcatUser so OK is disabled, and
			// leaves the window open.
			public void actionPerformed(ActionEvent e) {

				if (tomcatUsersXMLChanged()) {

					try {
						validatePasswords(inputFieldPassword.getPassword(), inputFieldPasswordRetype.getPassword());
					} catch (InvalidPasswordException e1) {
						dataLabelPassword.setText(e1.getMessage());
						dataLabelPassword.setIcon(getErrorIcon());
						isOkTomcatUser = false;
						enableOKButton();
						return;
					}
					
					// save previous information
					String curUsername = tomcatUsersXMLInfo.getUsername();
					String curPassword = tomcatUsersXMLInfo.getPassword();
					
					// The trimmed field values are stored.
					tomcatUsersXMLInfo.setUser(
							inputFieldUsername.getText().trim(), 
							(new String(inputFieldPassword.getPassword())).trim());
					
					try {
						SequelPortConfig.saveTomcatUsersXML(tomcatUsersXMLInfo);
					}catch(Exception ex) {
						// The panel stays open after a failed save so the user can correct the
						// problem or cancel. OK remains enabled for another try.
						tomcatUserInfoHtml = "An error occurred attempting to save tomcat-users.xml file."
								+ "<ul><li>" + ex.getMessage() + "</li></ul>";
						setUpdateInformationPanel();
						// replace with previous information
						tomcatUsersXMLInfo.setUser(curUsername, curPassword);
						logger.error("Error saving tomcat-users.xml file. ", ex);
						return;
					}
			} else {
				logger.info("Nothing saved for tomcat-users.xml due to no change.");
			}

			// This is reached when the save succeeded or when nothing needed saving.
			SequelPortConfig.performSystemExit(0);
		}
		};
		
		okAction.setName("OK");
		okAction.setLongDescription("Continue the installation.");
		
		return okAction;
	}
	

	/**
	 * Create a new clear Action
	 * @return A new HSAction instance.
	 */
	private HSAction makeClearAction() {
		HSAction acceptAction = new HSAction() {

			public void actionPerformed(ActionEvent e) {

				// Only the Windows password fields are emptied. The result labels and the Tomcat
				// fields are left unchanged.
				txtPassword.setText("");
				txtRetypePassword.setText("");
			}
		};
		acceptAction.setName("Clear");
		// The Clear button uses R as its mnemonic.
		acceptAction.setMnemonicKey('R');
		acceptAction.setLongDescription("Clears the password entries.");
		return acceptAction;
	}
	
	
	/**
	 * Creates a runnable used for the Create User button.
	 * @return Runnable
	 */
	private Runnable getCreateUserRunnable() {
		// Runs off the event thread. The steps run in order: delete, check passwords and create,
		// register the service. Whichever step throws first picks the catch block, and the steps
		// after it are skipped.
		return new Runnable() {
			public void run() {
				try {
					if (windowsUserAlreadyExists) {
						deleteExistingWindowsUser();
						// Cleared right after the delete, so a failed creation does not make the
						// next Create try to delete the same account again.
						windowsUserAlreadyExists = false;
					}
					createAndUpdateLabels(txtUserName.getText(), txtPassword.getPassword(), txtRetypePassword
							.getPassword(), lblCreateUserResults, lblCreatePasswordResults);

					logger.info("User " + txtUserName.getText() + " created successfully.");
					// Set before registering the service. If registration fails, the account still
					// exists and the next Create deletes it and starts over.
					windowsUserAlreadyExists = true;

					String passwordString = String.valueOf(txtPassword.getPassword());
					SequelPortConfig.registerWindowsService(txtUserName.getText(), passwordString);

					windowsUserInfoHtml = "The user " + txtUserName.getText() 
						+ " with the given password was successfully created." +
								"<ul><li>Press OK to continue the installation.</li>" +
								"<li>Press Cancel to stop and exit the installation program.</li></ul>";
					
					isOkWindowsUser = true;
					// Create stays locked after success, and OK becomes enabled here when
					// isOkTomcatUser is also true.
					enableButtonsAndTextFieldsLater(false);
				} catch (DeleteUserException e) {
					windowsUserInfoHtml = "An error occurred while attempting to delete the existing Windows user "
							+ originalUserName + ".<ul><li>Delete the user manually. Then run the installation program again.</li></ul>";
					lblCreateUserResults.setText("Error deleting existing user.");
					lblCreateUserResults.setIcon(getErrorIcon());
					// After a failed delete, Create stays locked, so the user can only cancel and
					// fix the account outside the installer.
					enableButtonsAndTextFieldsLater(false);
					return;
				} catch (RegisterServiceException e) {
					windowsUserInfoHtml = "An error occurred while attempting to create the Windows service.<br>" 
							+ e.getMessage() + "<ul><li>Review the PortConfig.log in the installation directory before Canceling.</li>"
							+ "<li>Correct the problem and then run the installation program again.</li></ul>";
					// Create is re-enabled after a failed registration. Because
					// windowsUserAlreadyExists is now true, the next attempt deletes and recreates
					// the account first.
					enableButtonsAndTextFieldsLater(true);
					return;
				} catch (Exception e) {
					windowsUserInfoHtml = "An error occurred while attempting to create the Windows user.<br>" + e.getMessage()
							+ "<ul><li>Correct the problem and then click Create again.</li><li>OK will be enabled once the Windows user is created.</li></ul>";
					enableButtonsAndTextFieldsLater(true);
					return;
				} finally {
					// Runs on every path, including the early returns. It is queued after the
					// enable or disable request, so the buttons change before the information text
					// is refreshed.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setUpdateInformationPanel();
						}
					});
				}
			}
		};
	}

	/**
	 * Posts the enable or disable to the event thread, so the worker thread never changes the
	 * buttons directly. The parameter is final because the anonymous Runnable reads it.
	 */
	private void enableButtonsAndTextFieldsLater(final boolean trueOrFalse) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				enableButtonsAndTextFields(trueOrFalse);
			}
		});
	}

	/**
	 * Logs any failure from the delete and rethrows it as DeleteUserException, which is the only
	 * type the Create runnable treats as a delete failure.
	 */
	protected void deleteExistingWindowsUser() throws DeleteUserException {
		logger.debug("About to delete Windows user " + originalUserName + "...");
		try {			
			SequelPortConfig.deleteWindowsUser(originalUserName);
			logger.debug("Successfully deleted Windows user " + originalUserName + ".");
		} catch (Exception e) {
			logger.error(e);
			throw new DeleteUserException("Error deleting existing user " + originalUserName + ".");
		}
	}

	/**
	 * Runs on the event thread before the worker starts, so the labels and information panel start
	 * empty for each attempt.
	 */
	protected void clearResultLabels() {
		
		lblResultsInformation.setText("");
		
		lblCreateUserResults.setText("");
		lblCreateUserResults.setIcon(null);
		lblCreatePasswordResults.setText("");
		lblCreatePasswordResults.setIcon(null);
	}

	/**
	 * Create, Clear and the two Windows password fields follow the argument, while OK follows only
	 * the two flags. Called with false after a successful creation, for example, it locks Create
	 * but still enables OK when the Tomcat values are valid. The OK state is set before the focus
	 * check, so focus goes to OK only when OK is usable.
	 */
	protected void enableButtonsAndTextFields(boolean trueOrFalse) {
		btnCreateUser.setEnabled(trueOrFalse);
		
		enableOKButton();
		if (btnOK.isEnabled()) {
			btnOK.requestFocus();
		}

		btnClearPassword.setEnabled(trueOrFalse);
		txtPassword.setEditable(trueOrFalse);
		txtRetypePassword.setEditable(trueOrFalse);
	}

	/**
	 * Performs the create command.
	 * @param userName A Windows user name.
	 * @param password The first entry for the password.
	 * @param retypedPassword The second entry for the same password that was entered in a different field.
	 * @param createUserResultsLabel A DataLabel to which the user creation results are shown.
	 * @param createPasswordResultsLabel A DataLabel to which the password results are shown.
	 * @throws AlreadyExistsException
	 * @throws InvalidPasswordException 
	 * @throws IOException
	 */
	private void createAndUpdateLabels(String userName, char[] password, char[] retypedPassword,
			DataLabel createUserResultsLabel, DataLabel createPasswordResultsLabel) throws AlreadyExistsException,
			InvalidPasswordException, IOException {
		
		// Reset the DataLabels (fields with icon and text).
		createUserResultsLabel.setText("Creating...");

		// Both labels show progress text until one of the outcomes below replaces it.
		createPasswordResultsLabel.setText("Creating...");
		
		
		String userNameResponse = "Username is accepted";
		String passwordResponse = "Password is accepted";
		try {
			// The match check comes first, so a mismatch is never passed to the account creation.
			validatePasswords(password, retypedPassword);
			SequelPortConfig.createWindowsUser(userName, String.valueOf(password));
			
			createUserResultsLabel.setText(userNameResponse);
			createUserResultsLabel.setIcon(getCreatedIcon());

			createPasswordResultsLabel.setText(passwordResponse);
			createPasswordResultsLabel.setIcon(getCreatedIcon());
			
		} catch (IOException e) {
			// An IOException passes through unchanged and leaves the "Creating..." text on both
			// labels.
			throw e;
		} catch (AlreadyExistsException e) {
			createUserResultsLabel.setText(e.getMessage());
			createUserResultsLabel.setIcon(getErrorIcon());
			// Each failure clears the other label, so only the field that caused the problem is
			// marked.
			lblCreatePasswordResults.setText("");
			lblCreatePasswordResults.setIcon(null);
			throw e;
		} catch (InvalidPasswordException e) {
			createPasswordResultsLabel.setText(e.getMessage());
			createPasswordResultsLabel.setIcon(getErrorIcon());
			lblCreateUserResults.setText("");
			lblCreateUserResults.setIcon(null);
			throw e;
		}
	}

	/**
	 * Only checks that the two entries are equal, so two empty entries pass. Character rules for
	 * the Windows password are not checked here.
	 */
	private void validatePasswords(char[] password, char[] retypedPassword) throws InvalidPasswordException {

		String passwordString = String.valueOf(password);
		String retypedPasswordString = String.valueOf(retypedPassword);

		if (!passwordString.equals(retypedPasswordString)) {
			throw new InvalidPasswordException("Passwords do not match.");
		}
	}

	/**
	 * Get the created icon, loading it on first use.
	 * @return the created icon
	 */
	public ImageIcon getCreatedIcon() {
		// Each icon is loaded from the classpath on first use and cached in its field, so later
		// calls reuse the same instance.
		if (icon_available == null) {
			icon_available = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/check_16.png");
			icon_available.setDescription("The user was created.");
		}
		return icon_available;
	}

	/**
	 * Get the error icon, loading it on first use.
	 * @return the error icon
	 */
	public ImageIcon getErrorIcon() {
		if (icon_error == null) {
			icon_error = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/delete_16.png");
			icon_error.setDescription("An error occurred.");
		}
		return icon_error;
	}

	/**
	 * Get the already exists icon, loading it on first use.
	 * @return the already exists icon
	 */
	public ImageIcon getAlreadyExistsIcon() {
		if (icon_already_Exists == null) {
			icon_already_Exists = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/warning_16.png");
			icon_already_Exists.setDescription("The user already exists.");
		}
		return icon_already_Exists;
	}

	/**
	 * @param errorLoading the errorLoading to set
	 */
	public void setErrorLoading(boolean errorLoading) {
		// Only changes the field. Fields already built are not re-enabled or disabled, but later
		// validation and information-panel updates read the new value.
		this.errorLoading = errorLoading;
	}

	/**
	 * @return the errorLoading
	 */
	public boolean isErrorLoading() {
		return errorLoading;
	}




	/**
	 * Outer titled container for the Windows section. It is assigned in initialize.
	 */
	private JPanel pnlCombined;


	
	
	/*
	 *
	 *	-------------------------------------------------------
	 *	-          CREATE TOMCAT USER CODE
	 *	-------------------------------------------------------
	 *
	*/

	
	private RestrictedInputTextField inputFieldUsername;
	/**
	 * Tomcat input fields. Their values are read directly by tomcatUsersXMLChanged and by the OK
	 * action.
	 */
	private RestrictedInputPasswordField inputFieldPassword;
	private RestrictedInputPasswordField inputFieldPasswordRetype;
	/**
	 * Status labels, one per Tomcat field. Each is written only by the key listener on its own
	 * field, except dataLabelPassword, which the OK action also uses for the mismatch error.
	 */
	private DataLabel dataLabelUsername;
	private DataLabel dataLabelPassword;
	private DataLabel dataLabelPasswordRetype;
	

	/**
	 * Lays out three rows of label, input field and status label. Every key release in a field
	 * checks that field's value and recomputes whether OK is enabled.
	 */
	private JPanel createTomcatUserPanel() {
		JPanel panel = new JPanel();
		Border border = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Tomcat User authorized to Global SWS settings");
		panel.setBorder(border);

		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = STANDARD_INSET;
		gbc.anchor = GridBagConstraints.WEST;
		
		// Username
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		JLabel labelUsername = new JLabel("Username:");
		panel.add(labelUsername, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		inputFieldUsername = 
				new RestrictedInputTextField(20, false, RestrictedInputTextField.FORCE_NEITHER);
		inputFieldUsername.setPreferredSize(TEXTFIELD_DIMENSION);
		inputFieldUsername.setToolTipText("Username can only contain letters, numbers, and certain symbols such as '_', '.' and '-'.");
		inputFieldUsername.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateTomcatUserInput(inputFieldUsername.getText(), dataLabelUsername);
			}
		});
		panel.add(inputFieldUsername, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		dataLabelUsername = new DataLabel();
		panel.add(dataLabelUsername, gbc);		
		
		
		// Password
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		JLabel labelPassword = new JLabel("Password:");
		panel.add(labelPassword, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0;
		inputFieldPassword = new RestrictedInputPasswordField(
				PASSWORD_MAX_LENGTH, 
				false
				);
		inputFieldPassword.setPreferredSize(TEXTFIELD_DIMENSION);
		inputFieldPassword.setToolTipText("Password can only contain letters, numbers, and certain symbols such as '_', '.' and '-'.");
		inputFieldPassword.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateTomcatUserInput(new String(inputFieldPassword.getPassword()), dataLabelPassword);
			}
		});
		panel.add(inputFieldPassword, gbc);
		
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1;
		dataLabelPassword = new DataLabel();
		panel.add(dataLabelPassword, gbc);	
		

		// Retype Password
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		JLabel labelPasswordRetype = new JLabel("Retype Password:");
		panel.add(labelPasswordRetype, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0;
		inputFieldPasswordRetype = new RestrictedInputPasswordField(
				PASSWORD_MAX_LENGTH, 
				false
				);
		inputFieldPasswordRetype.setPreferredSize(TEXTFIELD_DIMENSION);
		inputFieldPasswordRetype.setToolTipText("Password can only contain letters, numbers, and certain symbols such as '_', '.' and '-'.");
		inputFieldPasswordRetype.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateTomcatUserInput(new String(inputFieldPasswordRetype.getPassword()), dataLabelPasswordRetype);
			}
		});
		panel.add(inputFieldPasswordRetype, gbc);

		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 1;
		dataLabelPasswordRetype = new DataLabel();
		panel.add(dataLabelPasswordRetype, gbc);	
		
		return panel;
	}
	
	
	private void initTomcatUser() {
		if (tomcatUsersXMLInfo != null) {
			
			logger.info("Loading tomcat user information...");
			
			// Both values are trimmed before display. The untrimmed stored values stay in
			// tomcatUsersXMLInfo, so if trimming removed anything, tomcatUsersXMLChanged reports a
			// change.
			String username = tomcatUsersXMLInfo.getUsername().trim();
			String password = tomcatUsersXMLInfo.getPassword().trim();
			
			inputFieldUsername.setText(username);

			inputFieldPassword.setText(password);
			// The retype field is pre-filled with the same password, so an untouched form passes
			// the match check on OK.
			inputFieldPasswordRetype.setText(password);
			
			// Only the loaded user name and password are checked here. An empty value passes or
			// fails as isValidTomcatUserArgument decides. A load error keeps it false.
			isOkTomcatUser = !errorLoading && SequelPortConfig.isValidTomcatUserArgument(username) && SequelPortConfig.isValidTomcatUserArgument(password);
			
			enableOKButton();
		}
	}
	
	
	/**
	 * The fields' editability and isOkTomcatUser are set to the same value. Called with false
	 * after a load error, this locks the fields and keeps OK disabled.
	 */
	protected void enableTomcatUserFields(boolean trueOrFalse) {
		inputFieldUsername.setEditable(trueOrFalse);
		inputFieldPassword.setEditable(trueOrFalse);
		inputFieldPasswordRetype.setEditable(trueOrFalse);

		isOkTomcatUser = trueOrFalse;
		
		enableOKButton();
	}
	
	
	/**
	 * An empty value is rejected here before the character rules are checked.
	 */
	private boolean isValidTomcatField(String value) {
		return value.length() > 0 && SequelPortConfig.isValidTomcatUserArgument(value);
	}

	/**
	 * Puts a status message on the label of the field being edited, then recomputes the OK flag
	 * from both fields.
	 */
	private final void validateTomcatUserInput(String value, DataLabel dataLabel) {
		// The label is set from the single value passed in.
		isOkTomcatUser = true;
		if (value.length() > 0) {
			if (!SequelPortConfig.isValidTomcatUserArgument(value)) {
				// Only non-empty values reach the character check. An empty value shows "Required
				// field!" instead.
				dataLabel.setText("Not valid value!");						
				isOkTomcatUser = false;
			}
		}else{
			dataLabel.setText("Required field!");
			isOkTomcatUser = false;
		}
		
		if (!isOkTomcatUser) {
			dataLabel.setIcon(getErrorIcon());
		}else{
			// A valid value clears any earlier message and icon on that label.
			dataLabel.setText("");						
			dataLabel.setIcon(null);
		}

		// The flag follows both the user name and the password fields. A load error keeps it false.
		isOkTomcatUser = !errorLoading && isValidTomcatField(inputFieldUsername.getText())
				&& isValidTomcatField(new String(inputFieldPassword.getPassword()));

		// The retype field affects only its own label and not this flag. A mismatch between the
		// two passwords is caught when OK is pressed.
		enableOKButton();
	}	
	
}
