// Stand-in for com.incors.plaf.alloy.AlloyLookAndFeel of the commercial Alloy look and feel (not
// served by any registry). Written from 009_elratia's callers: new AlloyLookAndFeel(theme), passed
// to UIManager.setLookAndFeel. It hands on to Swing's Metal look and feel with the theme's fonts.
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    private static final long serialVersionUID = 1L;

    public AlloyLookAndFeel(AlloyTheme theme) {
        if (theme != null && theme.getFontTheme() != null) {
            setCurrentTheme(theme.getFontTheme());
        }
    }

    public String getName() {
        return "Alloy";
    }

    public String getID() {
        return "Alloy";
    }
}
