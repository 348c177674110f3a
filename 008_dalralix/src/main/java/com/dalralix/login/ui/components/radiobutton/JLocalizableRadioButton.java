package com.dalralix.login.ui.components.radiobutton;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.event.ActionListener;

/**
 * Text and tooltip are held as localization keys and resolved through LocalizationManager; the
 * instance registers itself there for re-localization.
 */
public class JLocalizableRadioButton extends CommonRadioButton implements Localizable {
    
    private String textKey;
	private String toolTipKey;
    
    private boolean isShortTitle = false;
    private static final String DOTS = "...";
    
    /**
     * Creates an initially unselected radio button
     * with no set text and listener.
     */
    public JLocalizableRadioButton(String textKey) {
    	this(textKey, null, false, null);
    }
    
    /**
     * Creates an initially unselected radio button
     * with no set text and listener.
     */
	public JLocalizableRadioButton(String textKey, boolean isShortTitle) {
		this(textKey, null, false, null);
		// Set after the delegated constructor, so shortening applies from the next setText or
		// localize call.
		this.isShortTitle = isShortTitle;
    }
	
    /**
     * Creates an initially unselected radio button
     * with no set text and no listener.
     *
     * @param textKey  the textKey of the radio button
     * @param toolTipKey  the toolTipKey of the radio button
     */
	public JLocalizableRadioButton(String textKey, String toolTipKey) {
		this(textKey, toolTipKey, false, null);
	}
	/**
     * Creates a radio button with no set text,
     * no listener and specified selection state.
     *
     * @param textKey  the textKey of the radio button
     * @param toolTipKey  the toolTipKey of the radio button
     * @param selected specifies if this radio button is selected
     *                 or not
     */
	public JLocalizableRadioButton(String textKey, String toolTipKey, boolean selected) {
		this(textKey, toolTipKey, selected, null);
	}
    
    /**
     * Creates a radiobutton with the specified text,
     * listener and selection state.
     *
     * @param textKey the string displayed on the radio button
     * @param toolTipKey  the toolTipKey of the radio button
     * @param selected  if true, the radio button is initially selected;
     *                  otherwise, the radio button is initially unselected
     * @param listener  the listener that should be activated by the 
     *                  radio button
     */
	public JLocalizableRadioButton(String textKey, String toolTipKey, boolean selected, ActionListener listener) {
		// No text is set here; the key is resolved only when setText or localize runs.
		this.textKey = textKey;
		this.toolTipKey = toolTipKey;
		
        if (selected) {
        	this.setSelected(selected);
        }
        
        if (listener != null) {
        	this.addActionListener(listener);
        }
        
        LocalizationManager.addLocalizable(this);
	}

	@Override
	public void localize() {
		// Goes through the overridden setText so the key is resolved again.
		setText(textKey);
		if (toolTipKey != null) {
			setToolTipText(toolTipKey);
		}
	}
    
	@Override
	public void setText(String textKey) {
		this.textKey = textKey;
		// The argument is a key; only the resolved text reaches the superclass.
		String text = LocalizationManager.getText(textKey);
		if (isShortTitle) {
			// Texts of up to 10 characters are kept. A 14-character text becomes its first 9
			// characters plus "...", which is 12 characters, and the full text goes to the
			// tooltip.
			if (text.length() > 10) {
				super.setToolTipText(text); // to use form parent class to avoid cycling
				StringBuilder textB = new StringBuilder();
				textB.append(text.substring(0, 9));
				textB.append(DOTS);
				text = textB.toString();
			} else {
				setToolTipText(null); // here is ok
			}
		}
		super.setText(text);
	}
	
	public void setToolTipText(String toolTipKey) {
		// The stored key is what localize re-resolves later.
		this.toolTipKey = toolTipKey;
		super.setToolTipText(LocalizationManager.getText(this.toolTipKey));
	}

}
