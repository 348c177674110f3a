package com.dalralix.login.ui.advancedsettings;

import java.awt.Dimension;

public final class AdvancedDialogUISettings {
    /** The smallest size of the advanced settings dialog. */
    public static final Dimension dialogSize = new Dimension(480, 420);

    private AdvancedDialogUISettings() {
    }
}
