package com.dalralix.login.controller;

/**
 * The zoom values offered in the visual settings.
 */
public enum PlatformZoomValue {
    x100("100%"), x110("110%"), x125("125%"), x150("150%");

    private final String text;

    PlatformZoomValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
