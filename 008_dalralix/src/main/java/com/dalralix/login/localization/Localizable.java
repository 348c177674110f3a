package com.dalralix.login.localization;

/**
 * A component whose texts follow the current language.
 */
public interface Localizable {
    void localize();
}
