package com.elratia.common.client.util;

import javax.swing.SwingWorker;

/**
 * Work to run off the event thread: construct() runs on a worker thread, then finished() on the
 * event thread.
 */
public class SwingWorkerTarget {

    public void construct() {
    }

    public void finished() {
    }

    public void startOnSwingWorker() {
        startOnSwingWorker(null);
    }

    /**
     * Runs the target; afterwards, on the event thread, runs the given step (when not null) and
     * then finished().
     */
    public void startOnSwingWorker(final Runnable afterConstruct) {
        new SwingWorker<Object, Object>() {
            protected Object doInBackground() {
                construct();
                return null;
            }

            protected void done() {
                if (afterConstruct != null) {
                    afterConstruct.run();
                }
                finished();
            }
        }.execute();
    }
}
