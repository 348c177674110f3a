/*
 * Button whose setText and setToolTipText take localization keys. Each stores the key and shows
 * its translation, and localize() translates both again from the stored keys. The button registers
 * with LocalizationManager when it first gets a non-null key, so one built from an Icon alone
 * stays unregistered until then. setTranslatedText shows literal text that later localize calls
 * leave alone.
 */
package com.dalralix.login.ui.common;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Localizable JButton
 */
public class JLocalizableButton extends JButton implements Localizable {
    /**
     * ID.
     */
    private static final long serialVersionUID = 1L;

    private String textKey;
    private String toolTipKey;
    /**
     * When non-null, the tooltip is built with getTextWithArguments from these values instead of
     * plain getText.
     */
    private Object[] toolTipParams;

    /**
     * Constructs a button with no set text or icon.
     */
    public JLocalizableButton() {
        super();
    }

    public JLocalizableButton(Icon icon) {
        super(icon);
    }

    /**
     * Creates a button with text.
     * 
     * @param textLabel
     *            - the text of the button
     */
    public JLocalizableButton(String textLabel) {
        super();
        setText(textLabel);
    }

    /**
     * Creates a button with text and tool tip text.
     * 
     * @param textLabel
     *            - the text of the button
     * @param tollTipLabel
     *            - the tool tip text of the button.
     */
    public JLocalizableButton(String textLabel, String tollTipLabel) {
        super();
        setText(textLabel);
        setToolTipText(tollTipLabel);
    }

    /**
     * Localize.
     */
    @Override
    public void localize() {

        // A null key leaves the current text or tooltip as it is.
        if (textKey != null) {
            super.setText(LocalizationManager.getText(textKey));
        }
        if (toolTipKey != null) {
            super.setToolTipText(
                toolTipParams == null ? LocalizationManager.getText(toolTipKey) : LocalizationManager.getTextWithArguments(toolTipKey,
                    toolTipParams));
        }
    }

    public void setTranslatedText(String text) {
        // Clearing textKey stops later localize() calls from replacing this literal text.
        textKey = null;
        super.setText(text);
    }

    /**
     * Set text.
     * 
     * @param textLabelKey
     *            - localization key
     */
    @Override
    public void setText(String textLabelKey) {
        // Registers only while no key is held yet, so repeated setText calls on a registered
        // button do not add it again.
        if ((this.textKey == null) && (toolTipKey == null) && (textLabelKey != null)) {
            LocalizationManager.addLocalizable(this);
        }
        this.textKey = textLabelKey;
        super.setText(LocalizationManager.getText(textKey));
    }

    public void setText(String text, boolean translate) {
        if (translate) {
            setText(text);
        } else {
            setTranslatedText(text);
        }
    }

    /**
     * Set tool tip text.
     * 
     * @param toolTipLabelKey
     *            - localization key
     */
    @Override
    public void setToolTipText(String toolTipLabelKey) {
        if ((this.textKey == null) && (this.toolTipKey == null) && (toolTipLabelKey != null)) {
            LocalizationManager.addLocalizable(this);
        }

        this.toolTipKey = toolTipLabelKey;
        // A null or blank key removes the tooltip instead of looking up text.
        if (toolTipKey == null || toolTipKey.trim().isEmpty()) {
            super.setToolTipText(null);
        } else {
            super.setToolTipText(
                toolTipParams == null ? LocalizationManager.getText(toolTipKey) : LocalizationManager.getTextWithArguments(toolTipKey,
                    toolTipParams));
        }
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        setText(textKey);
    }

    public String getToolTipKey() {
        return toolTipKey;
    }

    public void setToolTipKey(String toolTipKey) {
        setToolTipText(toolTipKey);
    }

    public Object[] getToolTipParams() {
        return toolTipParams;
    }

    public void setToolTipParams(Object[] toolTipParams) {

        this.toolTipParams = toolTipParams;
        // Localizes again right away so the tooltip shows the new arguments.
        localize();
    }
}
