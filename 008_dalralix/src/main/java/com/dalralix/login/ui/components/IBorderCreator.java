package com.dalralix.login.ui.components;

import javax.swing.border.Border;

/**
 * Makes a component's border anew, so that it follows theme changes.
 */
public interface IBorderCreator {
    Border createBorder();
}
