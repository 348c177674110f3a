package com.dalralix.login.ui.components.button;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * Toolbar button with a fixed default size and optional padding inside its border.
 */
public class CommonToolbarButton extends AbstractCommonButton {
    private static final long serialVersionUID = 1L;
    /**
     * This Dimension is shared, including as CommonToggleButton's base size, so it must not be
     * mutated.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(30, 28);

    private Insets insets;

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
     * Wraps whatever border is current. applyNewTheme() calls super first so the padding surrounds
     * the freshly themed border.
     */
    private void decorateThemeSpecific() {
        if (this.insets != null) {
            setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(this.insets.top, this.insets.left, this.insets.bottom, this.insets.right)));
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
