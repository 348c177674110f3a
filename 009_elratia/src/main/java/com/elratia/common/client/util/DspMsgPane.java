package com.elratia.common.client.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows messages in a message pane.
 */
public class DspMsgPane {
    private DspMsgPane() {
    }

    public static void showError(Component parent, Throwable error, String title) {
        String message = error.getLocalizedMessage() != null ? error.getLocalizedMessage() : error.toString();
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
