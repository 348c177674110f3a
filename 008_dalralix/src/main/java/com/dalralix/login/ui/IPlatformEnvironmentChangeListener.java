package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;

public interface IPlatformEnvironmentChangeListener {
    void changed(PlatformEnvironment newEnvironment, PlatformEnvironment oldEnvironment, PlatformEnvironmentParametersBean bean);
}
