package org.zensaria.util;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /**
     * Sleeps; an interrupt ends the sleep early and stays set on the thread.
     */
    public static void currentThreadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void runAsynchronously(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
