/*
 * Specializes the disclaimer dialog for the remember-me option. The constructor passes one empty
 * message parameter and a fixed title key to the parent, which builds the layout, then sets the
 * window icon from the controller's resources provider when one is available. Showing goes through
 * the parent's showDisclaimer, which sets button visibility and the scroll state before making the
 * dialog visible.
 */
package com.dalralix.login.ui.components.dialog;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.resources.IResourcesProvider;

import java.awt.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal message dialog for Remember Me option.
 */
public class RememberMeDisclaimerDialog extends DisclaimerMessageDialog {
    private static final Logger LOGGER = LoggerFactory.getLogger(RememberMeDisclaimerDialog.class);
    private static final long serialVersionUID = 5125038995381656066L;
    
    private LoginDialogController loginDialogController;

    /**
     * Constructor.
     * @param disclaimer remember me disclaimer object
     * @param parentComponent component that is hosting confirmation dialog.
     * @param loginDialogController controller
     */
    public RememberMeDisclaimerDialog(PlatformDisclaimer disclaimer, Component parentComponent,
             LoginDialogController loginDialogController) {
        // The single empty argument fills any {0} placeholder in the disclaimer text during
        // MessageFormat formatting.
        super(disclaimer, new Object[] {""}, "disclaimer.remember.me.window.title", parentComponent);
        this.setAlwaysOnTop(true);
        this.loginDialogController = loginDialogController;
        if (this.loginDialogController != null) {
            // Any failure while fetching the logo is only logged, so the dialog is still created
            // without that icon.
            try {
                IResourcesProvider resourcesProvider = this.loginDialogController.getResourcesProvider();
                if (resourcesProvider != null) {
                    this.setIconImage(resourcesProvider.getPlatformLogo());
                }
            } catch (Throwable th) {
                LOGGER.error(th.getMessage(), th);
            }
        }
    }

    @Override
    public void showDialog() {
        super.showDisclaimer();
    }

    @Override
    protected String getDefaultText() {
        // The parent uses this only when the disclaimer's own text is null or empty.
        return "DefaultText";
    }

    @Override
    protected String getNotificationMessageKey() {
        return "NotificationMessageKey";
    }

    @Override
    protected void doAgree() {
        super.doAgree();
    }

}
