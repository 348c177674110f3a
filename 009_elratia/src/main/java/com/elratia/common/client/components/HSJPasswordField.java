package com.elratia.common.client.components;

import javax.swing.JPasswordField;

/**
 * The client's JPasswordField.
 */
public class HSJPasswordField extends JPasswordField {
    private static final long serialVersionUID = 1L;

    public HSJPasswordField() {
        super();
    }
}
