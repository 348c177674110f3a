package com.dalralix.launcher.files;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;

/**
 * Decides whether the stored remember-me login may be used for the chosen environment.
 */
public final class AutoLoginHandler {

    private AutoLoginHandler() {
    }

    public static boolean isRememberMeSupported(ILoginDialogController controller) {
        PlatformEnvironment environment = controller.getLoginDialogBean().getPlatformEnvironment();
        return environment != null && controller.isRememberMeSupported(environment.getEnvironment());
    }
}
