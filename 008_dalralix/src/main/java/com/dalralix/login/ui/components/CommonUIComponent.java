package com.dalralix.login.ui.components;

import java.awt.Dimension;

/**
 * A component of the login dialog's kit.
 */
public interface CommonUIComponent {
    /**
     * Sets the minimum, preferred, maximum and current size at once.
     */
    void setAllSizes(Dimension dimension);
}
