/*
 * Reacts to toggles of the PIN checkbox. When the box is checked while the password field holds a
 * fictive password, it unchecks the box and shows a localized popup with only an OK button.
 * Unchecking the box takes no action.
 */
package com.dalralix.login.handlers;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PinCheckboxHandler implements ActionListener {

    private LoginDialogController loginDialogController;

    public PinCheckboxHandler(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        // The event source must be a JCheckBox. Any other source throws ClassCastException here.
        JCheckBox jcb = (JCheckBox) arg0.getSource();
        if (jcb.isSelected()) {
            if (loginDialogController.isFictivePasswordInPasswordField()) {
                String msg = LocalizationManager.getText("secure_code_is_not_needed");
                // The box is reverted before the popup opens, so it already shows unchecked while
                // the message is on screen.
                jcb.setSelected(false);
                loginDialogController.showModalPopupMessage(msg, ILoginDialogController.ModalMessageMode.OK_BUTTON);
                return;
            }
        }

    }

}
