/*
 * Builds a wizard page where the user picks or types a system name, sets an FTP port and chooses
 * FTPS, and copies those values to and from a shared FTPProperties object. setSelectedProperties
 * must run before getSelectedProperties, because it stores the properties object that the getter
 * later fills and returns. The system combo box also serves as a recent-entries list. Reading the
 * properties pushes the typed name to the front, drops case-insensitive duplicates, keeps at most
 * ten entries, and writes the list back.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.client.components.NumberSpinner;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel for entering information on the ProdMaint Wizard connection wizard.
 *
 */
public class ConnectionInfoWizardPanel extends AbstractWizardPanel {

	private static final long serialVersionUID = 5549853883973511638L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.ConnectionInfoWizardPanel");
	public static final int PORT_DEFAULT = 21;
	public static final int PORT_MIN_VALUE = 1;
	public static final int PORT_MAX_VALUE = 65535;

	private JLabel systemLabel = new JLabel();
	private HSJComboBox systemChooser = new HSJComboBox();
	private JLabel ftpPortLabel = new JLabel();
	/**
	 * Starts at 21, is bounded to 1..65535 (the valid TCP port range) and steps by 1.
	 */
	private NumberSpinner ftpPort = new NumberSpinner("port", PORT_DEFAULT, PORT_MIN_VALUE, PORT_MAX_VALUE, 1, true);
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Assigned only by setSelectedProperties and then mutated in place by getSelectedProperties,
	 * so it is null until that first call.
	 */
	private FTPProperties props;
	private HSJTextArea introTextArea = new HSJTextArea();
	private JLabel defaultPortLabel = new JLabel();
	private JCheckBox ckFtps = new JCheckBox();

	public JCheckBox getCkFtps() {
		return ckFtps;
	}

	public ConnectionInfoWizardPanel(WizardMainFrame frame, String[] systems) {
		super(frame);
		try {
			jbInit();
			setSystemList(systems);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sets properties for GUI components.
	 *
	 * @throws Exception
	 */
	void jbInit() throws Exception {
		systemLabel.setText(rbh.getText("1"));
		this.setLayout(gridBagLayout1);
		ftpPortLabel.setText(rbh.getText("2"));
		defaultPortLabel.setText(rbh.getText("21"));
		header.setText(rbh.getText("Header"));
		introTextArea.setOpaque(false);
		introTextArea.setEditable(false);
		introTextArea.setText(rbh.getText("Text"));
		introTextArea.setLineWrap(true);
		introTextArea.setRows(3);
		introTextArea.setWrapStyleWord(true);
		// Editable so that a system missing from the list can be typed; getSelectedSystem reads
		// that typed text.
		systemChooser.setEditable(true);
		ckFtps.setText("Connect with FTPS");
		setFirstFocusComponent(systemChooser);
		this.add(header, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
		this.add(introTextArea, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 0, 0));
		this.add(systemLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 12), 0, 0));
		this.add(systemChooser, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 12), 75, 0));
		this.add(ftpPortLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
		this.add(ftpPort, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 12, 6), 0, 0));
		this.add(defaultPortLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 12), 0, 0));
	}

	/**
	 * Used to determine the text currently entered in the combo box's
	 * text-field.
	 *
	 * @return String
	 */
	public String getSelectedSystem() {
		// Reads the editor's text instead of the selected item, so a name that was typed but not
		// confirmed with Enter is still returned; the cast needs the editor component to be a
		// JTextField.
		return ((JTextField)systemChooser.getEditor().getEditorComponent()).getText();
	}

	/**
	 * Used to set the system to an arbitrary string value.
	 *
	 * @param newSystem
	 */
	public void setSelectedSystem(final String newSystem) {
		// Deferred to the event thread, so getSelectedSystem can still return the old text right
		// after setSelectedProperties returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				systemChooser.setSelectedItem(newSystem);
			}});
	}

	/**
	 * This method adds the passed string to the list of systems.
	 *
	 * @param system
	 */
	public void addToSystemList(String system) {
		// Null or blank names return here and never enter the list.
		if (system == null || system.trim().equals(""))
			return;

		DefaultComboBoxModel model = (DefaultComboBoxModel)systemChooser.getModel();
		// Inserting at index 0 and then scanning from index 1 keeps the new entry and removes
		// older case-insensitive matches, e.g. [B, a, C] plus "A" becomes [A, B, a, C] and then
		// [A, B, C].
		model.insertElementAt(system, 0);
		for (int i = 1; i < model.getSize(); i++)
			if (((String)model.getElementAt(i)).equalsIgnoreCase(system))
				model.removeElementAt(i);

		// Trims from the end, so once there are more than ten entries the oldest ones are dropped.
		while (model.getSize() > 10)
			model.removeElementAt(10);

		model.setSelectedItem(system);
	}

	/**
	 * @return The current system list as an array of strings.
	 */
	public String[] getSystemList() {
		ComboBoxModel model = systemChooser.getModel();
		String[] systems = new String[model.getSize()];
		for (int i = 0; i < model.getSize(); i++)
			systems[i] = (String)model.getElementAt(i);

		return systems;
	}

	/**
	 * @param systems
	 */
	public void setSystemList(String[] systems) {
		DefaultComboBoxModel model = (DefaultComboBoxModel)systemChooser.getModel();
		// Clearing first makes this a replacement rather than an append; a null array leaves the
		// list empty.
		model.removeAllElements();

		if (systems != null) {
			for (int i = 0; i < systems.length; i++)
				model.addElement(systems[i]);
		}
	}

	/**
	 * @see com.elratia.prodmaint.pmwizard.client.AbstractWizardPanel#getSelectedProperties()
	 */
	public FTPProperties getSelectedProperties() {
		// The system is stored before addToSystemList runs, and the list is read after it, so the
		// saved list already has the current name at its front.
		props.setSystem(getSelectedSystem());
		addToSystemList(getSelectedSystem());
		props.setFTPPort(ftpPort.getValueAsInt());
		props.setSystemList(getSystemList());
		props.setFtps(ckFtps.isSelected());

		return props;
	}

	/**
	 * @see com.elratia.prodmaint.pmwizard.client.AbstractWizardPanel#setSelectedProperties(com.elratia.prodmaint.pmwizard.busobj.FTPProperties)
	 */
	public void setSelectedProperties(FTPProperties props) {
		this.props = props;

		// The list and port are loaded at once, while the saved system is selected later on the
		// event thread.
		setSystemList(props.getSystemList());
		ftpPort.setValue(props.getFtpPort());
		setSelectedSystem(props.getSystem());
	}
}
