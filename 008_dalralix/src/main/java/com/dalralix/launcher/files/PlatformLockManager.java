/*
 * Holds one ApplicationLock per environment, built from every LaunchMode at construction. It lets
 * a running platform instance take and free its lock through lock and unlock. canUpdate asks that
 * lock whether any other process holds one for the same environment. Public methods are
 * synchronized on the manager; lock and unlock log errors instead of throwing.
 */
package com.dalralix.launcher.files;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.login.controller.PlatformEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformLockManager {
    private static final Logger logger = LoggerFactory.getLogger(PlatformLockManager.class);

    /**
     * Keys are the environments converted from LaunchMode; an environment with no LaunchMode has
     * no entry, so getLock returns null for it.
     */
    private Map<PlatformEnvironment, ApplicationLock> environments = new HashMap<PlatformEnvironment, ApplicationLock>();

    //*****************************************************************************************************************
    public PlatformLockManager() {
        initEnvironments();
    }

    //*****************************************************************************************************************
    private void initEnvironments() {
        for (LaunchMode module : LaunchMode.getAll()) {
            // A LaunchMode with no matching environment makes the constructor throw
            // IllegalArgumentException.
            PlatformEnvironment key = EnvironmentConverter.toPlatformEnvironment(module);
            environments.put(key, new ApplicationLock(key));
        }
    }

    /**
     * Determine, can platform be updated, i.e. started in given environment.
     * @param launchMode - environment
     * @return - true, if environment does not have running instances of platform, false otherwise
     */
    //*****************************************************************************************************************
    public final synchronized boolean canUpdate(LaunchMode launchMode) {
        ApplicationLock lock = getLock(EnvironmentConverter.toPlatformEnvironment(launchMode));

        // When this process never got its own lock, the probe is skipped and true is returned.
        if (!lock.isAcquired()) {
            logger.error("The 'canUpdate' failed for the " + launchMode.toString() + " environment.");
            return true;
        }

        try {
            // False means another process holds a lock file for this environment.
            return lock.isAvailable();
        } catch (Throwable e) {
            logger.error("Cannot detect " + launchMode.toString() + " instances.");
            logger.error(e.getMessage(), e);
            // Any failure while probing also answers true.
            return true;
        }
    }

    //*****************************************************************************************************************
    public final synchronized void lock(PlatformEnvironment key) {
        try {
            getLock(key).acquire();
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    //*****************************************************************************************************************
    public final synchronized void unlock(PlatformEnvironment key) {
        try {
            getLock(key).release();
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    //*****************************************************************************************************************
    private ApplicationLock getLock(PlatformEnvironment key) {
        return environments.get(key);
    }

}
