/*
 * Frame whose title is a localization key. setTitle stores the key and shows its translation,
 * formatted with argument keys or arguments when either is set, and localize() applies it again.
 * Every constructor registers the frame with LocalizationManager.
 */
package com.dalralix.login.ui.common;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import javax.swing.JFrame;

/**
 * Localizable JFrame
 */
public class JLocalizableFrame extends JFrame implements Localizable {
    String titleKey;
    Object[] params;
    Object[] paramKeys;

    /**
     * Localizable JFrame
     * 
     * @param titleKey
     */
    public JLocalizableFrame(String titleKey) {
        super();
        this.titleKey = titleKey;
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Localizable JFrame
     * 
     * @param titleKey
     * @param params
     */
    public JLocalizableFrame(String titleKey, Object... params) {
        super();
        this.titleKey = titleKey;
        this.params = params;
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Construct new empty JLocalizableFrame and add it to localization manager
     */
    public JLocalizableFrame() {
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Set title text key
     */
    @Override
    public void setTitle(String titleKey) {
        this.titleKey = titleKey;
        // paramKeys wins over params; with neither set, the key is translated on its own.
        if (paramKeys != null) {
            super.setTitle(LocalizationManager.getTextWithArgumentKeys(this.titleKey, paramKeys));
        } else if (params != null) {
            super.setTitle(LocalizationManager.getTextWithArguments(this.titleKey, params));
        } else {
            super.setTitle(LocalizationManager.getText(this.titleKey));
        }
    }

    /**
     * @see com.dalralix.login.localization.Localizable#localize()
     */
    @Override
    public void localize() {
        if (titleKey != null) {
            setTitle(titleKey);
            // Also replaces the frame font with LocalizationManager's default font at the current
            // size, but only when a title key is set.
            if (getFont() != null) {
                setFont(LocalizationManager.getDefaultFont(getFont().getSize()));
            }
        }
    }

    public String getTitleKey() {
        return titleKey;
    }

    /**
     * This setter, setParams and setParamKeys only store values; the visible title changes on the
     * next setTitle or localize call.
     */
    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public Object[] getParamKeys() {
        return paramKeys;
    }

    public void setParamKeys(Object[] paramKeys) {
        this.paramKeys = paramKeys;
    }
}
