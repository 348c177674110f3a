package com.dalralix.login.controller;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * The platform's side of the login: the loaded platform hands out an implementation, the login
 * dialog drives it.
 */
public interface IPlatformAuthorizationController {

    boolean isCanceling();

    void setCanceling(boolean isCancelling);

    boolean isCanceled();

    void setCanceled(boolean isCanceled);

    void setLoginDialogController(ILoginDialogController loginDialogController);

    void initialize();

    PlatformEnvironment getPlatformEnvironment();

    void connect();

    void cancel();

    Map<String, BufferedImage> getCaptcha();

    void showWiki(WikiParametersBean parameters);
}
