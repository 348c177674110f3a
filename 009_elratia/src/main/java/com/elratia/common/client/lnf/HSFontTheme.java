package com.elratia.common.client.lnf;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The fonts of the client's look and feel: the plain (not bold) Metal fonts.
 */
public class HSFontTheme extends DefaultMetalTheme {
    public String getName() {
        return "HS";
    }
}
