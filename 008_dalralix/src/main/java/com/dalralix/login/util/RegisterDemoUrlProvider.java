/*
 * Builds the demo-registration, open-live and forgotten-credentials URLs from JVM system
 * properties, or, for the forgotten URL in stand-alone dialog mode, from the controller's
 * per-environment properties. Each constructor runs init once, which reads, trims and normalizes
 * the registration and open-live URLs into fields. getUrl and getOpenLiveUrl only append a lang
 * query parameter to those stored values, so changing system properties later does not affect an
 * existing instance. getForgottenUrl instead reads its property on every call. The main/test
 * harness sets and clears properties between new instances to check which registration property
 * wins.
 */
package com.dalralix.login.util;

import com.dalralix.login.controller.ForgottenCredentialsBean;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL is defined in the properties and it should be used to calculate proper url.
 */
public class RegisterDemoUrlProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegisterDemoUrlProvider.class);

    /** System property  */
    public static final String REGISTER_NEW_DEMO_URL = "jnlp.register.new.demo.url";
    /**
     * For Open Live account.
     */
    public static final String OPEN_LIVE_URL         = "jnlp.open.live.url";

    public static final String FORGOTTEN_URL         = "jnlp.forgotten.url";

    public static final String LOCALIZE_REG_FORM_URL  = "jnlp.localize.reg.form.url";

    public static final String JAPANESE_REG_FORM_URL  = "jnlp.japanese.reg.form.url";

    /** To be appended to the new demo registration url. If localization has to be applied (for instance we can pass the localization of the current language)  */
    private static final String LANG_PARAM_TEMPLATE   = "?lang=%s";

    /**
     * Set true by init only when a registration URL was read from either property; reported by
     * isShowRegisterDemoUrl.
     */
    private boolean showRegisterDemoUrl = false;
    /**
     * Read only when the general registration URL is used; with the Japanese URL it stays false,
     * so that URL is returned exactly as configured.
     */
    private boolean addLocalizationParameter = false;
    private String registerNewDemoUrl = null;
    /** For Open Live account. */
    private String openLiveUrl = null;

    /** Used to read the forgotten url for the current platform environment in stand-alone dialog mode. */
    private ILoginDialogController loginDialogController;

    /**
     * Any Throwable from init is logged and swallowed, leaving whatever fields init had set before
     * it failed.
     */
    public RegisterDemoUrlProvider(ILoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        try {
            init();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * With no controller, getForgottenUrl always reads the forgotten URL from the system property.
     */
    public RegisterDemoUrlProvider() {
        try {
            init();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void init() {
        String registerNewDemoUrl;

        if ((registerNewDemoUrl = System.getProperty(REGISTER_NEW_DEMO_URL)) != null) {
            registerNewDemoUrl = registerNewDemoUrl.trim();
        }

        if (!ObjectUtils.isNullOrEmpty(registerNewDemoUrl)) {
            if (!registerNewDemoUrl.endsWith("/")) {
                registerNewDemoUrl += "/";
            }
            this.registerNewDemoUrl = registerNewDemoUrl;
            // Boolean.getBoolean is true only when the property's value equals "true", ignoring
            // case; any other value or an absent property gives false.
            this.addLocalizationParameter = Boolean.getBoolean(LOCALIZE_REG_FORM_URL);
        } else {
            // The local variable is reused here, so the Japanese URL gets neither a trailing slash
            // nor the localization flag.
            if ((registerNewDemoUrl = System.getProperty(JAPANESE_REG_FORM_URL)) != null) {
                registerNewDemoUrl = registerNewDemoUrl.trim();
            }
            if (!ObjectUtils.isNullOrEmpty(registerNewDemoUrl)) {
                // We have to use purely this url for the formation of the new registration demo url
                this.registerNewDemoUrl = registerNewDemoUrl;
            }
        }

        // This tests the local variable, which holds whichever property was read last, so it
        // matches the condition under which the field was assigned.
        if (!ObjectUtils.isNullOrEmpty(registerNewDemoUrl)) {
            this.showRegisterDemoUrl = true;
        }

        if (!showRegisterDemoUrl) {
            LOGGER.error("The register new DEMO urls are absent.");
        }

        String openLiveUrl;
        if ((openLiveUrl = System.getProperty(OPEN_LIVE_URL)) != null) {
            openLiveUrl = openLiveUrl.trim();
        }

        if (!ObjectUtils.isNullOrEmpty(openLiveUrl)) {
            if (!openLiveUrl.endsWith("/")) {
                openLiveUrl += "/";
            }
            this.openLiveUrl = openLiveUrl;
        }
    }

    /**
     * Get the registration url, with the language parameter if localization is enabled.
     * Returns null if the language is null or no registration url is defined.
     */
    public String getUrl(Language language) {
        if (language == null || ObjectUtils.isNullOrEmpty(registerNewDemoUrl)) {
            return null;
        }

        String result = registerNewDemoUrl;

        if (addLocalizationParameter) {
            String langParamUrl = String.format(LANG_PARAM_TEMPLATE, language.getLocale().getLanguage());
            result += langParamUrl;
        }

        return result;
    }


    /**
     * For Open Live account.
     */
    public String getOpenLiveUrl(Language language) {
        // Unlike getUrl, the lang parameter is always appended here, regardless of the
        // localization property.
        if (language == null || ObjectUtils.isNullOrEmpty(openLiveUrl)) {
            return null;
        }

        String result = openLiveUrl;

        // Always operate for languages in the implementation
        String langParamUrl = String.format(LANG_PARAM_TEMPLATE, language.getLocale().getLanguage());
        result += langParamUrl;

        return result;
    }

    /**
     * For Open Live account.
     *
     * @return true if the open live url is not null or empty
     */
    public boolean isOpenLiveUrlPresent() {
        return !ObjectUtils.isNullOrEmpty(openLiveUrl);
    }

    public boolean isShowRegisterDemoUrl() {
        return showRegisterDemoUrl;
    }

    /**
     * Chooses the source of the base URL, adds a slash and a reset_type parameter for the
     * credential kind. An exception is logged and url is returned as it stood: a null bean gives
     * null, while a null credential fails at the switch after url already holds the slashed base.
     */
    public String getForgottenUrl(ForgottenCredentialsBean forgottenCredentialsBean) {
        String url = null, forgottenUrl = null;
        try {
            ForgottenCredentialsBean.ForgottenCredential forgottenCredential = forgottenCredentialsBean.getForgottenCredential();
            if (loginDialogController != null) {
                if (loginDialogController.isStandAloneDialogMode()) {
                    LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                    PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
                    forgottenUrl = loginDialogController.getProperty(platformEnvironment, FORGOTTEN_URL);
                } else {
                    forgottenUrl = System.getProperty(FORGOTTEN_URL);
                }
            } else {
                forgottenUrl = System.getProperty(FORGOTTEN_URL);
            }

            if (forgottenUrl != null) {
                forgottenUrl = forgottenUrl.trim();
            }

            if (ObjectUtils.isNullOrEmpty(forgottenUrl)) {
                return url;
            }

            url = forgottenUrl;
            if (!forgottenUrl.endsWith("/")) {
                url += "/";
            }

            switch (forgottenCredential) {
            case PIN:
                url += "?reset_type=password_pin";
                break;
            case PASSWORD:
                url += "?reset_type=password";
                break;
            default :
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return url;
    }


    public static void main(String[] args) {
        test();
    }

    /**
     * System properties are global, so each step sets or clears every property it depends on
     * before building a fresh provider.
     */
    public static void test() {
        String text;
        RegisterDemoUrlProvider provider;

        text = "Test1 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-register.example/fo/register/demo_new");
        provider = new RegisterDemoUrlProvider();
        if ("https://demo-register.example/fo/register/demo_new/".equals(provider.getUrl(Language.ARABIC)) && provider.isShowRegisterDemoUrl()) {
            text = "Test1 - ok";
        }
        System.err.println(text);

        text = "Test2 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-register.example/fo/register/demo_new");
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        provider = new RegisterDemoUrlProvider();
        if ("https://demo-register.example/fo/register/demo_new/?lang=ar".equals(provider.getUrl(Language.ARABIC))  && provider.isShowRegisterDemoUrl()) {
            text = "Test2 - ok";
        }
        System.err.println(text);

        text = "Test3 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-register.example/fo/register/demo_new");
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        // Both properties are set, and the general one still wins, giving the localized general
        // URL.
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-register.example/fo/register/demo/?lang=jp");
        provider = new RegisterDemoUrlProvider();
        if ("https://demo-register.example/fo/register/demo_new/?lang=ar".equals(provider.getUrl(Language.ARABIC)) && provider.isShowRegisterDemoUrl()) {
            text = "Test3 - ok";
        }
        System.err.println(text);

        text = "Test4 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        // Only the Japanese URL is set; it comes back unchanged even though the localization
        // property is "true".
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-register.example/fo/register/demo/?lang=jp");
        provider = new RegisterDemoUrlProvider();
        if ("https://jp-register.example/fo/register/demo/?lang=jp".equals(provider.getUrl(Language.ARABIC)) && provider.isShowRegisterDemoUrl()) {
            text = "Test4 - ok";
        }
        System.err.println(text);

        text = "Test5 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.clearProperty(LOCALIZE_REG_FORM_URL);
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-register.example/fo/register/demo/?lang=jp");
        provider = new RegisterDemoUrlProvider();
        if ("https://jp-register.example/fo/register/demo/?lang=jp".equals(provider.getUrl(Language.ARABIC)) && provider.isShowRegisterDemoUrl()) {
            text = "Test5 - ok";
        }
        System.err.println(text);

        text = "Test6 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.clearProperty(LOCALIZE_REG_FORM_URL);
        System.clearProperty(JAPANESE_REG_FORM_URL);
        provider = new RegisterDemoUrlProvider();
        provider.getUrl(Language.ARABIC);
        if (!provider.isShowRegisterDemoUrl()) {
            text = "Test6 - ok";
        }
        System.err.println(text);
    }
}
