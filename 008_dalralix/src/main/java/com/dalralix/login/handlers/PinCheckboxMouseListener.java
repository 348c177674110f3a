/*
 * Mouse listener for the PIN checkbox that acts only on a press. If the input panel holds a
 * fictive password, it reprocesses the password field for the currently selected environment. Its
 * other four callbacks are empty. The press is handled before the release of the same click.
 */
package com.dalralix.login.handlers;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.ui.UserInputPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinCheckboxMouseListener implements MouseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(PinCheckboxMouseListener.class);
    private LoginDialogController loginDialogController;
    private UserInputPanel userInputPanel;

    public PinCheckboxMouseListener(LoginDialogController loginDialogController, UserInputPanel userInputPanel) {
        this.loginDialogController = loginDialogController;
        this.userInputPanel = userInputPanel;
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent arg0) {
        try {
            // Any failure, including a null environment or panel, is logged and swallowed so it
            // never escapes the mouse event dispatch.
            if (userInputPanel.isFictivePassword()) {
                PlatformEnvironment selectedEnvironment = userInputPanel.getSelectedEnvironment();
                userInputPanel.processPasswordField(selectedEnvironment);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }

}
