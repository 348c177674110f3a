/*
 * Handles a toggle of the remember-me checkbox, from a Swing action event or from a direct call
 * with the box. Three steps run in fixed order, each in its own try so one failure does not stop
 * the rest. First, a fictive password is cleared when the box is unchecked. Second, the
 * remember-me flags of stored users matching the login name and environment are updated. Third, if
 * the stored disclaimer is not yet agreed, a dialog is shown whose answer overrides both the box
 * and the agreement. Steps two and three each load and save the user store separately.
 */
package com.dalralix.login.handlers;

import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.account.DisclaimerBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.ui.components.dialog.PlatformDisclaimer;
import com.dalralix.login.ui.components.dialog.RememberMeDisclaimerDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RememberMeCheckboxHandler implements ActionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(RememberMeCheckboxHandler.class);
    private LoginDialogController loginDialogController;

    public RememberMeCheckboxHandler(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // A null checkbox makes each step read the box from the event source.
        processFictivePassword(arg0, null);
        processRememberMeToken(arg0, null);
        processRememberMeDisclaimerDialog(arg0, null);

    }

    /**
     * Overload for programmatic calls. Each step uses the given box and never touches the event.
     */
    public void actionPerformed(JCheckBox jcb) {
        processFictivePassword(null, jcb);
        processRememberMeToken(null, jcb);
        processRememberMeDisclaimerDialog(null, jcb);
    }

    /**
     * Either the event or the box must be non-null. If both are null, the resulting exception is
     * caught and logged.
     */
    private void processFictivePassword(ActionEvent arg0, JCheckBox jcb) {
        try {
            if (jcb == null) {
                jcb = (JCheckBox) arg0.getSource();
            }

            if (!jcb.isSelected()) {
                LoginDialogBean bean = loginDialogController.getLoginDialogBean();
                boolean isFictivePass = bean.isFictivePassword();
                // Only a fictive password is cleared. A password the user typed stays when the box
                // is unchecked.
                if (isFictivePass) {
                    loginDialogController.setPassword("");
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void processRememberMeToken(ActionEvent aievent, JCheckBox cb) {
        try {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment platfromEnvironment = loginDialogBean.getPlatformEnvironment();
            String environment = platfromEnvironment.getEnvironment();
            // If the environment does not support remember-me, this whole step is skipped. The
            // disclaimer step still runs regardless.
            boolean isRememberMeSupported = loginDialogController.isRememberMeSupported(environment);
            if (isRememberMeSupported) {
                IAccountService accountService = loginDialogController.getAccountService();
                String loginName = loginDialogBean.getLoginName();

                // With a null or empty login name, nothing is loaded or saved in this step.
                if (loginName != null && !loginName.isEmpty()) {
                    Users users = accountService.loadUsers();

                    if (cb == null) {
                        cb = (JCheckBox) aievent.getSource();
                    }

                    List<UserBean> usersToProcess = users.getUsersWithCompatibleEnvironments(platfromEnvironment, loginName);
                    for (UserBean userBean : usersToProcess) {
                        // Unchecking clears both the token and the flag. Checking only sets the
                        // flag and leaves any existing token as it was.
                        if (!cb.isSelected()) {
                            userBean.setRememberMeToken(null);
                            userBean.setRememberMe(false);
                        } else {
                            userBean.setRememberMe(true);

                        }
                    }
                    // Users are saved only when at least one match was changed.
                    if (usersToProcess.size() > 0) {
                        accountService.saveUsers(users);
                    }
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * This step runs whether the box was checked or unchecked, and whether or not remember-me is
     * supported.
     */
    private void processRememberMeDisclaimerDialog(ActionEvent aievent, JCheckBox cb) {
        try {
            if (cb == null) {
                cb = (JCheckBox) aievent.getSource();
            }

            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment platfromEnvironment = loginDialogBean.getPlatformEnvironment();
            String loginName = loginDialogBean.getLoginName();

            IAccountService accountService = loginDialogController.getAccountService();
            Users users = accountService.loadUsers();
            DisclaimerBean db = users.getDisclaimerBean();
            // Once the disclaimer has been agreed, this step does nothing, so the dialog appears
            // only until the first acceptance.
            if (!db.isAgree()) {
                final PlatformDisclaimer disclaimer = new PlatformDisclaimer();
                String hereGoesTextMsg = LocalizationManager.getText("disclaimer.remember.me");
                disclaimer.setText(hereGoesTextMsg);

                Window parent = loginDialogController.getWindow();

                RememberMeDisclaimerDialog disclaimerDialog = new RememberMeDisclaimerDialog(disclaimer, parent, loginDialogController);
                disclaimerDialog.showDialog();

                // The answer is read as soon as showDialog returns.
                boolean isAccepted = disclaimer.isAccepted();
                // The answer overrides the user's toggle. Accepting leaves the box checked even if
                // the user was unchecking it. Declining unchecks it and stores the agreement as
                // false, so the dialog appears again on the next toggle.
                cb.setSelected(isAccepted);
                db.setAgree(isAccepted);
                try {
                    if (loginName != null) {
                        // The trim is used only for this emptiness test, so a name of spaces
                        // counts as empty here, unlike in processRememberMeToken.
                        loginName = loginName.trim();
                    }
                    
                    // On a decline, matching users lose both flag and token, undoing what
                    // processRememberMeToken may have just set.
                    if (!isAccepted && loginName != null && !loginName.isEmpty()) {
                        List<UserBean> usersToProcess = users.getUsersWithCompatibleEnvironments(platfromEnvironment, loginName);
                        for (UserBean user : usersToProcess) {
                            user.setRememberMe(false);
                            user.setRememberMeToken(null);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                accountService.saveUsers(users);
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

}
