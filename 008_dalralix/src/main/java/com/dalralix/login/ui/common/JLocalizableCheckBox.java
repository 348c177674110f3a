package com.dalralix.login.ui.common;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Localizable JCheckBox
 */
public class JLocalizableCheckBox extends JCheckBox implements Localizable {

    /** Text key */
    private String textKey;

    /** Tool tip key */
    private String toolTipKey;

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox() {
        // Every constructor funnels into the four-argument constructor, so every instance
        // registers with LocalizationManager exactly once.
        this(null, null, false, null);
    }

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox(String textKey) {
        this(textKey, null, false, null);
    }

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox(String textKey, boolean state) {
        this(textKey, null, state);
    }

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox(String textKey, String toolTipKey) {
        this(textKey, toolTipKey, false, null);
    }

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox(String textKey, String toolTipKey, boolean state) {
        this(textKey, toolTipKey, state, null);
    }

    /**
     * @see #JLocalizableCheckBox(String, String, boolean, ActionListener)
     */
    public JLocalizableCheckBox(String textKey, String toolTipKey, ActionListener listener) {
        this(textKey, toolTipKey, false, listener);
    }

    /**
     * Localizable JCheckBox
     * 
     * @param textKey
     *            - text key from localization properties
     * @param toolTipKey
     *            - tool tip key from localization properties
     * @param state
     *            - state of check box
     * @param listener
     *            - ActionListener realization
     */
    public JLocalizableCheckBox(String textKey, String toolTipKey, boolean state, ActionListener listener) {
        // The keys are only stored here. The visible text and tooltip appear only once localize or
        // setText runs.
        super();
        this.textKey = textKey;
        this.toolTipKey = toolTipKey;
        // The check box starts unselected, so only true needs applying.
        if (state) {
            setSelected(state);
        }
        if (listener != null) {
            // A null listener is skipped, so no null entry is ever added.
            addActionListener(listener);
        }
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Localize.
     */
    @Override
    public void localize() {
        setText(textKey);
        // A null tooltip key leaves whatever tooltip is already set in place.
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    /**
     * Set text key
     * 
     * @param textKey
     */
    @Override
    public void setText(String textKey) {
        this.textKey = textKey;
        // The argument is a key. It is stored so that the next localize call re-translates it.
        super.setText(LocalizationManager.getText(textKey));
    }

    /**
     * Set tool tip key
     * 
     * @param toolTipKey
     */
    @Override
    public void setToolTipText(String toolTipKey) {
        this.toolTipKey = toolTipKey;
        super.setToolTipText(LocalizationManager.getText(this.toolTipKey));
    }
}
