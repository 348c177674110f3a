package com.dalralix.login.controller;

import com.dalralix.login.localization.LocalizationManager;

/**
 * The themes offered in the visual settings; shown by their localized names.
 */
public enum PlatformThemeValue {
    DEFAULT_THEME("menu.item.default"), DARK_THEME("menu.item.dark"), DARK_BLUE_THEME("menu.item.dark.blue");

    private final String key;

    PlatformThemeValue(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return LocalizationManager.getText(key);
    }
}
