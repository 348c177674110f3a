package com.elratia.common.client.components;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

import com.elratia.common.client.util.SwingWorkerTarget;

/**
 * The client's dialog: a default button, a cancel button that the Escape key triggers, and work
 * run while the dialog waits.
 */
public class HSJDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JButton cancelButton;

    public HSJDialog() {
        super();
    }

    public HSJDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public HSJDialog(Dialog owner, boolean modal) {
        super(owner, modal);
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
     * Presses the cancel button, or closes the dialog when there is none.
     */
    public void cancelButtonAction() {
        if (cancelButton != null) {
            cancelButton.doClick();
        } else {
            setVisible(false);
        }
    }

    /**
     * Runs the target on a worker thread with the wait cursor shown until it ends.
     */
    public void suspendAndRun(SwingWorkerTarget target) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        target.startOnSwingWorker(() -> setCursor(Cursor.getDefaultCursor()));
    }
}
