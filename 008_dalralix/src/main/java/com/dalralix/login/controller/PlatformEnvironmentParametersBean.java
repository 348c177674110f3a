package com.dalralix.login.controller;

/**
 * Says how an environment change came about.
 */
public class PlatformEnvironmentParametersBean {
    private final boolean changedByUi;

    public PlatformEnvironmentParametersBean(boolean changedByUi) {
        this.changedByUi = changedByUi;
    }

    public boolean isChangedByUi() {
        return changedByUi;
    }
}
