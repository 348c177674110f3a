package com.dalralix.login.ui.helper;

import java.util.Locale;

/**
 * The operating system this runs on.
 */
public interface PlatformSpecific {
    String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    boolean WINDOWS = OS_NAME.startsWith("windows");
    boolean MACOSX = OS_NAME.startsWith("mac");
    boolean LINUX = OS_NAME.startsWith("linux");
}
