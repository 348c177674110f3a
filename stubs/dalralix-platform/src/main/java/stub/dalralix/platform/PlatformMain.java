// Stand-in for the trading platform's main class, which the launcher of part 008 loads from the
// downloaded jars (StandaloneLauncher): a static main and a static getPlatformAuthorizationController.
package stub.dalralix.platform;

import com.dalralix.login.controller.IPlatformAuthorizationController;

public final class PlatformMain {
    private static volatile String[] arguments = new String[0];
    private static final LocalAuthorizationController CONTROLLER = new LocalAuthorizationController();

    private PlatformMain() {
    }

    public static void main(String[] args) {
        arguments = args.clone();
    }

    public static String[] getArguments() {
        return arguments.clone();
    }

    public static IPlatformAuthorizationController getPlatformAuthorizationController() {
        return CONTROLLER;
    }
}
