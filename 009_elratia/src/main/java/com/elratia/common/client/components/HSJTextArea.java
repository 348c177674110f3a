package com.elratia.common.client.components;

import javax.swing.JTextArea;

/**
 * The client's JTextArea.
 */
public class HSJTextArea extends JTextArea {
    private static final long serialVersionUID = 1L;

    public HSJTextArea() {
        super();
    }
}
