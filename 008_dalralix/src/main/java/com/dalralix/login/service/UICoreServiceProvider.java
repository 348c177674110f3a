package com.dalralix.login.service;

/**
 * Hands out the login dialog's shared services.
 */
public final class UICoreServiceProvider {
    private static volatile IAppearanceThemeManager appearanceThemeManager;

    private UICoreServiceProvider() {
    }

    public static void initAppearanceThemeManager(IAppearanceThemeManager manager) {
        appearanceThemeManager = manager;
    }

    /**
     * The theme manager; a default one is made when none was set.
     */
    public static IAppearanceThemeManager getAppearanceThemeManager() {
        if (appearanceThemeManager == null) {
            synchronized (UICoreServiceProvider.class) {
                if (appearanceThemeManager == null) {
                    appearanceThemeManager = new AppearanceThemeManager();
                }
            }
        }
        return appearanceThemeManager;
    }
}
