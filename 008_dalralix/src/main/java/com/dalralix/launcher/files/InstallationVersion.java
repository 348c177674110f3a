package com.dalralix.launcher.files;

/**
 * The version of this installation: the jar's Implementation-Version, else the build's version.
 */
public final class InstallationVersion {
    public static final String installationVersion;

    static {
        String version = InstallationVersion.class.getPackage().getImplementationVersion();
        installationVersion = version != null ? version : "1.0";
    }

    private InstallationVersion() {
    }
}
