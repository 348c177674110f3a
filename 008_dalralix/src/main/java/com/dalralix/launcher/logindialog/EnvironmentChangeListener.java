/*
 * Reacts to a change of the selected platform environment by unloading any loaded platform, then
 * locking the newly selected environment and unlocking the previous one. Both steps use the lock
 * manager returned by the update manager singleton. The listener remembers the environment it last
 * locked, so selecting the same object again does not lock it a second time. Any exception is
 * logged and swallowed, so a failure never reaches the caller.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.files.PlatformLockManager;
import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformEnvironmentListener;
import com.dalralix.login.controller.PlatformEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unloads the platform and updates environment locks when another environment is selected.<br>
 */
public class EnvironmentChangeListener implements IPlatformEnvironmentListener {

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(EnvironmentChangeListener.class);

    /**
     * The environment.
     */
    private PlatformEnvironment environment;

    /**
     * The controller.
     */
    private ILoginDialogController controller;

    /**
     * Constructor.
     */
    public EnvironmentChangeListener(ILoginDialogController controller) {
        this.controller = controller;
    }


    @Override
    public void newEnvironmentSelected(PlatformEnvironment newEnvironment, PlatformEnvironment oldEnvironment) {
        try {
            // The platform is unloaded first so that no classes of the previous environment stay
            // loaded while the locks change.
            StandaloneLauncher.unloadPlatform();
            // lock new environment
            PlatformLockManager lockManager = UpdateManager.instance.getModuleStatus();
            // The comparison is by reference. A repeated call with the same environment object
            // skips locking, but a non-null old environment is still unlocked below.
            if (newEnvironment != null && newEnvironment != this.environment) {
                this.environment = newEnvironment;
                lockManager.lock(newEnvironment);
            }
            // unlock old environment
            if (oldEnvironment != null) {
                lockManager.unlock(oldEnvironment);
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

}
