/*
 * Every constructor registers the combo box with LocalizationManager, and the manager later calls
 * localize when texts must be refreshed. Subclasses relabel their items in translate. The tooltip
 * is then resolved again from the key stored by setToolTipText, so callers always pass keys rather
 * than display text.
 */
package com.dalralix.login.ui.components.combobox;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public abstract class JLocalizableComboBox<T> extends JComboBox<T> implements Localizable {

	private static final long serialVersionUID = 1L;

	public JLocalizableComboBox(T[] itemLabels) {
		super(itemLabels);
		LocalizationManager.addLocalizable(this);
	}

	protected JLocalizableComboBox(ComboBoxModel<T> aModel) {
		super(aModel);
		LocalizationManager.addLocalizable(this);
	}

	protected JLocalizableComboBox(Vector<T> items) {
		super(items);
		LocalizationManager.addLocalizable(this);
	}

	public JLocalizableComboBox() {
		LocalizationManager.addLocalizable(this);
	}

    @Override
    public void localize() {
    	translate();
		setToolTipText(toolTipKey);
    }

    protected abstract void translate();

    // localization key of the current tool tip
    private String toolTipKey;

    @Override
    public void setToolTipText(String key) {
        // The raw key is kept so that localize can look it up again after a language change; a
        // null key clears the tooltip.
        toolTipKey = key;
        super.setToolTipText(key == null ? null : LocalizationManager.getText(toolTipKey));
    }
}
