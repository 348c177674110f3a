package com.elratia.common.client.components;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds the Escape key of a window's root pane to the window's cancel handling.
 */
class CancelKeySupport {
    private static final String CANCEL_KEY = "hs-cancel";

    private CancelKeySupport() {
    }

    static void bind(JRootPane rootPane, Action action) {
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
        rootPane.getActionMap().put(CANCEL_KEY, action);
    }

    static Action run(final Runnable runnable) {
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }
}
