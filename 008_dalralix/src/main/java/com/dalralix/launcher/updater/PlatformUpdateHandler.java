package com.dalralix.launcher.updater;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.UpdateController;
import com.dalralix.launcher.files.EnvironmentConverter;
import com.dalralix.launcher.logindialog.CancelLoginListener;
import com.dalralix.launcher.logindialog.CaptchaListener;
import com.dalralix.launcher.logindialog.CloseDialogListener;
import com.dalralix.launcher.logindialog.EnvironmentChangeListener;
import com.dalralix.launcher.logindialog.LoginActionListener;
import com.dalralix.launcher.logindialog.LoginListener;
import com.dalralix.launcher.logindialog.UpdateStartListener;
import com.dalralix.launcher.logindialog.WikiDialogListener;
import com.dalralix.launcher.logindialog.WindowCloseListener;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.ILoginDialogController.LoginDialogState;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.ui.LocalizationKeys;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joins the updater to the login dialog: it registers the launcher's listeners on the dialog,
 * shows the progress of an update run and, when the run ends, hands each environment its result.
 */
public class PlatformUpdateHandler implements UpdateController {
    private static final Logger logger = LoggerFactory.getLogger(PlatformUpdateHandler.class);

    private final ILoginDialogController controller;
    private final UpdateManager updateManager;
    private final AtomicBoolean inProgress = new AtomicBoolean(false);
    private final AtomicInteger total = new AtomicInteger();
    private final AtomicInteger done = new AtomicInteger();
    private final AtomicBoolean downloading = new AtomicBoolean(false);

    public PlatformUpdateHandler(ILoginDialogController controller, UpdateManager updateManager) {
        this.controller = controller;
        this.updateManager = updateManager;

        for (LaunchMode mode : LaunchMode.getAll()) {
            PlatformEnvironment environment = EnvironmentConverter.toPlatformEnvironment(mode);
            environment.setJnlpUrl(updateManager.getJnlpUrl(environment));
        }

        controller.setPlatformAuthorizationActionListener(new LoginListener(controller));
        controller.setPlatformAuthorizationCancelListener(new CancelLoginListener(controller));
        controller.setPlatformUpdateActionListener(new LoginActionListener(controller));
        controller.setPlatformUpdateCancelActionListener(new UpdateStartListener(controller));
        controller.setDialogWindowListener(new WindowCloseListener(controller));
        controller.setExitButtonActionListener(new CloseDialogListener(controller));
        controller.setCaptchaLifeCycleListener(new CaptchaListener(controller));
        controller.setOpenWikiDialogListener(new WikiDialogListener(controller));
        controller.addPlatformEnvironmentListener(new EnvironmentChangeListener(controller));
        // The environment shown at the start is in use by this instance from now on.
        updateManager.getModuleStatus().lock(controller.getLoginDialogBean().getPlatformEnvironment());
    }

    public AtomicBoolean getInProgressFlag() {
        return inProgress;
    }

    /**
     * An update run starts: the OK button becomes its cancel button.
     */
    public void startUpdate() {
        inProgress.set(true);
        total.set(0);
        done.set(0);
        downloading.set(false);
        controller.clearMessages();
        controller.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
        controller.setLoginDialogState(LoginDialogState.PLATFORM_UPDATE_CANCEL_ENABLE);
        controller.addInfoMessage(LocalizationKeys.CHECK_UPDATES);
        controller.setProgressBarVisible(true);
        controller.setProgressBarValue(0);
        controller.setProgressBarIndeterminate(true);
    }

    public void cancelUpdate() {
        controller.addInfoMessage(LocalizationKeys.UPDATE_CANCELLED);
    }

    /**
     * The run has ended: each environment learns whether its platform is there, its version and
     * whether its update failed; the dialog is ready for the chosen environment.
     */
    public void applyUpdateResults() {
        Map<PlatformEnvironment, String> versions = new EnumMap<PlatformEnvironment, String>(PlatformEnvironment.class);
        boolean refused = false;
        for (ModuleVersion moduleVersion : updateManager.getModuleInfos()) {
            PlatformEnvironment environment = EnvironmentConverter.toPlatformEnvironment(moduleVersion.getModule());
            String version = moduleVersion.getVersion();
            boolean failed = moduleVersion.getUpdateError() != null;
            boolean unverified = moduleVersion.getUpdateStatus() != null && moduleVersion.getUpdateStatus().isCancellation();
            environment.setPlatformExists(version != null && !moduleVersion.isMissing());
            environment.setFailurePlatformResources(moduleVersion.isMissing());
            environment.setUpdateResult(failed && !unverified, unverified);
            if (version != null) {
                versions.put(environment, version);
            }
            refused |= moduleVersion.isRefusedDueMultipleInstances();
        }
        controller.setPlatformVersions(versions);
        controller.setProgressBarIndeterminate(false);
        controller.setProgressBarVisible(false);
        PlatformEnvironment current = controller.getLoginDialogBean().getPlatformEnvironment();
        controller.setLoginDialogState(current.platformMustBeUpdated() ? LoginDialogState.RETRY_UPDATE_READY
                : LoginDialogState.AUTHORIZATION_READY);
        if (refused) {
            controller.addErrorMessage(LocalizationKeys.SINGLE_INSTANCE_MESSAGE);
        } else if (downloading.get() && !current.platformMustBeUpdated()) {
            controller.addInfoMessage(LocalizationKeys.UPDATING_COMPLETED);
        }
        inProgress.set(false);
    }

    @Override
    public void prepare() {
        if (downloading.compareAndSet(false, true)) {
            controller.addInfoMessage(LocalizationKeys.DOWNLOAD_UPDATES);
            controller.setProgressBarIndeterminate(false);
        }
    }

    @Override
    public void setProgress(LaunchMode environment, int totalJars) {
        controller.setProgressBarMaximumValue(total.addAndGet(totalJars));
    }

    @Override
    public void startUpdate(LaunchMode environment) {
        controller.setProgressBarValue(done.incrementAndGet());
    }

    @Override
    public void clearModule(LaunchMode environment) {
        logger.debug("The update of {} failed", environment);
        PlatformEnvironment.valueOf(environment.name()).setUpdateResult(true, false);
    }

    /**
     * Other running platform instances of the environment refuse the update. Otherwise the
     * environment's update lock is taken, waiting for another launcher's update to end.
     */
    @Override
    public boolean allowLaunch(LaunchMode environment) {
        if (!updateManager.getModuleStatus().canUpdate(environment)) {
            return false;
        }
        try {
            updateManager.getResultHolder().waitForUpdate(environment);
            return true;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public void stop() {
        controller.addErrorMessage(LocalizationKeys.DOWNLOAD_UPDATES_FAILED);
    }

    @Override
    public void release() {
        controller.setProgressBarCaption("");
    }
}
