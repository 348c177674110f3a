package com.elratia.common.client.components;

import javax.swing.JTextField;

/**
 * The client's JTextField.
 */
public class HSJTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    public HSJTextField() {
        super();
    }

    public HSJTextField(int columns) {
        super(columns);
    }
}
