/*
 * A reusable latch: signal sets a flag and wakes one waiter, and await blocks until the flag is
 * set, then clears it so the next await blocks again.
 */
package com.dalralix.launcher.files;

/**
 * Signal latch lets us wait for some event in one thread while other thread calls signal.
 */
//*********************************************************************************************************************
public final class SignalLatch {
    private final Object lock = new Object();
    private boolean signaled = false;

    //*****************************************************************************************************************
    public final void await() {
        synchronized (lock) {
            // Interrupts are swallowed and the wait resumes, so await returns only after a signal.
            while (!signaled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            // A signal sent before await is not lost: the flag stays set until it is consumed
            // here.
            signaled = false;
        }
    }

    //*****************************************************************************************************************
    public final void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
}
