package com.elratia.common.client.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * A password field limited in length.
 */
public class RestrictedInputPasswordField extends JPasswordField {
    private static final long serialVersionUID = 1L;

    /**
     * @param selectOnFocus true to select the whole text when the field gains the focus
     */
    public RestrictedInputPasswordField(int maxLength, boolean selectOnFocus) {
        setDocument(new RestrictedDocument(maxLength, RestrictedInputTextField.FORCE_NEITHER));
        if (selectOnFocus) {
            addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    selectAll();
                }
            });
        }
    }
}
