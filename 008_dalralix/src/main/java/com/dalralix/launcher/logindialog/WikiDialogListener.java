/*
 * Makes sure a platform for the environment selected in the dialog is loaded before the wiki
 * dialog opens. If the current platform authorization controller already matches that environment,
 * it returns at once. Otherwise it starts StandaloneLauncher.launchPlatform with a callback that
 * shows a busy dialog, then blocks on a latch until the callback reports success or failure. It
 * returns true after any finished load attempt and false only when an exception reaches this
 * method.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.files.PlatformControllerUtil;
import com.dalralix.launcher.files.SignalLatch;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IOpenWikiDialogListener;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;

import java.awt.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the platform before the wiki dialog is opened, unless it is already loaded for the selected environment.<br>
 *
 * @see PlatformEnvironment
 */
public class WikiDialogListener implements IOpenWikiDialogListener {

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(WikiDialogListener.class);

    /**
     * Used both to read the current selection and to drive the dialog's busy state.
     */
    private ILoginDialogController controller;

    /**
     * Constructor.
     */
    public WikiDialogListener(ILoginDialogController controller) {
        this.controller = controller;
    }

    @Override
    public boolean beforeOpen() {

        try {

            final LoginDialogBean bean = controller.getLoginDialogBean();
            PlatformEnvironment platformEnvironment = bean.getPlatformEnvironment();
            IPlatformAuthorizationController platformAuthorizationController = controller.getPlatformAuthorizationController();

            // When the loaded platform already serves the selected environment, no load happens
            // and the dialog is never disabled.
            boolean matches = PlatformControllerUtil.matchesEnvironment(platformAuthorizationController, platformEnvironment);
            if (matches) {
                return true;
            }

            // load the platform and wait until loading has finished
            final SignalLatch latch = new SignalLatch();
            // Both end callbacks restore the cursor, the progress bar and the components, and then
            // signal the latch. Each path has to signal, or the await below would not return.
            ProcessCallback callback = new ProcessCallback() {
                @Override
                public final void onStart() {
                    controller.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
                    controller.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    controller.setProgressBarCaption("");
                    controller.setProgressBarIndeterminate(true);
                }

                @Override
                public final void onSuccess() {
                    controller.setDefaultCursor();
                    controller.setProgressBarIndeterminate(false);
                    controller.setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                    latch.signal();
                }

                @Override
                public final void onFailure() {
                    controller.setDefaultCursor();
                    controller.setProgressBarIndeterminate(false);
                    controller.setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                    latch.signal();
                }
            };
            StandaloneLauncher.launchPlatform(platformEnvironment, controller, callback);
            // Blocks the calling thread until the loader thread created by launchPlatform signals
            // the end of the load.
            latch.await();
            // True is returned after a failed load as well, so the wiki dialog opens in both
            // cases.
            return true;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // The cursor and components are restored so the dialog stays usable when an exception
            // ends the method.
            controller.setDefaultCursor();
            controller.setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
            return false;
        }
    }

}
