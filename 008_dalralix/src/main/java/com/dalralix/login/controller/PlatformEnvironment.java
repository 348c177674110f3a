package com.dalralix.login.controller;

/**
 * The platform environments. The launcher's environments (LaunchMode) are matched by name. Each
 * constant carries the state of its installed platform, which the updater keeps current.
 */
public enum PlatformEnvironment {
    TEST("TEST"), PREDEMO("PRE-DEMO"), DEMO("DEMO"), DEMO_3("DEMO_3"), LIVE("LIVE"), LIVE_3("LIVE_3"), UNDEFINED("UNDEFINED");

    private final String environment;
    private volatile String platformVersion;
    private volatile String installationVersion;
    private volatile String jnlpUrl;
    private volatile boolean platformExists;
    private volatile boolean failurePlatformResources;
    private volatile boolean platformUpdateFailed;
    private volatile boolean platformVersionVerifyFailed;

    PlatformEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Matches the environment's value or its name, ignoring case.
     */
    public static PlatformEnvironment fromValue(String value) {
        for (PlatformEnvironment item : values()) {
            if (item.environment.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown platform environment: " + value);
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * The installed platform's version, or the installation's version while no platform is known.
     */
    public String getVersion() {
        return platformVersion != null ? platformVersion : installationVersion;
    }

    /**
     * The installed platform's version, null when none is installed.
     */
    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setInstallationVersion(String installationVersion) {
        this.installationVersion = installationVersion;
    }

    public String getJnlpUrl() {
        return jnlpUrl;
    }

    public void setJnlpUrl(String jnlpUrl) {
        this.jnlpUrl = jnlpUrl;
    }

    public boolean isPlatformExists() {
        return platformExists;
    }

    public void setPlatformExists(boolean platformExists) {
        this.platformExists = platformExists;
    }

    public boolean isFailurePlatformResources() {
        return failurePlatformResources;
    }

    public void setFailurePlatformResources(boolean failurePlatformResources) {
        this.failurePlatformResources = failurePlatformResources;
    }

    public boolean isPlatformUpdateFailed() {
        return platformUpdateFailed;
    }

    public boolean isPlatformVersionVerifyFailed() {
        return platformVersionVerifyFailed;
    }

    /**
     * Records the result of the last update of this environment.
     */
    public void setUpdateResult(boolean platformUpdateFailed, boolean platformVersionVerifyFailed) {
        this.platformUpdateFailed = platformUpdateFailed;
        this.platformVersionVerifyFailed = platformVersionVerifyFailed;
    }

    /**
     * True when no usable platform is installed: it is absent or its resources failed.
     */
    public boolean platformMustBeUpdated() {
        return !platformExists || failurePlatformResources;
    }
}
