package com.dalralix.login.service;

import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.service.IAppearanceThemeManager.AppearanceTheme;
import com.dalralix.login.service.IAppearanceThemeManager.ZoomMode;

/**
 * The theme and zoom saved in the login dialog's settings.
 */
public class AppearanceThemesSettingsStorage {
    private LoginDialogBean loginDialogBean;

    public void setLoginDialogBean(LoginDialogBean loginDialogBean) {
        this.loginDialogBean = loginDialogBean;
    }

    public AppearanceTheme getAppearanceTheme() {
        PlatformThemeValue value = loginDialogBean == null ? null : loginDialogBean.getPlatformThemeValue();
        if (value == PlatformThemeValue.DARK_THEME) {
            return AppearanceTheme.DARK;
        }
        if (value == PlatformThemeValue.DARK_BLUE_THEME) {
            return AppearanceTheme.DARK_BLUE;
        }
        return AppearanceTheme.DEFAULT;
    }

    public ZoomMode getZoomMode() {
        PlatformZoomValue value = loginDialogBean == null ? null : loginDialogBean.getPlatformZoomValue();
        if (value == null) {
            return ZoomMode.STANDARD;
        }
        switch (value) {
            case x110:
                return ZoomMode.LARGE_110;
            case x125:
                return ZoomMode.LARGE_125;
            case x150:
                return ZoomMode.LARGE_150;
            default:
                return ZoomMode.STANDARD;
        }
    }
}
