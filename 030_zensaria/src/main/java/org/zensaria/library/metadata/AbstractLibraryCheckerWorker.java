package org.zensaria.library.metadata;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A worker that checks a library again and again in its own thread, sleeping between the checks.
 * invoke wakes it up for a check now; stopWorker ends the loop after the current check.
 */
public abstract class AbstractLibraryCheckerWorker extends IndexingListenersHolder implements Runnable {

    private final AtomicBoolean workerRunning = new AtomicBoolean(false);

    @Override
    public void run() {
        workerRunning.set(true);
        try {
            while (workerRunning.get()) {
                runWorker();
                try {
                    Thread.sleep(getSleepIntervalMs());
                } catch (InterruptedException e) {
                    // woken up by invoke() or stopWorker()
                }
            }
        } finally {
            workerRunning.set(false);
        }
    }

    /**
     * One check of the library.
     */
    protected abstract void runWorker();

    protected abstract long getSleepIntervalMs();

    /**
     * Makes the worker running in the thread check now.
     */
    public void invoke(Thread thread) {
        if (thread != null && workerRunning.get()) {
            thread.interrupt();
        }
    }

    public void stopWorker() {
        workerRunning.set(false);
    }

    public boolean isWorkerRunning() {
        return workerRunning.get();
    }
}
