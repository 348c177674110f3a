package com.elratia.common.core.util;

/**
 * Work that a user may stop while it runs.
 */
public interface InterruptibleProcess {
    boolean isInterruptible();

    void interrupt();
}
