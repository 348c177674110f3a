package com.dalralix.login.ui.components.dialog;

/**
 * A disclaimer shown to the user, who accepts it or not.
 */
public interface IDisclaimer {
    void showDialog();

    boolean isAccepted();

    PlatformDisclaimer getDisclaimer();
}
