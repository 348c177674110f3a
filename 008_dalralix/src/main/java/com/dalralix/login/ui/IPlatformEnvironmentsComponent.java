package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;

import java.awt.Component;
import java.util.List;

/**
 * The environment choice of the login dialog.
 */
public interface IPlatformEnvironmentsComponent {
    void setPlatformEnvironmentsEnabled(boolean paEnabled);

    void enablePlatformEnvironmentSelectionEvent(boolean paEnabled);

    void setPlatformEnvironment(PlatformEnvironment paPlatformEnvironment, PlatformEnvironmentParametersBean paPlatformEnvironmentParametersBean);

    void setPlatformEnvironments(List<PlatformEnvironment> paEnvironments);

    PlatformEnvironment getPlatformEnvironment();

    void enablePlatformEnvironment(PlatformEnvironment paPlatformEnvironment, boolean paIsEnabled);

    void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener paListener);

    boolean isDemoEnvironmentExists();

    boolean isLiveEnvironmentExists();

    void setDemoEnvironmentExists(boolean demoEnvironmentExists);

    void setLiveEnvironmentExists(boolean liveEnvironmentExists);

    Component getComponent();

    void setDisabledFlatBorder();
}
