/*
 * Abstract base frame that turns on toolkit-wide dynamic layout, sets the title-bar icon, and
 * makes closing the frame dispose it.
 */
package com.dalralix.login.ui.common;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.helper.PlatformSpecific;
import com.dalralix.login.utils.ImageUtils;

import java.awt.Toolkit;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base frame that sets the common title bar icon and close behaviour.
 */
public abstract class BasicDecoratedFrame extends JLocalizableFrame implements PlatformSpecific {

    private static Logger LOGGER = LoggerFactory.getLogger(BasicDecoratedFrame.class);
    private LoginDialogController loginDialogController;

    public BasicDecoratedFrame(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        // Dynamic layout is a Toolkit setting, so it affects every window in the application, not
        // just this frame.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        try {
            // A missing or unreadable icon is only logged; the frame is still built.
            this.setIconImage(ImageUtils.createImageIcon("rc/images/logo_empty_titlebar.png").getImage());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
