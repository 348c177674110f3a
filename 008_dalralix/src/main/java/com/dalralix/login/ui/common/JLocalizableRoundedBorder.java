package com.dalralix.login.ui.common;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.ui.helper.JRoundedBorder;

import javax.swing.JComponent;

/**
 * A rounded border whose title is a text key in the current language.
 */
public class JLocalizableRoundedBorder extends JRoundedBorder implements Localizable {
    private String titleKey;

    public JLocalizableRoundedBorder(JComponent component, String titleKey) {
        super(component, titleKey);
        this.titleKey = titleKey;
        LocalizationManager.addLocalizable(this);
    }

    /**
     * Sets the title's key; the title shows its text at the next localization.
     */
    public void setTextKey(String textKey) {
        this.titleKey = textKey;
    }

    /**
     * Shows the title in the current language now.
     */
    public void performLocalization() {
        localize();
    }

    @Override
    public void localize() {
        setTitle(LocalizationManager.getText(titleKey));
    }
}
