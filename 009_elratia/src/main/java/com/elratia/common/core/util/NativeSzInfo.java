package com.elratia.common.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The failures met while loading the NativeSz library.
 */
public class NativeSzInfo {
    private static final List<UnsatisfiedLinkError> failures = new ArrayList<UnsatisfiedLinkError>();

    private NativeSzInfo() {
    }

    static synchronized void addFailure(UnsatisfiedLinkError e) {
        failures.add(e);
    }

    public static synchronized UnsatisfiedLinkError[] listFailures() {
        return failures.toArray(new UnsatisfiedLinkError[0]);
    }
}
