package com.dalralix.login.ui.components;

import java.awt.Color;
import java.awt.Insets;

public final class CommonUIConstants {
    public static final Insets DEFAULT_COMPONENT_INSETS = new Insets(2, 4, 2, 4);
    public static final Color MNEMONIC_BLUE = new Color(0x2E7BCF);

    private CommonUIConstants() {
    }
}
