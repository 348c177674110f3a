package com.dalralix.login.ui.components.dialog;

/**
 * A dialog that darkens its content while a modal message covers it.
 */
public interface IDarkenableDialog {
    void applyDarkness();

    void stopDarkness();
}
