/*
 * Reaches the authorization controller's JNLP URL accessors through reflection, so controllers
 * that lack them are tolerated. matchesEnvironment uses that URL to decide whether the loaded
 * platform belongs to a given environment. It compares the URL first and falls back to the
 * controller's own environment only when the URL could not be read.
 */
package com.dalralix.launcher.files;

import com.dalralix.launcher.logindialog.StandaloneLauncher;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.PlatformEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//*********************************************************************************************************************
public class PlatformControllerUtil {
    private static final Logger logger = LoggerFactory.getLogger(PlatformControllerUtil.class);

    @SuppressWarnings("UseSpecificCatch")
    public static void setJnlpUrl(String jnlpUrl, IPlatformAuthorizationController controller) {
        try {
            // The method is looked up by name on the runtime class; any failure, including a
            // missing method, is ignored.
            controller.getClass().getMethod("setStandalonePlatformJNLPUrl", String.class).invoke(controller, jnlpUrl);
        } catch (Exception ex) {
            // the controller may not provide setStandalonePlatformJNLPUrl
        }
    }

    @SuppressWarnings("UseSpecificCatch")
    public static boolean matchesEnvironment(IPlatformAuthorizationController controller, PlatformEnvironment environment) {
            // If no platform is loaded there is nothing to match.
            if (!StandaloneLauncher.isPlatformLoaded()) {
                return false;
            } else {
                boolean checked = false;
                boolean match = false;

                //retrieve the environment via the JNLP url
                try {
                    if (controller != null) {
                        // A null URL throws here and falls through to the environment comparison,
                        // because checked stays false.
                        String url = (String) controller.getClass().getMethod("getStandalonePlatformJNLPUrl").invoke(controller);
                        match = url.equalsIgnoreCase(environment.getJnlpUrl());
                        checked = true;
                    }
                } catch (Throwable e) {
                    // the controller may not provide getStandalonePlatformJNLPUrl
                }

                //fallback: compare the controller's environment
                try {
                    // Runs only when the URL comparison could not be made; the environments are
                    // then compared by identity.
                    if (!checked && controller != null) {
                        PlatformEnvironment envFromController = controller.getPlatformEnvironment();
                        match = envFromController == environment;
                    }
                } catch (Throwable ex) {
                    logger.error(ex.getMessage(), ex);
                }

                // With a null controller both branches are skipped and the result is false.
                return match;
            }
    }
}
