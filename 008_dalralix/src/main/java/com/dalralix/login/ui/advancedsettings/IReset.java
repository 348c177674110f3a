package com.dalralix.login.ui.advancedsettings;

/**
 * A settings tab that can go back to the default settings.
 */
public interface IReset {
    void reset();
}
