/*
 * Shows one wizard page with explanatory text and a single checkbox tied to the
 * saveCDRLibraryAtEnd flag of an FTPProperties object. setSelectedProperties must run first: it
 * keeps the object, puts its save file library into the intro text and copies the flag into the
 * checkbox. getSelectedProperties writes the checkbox state back onto that same object and returns
 * it.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class KeepCDRLIBWizardPanel extends AbstractWizardPanel {

	private static final long serialVersionUID = 2902740640798035349L;

	static private ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler("com.elratia.prodmaint.pmwizard.client.KeepCDRLIBWizardPanel");

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private FTPProperties props;

	private HSJTextArea panelText = new HSJTextArea();

	private HSJTextArea keepTextArea = new HSJTextArea();

	private JCheckBox removeCdrLib = new JCheckBox();

	/**
	 * Sets the checkbox's label, alignment and enabled state, then returns it. jbInit calls it
	 * once to place the box in row 2.
	 */
	public JCheckBox getKeepCDRLib() {
		removeCdrLib.setText(rbh.getText("removecdrlib"));
		removeCdrLib.setHorizontalAlignment(SwingConstants.LEFT);
		removeCdrLib.setEnabled(true);
		return removeCdrLib;
	}

	public KeepCDRLIBWizardPanel(WizardMainFrame frame) {
		super(frame);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		panelText.setOpaque(false);
		panelText.setEditable(false);
		panelText.setLineWrap(true);
		panelText.setRows(3);
		// A fixed argument, used until setSelectedProperties rebuilds this text with the
		// properties' save file library.
		panelText.setText(rbh.getMsg("Text", "HSSAVF"));
		panelText.setWrapStyleWord(true);

		keepTextArea.setOpaque(false);
		keepTextArea.setEditable(false);
		keepTextArea.setLineWrap(true);
		keepTextArea.setRows(3);
		keepTextArea.setText(rbh.getText("keep-text"));
		keepTextArea.setWrapStyleWord(true);
		super.header.setText(rbh.getText("Header"));

		setFirstFocusComponent(removeCdrLib);

		this.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						12, 12, 6, 12), 0, 0));
		this.add(panelText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(getKeepCDRLib(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		this.add(keepTextArea, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
		// An empty filler in row 4 with both weights 1.0 takes all spare space and pushes the rows
		// above to the top-left.
		this.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 12, 6, 12), 100, 0));
	}

	/**
	 * Throws NullPointerException if setSelectedProperties has not run, since props starts null.
	 * For example, a ticked box gives setSaveCDRLibraryAtEnd(true) on the stored object.
	 */
	public FTPProperties getSelectedProperties() {
		props.setSaveCDRLibraryAtEnd(removeCdrLib.isSelected());
		return props;
	}

	public void setSelectedProperties(FTPProperties props) {
		this.props = props;
		this.panelText
				.setText(rbh.getMsg("Text", props.getSaveFileLibrary()));
		this.removeCdrLib.setSelected(props.isSaveCDRLibraryAtEnd());
		this.removeCdrLib.setVisible(true);
		this.keepTextArea.setVisible(true);
	}

}
