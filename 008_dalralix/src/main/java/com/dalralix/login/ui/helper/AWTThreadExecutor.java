package com.dalralix.login.ui.helper;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs {@link #invoke()} on the event dispatch thread: at once when already there, else later
 * ({@link #execute()}) or waiting for it ({@link #executeAndWait()}). Errors are logged.
 */
public abstract class AWTThreadExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(AWTThreadExecutor.class);

    public abstract void invoke();

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                invoke();
            } catch (Throwable e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    };

    public void execute() {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public void executeAndWait() {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
