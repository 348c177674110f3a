/*
 * Wizard page that collects the server name, server port, agent port and IFS path for an install,
 * all held in one FTPProperties object. setSelectedProperties must run first: its first call
 * stores the properties, builds the layout through jbInit and fills the combo box histories and
 * spinners, while later calls only refresh the path and the mode. configVisibleMode fills column 1
 * with editable inputs in install mode or with disabled "*CURRENT" labels otherwise.
 * getSelectedProperties reads the inputs back into the same object, validating through the base
 * class and pushing each value onto its history list.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class IAgentInstallParmsWizardPanel3 extends IAgentInstallParmsWizardPanel_Abstract {

	private static final long serialVersionUID = -2701991482375750675L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.IAgentInstallParmsWizardPanel3"); //$NON-NLS-1$

	/**
	 * Prompt shown in the editable server box while it is empty; getSelectedValue treats it, in
	 * any letter case, as no input.
	 */
	public static final String SERVER_CAPTION = "- enter Server name or IP -"; //$NON-NLS-1$
	public static final String IFS_PATH_CAPTION = "- enter IFS Path -"; //$NON-NLS-1$

	/**
	 * Bounds for both port spinners, the full TCP port range.
	 */
	public static final int PORT_MIN_VALUE = 1;
	public static final int PORT_MAX_VALUE = 65535;
	private JLabel jLabelSkySrv = new JLabel();
	private HSJComboBox skySrv = new HSJComboBox();
	private JLabel skySrvCurrent = new JLabel("*CURRENT"); //$NON-NLS-1$
	private JLabel jLabelSkySrvPort = new JLabel();
	/**
	 * Kept as fields so getSelectedProperties and setSelectedProperties can read and write the
	 * port numbers directly; each steps by 1 and starts at the FTPProperties default.
	 */
	SpinnerNumberModel spinnerModelServer = new SpinnerNumberModel(FTPProperties.DEFAULT_SERVER_PORT, PORT_MIN_VALUE, PORT_MAX_VALUE, 1);
	JSpinner skySrvPort = new JSpinner();
	private JLabel skySrvPortCurrent = new JLabel("*CURRENT"); //$NON-NLS-1$
	private JLabel jLabelAgentPort = new JLabel();
	SpinnerNumberModel spinnerModelAgent = new SpinnerNumberModel(FTPProperties.DEFAULT_AGENT_PORT, PORT_MIN_VALUE, PORT_MAX_VALUE, 1);
	JSpinner agentPort = new JSpinner();
	private JLabel agentPortCurrent = new JLabel("*CURRENT"); //$NON-NLS-1$
	private JLabel jLabelIfsPath = new JLabel();
	private HSJComboBox ifsPath = new HSJComboBox();
	private JLabel ifsPathCurrent = new JLabel("*CURRENT"); //$NON-NLS-1$
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Set by setSelectedProperties, then read and updated by jbInit, configVisibleMode and
	 * getSelectedProperties, so it must be set before any of them run.
	 */
	private FTPProperties props;
	/**
	 * True once jbInit has completed; keeps the layout from being built twice.
	 */
	boolean displayed = false;
	/**
	 * Mode last laid out by configVisibleMode; -1 matches no mode, so the first call always places
	 * the column 1 components.
	 */
	private int visibleMode = -1;
	
	public IAgentInstallParmsWizardPanel3(WizardMainFrame frame) {
		super(frame);
	}

	/**
	 * Returns the key unchanged, so the header text comes straight from the "header" key of this
	 * panel's bundle.
	 */
	private String getRBHKey(String key) {
		return key;
	}

	/**
	 * Called from the server editor's listeners: typing clears the prompt text, and a click
	 * (forced) selects all existing text.
	 */
	private void checkSkySrvPromptText(boolean forceSelection) {
		selectComponentText(skySrv, SERVER_CAPTION, forceSelection);
	}

	private void checkIfsPathPromptText(boolean forceSelection) {
		selectComponentText(ifsPath, IFS_PATH_CAPTION, forceSelection);
	}

	/**
	 * Runs once from setSelectedProperties after props is set, because its last step reads
	 * props.getMode(). It places the header in row 0 and the four labels in column 0, rows 3 to 6;
	 * the matching inputs for column 1 are added by configVisibleMode.
	 */
	void jbInit() throws Exception {

		this.setLayout(gridBagLayout1);

		header.setText(rbh.getText(getRBHKey("header")));

		setFirstFocusComponent(skySrv);

		jLabelSkySrv.setText(rbh.getText("skysrv"));
		jLabelSkySrvPort.setText(rbh.getText("skysrvport"));
		skySrvPort.setModel(spinnerModelServer);
		// The "#" pattern shows ports without grouping separators, so 8080 appears as 8080 and not
		// 8,080.
		skySrvPort.setEditor(new JSpinner.NumberEditor(skySrvPort, "#")); //$NON-NLS-1$
		jLabelAgentPort.setText(rbh.getText("agentport"));
		agentPort.setModel(spinnerModelAgent);
		agentPort.setEditor(new JSpinner.NumberEditor(agentPort, "#")); //$NON-NLS-1$
		jLabelIfsPath.setText(rbh.getText("ifspath"));

		// Besides the listeners, this makes both combo boxes editable and seeds them with their
		// prompt text.
		setListeners();

		this.add(header, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
		
		this.add(jLabelSkySrv, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
		this.add(jLabelSkySrvPort, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
		this.add(jLabelAgentPort, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
		this.add(jLabelIfsPath, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));

		// Empty filler at row 15 with weights of 1.0 takes all spare space, which keeps the rows
		// above packed against the top left.
		this.add(new JPanel(), new GridBagConstraints(0, 15, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 100, 0));

		configVisibleMode(props.getMode());
	}

	/**
	 * The variable names describe the install case: there the inputs are shown and the *CURRENT
	 * labels removed. In any other mode the roles swap, so the "editable" variables hold the
	 * disabled labels that get shown and the "readOnly" variables hold the inputs that get
	 * removed.
	 */
	private void configVisibleMode(int mode) {

		// initialize the variables to be used to rearrange the panel
		Component editableComponent = null;
		JComponent editableComponentPort = null;
		JComponent editableComponentAgentPort = null;
		Component editableComponentPath = null;
		Component readOnlyComponent = null;
		JComponent readOnlyComponentPort = null;
		JComponent readOnlyComponentAgentPort = null;
		Component readOnlyComponentPath = null;
		
		// only perform if mode has changed
		if (visibleMode != mode) {
			
			// determine which components will be editable
			if (mode == FTPProperties.MODE_INSTALL) {

				// enable default components for editing
				jLabelSkySrv.setEnabled(true);
				skySrv.setEnabled(true);
				jLabelSkySrvPort.setEnabled(true);
				skySrvPort.setEnabled(true);
				jLabelAgentPort.setEnabled(true);
				agentPort.setEnabled(true);
				jLabelIfsPath.setEnabled(true);
				ifsPath.setEnabled(true);
				
				// disable current components
				skySrvCurrent.setEnabled(false);
				skySrvPortCurrent.setEnabled(false);
				agentPortCurrent.setEnabled(false);
				ifsPathCurrent.setEnabled(false);
			
				// assign components to be changed
				editableComponent = skySrv;
				editableComponentPort = skySrvPort;
				editableComponentAgentPort = agentPort;
				editableComponentPath = ifsPath;
				readOnlyComponent = skySrvCurrent;
				readOnlyComponentPort = skySrvPortCurrent;
				readOnlyComponentAgentPort = agentPortCurrent;
				readOnlyComponentPath = ifsPathCurrent;
			} else {

				// disable default components for editing
				jLabelSkySrv.setEnabled(false);
				skySrv.setEnabled(false);
				jLabelSkySrvPort.setEnabled(false);
				skySrvPort.setEnabled(false);
				jLabelAgentPort.setEnabled(false);
				agentPort.setEnabled(false);
				jLabelIfsPath.setEnabled(false);
				ifsPath.setEnabled(false);
				
				// current components stay disabled as well
				skySrvCurrent.setEnabled(false);
				skySrvPortCurrent.setEnabled(false);
				agentPortCurrent.setEnabled(false);
				ifsPathCurrent.setEnabled(false);
			
				// assign components to be changed
				editableComponent = skySrvCurrent;
				editableComponentPort = skySrvPortCurrent;
				editableComponentAgentPort = agentPortCurrent;
				editableComponentPath = ifsPathCurrent;
				readOnlyComponent = skySrv;
				readOnlyComponentPort = skySrvPort;
				readOnlyComponentAgentPort = agentPort;
				readOnlyComponentPath = ifsPath;
			}
			
			// rearrange the panel here
			remove(readOnlyComponent);
			remove(readOnlyComponentPort);
			remove(readOnlyComponentAgentPort);
			remove(readOnlyComponentPath);
	
			// Rows 3 to 6 line up with the labels placed by jbInit. The text boxes get 75 pixels
			// of extra internal width, and the spinners get a wider right inset.
			this.add(editableComponent, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
			this.add(editableComponentPort, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 50), 0, 0));
			this.add(editableComponentAgentPort, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 50), 0, 0));
			this.add(editableComponentPath, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 25), 75, 0));
		}
		// Runs even when the mode is unchanged, so the layout is recomputed on every call.
		validate();

		this.visibleMode = mode;		
	}

	private void setListeners() {

		skySrv.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ev) {
			}
		});

		ifsPath.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent ev) {
			}
		});

		// The prompt is selected but never added to the model, so getSelectedIndex stays -1 and
		// selectComponentText can clear it on the first keystroke.
		skySrv.setEnabled(true);
		skySrv.setEditable(true);
		skySrv.setSelectedItem(SERVER_CAPTION);
		skySrv.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent ev) {
				checkSkySrvPromptText(false);
			}
		});
		skySrv.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {
				checkSkySrvPromptText(true);
			}
		});

		ifsPath.setEnabled(true);
		ifsPath.setEditable(true);
		ifsPath.setSelectedItem(IFS_PATH_CAPTION);
		ifsPath.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent ev) {
				checkIfsPathPromptText(false);
			}
		});
		ifsPath.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {
				checkIfsPathPromptText(true);
			}
		});
	}

	/**
	 * Values are validated in order, so an empty or prompt path throws IllegalArgumentException
	 * after the server and ports have already been written into props, while a bad server throws
	 * before anything is written.
	 */
	@Override
	public FTPProperties getSelectedProperties() {
		
		if (props.getMode() == FTPProperties.MODE_INSTALL) {
		
			// Comes back trimmed and upper-cased; the same string becomes the newest history entry
			// before the whole history is copied into props.
			String currentServerString = getSelectedSkybotServer();
			props.setSkyServer(currentServerString);
			addToSkybotServerList(currentServerString);
			
			String[] serverState = getSkybotServerList();			
			props.setSkyServerList(serverState);
	
			// The spinner model already limits the value to 1..65535.
			int currentServerPort =  spinnerModelServer.getNumber().intValue();
			props.setServerPort(currentServerPort);
			props.addServerPortToList(currentServerPort);
			
			int currentAgentPort =  spinnerModelAgent.getNumber().intValue();
			props.setAgentPort(currentAgentPort);
			props.addAgentPortToList(currentAgentPort);
	
			String currentIFSPathString = getSelectedIFSPath();
			props.setIFSPath(currentIFSPathString);
			addToIFSPathList(currentIFSPathString);
			
			String[] pathState = getIFSPathList();
			props.setIFSPathList(pathState);
			
		} else {
			
			// Outside install mode the inputs are disabled, so server and path are cleared to
			// empty strings and the ports and histories keep their values.
			props.setSkyServer("");
			props.setIFSPath("");
	
		}

		return props;
	}

	@Override
	public void setSelectedProperties(FTPProperties p) {

		// Replaced on every call, so later reads and writes go to the new object.
		props = p;

		try {
			// Histories are loaded before setIFSPath because setItemList clears the model and its
			// selection; the path must be selected afterwards to stay visible.
			if (!displayed) {
				jbInit();
				displayed = true;
				setSkybotServerList(props.getSkyServerList());
				setIFSPathList(props.getIFSPathList());
				setIFSPath(props);
				spinnerModelServer.setValue(props.getServerPort());
				spinnerModelAgent.setValue(props.getAgentPort());
			} else {
				// Later calls skip the histories and ports and only refresh the path and re-apply
				// the mode.
				setIFSPath(props);
				configVisibleMode(p.getMode());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Without a stored path, one is derived from the ASP settings and product library, and the
	 * result is shown lower-cased. With group *SYSBAS and library LIB1 it is
	 * /automate_schedule/lib1. With group GRP1 and device *ASPGRP it is
	 * /grp1/automate_schedule/lib1. With group GRP1 and device DEV1 the device is used, giving
	 * /dev1/automate_schedule/lib1.
	 */
	private void setIFSPath(final FTPProperties props) {
		String pathValue = props.getIFSPath();

		if (pathValue == null || pathValue.trim().length() == 0) {
			if (!props.getAspGroup().equals("*SYSBAS")) {
				if (props.getAspDev().equals("*ASPGRP")) {
					pathValue = "/" + props.getAspGroup() + "/automate_schedule/" + props.getProdLib();
				} else {
					pathValue = "/" + props.getAspDev() + "/automate_schedule/" + props.getProdLib();
				}
			} else {
				pathValue = "/automate_schedule/" + props.getProdLib();
			}
		}

		ifsPath.setSelectedItem(pathValue.toLowerCase());
	}

	/**
	 * Returns the trimmed, upper-cased server text, or throws IllegalArgumentException if it is
	 * blank or the prompt.
	 */
	private String getSelectedSkybotServer() {
		return getSelectedValue(skySrv, SERVER_CAPTION, "Automate Schedule Server", true, true);
	}

	private void setSelectedSkybotServer(final String newSkybotServer) {

		// Defers the selection to the Swing event thread, so the caller's thread does not touch
		// the combo box directly.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				skySrv.setSelectedItem(newSkybotServer);
			}
		});
	}

	private void addToSkybotServerList(String skybotServer) {
		// Puts the value first and caps the history at MAX_LIST_LENGTH entries.
		addValueToList(skybotServer, true, (DefaultComboBoxModel) skySrv.getModel(), MAX_LIST_LENGTH, getSkybotServerSpecialValues());
	}

	private String[] getSkybotServerList() {
		return getItemList(skySrv.getModel(), getSkybotServerSpecialValues());
	}

	private void setSkybotServerList(String[] skybotServerList) {
		setItemList(skybotServerList, (DefaultComboBoxModel) skySrv.getModel(), SERVER_CAPTION, getSkybotServerSpecialValues());
	}

	/**
	 * No special values, so every model entry counts as history.
	 */
	private String[] getSkybotServerSpecialValues() {
		return new String[] {};
	}

	private String getSelectedIFSPath() {
		return getSelectedValue(ifsPath, IFS_PATH_CAPTION, "IFS Install Path", true, true);
	}

	private void setSelectedIFSPath(final String newIFSPath) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				ifsPath.setSelectedItem(newIFSPath);
			}
		});
	}

	/**
	 * The parameter hides the field of the same name, hence this.ifsPath for the combo box.
	 */
	private void addToIFSPathList(String ifsPath) {
		addValueToList(ifsPath, true, (DefaultComboBoxModel) this.ifsPath.getModel(), MAX_LIST_LENGTH, getIFSPathSpecialValues());
	}

	private String[] getIFSPathList() {
		return getItemList(ifsPath.getModel(), getIFSPathSpecialValues());
	}

	private void setIFSPathList(String[] ifsList) {
		setItemList(ifsList, (DefaultComboBoxModel) ifsPath.getModel(), IFS_PATH_CAPTION, getIFSPathSpecialValues());
	}

	private String[] getIFSPathSpecialValues() {
		return new String[] {};
	}
}
