package com.dalralix.login.ui.components;

/**
 * A component that follows the theme and the zoom.
 */
public interface IAppearanceThemeObservable {
    void applyNewTheme();

    void applyZoomMode();
}
