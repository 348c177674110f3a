package com.dalralix.login.controller;

/**
 * Login dialog mode with info about is Demo/Demo Beta/etc selected.
 * 
 */
public enum LoginDialogMode {

    /**
     * Web Start mode.
     */
    WEB_START,

    /**
     * Stand Alone mode.
     */
    STAND_ALONE;

    /**
     * Enum constants are single shared instances. These mutable flags are global per constant, and
     * setting one changes it for every holder of that constant.
     */
    private boolean demoAndDemoBeta = false;
    private boolean liveAndLiveBeta;

    public final boolean isDemoAndDemoBeta() {
        return demoAndDemoBeta;
    }

    public final void setDemoAndDemoBeta(boolean demoAndDemoBeta) {
        this.demoAndDemoBeta = demoAndDemoBeta;
    }

    public final boolean isLiveAndLiveBeta() {
        return liveAndLiveBeta;
    }

    public final void setLiveAndLiveBeta(boolean liveAndLiveBeta) {
        this.liveAndLiveBeta = liveAndLiveBeta;
    }

}
