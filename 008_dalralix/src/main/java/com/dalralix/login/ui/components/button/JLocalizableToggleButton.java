/*
 * Toggle button whose text and tooltip are held as localization keys and shown as the text
 * LocalizationManager returns for them. Each constructor registers the instance with
 * LocalizationManager, and localize() resolves both keys again, so the displayed text follows a
 * language change.
 */
package com.dalralix.login.ui.components.button;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.ui.helper.LookAndFeelSpecific;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public abstract class JLocalizableToggleButton extends JToggleButton implements Localizable, LookAndFeelSpecific {

    /**
     * Holds the key, not the display text; getText returns the resolved text.
     */
    private String textKey;
    private String toolTipKey;

    public JLocalizableToggleButton() {
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(Action a) {
        super(a);
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(Icon icon) {
        super(icon);
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(String textKey, Icon icon, boolean selected) {
        super(icon, selected);
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(String textKey, Icon icon) {
        super(icon);
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(String textKey) {
        this.textKey = textKey;
        LocalizationManager.addLocalizable(this);
    }

    public JLocalizableToggleButton(String textKey, String toolTipKey) {
        this.textKey = textKey;
        this.toolTipKey = toolTipKey;
        LocalizationManager.addLocalizable(this);
    }

    /*
     * (non-Javadoc)
     * @see com.dalralix.login.localization.Localizable#localize()
     */
    public void localize() {
        // A null tooltip key leaves the current tooltip untouched.
        this.setText(this.textKey);
        if (this.toolTipKey != null) {
            this.setToolTipText(this.toolTipKey);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String textKey) {
        // Every call, including ones Swing makes itself, treats the argument as a key and shows
        // its resolved text.
        this.textKey = textKey;
        super.setText(LocalizationManager.getText(this.textKey));
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#setToolTipText(java.lang.String)
     */
    public void setToolTipText(String toolTipKey) {
        this.toolTipKey = toolTipKey;
        // A null or blank key such as "  " is stored, but the tooltip keeps its previous text.
        if (this.toolTipKey != null && !"".equals(this.toolTipKey.trim())) {
            super.setToolTipText(LocalizationManager.getText(this.toolTipKey));
        }
    }

    public String getTextKey() {
        return this.textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
        // Re-resolves both the text and the tooltip, not just the text.
        this.localize();
    }

    public String getToolTipKey() {
        return toolTipKey;
    }

    public void setToolTipKey(String toolTipKey) {
        this.toolTipKey = toolTipKey;
        this.localize();
    }
    
    /**
     * Changes the selection without notifying action and item listeners.
     */
    public void setSelectedSilently(boolean selected) {
        // Same listener detach-and-restore as the toggle button version, but it calls
        // super.setSelected directly and sets no pressed flag; change listeners are not removed
        // and still fire.
        ActionListener[] actionListeners = getActionListeners();
        for (int i = 0, n = actionListeners.length; i < n; i++) {
            removeActionListener(actionListeners[i]);
        }
        ItemListener[] itemListeners = getItemListeners();
        for (int i = 0, n = itemListeners.length; i < n; i++) {
            removeItemListener(itemListeners[i]);
        }
        super.setSelected(selected);
        for (int i = 0, n = actionListeners.length; i < n; i++) {
            addActionListener(actionListeners[i]);
        }
        for (int i = 0, n = itemListeners.length; i < n; i++) {
            addItemListener(itemListeners[i]);
        }
    }
}
