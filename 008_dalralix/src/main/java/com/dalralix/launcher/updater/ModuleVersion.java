package com.dalralix.launcher.updater;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.launcher.LauncherException;
import com.dalralix.launcher.OperationResult;

/**
 * The outcome of an environment's update: the installed version (null when none) and what went
 * wrong.
 */
public final class ModuleVersion {
    private final LaunchMode module;
    private final String version;
    private final Exception updateError;
    private final boolean missing;
    private final OperationResult updateStatus;

    public ModuleVersion(LaunchMode module, String version, Exception updateError, boolean missing, OperationResult updateStatus) {
        this.module = module;
        this.version = version;
        this.updateError = updateError;
        this.missing = missing;
        this.updateStatus = updateStatus;
    }

    public LaunchMode getModule() {
        return module;
    }

    public String getVersion() {
        return version;
    }

    public Exception getUpdateError() {
        return updateError;
    }

    public OperationResult getUpdateStatus() {
        return updateStatus;
    }

    /**
     * True when installed files are missing.
     */
    public boolean isMissing() {
        return missing;
    }

    /**
     * True when the update was refused because other platform instances of the environment run.
     */
    public boolean isRefusedDueMultipleInstances() {
        return updateError instanceof LauncherException;
    }

    @Override
    public String toString() {
        return module + " version=" + version + (updateError != null ? " error=" + updateError.getMessage() : "")
                + (missing ? " missing files" : "");
    }
}
