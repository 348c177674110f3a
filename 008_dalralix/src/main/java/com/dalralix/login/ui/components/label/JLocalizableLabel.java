package com.dalralix.login.ui.components.label;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

/**
 * A label whose text is a text key in the current language: {@link #setText(String)} takes the key,
 * with the arguments set by {@link #setTextKeyParams(Object[])}. A text that is no key is shown as
 * it is; without a key the label shows its default text.
 */
public class JLocalizableLabel extends CommonLabel implements Localizable {
    private String textKey;
    private String defaultText;
    private Object[] textKeyParams;

    public JLocalizableLabel(String textKey) {
        this(textKey, null);
    }

    public JLocalizableLabel(String textKey, String defaultText) {
        this.textKey = textKey;
        this.defaultText = defaultText;
        LocalizationManager.addLocalizable(this);
    }

    public String getTextKey() {
        return textKey;
    }

    @Override
    public void setText(String textKey) {
        this.textKey = textKey;
        localize();
    }

    public void setTextKeyParams(Object[] textKeyParams) {
        this.textKeyParams = textKeyParams;
    }

    @Override
    public void localize() {
        if (textKey == null || textKey.isEmpty()) {
            super.setText(defaultText != null ? defaultText : textKey);
        } else if (textKeyParams != null && textKeyParams.length > 0) {
            super.setText(LocalizationManager.getTextWithArguments(textKey, textKeyParams));
        } else {
            super.setText(LocalizationManager.getText(textKey));
        }
    }
}
