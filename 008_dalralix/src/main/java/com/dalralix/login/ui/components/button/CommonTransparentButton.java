/*
 * Button with no border, no painted border and no background, set up the same way by both
 * constructors.
 */
package com.dalralix.login.ui.components.button;

import javax.swing.Icon;

/**
 * Button without background and border.
 */
public class CommonTransparentButton extends AbstractCommonButton {

    private static final long serialVersionUID = 1L;

    public CommonTransparentButton() {
        init();
    }

    public CommonTransparentButton(Icon icon) {
        super(icon);
        init();
    }

    private void init() {
        setBorder(null);
        setNoBackground(true);
        setBorderPainted(false);
    }
}
