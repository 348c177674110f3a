package com.dalralix.login.service;

import com.dalralix.login.ui.components.IAppearanceThemeObservable;

import java.awt.Component;
import java.awt.Font;

/**
 * The theme (colors in the UIManager) and the zoom (font and image sizes) of the login dialog.
 */
public interface IAppearanceThemeManager {

    enum AppearanceTheme {
        DEFAULT, DARK, DARK_BLUE
    }

    enum ZoomMode {
        STANDARD(1.0f), LARGE_110(1.1f), LARGE_125(1.25f), LARGE_150(1.5f);

        private final float ratio;

        ZoomMode(float ratio) {
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * The UIManager's font of that key, sized for the current zoom.
     */
    Font getFont(String key);

    ZoomMode getCurrentZoomMode();

    AppearanceTheme getCurrentTheme();

    /**
     * @param root a component tree to lay out again afterwards, or null
     */
    void changeAppearanceTheme(AppearanceTheme theme, Component root);

    void changeZoomMode(ZoomMode zoomMode);

    void addAppearanceThemeChangeListener(IAppearanceThemeObservable observable);

    void loadInitialLookAndFeel(AppearanceThemesSettingsStorage settingsStorage);
}
