/*
 * Keeps a separate ApplicationLock per environment with the suffix "updating" and lets a caller
 * block until it owns that lock, which happens only when no other process holds one. waitForUpdate
 * polls reacquire every 200 ms and gives up once more than 80 s have passed, reporting every
 * failure as a LauncherException; release frees the lock afterwards. Public methods are
 * synchronized on the manager, so a second caller waits while one is polling.
 */
package com.dalralix.launcher.files;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.LauncherException;
import com.dalralix.login.controller.PlatformEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateLockManager {
    private static final Logger logger = LoggerFactory.getLogger(UpdateLockManager.class);

    private Map<PlatformEnvironment, ApplicationLock> environments = new HashMap<PlatformEnvironment, ApplicationLock>();

    //*****************************************************************************************************************
    public UpdateLockManager() {
        initEnvironments();
    }

    //*****************************************************************************************************************
    private void initEnvironments() {
        for (LaunchMode module : LaunchMode.getAll()) {
            PlatformEnvironment key = EnvironmentConverter.toPlatformEnvironment(module);
            // The suffix gives these files names apart from PlatformLockManager's, so the update
            // lock and a running instance's lock do not collide.
            environments.put(key, new ApplicationLock(key, "updating"));
        }
    }

    /**
     * Wait until the updating lock for the given environment is acquired.
     * @param launchMode - environment
     * @throws LauncherException with timeout error
     */
    //*****************************************************************************************************************
    public final synchronized void waitForUpdate(LaunchMode launchMode) throws Exception {
        ApplicationLock lock = getLock(EnvironmentConverter.toPlatformEnvironment(launchMode));

        // Only logged; the wait goes on regardless.
        if (!lock.isAcquired()) {
            logger.error("The 'canUpdate' failed for the " + launchMode.toString() + " environment.");
        }

        try {
            // Wall-clock start. The check below runs only after a failed attempt, and each attempt
            // can take up to 20 s, so the total wait can pass 80 s.
            long start = System.currentTimeMillis();
            boolean ok = false;
            while (!ok) {
                // Each attempt may itself wait up to 20 s for the transaction lock. If that
                // throws, the wait ends, the error is logged, and the method throws without the
                // lock.
                ok = lock.reacquire();
                if (!ok) {
                    long currentTime = System.currentTimeMillis();
                    // For example, if an attempt that ends at 80.1 s fails, the timeout is thrown;
                    // if one that ends at 79.9 s fails, there is another pause and another
                    // attempt.
                    if ((currentTime - start) > 80000L) {
                        throw new LockTimeoutException("Platform updating lock timeout occured.");
                    }
                    try {
                        // An interruption during the pause is logged and the loop continues.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure reaches the caller as a LauncherException. Failures other than the
            // timeout are logged first.
            if (e instanceof LockTimeoutException) {
                throw new LauncherException(LauncherException.ErrorCode.DEFAULT_CODE, e.getMessage());
            }
            logger.error("Cannot detect " + launchMode.toString() + " instances.");
            logger.error(e.getMessage(), e);
            throw new LauncherException(LauncherException.ErrorCode.DEFAULT_CODE, e.getMessage());
        }
    }

    //*****************************************************************************************************************
    public final synchronized void release(PlatformEnvironment key) {
        try {
            getLock(key).release();
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    //*****************************************************************************************************************
    private ApplicationLock getLock(PlatformEnvironment key) {
        // Null for environments without a LaunchMode; release then logs the resulting exception.
        return environments.get(key);
    }

}
