package com.dalralix.login.ui.helper;

/**
 * Facts about the machine the dialog runs on.
 */
public final class UIContext {

    public enum OperatingSystemType {
        WINDOWS, MACOSX, LINUX, OTHER
    }

    private UIContext() {
    }

    public static OperatingSystemType getOperatingSystemType() {
        if (PlatformSpecific.WINDOWS) {
            return OperatingSystemType.WINDOWS;
        }
        if (PlatformSpecific.MACOSX) {
            return OperatingSystemType.MACOSX;
        }
        return PlatformSpecific.LINUX ? OperatingSystemType.LINUX : OperatingSystemType.OTHER;
    }
}
