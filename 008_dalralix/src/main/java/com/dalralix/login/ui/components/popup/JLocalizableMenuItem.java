/*
 * Keeps a localization key instead of display text and turns it into the item's text whenever
 * localize runs. setText therefore takes a key, while setTranslatedText sets literal text
 * directly. The two parameter arrays choose how the key is resolved.
 */
package com.dalralix.login.ui.components.popup;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

public abstract class JLocalizableMenuItem extends JMenuItem implements Localizable {
    /**
     * Null until a key is given; a non-null key gets the item registered with LocalizationManager.
     */
    private String textKey;
    private Object[] textParams;
    private Object[] textKeyParams;

    public JLocalizableMenuItem(String textKey) {
        this.textKey = textKey;
        if (this.textKey != null)
        	LocalizationManager.addLocalizable(this);
    }

    public JLocalizableMenuItem(String textKey, Icon icon) {
        this(textKey);
        setIcon(icon);
    }

    public JLocalizableMenuItem(String textKey, ActionListener l) {
        this(textKey);
        addActionListener(l);
    }

    @Override
    public void localize() {
    	String title = null;
    	// textKeyParams take precedence over textParams; a null or blank key yields null text,
    	// clearing the label.
    	if (this.textKey != null && !this.textKey.trim().equals("") && this.textKeyParams != null) {
			title = LocalizationManager.getTextWithArgumentKeys(this.textKey, this.textKeyParams);
    	} else if (this.textKey != null && !this.textKey.trim().equals("") && this.textParams != null) {
			title = LocalizationManager.getTextWithArguments(this.textKey, this.textParams);
    	} else if (this.textKey != null && !this.textKey.trim().equals("")) {
    		title = LocalizationManager.getText(this.textKey);
		}
        super.setText(title);
    }

    @Override
    public void setText(String textKey) {
    	String oldTextKey = this.textKey;
    	this.textKey = textKey;

    	// A first key registers the item, removing the key clears the shown text, a key replacing
    	// another localizes at once, and null to null does nothing.
    	if ((oldTextKey == null && textKey != null)) {
    		LocalizationManager.addLocalizable(this);
    	} else if ((oldTextKey != null && textKey == null)) {
    		super.setText(null);
    	} else if (textKey != null) {
    		localize();
    	}
    }

    public void setTranslatedText(String text) {
        // Null is ignored; when a key is set, a later localize replaces this text with the key's
        // translation.
        if (text != null) {
        	super.setText(text);
        }
    }

    public String getTextKey() {
        return textKey;
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

	public Object[] getTextParams() {
		return textParams;
	}

	public void setTextParams(Object[] textParams) {
		// Only stored; takes effect at the next localize, such as the one setText runs when a key
		// replaces another.
		this.textParams = textParams;
	}

	public Object[] getTextKeyParams() {
		return textKeyParams;
	}

	public void setTextKeyParams(Object[] textKeyParams) {
		this.textKeyParams = textKeyParams;
	}
}
