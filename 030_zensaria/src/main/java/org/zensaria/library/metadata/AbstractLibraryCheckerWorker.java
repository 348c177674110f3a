package org.zensaria.library.metadata;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A worker that checks a library in its own thread. invoke starts it once; stopWorker asks it to
 * end, and the work loop should end when isWorkerRunning turns false.
 */
public abstract class AbstractLibraryCheckerWorker extends IndexingListenersHolder implements Runnable {

    private final AtomicBoolean workerRunning = new AtomicBoolean(false);

    /**
     * Starts the thread unless the worker already runs.
     */
    public void invoke(Thread thread) {
        if (workerRunning.compareAndSet(false, true)) {
            thread.start();
        }
    }

    @Override
    public void run() {
        try {
            runWorker();
        } finally {
            workerRunning.set(false);
        }
    }

    protected abstract void runWorker();

    public void stopWorker() {
        workerRunning.set(false);
    }

    public boolean isWorkerRunning() {
        return workerRunning.get();
    }
}
