// Stand-in for com.incors.plaf.alloy.AlloyTheme of the commercial Alloy look and feel (not served
// by any registry). Written from 009_elratia's callers: a theme handed to AlloyLookAndFeel. It
// carries a Metal theme that the stand-in look and feel uses.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalTheme;

public abstract class AlloyTheme {
    private final MetalTheme fontTheme;

    protected AlloyTheme(MetalTheme fontTheme) {
        this.fontTheme = fontTheme;
    }

    public MetalTheme getFontTheme() {
        return fontTheme;
    }
}
