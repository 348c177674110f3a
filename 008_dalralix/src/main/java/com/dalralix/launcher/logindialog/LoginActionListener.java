/*
 * Starts a module update check when the login action fires. The dialog is disabled, and a worker
 * thread scans module versions, runs an update for the modules that failed, and finally puts the
 * dialog into either the retry-update state or the authorization state. A shared AtomicBoolean
 * keeps checks from overlapping: the listener sets it before starting the thread, and the worker
 * clears it at the end of its finally block, so action events that arrive while a check runs are
 * dropped.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.files.EnvironmentConverter;
import com.dalralix.launcher.updater.ModuleVersion;
import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.ILoginDialogController.LoginDialogState;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the module update check on a background thread when the action is performed.<br>
 */
public class LoginActionListener implements ActionListener {

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(LoginActionListener.class);

    /**
     * The controller.
     */
    private ILoginDialogController controller;

    /**
     * Set while an update check is running.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Constructor.
     */
    public LoginActionListener(ILoginDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (running.get()) {
            // ignore repeated events
            return;
        }
        // The flag is cleared by UpdateCheckTask, not here, so it stays set for the whole
        // background run.
        running.set(true);
        
        try {
            // The components are disabled on the event thread before the worker starts, so the
            // dialog cannot be used during the check.
            controller.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
            final UpdateCheckTask loginTask = new UpdateCheckTask(controller, running);
            Thread task = new Thread(loginTask);
            task.start();
        } catch (Throwable e1) {
            logger.error(e1.getMessage(), e1);
        }
    }

    /**
     * Worker that shares the listener's AtomicBoolean so it can release it when the check has
     * finished.
     */
    static final class UpdateCheckTask implements Runnable {
        private ILoginDialogController controller;
        private AtomicBoolean runningFlag;

        public UpdateCheckTask(ILoginDialogController controller, AtomicBoolean running) {
            this.controller = controller;
            this.runningFlag = running;
        }

        @Override
        public final void run() {
            try {
                List<LaunchMode> modules = new ArrayList<LaunchMode>();
                List<ModuleVersion> moduleVersions = UpdateManager.instance.getModuleInfos();
                for (ModuleVersion moduleVersion : moduleVersions) {
                    LaunchMode mode = moduleVersion.getModule();
                    PlatformEnvironment env = EnvironmentConverter.toPlatformEnvironment(mode);
                    
                    // A module is selected for update in three cases. The first is when it has no
                    // version and either reported an update error or has an unsuccessful update
                    // status. The second is when it was refused because of multiple instances. The
                    // third is when its environment is flagged for failed platform resources,
                    // which StandaloneLauncher sets when files or classes are missing. Example: a
                    // null version, no error and a successful status select the module only if one
                    // of the other two flags holds.
                    if ((moduleVersion.getVersion() == null && (moduleVersion.getUpdateError() != null || (moduleVersion.getUpdateStatus() != null && ! moduleVersion.getUpdateStatus().isSuccess()))) ||
                        moduleVersion.isRefusedDueMultipleInstances() || env.isFailurePlatformResources()) {
                        modules.add(moduleVersion.getModule());
                    }
                }
                // runUpdate is called only when at least one module was selected.
                if (modules.size() > 0) {
                    UpdateManager.instance.runUpdate(modules);
                }
            } catch (Throwable e) {
                logger.error(e.getMessage(), e);
            } finally {
                // Runs whether or not the scan or the update threw, so the next dialog state is
                // still decided after a failed update.
                try {
                    final LoginDialogBean bean = controller.getLoginDialogBean();
                    PlatformEnvironment env = bean.getPlatformEnvironment();
                    // decide on state
                    if (env.platformMustBeUpdated()) {
                        controller.setLoginDialogState(LoginDialogState.RETRY_UPDATE_READY);
                    } else {
                        controller.setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
                    }
                    // Cleared only after the state is set, so a new action is accepted only once
                    // the dialog has left the check.
                    runningFlag.set(false);
                } catch (Throwable e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

}
