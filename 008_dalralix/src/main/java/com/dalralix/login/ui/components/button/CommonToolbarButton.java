/*
 * Toolbar button that starts at a 30 by 28 size and can pad its themed border with extra inner
 * space given through setInsets; after each theme change the padding is rebuilt around the new
 * border.
 */
package com.dalralix.login.ui.components.button;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class CommonToolbarButton extends AbstractCommonButton {
    private static final long serialVersionUID = 1L;
    public static final Dimension DEFAULT_SIZE = new Dimension(30, 28);

    private Insets insets;

    private CompoundBorder paddedBorder;

    public CommonToolbarButton() {
        this((Icon) null);
    }

    public CommonToolbarButton(String text) {
        this((Icon) null);
        setText(text);
    }

    public CommonToolbarButton(Icon icon) {
        super(icon);
        this.setAllSizes(DEFAULT_SIZE);
        decorateThemeSpecific();
    }

    /**
     * Wraps the current border, replacing any padding added here before. applyNewTheme() calls super first so the padding surrounds
     * the freshly themed border.
     */
    private void decorateThemeSpecific() {
        Border base = getBorder();
        // Unwraps padding added by an earlier call so repeated calls never nest it; if the theme
        // replaced the border, that new border becomes the base instead.
        if (this.paddedBorder != null && base == this.paddedBorder) {
            base = this.paddedBorder.getOutsideBorder();
        }
        this.paddedBorder = null;
        if (this.insets != null) {
            this.paddedBorder = BorderFactory.createCompoundBorder(base, BorderFactory.createEmptyBorder(this.insets.top, this.insets.left, this.insets.bottom, this.insets.right));
            setBorder(this.paddedBorder);
        } else if (base != getBorder()) {
            setBorder(base);
        }
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        this.decorateThemeSpecific();
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        this.decorateThemeSpecific();
    }
}
