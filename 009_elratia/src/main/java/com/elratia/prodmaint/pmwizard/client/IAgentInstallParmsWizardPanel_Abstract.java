/*
 * Shared helpers for wizard pages whose editable combo boxes show prompt text and keep a
 * most-recent-first history. Pages clear or select the prompt as the user types or clicks, read a
 * validated value with getSelectedValue, push it to the front with addValueToList and copy the
 * history in and out as string arrays. Special values, when given, stay pinned at the top of the
 * model and are left out of the exported list.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

public abstract class IAgentInstallParmsWizardPanel_Abstract extends AbstractWizardPanel {
	private static final long serialVersionUID = -9487543627718539L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler("com.elratia.prodmaint.pmwizard.client.IAgentInstallParmsWizardPanel_Abstract"); //$NON-NLS-1$
	/**
	 * Default cap on history length used by subclasses.
	 */
	public final static int MAX_LIST_LENGTH = 15;

	public IAgentInstallParmsWizardPanel_Abstract(WizardMainFrame frame) {
		super(frame);
	}

	/**
	 * With the box disabled or a list entry selected, a forced call selects all editor text and an
	 * unforced one does nothing. Otherwise prompt or blank editor text is replaced by an empty
	 * selection, so typing starts from a clean editor.
	 */
	protected void selectComponentText(HSJComboBox component, String promptText, boolean forcedSelection) {

		// Clear the prompt text when editing an enabled box with no selected entry
		if (!component.isEnabled() || component.getSelectedIndex() != -1) {
			if (forcedSelection) {
				component.getEditor().selectAll();
			}
		}
		else {
			String editText = ((JTextField) component.getEditor().getEditorComponent()).getText();
			if (promptText.equals(editText) || editText.trim().isEmpty()) {
				component.setSelectedItem("");
			}
		}
	}

	/**
	 * The prompt check ignores case and surrounding spaces. On either failure the prompt is put
	 * back and an IllegalArgumentException carries a message built from friendlyName.
	 */
	protected String getSelectedValue(HSJComboBox component, String promptText, String friendlyName, boolean forceUpperCase, boolean requiredField) {

		String currentValue = ((JTextField) component.getEditor().getEditorComponent()).getText().trim();
		if (promptText.toLowerCase().equals(currentValue.toLowerCase())) {
			component.setSelectedItem(promptText);
			throw new IllegalArgumentException("You must enter a valid " + friendlyName + ".");
		}

		if (currentValue.length() < 1 && requiredField) {
			component.setSelectedItem(promptText);
			throw new IllegalArgumentException("You must enter a valid " + friendlyName + ".");
		}

		if (forceUpperCase) {
			currentValue = currentValue.toUpperCase();
		}

		return currentValue;
	}

	/**
	 * Null or blank input leaves the model untouched. Otherwise case-insensitive matches are
	 * removed, the value goes to index 0, and entries past maxListLength are dropped from the end.
	 * With 15 entries a new value makes 16, so index 15, the oldest, is removed.
	 */
	protected void addValueToList(final String valueString, final boolean forceUpperCase, final DefaultComboBoxModel comboBoxModel, final int maxListLength,
			String[] specialValues) {

		if (valueString == null || valueString.trim().equals("")) { //$NON-NLS-1$
			return;
		}

		// Come up with an upper-case-ified version, but only if we're forcing that.
		String searchValue = valueString.trim();
		if (forceUpperCase) {
			searchValue = searchValue.toUpperCase();
		}

		// Remove the value and any special values already in the list.
		int modelIndex = comboBoxModel.getSize() - 1;
		// Walks backwards so a removal does not shift the indexes still to be visited.
		for (int n = modelIndex; n >= 0; --n) {
			final String cockpit = (String) comboBoxModel.getElementAt(n);
			if (cockpit.equalsIgnoreCase(searchValue)) {
				comboBoxModel.removeElementAt(n);
			}
			else if (isSpecialValue(cockpit, specialValues)) {
				comboBoxModel.removeElementAt(n);
			}
		}

		if (!isSpecialValue(searchValue, specialValues)) {
			comboBoxModel.insertElementAt(searchValue, 0);
		}

		// add back our special values.
		addSpecialValuesToModel(comboBoxModel, specialValues);

		// Trim the list to the maximum length.
		while (comboBoxModel.getSize() > maxListLength) {
			comboBoxModel.removeElementAt(maxListLength);
		}

		// Set the selected item
		comboBoxModel.setSelectedItem(searchValue);
	}

	protected String[] getItemList(ComboBoxModel comboBoxModel, String[] specialValues) {

		ArrayList<String> modelList = new ArrayList<String>();

		int size = comboBoxModel.getSize();

		for (int n = 0; n < size; ++n) {
			String value = (String) comboBoxModel.getElementAt(n);
			if (!isSpecialValue(value, specialValues)) {
				modelList.add(value);
			}
		}

		return modelList.toArray(new String[0]);
	}

	/**
	 * Skips special values and exact copies of the prompt; a null list leaves only the special
	 * values.
	 */
	protected void setItemList(final String[] itemList, final DefaultComboBoxModel comboBoxModel, final String promptText, final String[] specialValues) {
		comboBoxModel.removeAllElements();

		if (itemList != null) {
			for (int n = 0; n < itemList.length; ++n) {
				if (!isSpecialValue(itemList[n], specialValues) && !itemList[n].equals(promptText)) {
					comboBoxModel.addElement(itemList[n]);
				}
			}
		}

		addSpecialValuesToModel(comboBoxModel, specialValues);
	}

	private void addSpecialValuesToModel(DefaultComboBoxModel comboBoxModel, String[] specialValues) {
		// Put the special values at the top.
		for (int n = specialValues.length - 1; n >= 0; --n) {
			comboBoxModel.insertElementAt(specialValues[n], 0);
		}
	}

	/**
	 * Exact, case-sensitive match.
	 */
	private boolean isSpecialValue(final String value, String[] specialValues) {

		boolean status = false;

		for (int n = 0; n < specialValues.length; ++n) {
			if (specialValues[n].equals(value)) {
				status = true;
				break;
			}
		}

		return status;
	}
}
