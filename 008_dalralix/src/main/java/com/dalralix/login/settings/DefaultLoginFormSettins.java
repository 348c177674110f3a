package com.dalralix.login.settings;

import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;

/**
 * The login dialog's settings before the user changes any.
 */
public class DefaultLoginFormSettins {

    public LoginDialogBean getLoginDialogBean() {
        LoginDialogBean bean = new LoginDialogBean();
        bean.setPlatformEnvironment(PlatformEnvironment.DEMO);
        bean.setPlatformLanguage(Language.ENGLISH);
        bean.setPlatformMode(PlatformMode.JFOREX);
        bean.setPlatformThemeValue(getPlatformThemeValue());
        bean.setPlatformZoomValue(getPlatformZoomValue());
        bean.setSystemProxyDetecting(isSystemProxyDetecting());
        bean.setMaxHeapSize(getMaxHeapSize());
        bean.setUseSystemMaxHeapSize(isUseSystemMaxHeapSize());
        bean.setShowJavaHeapSize(isShowJavaHeapSize());
        return bean;
    }

    public PlatformThemeValue getPlatformThemeValue() {
        return PlatformThemeValue.DEFAULT_THEME;
    }

    public PlatformZoomValue getPlatformZoomValue() {
        return PlatformZoomValue.x100;
    }

    public boolean isSystemProxyDetecting() {
        return true;
    }

    public String getMaxHeapSize() {
        return "-Xmx1024m";
    }

    public boolean isUseSystemMaxHeapSize() {
        return true;
    }

    public boolean isShowJavaHeapSize() {
        return false;
    }
}
