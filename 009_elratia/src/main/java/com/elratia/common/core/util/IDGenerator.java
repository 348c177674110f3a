package com.elratia.common.core.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out ids unique within the process, rising from the start time in milliseconds.
 */
public class IDGenerator {
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis());

    private IDGenerator() {
    }

    public static long nextLong() {
        return next.incrementAndGet();
    }
}
