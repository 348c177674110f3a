package com.elratia.common.client.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A text field limited in length and, optionally, in its characters and case.
 */
public class RestrictedInputTextField extends JTextField {
    private static final long serialVersionUID = 1L;
    public static final int FORCE_NEITHER = 0;
    public static final int FORCE_UPPERCASE = 1;
    public static final int FORCE_LOWERCASE = 2;

    private final RestrictedDocument document;

    /**
     * @param selectOnFocus true to select the whole text when the field gains the focus
     */
    public RestrictedInputTextField(int maxLength, boolean selectOnFocus, int force) {
        document = new RestrictedDocument(maxLength, force);
        setDocument(document);
        if (selectOnFocus) {
            addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    selectAll();
                }
            });
        }
    }

    public void setValidCharacters(String validCharacters) {
        document.setValidCharacters(validCharacters);
    }
}
