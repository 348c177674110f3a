package com.dalralix.launcher;

import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;

import java.util.Locale;

/**
 * The parameters the launcher was started with (system properties): the title from the JNLP's
 * platform name, and an environment ("platform.environment") or language ("platform.language")
 * that override the saved choice.
 */
public final class PlatformParameters {

    private PlatformParameters() {
    }

    public static String getTitle() {
        return System.getProperty("jnlp.platform.name");
    }

    public static void fillLoginDialogBean(LoginDialogBean loginDialogBean) {
        String environment = System.getProperty("platform.environment");
        if (environment != null && !environment.trim().isEmpty()) {
            loginDialogBean.setPlatformEnvironment(PlatformEnvironment.fromValue(environment.trim()));
        }
        String language = System.getProperty("platform.language");
        if (language != null && !language.trim().isEmpty()) {
            loginDialogBean.setPlatformLanguage(Language.valueOf(language.trim().toUpperCase(Locale.ROOT)));
        }
    }
}
