package com.elratia.common.client.components.throwabledialog;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an error or warning message, with the details of the throwable behind it when there is
 * one.
 */
public class ThrowableDialog {
    private ThrowableDialog() {
    }

    public static void showThrowable(Component parent, String title, String message, Throwable t) {
        show(parent, title, message, t, JOptionPane.ERROR_MESSAGE);
    }

    public static void showThrowable(Component parent, String message, Throwable t) {
        show(parent, null, message, t, JOptionPane.ERROR_MESSAGE);
    }

    public static void showWarning(Component parent, String message, Throwable t) {
        show(parent, null, message, t, JOptionPane.WARNING_MESSAGE);
    }

    private static void show(Component parent, String title, String message, Throwable t, int type) {
        Object content = message;
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            JTextArea details = new JTextArea(trace.toString());
            details.setEditable(false);
            JScrollPane scroll = new JScrollPane(details);
            scroll.setPreferredSize(new Dimension(500, 200));
            content = new Object[] { message, scroll };
        }
        JOptionPane.showMessageDialog(parent, content, title, type);
    }
}
