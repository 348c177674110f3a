package com.dalralix.login.ui.helper;

/**
 * Which look and feel the dialog uses. The login dialog always installs the cross-platform
 * (classic) one, on Mac OS too.
 */
public interface LookAndFeelSpecific {
    boolean CLASSIC = true;
    boolean MACOS = !CLASSIC;
}
