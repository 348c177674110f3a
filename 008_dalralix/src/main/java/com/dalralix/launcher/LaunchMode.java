/*
 * Enumerates launch modes; each maps to a JNLP file name built from its lowercased constant name,
 * such as live_3.
 */
package com.dalralix.launcher;

import java.util.Locale;

public enum LaunchMode {

    DEMO, DEMO_3, LIVE, LIVE_3;

    public static LaunchMode[] getAll() {
        return values().clone();
    }

    public final String getJnlpFileName() {
        return String.format("jforex-%s.jnlp", name().toLowerCase(Locale.ENGLISH));
    }
}
