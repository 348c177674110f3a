package com.dalralix.login.ui.components.dialog;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Dialog that enables localization.
 * 
 */
public abstract class JLocalizableDialog extends JDialog implements Localizable {
    private static final long serialVersionUID = 1L;

    private String titleKey;
    private Object[] params;
    private Object[] paramKeys;

    /**
     * @param titleKey
     *            the localization key used to generate a title
     */
    public JLocalizableDialog(final String titleKey) {
        this(null, false, titleKey, null);
    }

    /**
     * @param owner
     *            window from which this dialog is displayed
     * @param modal
     *            whether the dialog should block user input to all other windows of the user’s application when the dialog is visible
     * @param titleKey
     *            the localization key used to generate a title
     */
    public JLocalizableDialog(final Window owner, final boolean modal, final String titleKey) {
        this(owner, modal, titleKey, null);
    }

    /**
     * @param titleKey
     *            the localization key used to generate a title
     * @param params
     *            values to substitute into the localized text specified before to generate a title
     */
    public JLocalizableDialog(final String titleKey, final Object... params) {
        this(null, false, titleKey, params);
    }

    /**
     * @param owner
     *            window from which this dialog is displayed
     * @param titleKey
     *            the localization key used to generate a title
     */
    public JLocalizableDialog(final Window owner, final String titleKey) {
        this(owner, false, titleKey, null);
    }

    /**
     * @param owner
     *            window from which this dialog is displayed
     * @param titleKey
     *            the localization key used to generate a title
     * @param params
     *            values to substitute into the localized text specified before to generate a title
     */
    public JLocalizableDialog(final Window owner, final String titleKey, final Object... params) {
        this(owner, false, titleKey, params);
    }

    /**
     * @param owner
     *            window from which this dialog is displayed
     */
    public JLocalizableDialog(final Window owner) {
        this(owner, false, null, null);
    }

    public JLocalizableDialog() {
        this(null, false, null, null);
    }

    /**
     * @param owner
     *            window from which this dialog is displayed
     * @param modal
     *            whether the dialog should block user input to all other windows of the user’s application when the dialog is visible
     * @param titleKey
     *            the localization key used to generate a title
     * @param params
     *            values to substitute into the localized text specified before to generate a title
     */
	public JLocalizableDialog(final Window owner, final boolean modal, final String titleKey, final Object... params) {
        // A null owner gives an unowned dialog.
        super(owner);
        this.titleKey = titleKey;
        this.params = params;
        setModal(modal);
        // The dialog registers itself so localize() runs again when the language changes.
        LocalizationManager.addLocalizable(this);
    }

    @Override
    public void setTitle(final String titleKey) {
    	this.titleKey = titleKey;
        if (paramKeys != null) {
            super.setTitle(LocalizationManager.getTextWithArgumentKeys(this.titleKey, paramKeys));
        } else if (params != null) {
            super.setTitle(LocalizationManager.getTextWithArguments(this.titleKey, params));
        } else {
            super.setTitle(LocalizationManager.getText(this.titleKey));
        }
    }

    @Override
    public void localize() {
        // Without a key, the current title is left as it is.
        if (titleKey != null) {
            setTitle(titleKey);
        }
    }

    /**
     * @return the title key
     */
    public String getTitleKey() {
        return titleKey;
    }

    /**
     * @param titleKey
     *            the title key
     */
    public void setTitleKey(final String titleKey) {
    	// The shown title is not refreshed until setTitle or localize() runs.
    	this.titleKey = titleKey;
    }

    /**
     * @return the parameters for localized title
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * @param params
     *            the parameters for localized title
     */
    public void setParams(final Object[] params) {
    	// The new params take effect only on the next setTitle. They are ignored while paramKeys
    	// is non-null.
    	this.params = params;
    }

    /**
     * @return the parameter keys for localized title
     */
    public Object[] getParamKeys() {
        return paramKeys;
    }

    /**
     * Sets values to substitute into the localized text specified before
     * @param paramKeys
     *            the parameter keys for localized title
     */
    public void setParamKeys(Object[] paramKeys) {
        // Once non-null, these take precedence over params in setTitle.
        this.paramKeys = paramKeys;

    }
}
