package com.dalralix.launcher;

import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.PlatformAuthorizationControllerProvider;

/**
 * The main class the test JNLP names: it hands the launcher the project's test controller.
 */
public final class TestPlatformMain {
    static String[] arguments;

    private TestPlatformMain() {
    }

    public static void main(String[] args) {
        arguments = args;
    }

    public static IPlatformAuthorizationController getPlatformAuthorizationController() {
        return PlatformAuthorizationControllerProvider.getTestPlatformAuthorizationController();
    }
}
