/*
 * Check box whose label and tooltip are stored as localization keys and shown as the texts
 * LocalizationManager.getText returns for them. Each instance registers with LocalizationManager,
 * and localize() re-resolves both keys.
 */
package com.dalralix.login.ui.components.checkbox;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.event.ActionListener;

/**
 * A simple implementation of CommonCheckBox with Localizable features. 
 */
public class JLocalizableCheckBox extends CommonCheckBox implements Localizable {
		
	/**
	 * Holds a key, not display text; setText replaces it.
	 */
	private String textKey;
	private String toolTipKey;
				
	public JLocalizableCheckBox() {
		this(null, null, false, null);
	}
	
	public JLocalizableCheckBox(String textKey) {
		this(textKey, null, false, null);
	}
	
	public JLocalizableCheckBox(String textKey, boolean selected) {
		this(textKey, null, selected);
	}

	public JLocalizableCheckBox(String textKey, String toolTipKey) {
		this(textKey, toolTipKey, false, null);
	}

	public JLocalizableCheckBox(String textKey, String toolTipKey, boolean selected) {
		this(textKey, toolTipKey, selected, null);
	}
	
	public JLocalizableCheckBox(String textKey, String toolTipKey, ActionListener listener) {
		this(textKey, toolTipKey, false, listener);
	}	
	
	public JLocalizableCheckBox(String textKey, String toolTipKey, boolean selected, ActionListener listener) {
		this.textKey = textKey;
		this.toolTipKey = toolTipKey;
		if(selected) {
			// The default is unselected, so only true needs applying.
			setSelected(selected);
		}
		if(listener != null) {
			addActionListener(listener);
		}
		// Up to here the keys are only stored; the label is resolved by setText, which localize
		// calls.
		LocalizationManager.addLocalizable(this);
	}
	
	@Override
	public void localize() {
		// set the current labels text accordingly to the new localization
		setText(textKey);
		// A null tooltip key leaves the current tooltip untouched.
		if (toolTipKey != null) {
			setToolTipText(toolTipKey);
		}
	}
	
	@Override
	public void setText(String text){
		// The argument is treated as a key, so passing display text stores it as the key and shows
		// whatever getText returns for it.
		textKey = text;
		super.setText(LocalizationManager.getText(textKey));
	}
	
	@Override
	public void setToolTipText(String text){
		this.toolTipKey = text;
		super.setToolTipText(LocalizationManager.getText(toolTipKey));
	}
}
