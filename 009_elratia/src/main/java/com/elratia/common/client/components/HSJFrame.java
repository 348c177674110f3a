package com.elratia.common.client.components;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The client's frame: a default button, and a cancel button or action that the Escape key
 * triggers.
 */
public class HSJFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public HSJFrame() {
        super();
    }

    public HSJFrame(String title) {
        super(title);
    }

    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /**
     * Escape presses the given button; pressing it runs cancelButtonAction().
     */
    public void setCancelButton(final JButton button) {
        button.addActionListener(e -> cancelButtonAction());
        CancelKeySupport.bind(getRootPane(), CancelKeySupport.run(() -> button.doClick()));
    }

    /**
     * Escape runs the given action.
     */
    public void setCancelAction(Action action) {
        CancelKeySupport.bind(getRootPane(), action);
    }

    /**
     * Closes the frame.
     */
    public void cancelButtonAction() {
        setVisible(false);
        dispose();
    }
}
