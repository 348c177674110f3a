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

/**
 * Wizard page for choosing the save file library. The library field only counts when the
 * save-files-only box is checked.
 */
public class SaveFileLibraryWizardPanel extends AbstractWizardPanel {
	private static final long serialVersionUID = 3978438155276544258L;
	
	static private ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.prodmaint.pmwizard.client.SaveFileLibraryWizardPanel");

	private JLabel saveFileLibLbl = new JLabel();

	private HSJComboBox saveFileLibrary = new HSJComboBox();

	private HSJTextArea jTextArea1 = new HSJTextArea();
	private HSJTextArea jTextArea1a = new HSJTextArea();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private FTPProperties props;

	private HSJTextArea jTextArea2 = new HSJTextArea();

	private JCheckBox saveFilesOnly = new JCheckBox();

	/**
	 * Each call adds another item listener. The listener reads props, so setSelectedProperties
	 * must run before the box can be cleared.
	 */
	public JCheckBox getSaveFileOnly() {
		saveFilesOnly.setText(rbh.getText("savefileonly"));
		saveFilesOnly.setHorizontalAlignment(SwingConstants.LEADING);

		saveFilesOnly.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
				saveFileLibLbl.setEnabled(enabled);
				saveFileLibrary.setEnabled(enabled);
				jTextArea2.setEnabled(enabled);
				if (!enabled) {
					setSelectedSaveFileLibrary(props.getFilePropsDestLib());
				}
			}
		});
		// The box starts unselected, so this fires no item event.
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

		jTextArea1.setOpaque(false);
		jTextArea1.setEditable(false);
		jTextArea1.setText(rbh.getMsg("Text", "HSSAVF"));
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(3);
		jTextArea1.setWrapStyleWord(true);

		jTextArea1a.setOpaque(false);
		jTextArea1a.setEditable(false);
		jTextArea1a.setText(rbh.getText("Texta"));
		jTextArea1a.setLineWrap(true);
		jTextArea1a.setRows(3);
		jTextArea1a.setWrapStyleWord(true);

		jTextArea2.setOpaque(false);
		jTextArea2.setEditable(false);
		jTextArea2.setLineWrap(true);
		jTextArea2.setRows(3);
		jTextArea2.setWrapStyleWord(true);
		super.header.setText(rbh.getText("Header"));

		setFirstFocusComponent(saveFilesOnly);

		// Editable so a library not in the list can be typed in. getSelectedSaveFileLibrary reads
		// this editor text.
		saveFileLibrary.setEditable(true);

		this.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						12, 12, 6, 12), 0, 0));
		this.add(jTextArea1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 12, 6, 12), 0, 0));
		this.add(jTextArea1a, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 12, 6, 12), 0, 0));
		this.add(getSaveFileOnly(), new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(jTextArea2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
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

	/**
	 * Always sets saveCDRLibraryAtEnd to false. What KeepCDRLIBWizardPanel stored survives only if
	 * it writes after this page.
	 */
	public FTPProperties getSelectedProperties() {
		props.setSaveFileLibrary(getSelectedSaveFileLibrary());
		props.setSaveFilesOnly(saveFilesOnly.isSelected());
		props.setSaveCDRLibraryAtEnd(false);

		return props;
	}

	public void setSelectedProperties(FTPProperties props) {
		this.props = props;
		jTextArea2.setText(rbh.getMsg("save-file-help", props
				.getFilePropsDestLib()));
		jTextArea1.setText(rbh.getMsg("Text", props.getFilePropsDestLib()));
		// Both set calls are queued on the event thread and run in order. When the box is clear,
		// the destination library queued last is the one that shows.
		setSelectedSaveFileLibrary(props.getSaveFileLibrary());
		// An item event fires here only if the state changes. The enabling below covers the case
		// where it does not.
		saveFilesOnly.setSelected(props.isSaveFilesOnly());
		boolean enabled = false;
		if (saveFilesOnly.isSelected()) {
			enabled = true;
		} else {
			setSelectedSaveFileLibrary(props.getFilePropsDestLib());
		}
		saveFileLibLbl.setEnabled(enabled);
		saveFileLibrary.setEnabled(enabled);
		jTextArea2.setEnabled(enabled);
	}

	/**
	 * Reads the editor text, so typed entries count, for example " qgpl " gives "QGPL". A value
	 * still queued by setSelectedSaveFileLibrary is not yet seen.
	 */
	public String getSelectedSaveFileLibrary() {
		return ((JTextField) saveFileLibrary.getEditor().getEditorComponent())
				.getText().toUpperCase().trim();
	}

	/**
	 * Returns before the item is set. The change happens later on the event thread.
	 */
	public void setSelectedSaveFileLibrary(final String newSaveFileLibrary) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				saveFileLibrary.setSelectedItem(newSaveFileLibrary);
			}
		});
	}

	/**
	 * Every entry must be a String. An empty model gives an empty array.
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
	 * The model must be a DefaultComboBoxModel. A null array leaves the list empty.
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
