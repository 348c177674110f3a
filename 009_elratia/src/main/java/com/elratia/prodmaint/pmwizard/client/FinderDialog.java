package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal search dialog. The caller reads the find text and ignore-case flag once it closes. The
 * find text is null if it was cancelled.
 */
public class FinderDialog extends HSJDialog {
	private static final long serialVersionUID = -828592837097670561L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler("com.elratia.prodmaint.pmwizard.client.FinderDialog");
	private String findString = null;
	private boolean ignoreCase = false;
	private JCheckBox cbIgnoreCase;
	private JLabel lblFindString;
	private HSJTextField tfFindString;
	private GridBagLayout gridBagLayout1;
	private JPanel buttonPanel;
	private FlowLayout flowLayout1;
	private JLabel icon;
	private JButton finderButton;
	private JButton cancelButton;
	private boolean cancelled;

	/**
	 * Constructor.
	 */
	public FinderDialog() {
		cbIgnoreCase = new JCheckBox(rbh.getText("ignore-case"));
		lblFindString = new JLabel(rbh.getText("find_text"));
		tfFindString = new HSJTextField(20);
		gridBagLayout1 = new GridBagLayout();
		buttonPanel = new JPanel();
		flowLayout1 = new FlowLayout();
		icon = new JLabel();
		finderButton = new JButton();
		cancelButton = new JButton();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor requires the user to pass in a dialog reference.
	 * 
	 * @param dialog
	 */
	public FinderDialog(HSJDialog dialog) {
		// Modal over the given dialog, so setVisible(true) blocks the caller until one of the
		// buttons closes it.
		super(dialog, true);

		cbIgnoreCase = new JCheckBox(rbh.getText("ignore-case"));
		lblFindString = new JLabel(rbh.getText("find_text"));
		tfFindString = new HSJTextField(20);
		gridBagLayout1 = new GridBagLayout();
		buttonPanel = new JPanel();
		flowLayout1 = new FlowLayout();
		icon = new JLabel();
		finderButton = new JButton();
		cancelButton = new JButton();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * the GUI component initialization method.
	 */
	private void jbInit() {
		icon
				.setIcon(HSImages
						.getImage("com/elratia/common/client/images/help_32.png"));
		icon.setOpaque(false);
		getContentPane().setLayout(gridBagLayout1);
		setTitle(rbh.getText("Title"));
		buttonPanel.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(6);
		flowLayout1.setVgap(6);
		cancelButton.setText(rbh.getText("Cancel_Button"));
		// Uses the first character of the resource text. An empty text throws here, and the
		// constructor only prints the exception, leaving the dialog partly built.
		cancelButton.setMnemonic(rbh.getText("Cancel_Button_Mnemonic")
				.charAt(0));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelButton_actionPerformed(event);
			}

		});
		finderButton.setText(rbh.getText("Close_Button"));
		finderButton.setMnemonic(rbh.getText("Close_Button_Mnemonic")
				.charAt(0));
		finderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				finderButtonAction(event);
			}

		});
		buttonPanel.add(finderButton, null);
		buttonPanel.add(cancelButton, null);
		// The icon spans the first three rows and takes all spare space, so the text field and
		// checkbox keep their preferred sizes.
		getContentPane().add(
				icon,
				new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(6, 6, 6, 6), 0, 0));
		getContentPane().add(
				lblFindString,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 6, 6, 6), 0, 0));
		getContentPane().add(
				tfFindString,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 6, 6, 6), 0, 0));
		getContentPane().add(
				cbIgnoreCase,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 6, 6, 6), 0, 0));
		getContentPane().add(
				buttonPanel,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 6, 6, 6), 0, 0));

		this.setResizable(false);
		this.setCancelButton(cancelButton);
		this.setDefaultButton(finderButton);
		// Cleared at startup so a dialog closed by other means than the buttons does not count as
		// cancelled.
		cancelled = false;
	}

	/**
	 * Used to show or hide the dialog.
	 * 
	 * @param visible
	 *            - Show or hide.
	 */
	public void setVisible(boolean visible) {
		// On a modal dialog, super.setVisible(true) returns only after the dialog closes, so these
		// two lines run after closing.
		super.setVisible(visible);
		this.setDefaultButton(finderButton);
		tfFindString.selectAll();
	}

	/**
	 * Returns the string that was declared as search text.
	 * 
	 * @return The text to locate in the object.
	 */
	public String getFindString() {
		// Always reads the live text field, so a cancel made after setFindString still yields
		// null.
		findString = tfFindString.getText();
		if (cancelled)
			return null;
		return findString;
	}

	/**
	 * Allows "find" text to be set.
	 * 
	 * @param findString
	 *            The text to locate in the object.
	 */
	public void setFindString(String findString) {
		this.findString = findString;
		tfFindString.setText(findString);
	}

	/**
	 * Used to determine if the search should ignore case or not.
	 * 
	 * @return true if case should be ignored, false otherwise.
	 */
	public boolean isIgnoreCase() {
		// The checkbox is the source of truth. The field only mirrors it.
		ignoreCase = cbIgnoreCase.isSelected();
		return ignoreCase;
	}

	/**
	 * Allows the dialog to be set in ignore case mode or not.
	 * 
	 * @param ignoreCase
	 *            true for ignore case, false otherwise.
	 */
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
		cbIgnoreCase.setSelected(ignoreCase);
	}

	/**
	 * Handles the clicking of the cancel button.
	 * 
	 * @param event
	 *            - the ActionEvent object containing information on the button.
	 */
	private void cancelButton_actionPerformed(ActionEvent event) {
		// Set before hiding so that, once the modal call returns, getFindString already sees the
		// cancel.
		cancelled = true;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Handles the clicking of the find button.
	 * 
	 * @param event
	 *            - the ActionEvent object containing information on the button.
	 */
	private void finderButtonAction(ActionEvent event) {
		// Reset so a dialog reused after a cancel reports the new search.
		cancelled = false;
		this.setVisible(false);
		this.dispose();
	}
}
