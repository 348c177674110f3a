/*
 * Collects the installation target for an agent on one wizard page: product library and subsystem
 * description, plus ASP group, ASP device, database and system library when an independent ASP is
 * chosen. setSelectedProperties is the entry point. It stores the shared FTPProperties, builds the
 * layout once through jbInit, loads each combo box's remembered history, then restores the stored
 * choices. getSelectedProperties later writes the combo values back into that same object and
 * extends each history. The location radio buttons and the properties' mode drive
 * configIASPOptions and configVisibleMode, which show, hide, enable and swap the ASP rows, so
 * props must be set before any of these run.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Inherits the page helpers selectComponentText, getSelectedValue, addValueToList, getItemList and
 * setItemList; the methods here only decide which combo, caption, label text and special values
 * each helper call receives.
 */
public class IAgentInstallParmsWizardPanel2 extends IAgentInstallParmsWizardPanel_Abstract {

	private static final long serialVersionUID = -2701991482375750675L;

	/**
	 * Labels, header and explanatory texts are looked up in a bundle named after this class's full
	 * name.
	 */
	private static ResourceBundleHandler rbh =
	ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.IAgentInstallParmsWizardPanel2");

	/**
	 * Action commands of the two location radio buttons; configIASPOptions and
	 * getSelectedProperties compare against these strings, so a change here must be matched in
	 * both places.
	 */
	private static final String LOCATION_CMD_SYSBAS = "sysbas";
	private static final String LOCATION_CMD_IASP = "iasp";

	/**
	 * Placeholder shown in the ASP group editor; the same text is passed literally to
	 * getSelectedValue and setItemList below, so keep the copies in step.
	 */
	public static final String ASP_GROUP_CAPTION = "- enter ASP Group Name -";
	/**
	 * Passed to checkAspDevPromptText as its prompt text, and also stored as the device when none
	 * is picked; getASPDevSpecialValues lists it so it is left out of the saved history.
	 */
	public static final String ASP_DEVICE_DEFAULT = "*ASPGRP";
	public static final String DATABASE_DEFAULT = "*ASPDEV";

	public static final String PRODLIB_CAPTION = "";
	public static final String PRODLIB_DEFAULT = "SKYAGENT";

	/**
	 * Repeated literally in getSelectedSysLib, so a change here must be repeated there.
	 */
	public static final String SYSLIB_CAPTION = "- enter System Library -";
	public static final String SYSLIB_DEFAULT = "SKYAGENTS";

	public static final String SBSD_CAPTION = "";
	public static final String SBSD_DEFAULT = "*PRODLIB";

	private HSJTextArea jTextAreaAspText = new HSJTextArea();
	private HSJTextArea jTextAreaAspGroup = new HSJTextArea();
	/**
	 * -1 matches no real mode, so the first configVisibleMode call always adds one of each
	 * combo/label pair to the panel.
	 */
	private int visibleMode = -1;

	private JLabel jLabelAspGrp = new JLabel();
	private HSJComboBox aspGroup = new HSJComboBox();
	private JLabel jLabelAspDev = new JLabel();
	/**
	 * Each "*CURRENT" label shares a grid cell with its combo box; configVisibleMode keeps exactly
	 * one of each pair in the panel at a time.
	 */
	private JLabel aspDevCurrent = new JLabel("*CURRENT");
	private HSJComboBox aspDev = new HSJComboBox();
	private JLabel jLabelDatabase = new JLabel();
	private JLabel databaseCurrent = new JLabel("*CURRENT");
	private HSJComboBox dataBase = new HSJComboBox();
	private JLabel jLabelSysLib = new JLabel();
	private JLabel sysLibCurrent = new JLabel("*CURRENT");
	private HSJComboBox sysLib = new HSJComboBox();
	private JLabel jLabelProdLib = new JLabel();
	private HSJComboBox prodLib = new HSJComboBox();
	private JLabel jLabelSbsD = new JLabel();
	private HSJComboBox sbsD = new HSJComboBox();
	private JLabel sbsdCurrent = new JLabel("*CURRENT");

	private JLabel jLabelInstallLoc = new JLabel();
	private JRadioButton rbInstallLocSYSBAS = new JRadioButton("*SYSBAS");
	private JRadioButton rbInstallLocIASP = new JRadioButton("Independent ASP");
	private ButtonGroup typeGroup = new ButtonGroup();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Shared with the wizard; read in jbInit and by the radio listener, and filled in by
	 * getSelectedProperties, so it must be assigned before any of them run.
	 */
	private FTPProperties props;
	/**
	 * Guards jbInit so the layout and listeners are built only on the first setSelectedProperties
	 * call.
	 */
	boolean displayed = false;

	public IAgentInstallParmsWizardPanel2(WizardMainFrame frame) {
		super(frame);
	}

	/**
	 * Returns the key unchanged; every bundle lookup goes through it or uses the raw key directly.
	 */
	private String getRBHKey(String key) {
		return key;
	}

	/**
	 * Each check method hands its combo and prompt text to selectComponentText. Key listeners pass
	 * false and mouse clicks pass true for selectAll.
	 */
	private void checkAspGrpPromptText(boolean selectAll) {
		selectComponentText(aspGroup, ASP_GROUP_CAPTION, selectAll);
	}

	private void checkAspDevPromptText(boolean selectAll) {
		selectComponentText(aspDev, ASP_DEVICE_DEFAULT, selectAll);
	}

	private void checkDatabasePromptText(boolean selectAll) {
		selectComponentText(dataBase, DATABASE_DEFAULT, selectAll);
	}

	private void checkSysLibPromptText(boolean selectAll) {
		selectComponentText(sysLib, SYSLIB_CAPTION, selectAll);
	}

	private void checkProdLibPromptText(boolean selectAll) {
		selectComponentText(prodLib, PRODLIB_CAPTION, selectAll);
	}

	private void checkSbsDPromptText(boolean selectAll) {
		selectComponentText(sbsD, SBSD_CAPTION, selectAll);
	}

	/**
	 * Builds the grid layout, texts and listeners; it calls props.getMode() at the end, which is
	 * why setSelectedProperties assigns props before calling it.
	 */
	void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);

		// The product library combo is the page's first focus target, matching its place as the
		// first input row.
		setFirstFocusComponent(prodLib);

		header.setText(rbh.getText(getRBHKey("header")));

		jLabelInstallLoc.setText(rbh.getText("install_location"));

		rbInstallLocSYSBAS.setActionCommand(LOCATION_CMD_SYSBAS);
		rbInstallLocIASP.setActionCommand(LOCATION_CMD_IASP);

		typeGroup.add(rbInstallLocSYSBAS);
		typeGroup.add(rbInstallLocIASP);

		// *SYSBAS starts selected and is not restored from props, so every fresh page opens with
		// the ASP rows hidden.
		rbInstallLocSYSBAS.setSelected(true);

		jTextAreaAspText.setOpaque(false);
		jTextAreaAspText.setEditable(false);
		jTextAreaAspText.setText("");
		jTextAreaAspText.setLineWrap(true);
		jTextAreaAspText.setRows(4);
		jTextAreaAspText.setWrapStyleWord(true);
		jTextAreaAspText.setText(rbh.getText(getRBHKey("asp-text")));

		jTextAreaAspGroup.setOpaque(false);
		jTextAreaAspGroup.setEditable(false);
		jTextAreaAspGroup.setText("");
		jTextAreaAspGroup.setLineWrap(true);
		jTextAreaAspGroup.setRows(3);
		jTextAreaAspGroup.setWrapStyleWord(true);
		jTextAreaAspGroup.setText(rbh.getText(getRBHKey("asp-more")));

		jLabelAspGrp.setText(rbh.getText("aspgrp"));
		jLabelAspDev.setText(rbh.getText("aspdev"));
		jLabelDatabase.setText(rbh.getText("dataBase"));
		jLabelProdLib.setText(rbh.getText("prodlib"));
		jLabelSbsD.setText(rbh.getText("sbsd"));
		jLabelSysLib.setText(rbh.getText("syslib"));

		setListeners();

		// Rows used: 0 header, 3 ASP explanation, 5 product library, 6 subsystem, 8 and 9 radio
		// buttons, 10 to 14 the ASP block. The value column for rows 6 and 12 to 14 is left empty
		// here and filled by configVisibleMode.
		this.add(header, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
		this.add(jTextAreaAspText, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 6, 0, 6), 100, 0));
		this.add(jLabelProdLib, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(24, 12, 0, 6), 0, 0));
		this.add(prodLib, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(24, 6, 0, 25), 75, 0));
		this.add(jLabelSbsD, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(jLabelInstallLoc, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(rbInstallLocSYSBAS, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 75, 0));
		this.add(rbInstallLocIASP, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 75, 0));
		this.add(jTextAreaAspGroup, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(24, 6, 0, 6), 100, 0));
		this.add(jLabelAspGrp, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(aspGroup, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
		this.add(jLabelAspDev, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(jLabelDatabase, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		this.add(jLabelSysLib, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		// An empty panel with weight 1 in both directions takes up all spare space, which pins the
		// real rows to the top left.
		this.add(new JPanel(), new GridBagConstraints(0, 16, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 12, 6, 12),
				100, 0));

		// Lays out the initial *SYSBAS state; setSelectedProperties repeats the call with the
		// actual radio selection.
		configIASPOptions(LOCATION_CMD_SYSBAS, props.getMode());
	}

	/**
	 * Method Description: method to swap the editable and "*CURRENT" components depending upon mode
	 *
	 * @param mode
	 */
	private void configVisibleMode(int mode) {

		Component cSbsD = null;
		Component cAspDev = null;
		Component cDatabase = null;
		Component cSysLib = null;

		Component nSbsD = null;
		Component nAspDev = null;
		Component nDatabase = null;
		Component nSysLib = null;

		// The swap only happens on a change of mode; validate below still runs every time.
		if (visibleMode != mode) {
			// Only MODE_INSTALL gets the editable combos; every other mode value shows the
			// "*CURRENT" labels instead.
			if (mode == FTPProperties.MODE_INSTALL) {
				nSbsD = sbsD;
				nAspDev = aspDev;
				nDatabase = dataBase;
				nSysLib = sysLib;

				cSbsD = sbsdCurrent;
				cAspDev = aspDevCurrent;
				cDatabase = databaseCurrent;
				cSysLib = sysLibCurrent;
			} else {
				nSbsD = sbsdCurrent;
				nAspDev = aspDevCurrent;
				nDatabase = databaseCurrent;
				nSysLib = sysLibCurrent;

				cSbsD = sbsD;
				cAspDev = aspDev;
				cDatabase = dataBase;
				cSysLib = sysLib;
			}

			// Container.remove ignores components that are not children, so on the first call,
			// when neither set has been added, these removes do nothing.
			remove(cSbsD);
			remove(cAspDev);
			remove(cDatabase);
			remove(cSysLib);

			// The new set takes the value column of rows 6, 12, 13 and 14, the cells jbInit leaves
			// empty.
			this.add(nSbsD, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
			this.add(nAspDev, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
			this.add(nDatabase, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
			this.add(nSysLib, new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
		}
		// Re-lays out the panel after components have been added or removed.
		this.validate();

		visibleMode = mode;
	} // end method: configVisibleMode

	/**
	 * Method Description: method to configure UI components validity depending upon mode
	 *
	 * @param cmd
	 * @param mode
	 */
	protected void configIASPOptions(String cmd, int mode) {

		configVisibleMode(mode);

		// Only the subsystem row depends on mode here; a mode that is neither install nor update
		// leaves its enabled state as it was.
		if (mode == FTPProperties.MODE_INSTALL) {
			jLabelSbsD.setEnabled(true);
			sbsD.setEnabled(true);
			sbsdCurrent.setEnabled(true);
		}
		else if (mode == FTPProperties.MODE_UPDATE){
			jLabelSbsD.setEnabled(false);
			sbsD.setEnabled(false);
			sbsdCurrent.setEnabled(false);
		}

		// *SYSBAS hides the whole ASP block (rows 10 to 14). The subsystem row stays visible.
		if (LOCATION_CMD_SYSBAS.equals(cmd)) {
			jTextAreaAspGroup.setEnabled(false);
			jTextAreaAspGroup.setVisible(false);
			jLabelAspGrp.setEnabled(false);
			aspGroup.setEnabled(false);
			jLabelAspGrp.setVisible(false);
			aspGroup.setVisible(false);
			jLabelAspDev.setEnabled(false);
			aspDev.setEnabled(false);
			aspDevCurrent.setEnabled(false);
			jLabelAspDev.setVisible(false);
			aspDev.setVisible(false);
			aspDevCurrent.setVisible(false);
			jLabelDatabase.setEnabled(false);
			dataBase.setEnabled(false);
			databaseCurrent.setEnabled(false);
			jLabelDatabase.setVisible(false);
			dataBase.setVisible(false);
			databaseCurrent.setVisible(false);
			jLabelSysLib.setEnabled(false);
			sysLib.setEnabled(false);
			sysLibCurrent.setEnabled(false);
			jLabelSysLib.setVisible(false);
			sysLib.setVisible(false);
			sysLibCurrent.setVisible(false);
		} else if (LOCATION_CMD_IASP.equals(cmd)) {

			// In install mode every ASP field is editable. In update mode only the ASP group can
			// change, and device, database and system library are greyed out.
			if(mode == FTPProperties.MODE_INSTALL) {
				jTextAreaAspGroup.setEnabled(true);
				jLabelAspGrp.setEnabled(true);
				aspGroup.setEnabled(true);
				jLabelAspDev.setEnabled(true);
				aspDev.setEnabled(true);
				aspDevCurrent.setEnabled(true);
				jLabelDatabase.setEnabled(true);
				dataBase.setEnabled(true);
				databaseCurrent.setEnabled(true);
				jLabelSysLib.setEnabled(true);
				sysLib.setEnabled(true);
				sysLibCurrent.setEnabled(true);
			}
			else if (mode == FTPProperties.MODE_UPDATE){
				jTextAreaAspGroup.setEnabled(true);
				jLabelAspGrp.setEnabled(true);
				aspGroup.setEnabled(true);
				jLabelAspDev.setEnabled(false);
				aspDev.setEnabled(false);
				aspDevCurrent.setEnabled(false);
				jLabelDatabase.setEnabled(false);
				dataBase.setEnabled(false);
				databaseCurrent.setEnabled(false);
				jLabelSysLib.setEnabled(false);
				sysLib.setEnabled(false);
				sysLibCurrent.setEnabled(false);
			}

			// Both the combo and its "*CURRENT" label are made visible, but only the one
			// configVisibleMode put in the panel is shown.
			jTextAreaAspGroup.setVisible(true);
			jLabelAspGrp.setVisible(true);
			aspGroup.setVisible(true);
			jLabelAspDev.setVisible(true);
			aspDev.setVisible(true);
			aspDevCurrent.setVisible(true);
			jLabelDatabase.setVisible(true);
			dataBase.setVisible(true);
			databaseCurrent.setVisible(true);
			jLabelSysLib.setVisible(true);
			sysLib.setVisible(true);
			sysLibCurrent.setVisible(true);
		}
	}

	private void setListeners() {

		// Both radio buttons share this listener; the action command tells it which location was
		// chosen, and the mode is read fresh from props on each click.
		ActionListener configListener = new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				configIASPOptions(command, props.getMode());
			}
		};

		rbInstallLocSYSBAS.addActionListener(configListener);
		rbInstallLocIASP.addActionListener(configListener);

		// The ASP group combo gets no preset value, unlike the other combos, so its editor starts
		// at whatever setSelectedProperties restores.
		aspGroup.setEditable(true);
		aspGroup.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkAspGrpPromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		aspGroup.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkAspGrpPromptText(true);
			}
		});

		aspDev.setEditable(true);
		// Defaults are selected here before any history is loaded; setSelectedProperties later
		// replaces them with the stored values.
		aspDev.setSelectedItem(ASP_DEVICE_DEFAULT);
		aspDev.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkAspDevPromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		aspDev.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkAspDevPromptText(true);
			}
		});

		dataBase.setEditable(true);
		dataBase.setSelectedItem(DATABASE_DEFAULT);
		dataBase.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkDatabasePromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		dataBase.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkDatabasePromptText(true);
			}
		});

		// Product library and subsystem are explicitly enabled because they are asked for in every
		// location and mode.
		prodLib.setEnabled(true);
		prodLib.setEditable(true);
		prodLib.setSelectedItem(PRODLIB_DEFAULT);
		prodLib.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkProdLibPromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		prodLib.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkProdLibPromptText(true);
			}
		});

		sysLib.setEditable(true);
		sysLib.setSelectedItem(SYSLIB_DEFAULT);
		sysLib.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkSysLibPromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		sysLib.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkSysLibPromptText(true);
			}
		});

		sbsD.setEnabled(true);
		sbsD.setEditable(true);
		sbsD.setSelectedItem(SBSD_DEFAULT);
		sbsD.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			// prevent "backspace" at "prompt"
			public void keyTyped(KeyEvent e) {
				checkSbsDPromptText(false);
			}
		});

		// detect click into edit component and if "prompt" test
		sbsD.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				checkSbsDPromptText(true);
			}
		});
	}

	@Override
	public FTPProperties getSelectedProperties() {

		// memory: prodLib
		String prodLib = getSelectedProdLib();
		// Each value goes to props, is added to its combo history, and the trimmed history is
		// written back to props, so the remembered list includes the value just chosen.
		props.setProdLib(prodLib);
		addToProdLibList(prodLib);
		props.setProdLibList(getProdLibList());

		// memory: sbsD
		String sbsD = getSelectedSBSD();
		props.setSBSD(sbsD);
		addToSBSDList(sbsD);
		props.setSBSDList(getSBSDList());

		// A selection always exists because jbInit selects *SYSBAS and clicks within a ButtonGroup
		// cannot clear it.
		if (typeGroup.getSelection().getActionCommand().equalsIgnoreCase(LOCATION_CMD_IASP)) {

			String asp = getSelectedASP();
			props.setAspGroup(asp);
			addToASPList(asp);
			props.setASPList(getASPList());

			// Device, database and system library are only read from the combos in install mode,
			// because update mode greys them out.
			if(props.getMode() == FTPProperties.MODE_INSTALL) {
				String aspDev = getSelectedASPDev();
				props.setAspDev(aspDev);
				addToASPDevList(aspDev);
				props.setASPDevList(getASPDevList());

				String database = getSelectedDatabase();
				props.setDataBase(database);
				addToDatabaseList(database);
				props.setDataBaseList(getDatabaseList());

				String sysLib = getSelectedSysLib();
				props.setSysLib(sysLib);
				addToSysLibList(sysLib);
				props.setSysLibList(getSysLibList());
			}
			else{
				props.setAspDev(ASP_DEVICE_DEFAULT);
				props.setDataBase(DATABASE_DEFAULT);
				props.setSysLib("*PRODLIB");
			}
		} else {
			// *SYSBAS stores that literal as the group and the same three defaults as the
			// update-mode branch above.
			props.setAspGroup("*SYSBAS");
			props.setAspDev(ASP_DEVICE_DEFAULT);
			props.setDataBase(DATABASE_DEFAULT);
			props.setSysLib("*PRODLIB");
		}

		// clear out the stored IFS path
		props.clearIFSPath();

		return props;
	}

	@Override
	public void setSelectedProperties(FTPProperties wsp) {
		// props is assigned first because jbInit and the listeners it installs read it.
		this.props = wsp;

		try {
			// History lists are loaded only together with the first build; later calls reuse the
			// lists already in the combo models.
			if(!displayed) {
				jbInit();
				displayed = true;

				// set local combo box lists from retrieved props
				setProdLibList(props.getProdLibList());
				setSBSDList(props.getSBSDList());
				setASPList(props.getASPList());
				setASPDevList(props.getASPDevList());
				setDatabaseList(props.getDabaBaseList());
				setSysLibList(props.getSysLibList());
			}
		} catch (Exception e) {
			// If jbInit throws, displayed stays false, so the next call runs jbInit again on a
			// panel that may already hold some components.
			e.printStackTrace();
		}

		// These two selections are queued with invokeLater, while the four ASP selections below
		// are applied immediately.
		setSelectedProdLib(props.getProdLib());
		setSelectedSBSD(props.getSBSD());

		// The radio selection is kept from the current UI rather than taken from props, so only
		// the mode and current location decide the layout.
		configIASPOptions(typeGroup.getSelection().getActionCommand(), props.getMode());

		// The stored values are applied even when the ASP rows are hidden, so switching to
		// Independent ASP reveals them already filled in.
		aspGroup.setSelectedItem(props.getAspGroup());
		aspDev.setSelectedItem(props.getAspDev());
		dataBase.setSelectedItem(props.getDataBase());
		sysLib.setSelectedItem(props.getSysLib());
	}

	// ---------------------------------------------------------------------
	//
	// Convenience methods to retrieve & set dynamic UI combobox values
	//
	// ---------------------------------------------------------------------

	private String getSelectedASP() {

		// Returns "" for *SYSBAS; getSelectedProperties only calls it in the IASP branch.
		if (!rbInstallLocSYSBAS.isSelected()) {
			return getSelectedValue(aspGroup, ASP_GROUP_CAPTION, "ASP Group", true, true);
		} else {
			return "";
		}
	}

	private void setSelectedASP(final String newASP) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				aspGroup.setSelectedItem(newASP);
			}
		});
	}

	private void addToASPList(String aspGroupName) {
		// Every add*List helper passes true and 15 to addValueToList, along with its combo's model
		// and special values.
		addValueToList(aspGroupName, true, (DefaultComboBoxModel)aspGroup.getModel(),15, getASPGroupSpecialValues());
	}

	private String[] getASPList() {
		return getItemList(aspGroup.getModel(), getASPGroupSpecialValues());
	}

	private void setASPList(String[] values) {
		// Literal copy of ASP_GROUP_CAPTION.
		setItemList(values, (DefaultComboBoxModel)aspGroup.getModel(), "- enter ASP Group Name -", getASPGroupSpecialValues());
	}

	/**
	 * Empty, so no ASP group value is excluded from the saved list.
	 */
	private String[] getASPGroupSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = {};

		return specialValues;
	}

	private String getSelectedASPDev() {
		if (!rbInstallLocSYSBAS.isSelected()) {
			// Passes "" as the caption and "ASP Device" as the name given to getSelectedValue; the
			// same pattern is used for the database combo.
			return getSelectedValue(aspDev, "", "ASP Device", true, true);
		} else {
			return "";
		}
	}

	private void setSelectedASPDev(final String newASPDev) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				aspDev.setSelectedItem(newASPDev);
			}
		});
	}

	private void addToASPDevList(String aspDevName) {
		addValueToList(aspDevName, true, (DefaultComboBoxModel)aspDev.getModel(),15, getASPDevSpecialValues());
	}

	private String[] getASPDevList() {
		return getItemList(aspDev.getModel(), getASPDevSpecialValues());
	}

	private void setASPDevList(String[] values) {
		setItemList(values, (DefaultComboBoxModel)aspDev.getModel(), "", getASPDevSpecialValues());
	}

	/**
	 * Keeps *ASPGRP out of the device history, because getSelectedProperties stores that value
	 * whenever no device is chosen.
	 */
	private String[] getASPDevSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = { ASP_DEVICE_DEFAULT };

		return specialValues;
	}

	private String getSelectedDatabase() {
		if (!rbInstallLocSYSBAS.isSelected()) {
			return getSelectedValue(dataBase, "", "Database", true, true);
		} else {
			return "";
		}
	}

	private void setSelectedDatabase(final String databaseName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dataBase.setSelectedItem(databaseName);
			}
		});
	}

	private void addToDatabaseList(String databaseName) {
		addValueToList(databaseName, true, (DefaultComboBoxModel)dataBase.getModel(), 15, getDatabaseSpecialValues());
	}

	private String[] getDatabaseList() {
		return getItemList(dataBase.getModel(), getDatabaseSpecialValues());
	}

	private void setDatabaseList(String[] values) {
		setItemList(values, (DefaultComboBoxModel)dataBase.getModel(), "", getDatabaseSpecialValues());
	}

	/**
	 * Keeps *ASPDEV out of the database history for the same reason.
	 */
	private String[] getDatabaseSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = { DATABASE_DEFAULT };

		return specialValues;
	}

	private String getSelectedProdLib() {
		// Read in every location and mode, unlike the ASP getters, which return "" for *SYSBAS.
		return getSelectedValue(prodLib, PRODLIB_CAPTION, "Product Library", true, true);
	}

	private void setSelectedProdLib(final String newProdLibName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				prodLib.setSelectedItem(newProdLibName);
			}
		});
	}

	private void addToProdLibList(String prodLCibName) {
		addValueToList(prodLCibName, true, (DefaultComboBoxModel)prodLib.getModel(), 15, getProdLibSpecialValues());
	}

	private String[] getProdLibList() {
		return getItemList(prodLib.getModel(), getProdLibSpecialValues());
	}

	private void setProdLibList(String[] values) {
		setItemList(values, (DefaultComboBoxModel)prodLib.getModel(), PRODLIB_CAPTION, getProdLibSpecialValues());
	}

	/**
	 * Leaves the default library out of the product library history.
	 */
	private String[] getProdLibSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = { PRODLIB_DEFAULT };

		return specialValues;
	}

	private String getSelectedSBSD() {
		return getSelectedValue(sbsD, SBSD_CAPTION, "Subsystem Name", true, true);
	}

	private void setSelectedSBSD(final String newSBSDName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sbsD.setSelectedItem(newSBSDName);
			}
		});
	}

	private void addToSBSDList(String sbsDName) {
		addValueToList(sbsDName, true, (DefaultComboBoxModel)sbsD.getModel(), 15, getSBSDSpecialValues());
	}

	private String[] getSBSDList() {
		return getItemList(sbsD.getModel(), getSBSDSpecialValues());
	}

	private void setSBSDList(String[] values) {
		setItemList(values, (DefaultComboBoxModel)sbsD.getModel(), SBSD_CAPTION, getSBSDSpecialValues());
	}

	/**
	 * Leaves *PRODLIB, the subsystem default, out of the subsystem history.
	 */
	private String[] getSBSDSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = { SBSD_DEFAULT };

		return specialValues;
	}

	private String getSelectedSysLib() {
		if (!rbInstallLocSYSBAS.isSelected()) {
			// Literal copy of SYSLIB_CAPTION.
			return getSelectedValue(sysLib, "- enter System Library -", "System Library", true, true);
		} else {
			return "";
		}
	}

	private void setSelectedSysLib(final String newSysLibName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sysLib.setSelectedItem(newSysLibName);
			}
		});
	}

	private void addToSysLibList(String sysLibName) {
		addValueToList(sysLibName, true, (DefaultComboBoxModel)sysLib.getModel(), 15, getSysLibSpecialValues());
	}

	private String[] getSysLibList() {
		return getItemList(sysLib.getModel(), getSysLibSpecialValues());
	}

	private void setSysLibList(String[] values) {
		setItemList(values, (DefaultComboBoxModel)sysLib.getModel(), SYSLIB_CAPTION, getSysLibSpecialValues());
	}

	/**
	 * Leaves both *PRODLIB, which is stored whenever no system library is chosen, and the default
	 * system library out of the history.
	 */
	private String[] getSysLibSpecialValues() {

		// NOTE: all items in this list will be excluded from entry in properties
		String[] specialValues = { "*PRODLIB", SYSLIB_DEFAULT };

		return specialValues;
	}
}
