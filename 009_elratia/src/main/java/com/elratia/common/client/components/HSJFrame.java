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
    private JButton cancelButton;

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
     * Escape runs cancelButtonAction(), which presses the given button.
     */
    public void setCancelButton(JButton button) {
        cancelButton = button;
        CancelKeySupport.bind(getRootPane(), CancelKeySupport.run(() -> cancelButtonAction()));
    }

    /**
     * Escape runs the given action.
     */
    public void setCancelAction(Action action) {
        CancelKeySupport.bind(getRootPane(), action);
    }

    /**
     * Presses the cancel button, or closes the frame when there is none.
     */
    public void cancelButtonAction() {
        if (cancelButton != null) {
            cancelButton.doClick();
        } else {
            setVisible(false);
            dispose();
        }
    }
}
