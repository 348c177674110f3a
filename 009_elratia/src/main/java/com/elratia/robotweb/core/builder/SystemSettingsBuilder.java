package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.response.SystemSettingResponse;

/**
 * This interface is used to call methods in the builder related to System Settings.
 */
public interface SystemSettingsBuilder {

    /**
     * Builds the system settings response and takes no arguments.
     */
    public SystemSettingResponse construct();

    /**
     * Reports whether this is the first login.
     */
    public boolean isFirstLogin();
}
