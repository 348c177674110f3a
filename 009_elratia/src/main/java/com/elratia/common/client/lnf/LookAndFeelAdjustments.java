package com.elratia.common.client.lnf;

import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

import org.apache.log4j.Logger;

/**
 * The client-wide look and feel settings.
 */
public class LookAndFeelAdjustments {
    private static final Logger logger = Logger.getLogger(LookAndFeelAdjustments.class);

    private LookAndFeelAdjustments() {
    }

    public static void makeLookAndFeelAdjustments() {
        UIManager.put("swing.boldMetal", Boolean.FALSE);
    }

    /**
     * Selects the Metal theme: 0 the default (Ocean), 1 the client's font theme, 2 classic Metal.
     */
    public static void setTheme(int theme) {
        MetalTheme metalTheme;
        switch (theme) {
        case 1:
            metalTheme = new HSFontTheme();
            break;
        case 2:
            metalTheme = new DefaultMetalTheme();
            break;
        default:
            metalTheme = new OceanTheme();
        }
        try {
            MetalLookAndFeel.setCurrentTheme(metalTheme);
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (Exception e) {
            logger.warn("Unable to set the theme " + theme, e);
        }
    }
}
