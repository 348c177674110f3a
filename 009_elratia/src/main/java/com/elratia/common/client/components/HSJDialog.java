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
     * Escape presses the given button; pressing it runs cancelButtonAction().
     */
    public void setCancelButton(final JButton button) {
        button.addActionListener(e -> cancelButtonAction());
        CancelKeySupport.bind(getRootPane(), CancelKeySupport.run(() -> button.doClick()));
    }

    /**
     * Closes the dialog.
     */
    public void cancelButtonAction() {
        setVisible(false);
    }

    /**
     * Runs the target on a worker thread with the wait cursor shown until it ends.
     */
    public void suspendAndRun(SwingWorkerTarget target) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        target.startOnSwingWorker(() -> setCursor(Cursor.getDefaultCursor()));
    }
}
