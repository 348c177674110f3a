/*
 * Shows one wizard page where a checkbox decides whether the user may pick a save file library in
 * an editable combo box. While the box is unticked, the combo, its label and its help text are
 * disabled, and the combo is reset to the properties' destination library. setSelectedProperties
 * loads an FTPProperties object and must run before the box is first changed or
 * getSelectedProperties is called. getSelectedProperties writes the library, the checkbox state
 * and a false saveCDRLibraryAtEnd back onto that same object.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SaveFileLibraryWizardPanel extends AbstractWizardPanel {
	private static final long serialVersionUID = 3978438155276544258L;
	
	static private ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.SaveFileLibraryWizardPanel");

	private JLabel saveFileLibLbl = new JLabel();

	private HSJComboBox saveFileLibrary = new HSJComboBox();

	private HSJTextArea introTextArea = new HSJTextArea();
	private HSJTextArea transferOnlyTextArea = new HSJTextArea();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private FTPProperties props;

	private HSJTextArea saveFileHelpTextArea = new HSJTextArea();

	private JCheckBox saveFilesOnly = new JCheckBox();

	/**
	 * Each call adds another item listener, so it is called once, from jbInit. The listener fires
	 * only on a real state change, so setSelected(false) on the fresh, unticked box fires nothing
	 * while props is still null.
	 */
	public JCheckBox getSaveFileOnly() {
		saveFilesOnly.setText(rbh.getText("savefileonly"));
		saveFilesOnly.setHorizontalAlignment(SwingConstants.LEADING);

		saveFilesOnly.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
				saveFileLibLbl.setEnabled(enabled);
				saveFileLibrary.setEnabled(enabled);
				saveFileHelpTextArea.setEnabled(enabled);
				// Unticking discards any typed library by queuing the destination library as the
				// selection.
				if (!enabled) {
					setSelectedSaveFileLibrary(props.getFilePropsDestLib());
				}
			}
		});
		saveFilesOnly.setSelected(false);
		return saveFilesOnly;
	}

	public SaveFileLibraryWizardPanel(WizardMainFrame frame) {
		super(frame);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		saveFileLibLbl.setText(rbh.getText("savefilelib"));
		setLayout(gridBagLayout1);

		introTextArea.setOpaque(false);
		introTextArea.setEditable(false);
		introTextArea.setText(rbh.getMsg("Text", "HSSAVF"));
		introTextArea.setLineWrap(true);
		introTextArea.setRows(3);
		introTextArea.setWrapStyleWord(true);

		transferOnlyTextArea.setOpaque(false);
		transferOnlyTextArea.setEditable(false);
		transferOnlyTextArea.setText(rbh.getText("Texta"));
		transferOnlyTextArea.setLineWrap(true);
		transferOnlyTextArea.setRows(3);
		transferOnlyTextArea.setWrapStyleWord(true);

		saveFileHelpTextArea.setOpaque(false);
		saveFileHelpTextArea.setEditable(false);
		saveFileHelpTextArea.setLineWrap(true);
		saveFileHelpTextArea.setRows(3);
		saveFileHelpTextArea.setWrapStyleWord(true);
		super.header.setText(rbh.getText("Header"));

		setFirstFocusComponent(saveFilesOnly);

		// Editable so that a library not in the list can be typed. getSelectedSaveFileLibrary
		// reads the typed text from the editor.
		saveFileLibrary.setEditable(true);

		this.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						12, 12, 6, 12), 0, 0));
		this.add(introTextArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 12, 6, 12), 0, 0));
		this.add(transferOnlyTextArea, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 12, 6, 12), 0, 0));
		this.add(getSaveFileOnly(), new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(saveFileHelpTextArea, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(saveFileLibLbl, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(12, 12, 0, 12), 0, 0));
		this.add(saveFileLibrary, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(new JPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(6, 12, 6, 12), 100, 0));
	}

	public FTPProperties getSelectedProperties() {
		props.setSaveFileLibrary(getSelectedSaveFileLibrary());
		props.setSaveFilesOnly(saveFilesOnly.isSelected());
		// Set to false on every call, whatever its previous value.
		props.setSaveCDRLibraryAtEnd(false);

		return props;
	}

	public void setSelectedProperties(FTPProperties props) {
		// Stored before the setSelected call below, because a change from ticked to unticked fires
		// the item listener, which reads props.
		this.props = props;
		saveFileHelpTextArea.setText(rbh.getMsg("save-file-help", props
				.getFilePropsDestLib()));
		introTextArea.setText(rbh.getMsg("Text", props.getFilePropsDestLib()));
		setSelectedSaveFileLibrary(props.getSaveFileLibrary());
		saveFilesOnly.setSelected(props.isSaveFilesOnly());
		boolean enabled = false;
		// The enabled state is set here rather than left to the listener, which does not fire when
		// the loaded flag equals the current one.
		if (saveFilesOnly.isSelected()) {
			enabled = true;
		} else {
			setSelectedSaveFileLibrary(props.getFilePropsDestLib());
		}
		saveFileLibLbl.setEnabled(enabled);
		saveFileLibrary.setEnabled(enabled);
		saveFileHelpTextArea.setEnabled(enabled);
	}

	/**
	 * Upper-cases, then trims the editor text, so " mylib " becomes "MYLIB". Relies on the editor
	 * component being a JTextField; any other editor throws ClassCastException.
	 */
	public String getSelectedSaveFileLibrary() {
		return ((JTextField) saveFileLibrary.getEditor().getEditorComponent())
				.getText().toUpperCase().trim();
	}

	/**
	 * Only queues the selection on the event thread, so a getSelectedSaveFileLibrary call in the
	 * same event still sees the earlier text.
	 */
	public void setSelectedSaveFileLibrary(final String newSaveFileLibrary) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				saveFileLibrary.setSelectedItem(newSaveFileLibrary);
			}
		});
	}

	/**
	 * Copies the model entries in order. An empty model gives a zero-length array, and a
	 * non-String entry throws ClassCastException.
	 */
	public String[] getSaveFileLibraryList() {
		ComboBoxModel model = saveFileLibrary.getModel();
		String[] libraries = new String[model.getSize()];

		for (int i = 0; i < model.getSize(); i++) {
			libraries[i] = (String) model.getElementAt(i);
		}

		return libraries;
	}

	/**
	 * Assumes the combo keeps a DefaultComboBoxModel. A null array leaves the list empty.
	 */
	public void setSaveFileLibraryList(String[] libraries) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) saveFileLibrary
				.getModel();

		// Clear out the existing entries.
		model.removeAllElements();

		if (libraries != null) {
			for (int i = 0; i < libraries.length; i++) {
				model.addElement(libraries[i]);
			}
		}
	}

}
