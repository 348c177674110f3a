package com.elratia.common.client.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text that keeps to a maximum length, to a set of valid characters when one is given, and to
 * upper or lower case when forced.
 */
class RestrictedDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;
    private final int maxLength;
    private final int force;
    private String validCharacters;

    RestrictedDocument(int maxLength, int force) {
        this.maxLength = maxLength;
        this.force = force;
    }

    void setValidCharacters(String validCharacters) {
        this.validCharacters = validCharacters;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        if (force == RestrictedInputTextField.FORCE_UPPERCASE) {
            str = str.toUpperCase();
        } else if (force == RestrictedInputTextField.FORCE_LOWERCASE) {
            str = str.toLowerCase();
        }
        if (validCharacters != null) {
            for (int i = 0; i < str.length(); i++) {
                if (validCharacters.indexOf(str.charAt(i)) < 0) {
                    return;
                }
            }
        }
        if (maxLength > 0 && getLength() + str.length() > maxLength) {
            return;
        }
        super.insertString(offs, str, a);
    }
}
