package com.dalralix.login.controller;

public interface IPlatformEnvironmentListener {
    void newEnvironmentSelected(PlatformEnvironment newEnvironment, PlatformEnvironment oldEnvironment);
}
