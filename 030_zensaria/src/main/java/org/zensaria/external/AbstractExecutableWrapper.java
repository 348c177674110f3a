package org.zensaria.external;

/**
 * Base of the wrappers around external programs.
 */
public abstract class AbstractExecutableWrapper {

    /**
     * Runs the process and waits until it has ended.
     */
    protected static void executeSynchronously(ProcessExecutor executor) {
        executor.start();
        try {
            executor.join();
        } catch (InterruptedException e) {
            executor.stopProcess(false);
            Thread.currentThread().interrupt();
        }
    }
}
