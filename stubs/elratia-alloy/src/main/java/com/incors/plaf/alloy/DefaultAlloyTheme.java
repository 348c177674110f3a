// Stand-in for com.incors.plaf.alloy.DefaultAlloyTheme of the commercial Alloy look and feel (not
// served by any registry). Written from 009_elratia's callers: new DefaultAlloyTheme(fontTheme).
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalTheme;

public class DefaultAlloyTheme extends AlloyTheme {
    public DefaultAlloyTheme(MetalTheme fontTheme) {
        super(fontTheme);
    }
}
