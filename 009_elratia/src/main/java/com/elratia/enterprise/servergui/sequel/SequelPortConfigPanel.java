/*
 * Builds a Swing panel where an administrator edits, tests and saves the ports of an Apache HTTP
 * server, a Tomcat web server and a PostgreSQL database. The constructor lays out the fields and
 * fills them from the TomcatServerXMLInfo, ApacheHttpdConfInfo and JDBC URL passed in. It keeps
 * the starting values as a baseline for Revert and for change detection. Test and OK each start a
 * new thread: Test parses every field into the shared model objects and probes each port on
 * localhost, while OK parses the fields, saves the changed settings through SequelPortConfig and
 * then exits. The enableOKButton and portsInUse flags carry results between parsing, testing and
 * the button states.
 */
package com.elratia.enterprise.servergui.sequel;

import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.servergui.ApacheHttpdConfInfo;
import com.elratia.enterprise.servergui.TomcatServerXMLInfo;
import com.elratia.enterprise.servergui.sequel.SequelPortConfig.Port;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

public class SequelPortConfigPanel extends JPanel
{
	private static final long serialVersionUID = -5320575096786714378L;

	/**
	 * Log4j logger named PortConfig; initPortsAndTextFields raises this logger to DEBUG, so the
	 * debug messages on the OK path are emitted.
	 */
	private static final Logger logger = LogManager.getLogger("PortConfig");

	/**
	 * Six-pixel padding shared by every grid cell that sets insets.
	 */
	private static final Insets STANDARD_INSET = new Insets(6, 6, 6, 6);

	private static final int TEXT_PREF_HEIGHT = 20;

	private static final int LABEL_PREF_WIDTH = 450;

	/**
	 * Fixed 60 by 20 size for each port text field; TEXT_PREF_HEIGHT also sets the height of the
	 * result labels.
	 */
	private static final Dimension TEXTFIELD_DIMENSION = new Dimension(60, TEXT_PREF_HEIGHT);

	/**
	 * Apache listen port field; it is built only when Apache configuration is present, so it stays
	 * null otherwise and is null-checked before use.
	 */
	private RestrictedInputTextField txtHttpServerPort = null;

	private RestrictedInputTextField txtTomcatShutdownPort = null;

	private RestrictedInputTextField txtTomcatPort = null;

	private RestrictedInputTextField txtTomcatAJP13Port = null;

	/**
	 * Database port field, built inside the Apache panel and therefore null when no Apache
	 * configuration was supplied.
	 */
	private RestrictedInputTextField txtDatabasePort = null;

	private DataLabel lblHttpServerListenPortResults = null;

	private DataLabel lblTomcatShutdownPortResults = null;

	/**
	 * Result label for the Tomcat HTTP connector port, shown beside the Connector Port field.
	 */
	private DataLabel lblTomcatSSLPortResults = null;

	private DataLabel lblTomcatAJP13PortResults = null;

	private DataLabel lblDatabasePortResults = null;

	private JPanel pnlEnterprisePort = null;

	private JPanel pnlButton = null;

	private JPanel pnlWebPort = null;

	private JPanel pnlInformation = null;

	private JButton btnTestPorts;

	private JButton btnRevertPorts;

	private JButton btnOK;

	private JButton btnCancel;

	private DataLabel lblResultsInformation = null;

	/**
	 * Live Tomcat settings; loadPort writes parsed field values into this object, and it is the
	 * object the OK action saves.
	 */
	private TomcatServerXMLInfo tomcatServerInfo;

	/**
	 * Baseline of the Tomcat ports as loaded, used by Revert and by the change check in the OK
	 * action.
	 */
	private TomcatServerXMLInfo originalTomcatServerXML;

	private ApacheHttpdConfInfo apacheHttpdConfInfo;

	/**
	 * Each icon is loaded lazily by its getter on first use and then reused.
	 */
	private ImageIcon icon_notavailable;

	private ImageIcon icon_inUse;

	private ImageIcon icon_available;

	/**
	 * Set to false when any field fails to parse during a test or an OK; it keeps the OK button
	 * disabled until a later pass parses every field.
	 */
	private boolean enableOKButton;

	/**
	 * Set by runTests when at least one port probe finds its port taken.
	 */
	private boolean portsInUse;

	private boolean update = false;

	private JPanel commandPanel;

	private JPanel pnlCombinedPortSettings;

	private JPanel pnlStartupOptions;

	/**
	 * True when the caller reports a load problem or when building the Tomcat baseline fails; the
	 * panel then shows errorLoadingHTML and disables its controls.
	 */
	private boolean errorLoading = false;

	private String errorLoadingHTML;

	/**
	 * Taken from the constructor's stoppedServer argument; when true, a successful OK asks whether
	 * to start the server before exiting.
	 */
	private boolean promptRestartOnExit;

	/**
	 * Database port parsed from the JDBC URL at load time; it is the baseline for Revert and for
	 * the database change check.
	 */
	private int originalDatabasePort;

	private int originalListenPort;

	/**
	 * Descriptor whose JDBC URL holds the database port; loadPort rewrites this URL in place
	 * whenever the database field is parsed.
	 */
	private JdbcServiceDescriptor prodServerDescriptor;

	private Frame myFrame;

	/**
	 * When true, every available non-default port gets a note saying the default is in use;
	 * cleared after a test pass with no invalid or busy ports.
	 */
	private boolean autoPortAssignmentOccurred;

	/**
	 * Static, so the value from the most recent constructor call is shared by every instance; it
	 * forces the OK action to save the database port even when the number is unchanged.
	 */
	private static boolean autoDatabasePortChange;


	/**
	 * Stores the inputs, then builds the components before filling them, because
	 * initPortsAndTextFields writes into fields that initialize creates.
	 */
	public SequelPortConfigPanel(TomcatServerXMLInfo tomcatServerInfo, ApacheHttpdConfInfo apacheHttpdConfInfo, boolean errorLoading, String errorLoadingHTML, boolean stoppedServer,
					boolean autoDatabasePortChange, boolean autoPortAssignmentOccurred, JdbcServiceDescriptor prodServerDescriptor, Frame myFrame)
	{
		super();
		this.tomcatServerInfo = tomcatServerInfo;
		this.apacheHttpdConfInfo = apacheHttpdConfInfo;
		this.errorLoading = errorLoading;
		this.errorLoadingHTML = errorLoadingHTML;
		this.promptRestartOnExit = stoppedServer;
		this.autoPortAssignmentOccurred = autoPortAssignmentOccurred;
		SequelPortConfigPanel.autoDatabasePortChange = autoDatabasePortChange;
		this.prodServerDescriptor = prodServerDescriptor;
		this.myFrame = myFrame;
		initialize();
		initPortsAndTextFields();
	}// end of constructor

	/**
	 * Fills the text fields from the loaded configuration and records the baselines; a null
	 * configuration object is treated as a load problem for that server, and its fields are left
	 * blank.
	 */
	private void initPortsAndTextFields()
	{
		// Forces the PortConfig logger to DEBUG at runtime, whatever the logging configuration
		// says.
		Configurator.setLevel(LogManager.getLogger("PortConfig").getName(), Level.DEBUG);
		boolean errorLoadingApacheHttpdConf = (this.apacheHttpdConfInfo == null);
		boolean errorLoadingWebServerXML = (this.tomcatServerInfo == null);

		// First, load up the Apache ports if appropriate
		if (!errorLoadingApacheHttpdConf)
		{
			logger.info("Loading apache Server Port Settings...");
			txtHttpServerPort.setText(String.valueOf(apacheHttpdConfInfo.getListenPort()));
			// The Apache listen port is kept in its own field because there is no Apache baseline
			// object.
			originalListenPort = apacheHttpdConfInfo.getListenPort();
		}

		// Then load up the Tomcat ports if appropriate
		if (!errorLoadingWebServerXML)
		{
			logger.trace("Database URL = " + prodServerDescriptor.getUrl());
			// The database port is read from the JDBC URL inside the Tomcat branch, so it is
			// loaded only when Tomcat settings are present.
			originalDatabasePort = PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl());
			if (txtDatabasePort != null)
			{
				txtDatabasePort.setText(String.valueOf(originalDatabasePort));
			}
			logger.info(SequelPortConfig.Port.DATABASE_PORT.portDescription() + " = " + originalDatabasePort);

			logger.info("Loading Web Server Port Settings...");
			// Initialize the Tomcat ports
			txtTomcatShutdownPort.setText(String.valueOf(tomcatServerInfo.getShutdownPort()));
			txtTomcatPort.setText(String.valueOf(tomcatServerInfo.getHTTPPort()));
			txtTomcatAJP13Port.setText(String.valueOf(tomcatServerInfo.getAJP13ConnectorPort()));
			logger.info("Tomcat Shutdown port = " + tomcatServerInfo.getShutdownPort());
			logger.info("Tomcat HTTP port = " + tomcatServerInfo.getHTTPPort());

			try
			{
				// Save off copies of the original Tomcat ports
				originalTomcatServerXML = new TomcatServerXMLInfo(tomcatServerInfo);
				// The three ports are set on the baseline explicitly, so later comparisons use
				// exactly the values read here.
				originalTomcatServerXML.setShutdownPort(tomcatServerInfo.getShutdownPort());
				originalTomcatServerXML.setHTTPPort(tomcatServerInfo.getHTTPPort());
				originalTomcatServerXML.setAJPPort(tomcatServerInfo.getAJP13ConnectorPort());
			}
			catch (Exception e)
			{
				// A failure here falls through to the error display below, which disables the
				// buttons and the fields.
				this.errorLoading = true;
				this.errorLoadingHTML = "<html>An internal error occurred attempting to save the original server information.<ul>";
				this.errorLoadingHTML += "<li>Error creating TomcatServerXMLInfo object.</li>";
				this.errorLoadingHTML += "</ul></html>";
				logger.error("Error creating TomcatServerXMLInfo object.", e);
			}

		}
		// Display an error if we had a problem loading the ports
		if (errorLoading)
		{
			// Shows either the caller's load error or the baseline error set above;
			// enableButtonsAndTextFields(false) disables Test, OK, Revert and the fields, which
			// leaves Cancel as the only active button.
			this.lblResultsInformation.setText(this.errorLoadingHTML);
			enableButtonsAndTextFields(false);
		}
	}// end initPortsAndTextFields

	/**
	 * Creates and launches a thread that runs the ports tests.
	 *
	 */
	public void runTestsInThread()
	{
		// Runs the same Runnable as the Test button, so results, labels and button states follow
		// the same rules.
		Runnable r = this.getRunTestsRunnable();
		Thread runTestsThread = new Thread(r);
		runTestsThread.start();

	}// end of runTestsInThread

	private void initialize()
	{
		// Stacks the port settings, information and command panels in one column by reusing one
		// GridBagConstraints object and bumping gridy for each row.
		this.setLayout(new GridBagLayout());

		// Add the Apache Port info
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;

		/******************************
		 * Startup Options
		 *****************************/
		pnlStartupOptions = new JPanel();
		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Startup Options");
		pnlStartupOptions.setBorder(border);
		pnlStartupOptions.setLayout(new GridBagLayout());

		/******************************
		 * Port Settings
		 *****************************/
		// Combined Panel
		pnlCombinedPortSettings = new JPanel();
		Border cpsBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Port Settings");
		pnlCombinedPortSettings.setBorder(cpsBorder);
		pnlCombinedPortSettings.setLayout(new GridBagLayout());

		// The Apache panel, which also holds the database field, is built only when Apache
		// configuration exists; otherwise row 0 stays empty and the Tomcat panel sits in row 1.
		if (this.apacheHttpdConfInfo != null)
		{
			this.pnlEnterprisePort = buildEnterprisePortPanel();
			pnlCombinedPortSettings.add(this.pnlEnterprisePort, gbc);
		}

		// Add the Tomcat Port info
		this.pnlWebPort = buildWebServerPortPanel();
		gbc.gridy++;
		pnlCombinedPortSettings.add(this.pnlWebPort, gbc);

		pnlButton = this.buildButtonPanel();
		gbc.gridy++;
		pnlCombinedPortSettings.add(pnlButton, gbc);

		gbc.gridy++;
		this.add(pnlCombinedPortSettings, gbc);

		this.pnlInformation = this.buildInformationPanel();

		// Add the information panel
		gbc.gridy++;
		gbc.weightx = 1.0;
		// Only the information row gets vertical weight, so any extra height goes to the message
		// area.
		gbc.weighty = 1.0;
		this.add(this.pnlInformation, gbc);

		// Add the command panel
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// The command row fills horizontally, so its right-anchored buttons reach the panel's
		// right edge.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.commandPanel = buildCommandPanel();
		this.add(this.commandPanel, gbc);
	}// end initialize

	/**
	 * Creates the bordered area whose single DataLabel shows HTML results; lblResultsInformation
	 * must exist before initPortsAndTextFields or updateInformationPanel write to it.
	 */
	private JPanel buildInformationPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Information");
		panel.setBorder(border);
		panel.setMinimumSize(new Dimension(650, 120));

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

		this.lblResultsInformation = new DataLabel();
		this.lblResultsInformation.setVerticalAlignment(SwingConstants.TOP);
		// A fixed 650 by 120 preferred and minimum size keeps multi-line HTML messages from
		// resizing the window.
		this.lblResultsInformation.setPreferredSize(new Dimension(650, 120));
		this.lblResultsInformation.setMinimumSize(new Dimension(650, 120));
		panel.add(this.lblResultsInformation, gbc);

		return panel;
	}// end buildInformationPanel

	/**
	 * OK takes all spare width and is anchored east, while Cancel has no weight, so OK and Cancel
	 * sit together at the right.
	 */
	private JPanel buildCommandPanel()
	{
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
		this.btnOK = new JButton(acceptAction);
		panel.add(this.btnOK, gbc);

		Action cancelAction = makeCancelAction();
		this.btnCancel = new JButton(cancelAction);
		gbc.gridx++;
		gbc.weightx = 0.0;
		panel.add(this.btnCancel, gbc);

		return panel;
	}// end buildCommandPanel

	/**
	 * Exposes the command buttons to the enclosing window.
	 */
	public JButton getBtnOK()
	{
		return btnOK;
	}// end getBtnOK

	public JButton getBtnCancel()
	{
		return this.btnCancel;
	}// end getBtnCancel

	/**
	 * Test and Revert share one row; Revert carries the horizontal weight, so both buttons stay at
	 * the left.
	 */
	private JPanel buildButtonPanel()
	{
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

		Action testAction = makeTestAction();
		this.btnTestPorts = new JButton(testAction);
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		panel.add(this.btnTestPorts, gbc);

		Action revertAction = makeRevertAction();
		this.btnRevertPorts = new JButton(revertAction);
		gbc.gridx++;
		gbc.weightx = 1.0;
		panel.add(this.btnRevertPorts, gbc);

		return panel;
	}// end buildButtonPanel

	/**
	 * Each row is a label spanning two columns, a field with gridwidth -1 (RELATIVE), and a result
	 * label taking the REMAINDER with all horizontal weight, so the result text gets the spare
	 * width.
	 */
	private JPanel buildEnterprisePortPanel()
	{
		JPanel panel = new JPanel();

		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Apache Http Server");
		panel.setBorder(border);
		panel.setLayout(new GridBagLayout());

		JLabel lblServerPort = new JLabel("Listen Port:");
		lblServerPort.setToolTipText("The port used to communicate with Agents.");
		this.txtHttpServerPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
		// Digit characters are the only ones listed as valid, so parse failures come from empty
		// text, overflow or out-of-range numbers.
		this.txtHttpServerPort.setValidCharacters("0123456789");
		this.txtHttpServerPort.setPreferredSize(TEXTFIELD_DIMENSION);
		this.txtHttpServerPort.setSize(TEXTFIELD_DIMENSION);
		this.lblHttpServerListenPortResults = new DataLabel();
		this.lblHttpServerListenPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

		JLabel lblDatabasePort = new JLabel("Database Port: ");
		lblDatabasePort.setToolTipText("The port used to communicate with the database.");
		this.txtDatabasePort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
		this.txtDatabasePort.setValidCharacters("0123456789");
		this.txtDatabasePort.setPreferredSize(TEXTFIELD_DIMENSION);
		this.txtDatabasePort.setSize(TEXTFIELD_DIMENSION);
		this.lblDatabasePortResults = new DataLabel();
		this.lblDatabasePortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = STANDARD_INSET;

		panel.add(lblServerPort, gbc);
		gbc.gridx += 2;

		gbc.gridwidth = -1;
		panel.add(this.txtHttpServerPort, gbc);

		gbc.gridx++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		panel.add(this.lblHttpServerListenPortResults, gbc);

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		panel.add(lblDatabasePort, gbc);
		gbc.gridx += 2;

		gbc.gridwidth = -1;
		panel.add(this.txtDatabasePort, gbc);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(this.lblDatabasePortResults, gbc);

		return panel;
	}// end buildEnterprisePortPanel

	/**
	 * Builds the Shutdown, Connector and AJP 1.3 rows with the same label, field and result layout
	 * as the Apache panel.
	 */
	private JPanel buildWebServerPortPanel()
	{
		JPanel panel = new JPanel();

		Border border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Web Server");
		panel.setBorder(border);
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = STANDARD_INSET;

		JLabel lblTomcatServerPort = new JLabel("Shutdown Port:");
		lblTomcatServerPort.setToolTipText("The port used when issuing the shutdown command.");
		this.txtTomcatShutdownPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
		this.txtTomcatShutdownPort.setValidCharacters("0123456789");
		this.txtTomcatShutdownPort.setPreferredSize(TEXTFIELD_DIMENSION);
		this.txtTomcatShutdownPort.setSize(TEXTFIELD_DIMENSION);
		this.lblTomcatShutdownPortResults = new DataLabel();
		this.lblTomcatShutdownPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));
		panel.add(lblTomcatServerPort, gbc);
		gbc.gridx += 2;
		gbc.gridwidth = -1;
		gbc.weightx = 0.0;
		panel.add(this.txtTomcatShutdownPort, gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(this.lblTomcatShutdownPortResults, gbc);

		JLabel lblTomcatPort = new JLabel("Connector Port:");
		lblTomcatPort.setToolTipText("The main port used when connecting a web browser to the server.");
		this.txtTomcatPort = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
		this.txtTomcatPort.setValidCharacters("0123456789");
		this.txtTomcatPort.setPreferredSize(TEXTFIELD_DIMENSION);
		this.txtTomcatPort.setSize(TEXTFIELD_DIMENSION);
		// The Connector Port result label is stored in lblTomcatSSLPortResults; runTests and
		// loadPortsFromTextFields report HTTP_PORT results there.
		this.lblTomcatSSLPortResults = new DataLabel();
		this.lblTomcatSSLPortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		panel.add(lblTomcatPort, gbc);
		gbc.gridx += 2;
		gbc.weightx = 0.0;
		gbc.gridwidth = -1;
		panel.add(this.txtTomcatPort, gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(this.lblTomcatSSLPortResults, gbc);

		JLabel lblTomcatAJP13Port = new JLabel("AJP 1.3 Port:");
		lblTomcatAJP13Port.setToolTipText("The port used internally to allow Apache to talk to Tomcat.");
		this.txtTomcatAJP13Port = new RestrictedInputTextField(5, true, RestrictedInputTextField.FORCE_NEITHER);
		this.txtTomcatAJP13Port.setValidCharacters("0123456789");
		this.txtTomcatAJP13Port.setPreferredSize(TEXTFIELD_DIMENSION);
		this.txtTomcatAJP13Port.setSize(TEXTFIELD_DIMENSION);
		this.lblTomcatAJP13PortResults = new DataLabel();
		this.lblTomcatAJP13PortResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		panel.add(lblTomcatAJP13Port, gbc);
		gbc.gridx += 2;
		gbc.weightx = 0.0;
		gbc.gridwidth = -1;
		panel.add(this.txtTomcatAJP13Port, gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(this.lblTomcatAJP13PortResults, gbc);

		return panel;
	}// end buildWebServerPortPanel

	/*
	 * Actions
	 * 
	 */
	private HSAction makeTestAction()
	{
		// Starts the test pass on a new thread, so the action handler returns at once.
		HSAction testAction = new HSAction()
		{
			private static final long serialVersionUID = -8166236499412431545L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				Runnable r = getRunTestsRunnable();
				Thread runTestsThread = new Thread(r);
				runTestsThread.start();
			}
		};
		testAction.setName("Test");
		testAction.setMnemonicKey(KeyEvent.VK_T);
		testAction.setLongDescription("Test the selected ports.");
		return testAction;
	}// end makeTestAction

	private HSAction makeCancelAction()
	{
		// Exits with status 0 without writing any of the edited ports.
		HSAction cancelAction = new HSAction()
		{
			private static final long serialVersionUID = 1687600835094341513L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				SequelPortConfig.performSystemExit(0);
			}
		};
		cancelAction.setName("Cancel");
		cancelAction.setLongDescription("Cancel and leave ports as they were.");
		return cancelAction;
	}// end makeCancelAction

	private HSAction makeOKAction()
	{
		HSAction okAction = new HSAction()
		{
			private static final long serialVersionUID = 3776324491344755116L;
			String invalidPortStringHTML = "<html>An invalid port was entered.<ul><li>OK is disabled.</li><li>Enter a valid port and test.</li></ul></html>";

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The save runs on its own thread; loadPortsFromTextFields must run first, because
				// the change checks and the saves read the model objects it updates.
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							loadPortsFromTextFields();

							// Save the Tomcat changes
							if (tomcatPortsChanged())
							{
								SequelPortConfig.saveTomcatPortConfig(tomcatServerInfo);
							}
							else
							{
								logger.info("Nothing saved for Tomcat ports due to no change.");
							}

							// Save the Apache changes
							if (apacheHttpdConfInfo != null)
							{
								// When the AJP connector port has moved, Apache's AJP setting is
								// updated to match before saving; the Apache configuration is
								// saved whenever it exists, changed or not.
								if (tomcatServerInfo.getAJP13ConnectorPort() != originalTomcatServerXML.getAJP13ConnectorPort())
								{
									apacheHttpdConfInfo.setAjpPort(tomcatServerInfo.getAJP13ConnectorPort());
								}
								SequelPortConfig.saveApachePortConfig(apacheHttpdConfInfo);
							}

							// Save the database port changes if needed
							if (databasePortChanged())
							{
								// loadPort has already rewritten the descriptor URL, so the saved
								// URL carries the new database port.
								SequelPortConfig.saveDBPorts(prodServerDescriptor.getUrl());
							}
						}
						catch (IllegalArgumentException ex)
						{
							// An IllegalArgumentException caught while enableOKButton is still
							// true shows nothing and just stops the save.
							if (!enableOKButton)
							{
								updateInformationPanel(invalidPortStringHTML);
							}
							return;
						}
						catch (Exception ex)
						{
							String errorSavingPortsHTML = "<html>An error occurred attempting to save the ports:<br><ul><li>" + ex.getMessage() + "</li></ul></html>";
							updateInformationPanel(errorSavingPortsHTML);
							logger.error("Error saving the ports. ", ex);
							return;
						}
						finally
						{
							// Runs on every path, so a parse failure leaves OK disabled and a
							// successful save leaves it enabled.
							btnOK.setEnabled(enableOKButton);
						}

						logger.debug("User stopped server = " + promptRestartOnExit);
						if (promptRestartOnExit)
						{
							// Reached only after every save succeeded; if
							// startSequelServersAndExit returns, control still reaches the log
							// line and performSystemExit below.
							int result = JOptionPane.showConfirmDialog(null,
										"The Sequel Web Server was stopped prior to presenting the Port Configuration Manager.\nDo you want to start the Sequel Web Server now?",
										"Start Sequel Web Server?", JOptionPane.YES_NO_OPTION);
							if (result == JOptionPane.YES_OPTION)
							{
								logger.debug("Start Server was selected.");
								myFrame.setVisible(false);
								SequelPortConfig.startSequelServersAndExit();
							}
							logger.debug("Start Server was NOT selected.");
						}
						SequelPortConfig.performSystemExit(0);
					}// end run

					// Compares the baseline with the port now in the descriptor URL; for example,
					// baseline 5432 and a URL rewritten to 5433 give true. The static
					// autoDatabasePortChange flag also forces true, so an automatic port change is
					// saved.
					private boolean databasePortChanged()
					{

						if ((originalDatabasePort == PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl())) && !autoDatabasePortChange)
						{
							// no change
							return false;
						}
						else
						{
							return true;
						}
					}// end databasePortChanged

					// Returns true at once when the model reports itself modified, which skips the
					// per-port checks and the AJP redirect side effect; otherwise it compares all
					// three ports with the baseline.
					private boolean tomcatPortsChanged()
					{
						// no messing with the order of these if statements!
						if (tomcatServerInfo.isModified())
						{
							return true;
						}

						boolean changed = false;
						if (originalTomcatServerXML.getShutdownPort() != tomcatServerInfo.getShutdownPort())
						{
							changed = true;
						}

						if (originalTomcatServerXML.getHTTPPort() != tomcatServerInfo.getHTTPPort())
						{
							// If this one changes force AJP redirect to be set to
							// same as HTTP Connector
							tomcatServerInfo.setAJPRedirectPort(tomcatServerInfo.getHTTPPort());
							changed = true;
						}
						if (originalTomcatServerXML.getAJP13ConnectorPort() != tomcatServerInfo.getAJP13ConnectorPort())
						{
							changed = true;
						}

						return changed;
					}// end tomcatPortsChanged
				};

				Thread runAcceptThread = new Thread(r);
				runAcceptThread.start();
			}
		};

		okAction.setName("OK");
		okAction.setLongDescription("Accept and save the ports listed.");
		return okAction;
	}// end makeOKAction

	private HSAction makeRevertAction()
	{
		// Revert resets only the field text; the model objects keep any values a test wrote until
		// the next test or OK parses the fields again.
		HSAction acceptAction = new HSAction()
		{
			private static final long serialVersionUID = 4048698971573093209L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				loadOriginalPorts();
			}
		};
		acceptAction.setName("Revert");
		acceptAction.setMnemonicKey(KeyEvent.VK_R);
		acceptAction.setLongDescription("Revert the ports to their original values.");
		return acceptAction;
	}// end makeRevertAction

	protected void loadOriginalPorts()
	{
		// Writes the baselines back into the fields; the Apache and database fields are skipped
		// when they were never built.
		if (txtHttpServerPort != null)
		{
			txtHttpServerPort.setText(String.valueOf(originalListenPort));
		}
		txtTomcatShutdownPort.setText(String.valueOf(originalTomcatServerXML.getShutdownPort()));
		txtTomcatPort.setText(String.valueOf(originalTomcatServerXML.getHTTPPort()));
		txtTomcatAJP13Port.setText(String.valueOf(originalTomcatServerXML.getAJP13ConnectorPort()));

		if (txtDatabasePort != null)
		{
			txtDatabasePort.setText(String.valueOf(originalDatabasePort));
		}

	}// end loadOriginalPorts

	/**
	 * Parses every field into the model objects without probing sockets, as the OK path's
	 * counterpart to runTests. Each port is parsed in its own try block, so every bad field gets
	 * its message and icon in one pass. If any field failed, a blank IllegalArgumentException is
	 * thrown at the end; callers do not use its message.
	 */
	protected void loadPortsFromTextFields() throws IllegalArgumentException
	{
		// Reset first, so a previous failure does not keep OK disabled once the fields are
		// corrected.
		this.enableOKButton = true;
		if (apacheHttpdConfInfo != null)
		{
			try
			{
				loadPort(Port.APACHE_HTTP);
			}
			catch (IllegalArgumentException ex)
			{
				this.lblHttpServerListenPortResults.setText(ex.getMessage());
				this.lblHttpServerListenPortResults.setIcon(getNotAvailableIcon());
				enableOKButton = false;
			}
		}

		try
		{
			loadPort(Port.WEB_SHUTDOWN);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatShutdownPortResults.setText(ex.getMessage());
			this.lblTomcatShutdownPortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}

		try
		{
			loadPort(Port.HTTP_PORT);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatSSLPortResults.setText(ex.getMessage());
			this.lblTomcatSSLPortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}

		try
		{
			loadPort(Port.WEB_AJP);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatAJP13PortResults.setText(ex.getMessage());
			this.lblTomcatAJP13PortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}

		try
		{
			loadPort(Port.DATABASE_PORT);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblDatabasePortResults.setText(ex.getMessage());
			this.lblDatabasePortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}

		if (!enableOKButton)
		{
			throw new IllegalArgumentException();
		}

	}// end loadPortsFromTextFields

	/**
	 * Builds the test job shared by the Test button and runTestsInThread. It disables the
	 * controls, clears old results, runs runTests and picks the information text by outcome. The
	 * finally block closes the HTML list, re-enables the controls and shows the text on every
	 * path, including the early returns in the catch blocks.
	 */
	private Runnable getRunTestsRunnable()
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				String resultsHTML = "";
				try
				{
					enableButtonsAndTextFields(false);
					clearResultLabels();
					runTests();
					// Reached only when no port was invalid or busy, so later passes drop the
					// notes about defaults being in use.
					autoPortAssignmentOccurred = false;

					// If we got here then every port was tested and we're fine.
					resultsHTML = "<html>All selected Ports are available:<br><ul><li>Press OK to save and use these ports.</li><li>Select different port numbers and test.</li>";
				}
				catch (IllegalArgumentException ex)
				{
					resultsHTML = "<html>One or more invalid ports were entered.<ul><li>Correct the invalid port(s) and test.</li><li>OK will be enabled once the invalid port(s) are corrected.</li>";
					return;
				}
				catch (ResourceUnavailableException e)
				{
					resultsHTML = "<html>One or more ports are currently in use.<ul><li>Change the port(s) in use and test.</li><li>Accept these ports and change the processes using the ports.</li>";
					return;
				}
				finally
				{
					resultsHTML += "</ul></html>";
					enableButtonsAndTextFields(true);
					updateInformationPanel(resultsHTML);
				}
			}
		};// end Runnable
		return r;
	}// end getRunTestsRunnable

	/**
	 * Resets the information panel and the Tomcat and database result labels before a new pass.
	 */
	protected void clearResultLabels()
	{
		// Clear the old messages on the labels.
		lblResultsInformation.setText("");
		lblTomcatShutdownPortResults.setText("");
		lblTomcatShutdownPortResults.setIcon(null);
		lblDatabasePortResults.setText("");
		lblDatabasePortResults.setIcon(null);
		lblTomcatSSLPortResults.setText("");
		lblTomcatSSLPortResults.setIcon(null);
		lblTomcatAJP13PortResults.setText("");
		lblTomcatAJP13PortResults.setIcon(null);
	}// end clearResultLabels

	/**
	 * Turns Test, Revert and the port fields on or off together; OK follows, except when enabling
	 * while enableOKButton is false, so an invalid entry keeps OK off until a pass parses cleanly.
	 */
	protected void enableButtonsAndTextFields(boolean trueOrFalse)
	{
		btnTestPorts.setEnabled(trueOrFalse);

		if (trueOrFalse && !enableOKButton)
		{
			// Don't enable the OK button if there is a problem until the Tests have been run
			btnOK.setEnabled(false);
		}
		else
		{
			btnOK.setEnabled(trueOrFalse);
		}
		btnRevertPorts.setEnabled(trueOrFalse);
		if (txtHttpServerPort != null)
		{
			txtHttpServerPort.setEditable(trueOrFalse);
		}

		if (txtDatabasePort != null)
		{
			txtDatabasePort.setEditable(trueOrFalse);
		}
		txtTomcatShutdownPort.setEditable(trueOrFalse);
		// A Tomcat HTTP port of zero or less marks the connector as absent, so its field stays
		// read-only and the HTTP_PORT steps in loadPort, getPortFromTextField and runTests are
		// skipped.
		if (tomcatServerInfo != null && tomcatServerInfo.getHTTPPort() > 0)
		{
			txtTomcatPort.setEditable(trueOrFalse);

		}
		else
		{
			txtTomcatPort.setEditable(false);
		}
		txtTomcatAJP13Port.setEditable(trueOrFalse);
	}// end enableButtonsAndTextFields

	/**
	 * Gets the ports as entered by the user and runs all the relevant tests on the ports. Throws IllegalArgumentException if any port numbers have an invalid format or type.
	 */
	private void runTests() throws IllegalArgumentException, ResourceUnavailableException
	{
		// Both flags are reset for this pass; each port then gets its own try block, so one
		// failure does not stop the others from being parsed and probed.
		enableOKButton = true;
		portsInUse = false;
		// These may or may not be set depending whether or not there was
		// an invalid port or a port in use somewhere along the way.
		try
		{
			if (apacheHttpdConfInfo != null)
			{
				loadPort(Port.APACHE_HTTP);
				// Trigger an IllegalArgumentException or a
				// ResourceUnavaible if one exists, otherwise pass.
				testPort(Port.APACHE_HTTP);
			}
		}
		catch (IllegalArgumentException ex)
		{
			this.lblHttpServerListenPortResults.setText(ex.getMessage());
			this.lblHttpServerListenPortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}
		catch (ResourceUnavailableException e)
		{
			this.lblHttpServerListenPortResults.setText(e.getMessage());
			// This icon replaces the not-available icon that testAndUpdateLabel set just before
			// throwing, so busy ports show the warning icon while invalid ports show the delete
			// icon.
			this.lblHttpServerListenPortResults.setIcon(getInUseIcon());
			portsInUse = true;
		}

		try
		{
			loadPort(Port.WEB_SHUTDOWN);
			// Trigger an IllegalArgumentException or a
			// ResourceUnavaible if one exists, otherwise pass.
			testPort(Port.WEB_SHUTDOWN);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatShutdownPortResults.setText(ex.getMessage());
			this.lblTomcatShutdownPortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}
		catch (ResourceUnavailableException e)
		{
			this.lblTomcatShutdownPortResults.setText(e.getMessage());
			this.lblTomcatShutdownPortResults.setIcon(getInUseIcon());
			portsInUse = true;
		}

		try
		{
			if (tomcatServerInfo.getHTTPPort() > 0)
			{
				loadPort(Port.HTTP_PORT);
				// Trigger an IllegalArgumentException or a
				// ResourceUnavaible if one exists, otherwise pass.
				testPort(Port.HTTP_PORT);
			}
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatSSLPortResults.setText(ex.getMessage());
			this.lblTomcatSSLPortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}
		catch (ResourceUnavailableException e)
		{
			this.lblTomcatSSLPortResults.setText(e.getMessage());
			this.lblTomcatSSLPortResults.setIcon(getInUseIcon());
			portsInUse = true;
		}

		try
		{
			loadPort(Port.WEB_AJP);
			// Trigger an IllegalArgumentException or a
			// ResourceUnavaible if one exists, otherwise pass.
			testPort(Port.WEB_AJP);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblTomcatAJP13PortResults.setText(ex.getMessage());
			this.lblTomcatAJP13PortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}
		catch (ResourceUnavailableException e)
		{
			this.lblTomcatAJP13PortResults.setText(e.getMessage());
			this.lblTomcatAJP13PortResults.setIcon(getInUseIcon());
			portsInUse = true;
		}

		try
		{
			loadPort(Port.DATABASE_PORT);
			// Trigger an IllegalArgumentException or a
			// ResourceUnavaible if one exists, otherwise pass.
			testPort(Port.DATABASE_PORT);
		}
		catch (IllegalArgumentException ex)
		{
			this.lblDatabasePortResults.setText(ex.getMessage());
			this.lblDatabasePortResults.setIcon(getNotAvailableIcon());
			enableOKButton = false;
		}
		catch (ResourceUnavailableException e)
		{
			this.lblDatabasePortResults.setText(e.getMessage());
			this.lblDatabasePortResults.setIcon(getInUseIcon());
			portsInUse = true;
		}

		// Invalid input wins over busy ports. For example, an empty shutdown field and a busy AJP
		// port give the shutdown label 'A value is required.', an in-use icon on the AJP label,
		// and an IllegalArgumentException, so the information panel shows the invalid-port text.
		if (!enableOKButton)
		{
			throw new IllegalArgumentException();
		}
		if (portsInUse)
		{
			throw new ResourceUnavailableException("Port or ports in use.");
		}

	}// end runTests

	/**
	 * Parses one field and writes the value into the matching model object; a parse error
	 * propagates as IllegalArgumentException before anything is written.
	 */
	private void loadPort(Port aPort) throws IllegalArgumentException
	{
		switch (aPort)
		{
			case APACHE_HTTP:
				apacheHttpdConfInfo.setListenPort(this.getPortFromTextField(aPort));
				break;

			case WEB_SHUTDOWN:
				tomcatServerInfo.setShutdownPort(this.getPortFromTextField(aPort));
				break;

			case HTTP_PORT:
				// With no HTTP connector, the model is left unchanged.
				if (tomcatServerInfo.getHTTPPort() > 0)
				{
					tomcatServerInfo.setHTTPPort(this.getPortFromTextField(aPort));
				}
				break;

			case WEB_AJP:
				tomcatServerInfo.setAJPPort(this.getPortFromTextField(aPort));
				break;

			case DATABASE_PORT:
				int currentPort = PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl());
				int newDatabasePort = getPortFromTextField(aPort);
				String originalURL = prodServerDescriptor.getUrl();
				// Swaps the port inside the JDBC URL by replacing the first occurrence of the
				// current port's digits; for example, current 5432 and field 5433 turn
				// host:5432/db into host:5433/db. The current port is re-read from the URL each
				// time, so repeated passes work from the latest rewrite.
				String newURL = originalURL.replaceFirst(String.valueOf(currentPort), String.valueOf(newDatabasePort));
				prodServerDescriptor.setUrl(newURL);
				break;
			default:
				break;
		}
	}// end loadPort

	/**
	 * Tests whether the given port is free and updates its result label.
	 */
	private void testPort(Port aPort) throws ResourceUnavailableException
	{

		// Each case reads the port back from the model rather than the field, so it must follow
		// loadPort; the default-in-use note is added only for a non-default port after automatic
		// assignment.
		boolean isDefault = true;
		boolean notDefaultAutoChange = false;
		int defaultPort = aPort.defaultPortNumber();

		switch (aPort)
		{
			case APACHE_HTTP:
				int thePortNumber = apacheHttpdConfInfo.getListenPort();
				isDefault = (thePortNumber == defaultPort);
				notDefaultAutoChange = (!isDefault && autoPortAssignmentOccurred);
				testAndUpdateLabel(defaultPort, notDefaultAutoChange, thePortNumber, lblHttpServerListenPortResults);
				break;

			case WEB_SHUTDOWN:
				thePortNumber = tomcatServerInfo.getShutdownPort();
				isDefault = (thePortNumber == defaultPort);
				notDefaultAutoChange = (!isDefault && autoPortAssignmentOccurred);
				testAndUpdateLabel(defaultPort, notDefaultAutoChange, thePortNumber, lblTomcatShutdownPortResults);
				break;

			case HTTP_PORT:
				thePortNumber = tomcatServerInfo.getHTTPPort();
				isDefault = (thePortNumber == defaultPort);
				notDefaultAutoChange = (!isDefault && autoPortAssignmentOccurred);
				testAndUpdateLabel(defaultPort, notDefaultAutoChange, thePortNumber, lblTomcatSSLPortResults);
				break;

			case WEB_AJP:
				thePortNumber = tomcatServerInfo.getAJP13ConnectorPort();
				isDefault = (thePortNumber == defaultPort);
				notDefaultAutoChange = (!isDefault && autoPortAssignmentOccurred);
				testAndUpdateLabel(defaultPort, notDefaultAutoChange, thePortNumber, lblTomcatAJP13PortResults);
				break;

			case DATABASE_PORT:
				thePortNumber = PostgresqlDB.getDatabasePortFromURL(prodServerDescriptor.getUrl());
				isDefault = (thePortNumber == defaultPort);
				notDefaultAutoChange = (!isDefault && autoPortAssignmentOccurred);
				testAndUpdateLabel(defaultPort, notDefaultAutoChange, thePortNumber, lblDatabasePortResults);
				break;
			default:
				break;
		}
	}// end testPort

	/**
	 * Replaces the whole information text; the HTML string is shown as given.
	 */
	private void updateInformationPanel(String stringHTML)
	{
		this.lblResultsInformation.setText(stringHTML);
	}// end updateInformationPanel

	/**
	 * Reads and trims the field for one port type; HTTP_PORT yields 0 without reading its field
	 * when the connector is absent, and so does any type not listed.
	 */
	private int getPortFromTextField(Port aPort) throws IllegalArgumentException
	{
		switch (aPort)
		{
			case APACHE_HTTP:
				return this.parsePortOrFail(this.txtHttpServerPort.getText().trim());

			case WEB_SHUTDOWN:
				return this.parsePortOrFail(this.txtTomcatShutdownPort.getText().trim());

			case HTTP_PORT:
				if (tomcatServerInfo.getHTTPPort() > 0)
				{
					return this.parsePortOrFail(this.txtTomcatPort.getText().trim());
				}
				else
				{
					return 0;
				}
			case WEB_AJP:
				return this.parsePortOrFail(this.txtTomcatAJP13Port.getText().trim());

			case DATABASE_PORT:
				return this.parsePortOrFail(this.txtDatabasePort.getText().trim());

			default:
				return 0;
		}

	}// end getPortFromTextField

	/**
	 * Empty text gives 'A value is required.'. Text that Integer.parseInt rejects, such as
	 * 99999999999, which is too large for an int, gives the range message built below. A parsed
	 * value is handed to SequelPortConfig.validatePortNumber before it is returned.
	 */
	private int parsePortOrFail(String portStr)
	{
		if (portStr.trim().length() == 0)
		{
			throw new IllegalArgumentException("A value is required.");
		}
		int minPort = SequelPortConfig.MINIMUM_PORT_VALUE;
		int maxPort = SequelPortConfig.MAXIMUM_PORT_VALUE;

		String errorMsg = "Invalid port number: '" + portStr + "'. The value must be a number from " + minPort + " to " + maxPort + ".";

		int port = -1;
		try
		{
			port = Integer.parseInt(portStr);
		}
		catch (NumberFormatException ex)
		{
			throw new IllegalArgumentException(errorMsg);
		}

		SequelPortConfig.validatePortNumber(port);

		return port;
	}// end parsePortOrFail

	/**
	 * Probes the port on localhost through SequelPortConfig.testSocket; the label shows
	 * 'Testing...' until the probe returns. A non-null response means available and sets the check
	 * icon, while null means in use, sets the not-available icon and throws
	 * ResourceUnavailableException for the caller to record.
	 */
	private void testAndUpdateLabel(int defaultPort, boolean notDefaultAutoChange, int portNumber, DataLabel resultsLabel) throws ResourceUnavailableException
	{
		resultsLabel.setText("Testing...");
		String response = SequelPortConfig.testSocket("localhost", portNumber);
		resultsLabel.setText(this.getMessageForResponse(response, portNumber, notDefaultAutoChange, defaultPort));

		if (response != null)
		{
			resultsLabel.setIcon(getAvailableIcon());
		}
		else
		{
			resultsLabel.setIcon(getNotAvailableIcon());
			throw new ResourceUnavailableException("Port " + portNumber + " is currently in use.");
		}
	}// end testAndUpdateLabel

	/**
	 * Loads the icon from the classpath once and caches it in its field for later calls; the other
	 * two icon getters work the same way.
	 */
	public ImageIcon getAvailableIcon()
	{
		if (this.icon_available == null)
		{
			this.icon_available = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/check_16.png");
			this.icon_available.setDescription("The port is available.");
		}
		return icon_available;
	}// end getAvailableIcon

	public ImageIcon getNotAvailableIcon()
	{
		if (this.icon_notavailable == null)
		{
			this.icon_notavailable = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/delete_16.png");
			this.icon_notavailable.setDescription("The port is not available.");
		}
		return icon_notavailable;
	}// end getNotAvailableIcon

	public ImageIcon getInUseIcon()
	{
		if (this.icon_inUse == null)
		{
			this.icon_inUse = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/warning_16.png");
			this.icon_inUse.setDescription("The port is not available.");
		}
		return icon_inUse;
	}// end getInUseIcon

	/**
	 * Uses the same null test as testAndUpdateLabel; for example, port 8081 available with default
	 * 8080 and notDefaultAutoChange true gives 'Port 8081 is available.  Default 8080 is in use.'
	 */
	private String getMessageForResponse(String response, int thePort, boolean notDefaultAutoChange, int defaultPort)
	{
		String message;

		if (response != null)
		{
			message = "Port " + thePort + " is available.";

			// Tell the user if the default is in use
			if (notDefaultAutoChange)
			{
				message += "  Default " + defaultPort + " is in use.";
			}
		}
		else
		{
			message = "Port " + thePort + " is currently in use.";
		}
		return message;
	}// end getMessageForResponse

	/**
	 * Setting this after construction does not change the panel; the error display is applied only
	 * in initPortsAndTextFields.
	 */
	public void setErrorLoading(boolean errorLoading)
	{
		this.errorLoading = errorLoading;
	}

	public boolean isErrorLoading()
	{
		return this.errorLoading;
	}

	public void setUpdate(boolean update)
	{
		this.update = update;
	}

	public boolean isUpdate()
	{
		return this.update;
	}
}// end of class
