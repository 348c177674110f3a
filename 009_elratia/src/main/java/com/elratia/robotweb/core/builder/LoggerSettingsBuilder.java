package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.response.LoggerSettingsResponse;

/**
 * This interface is used to call the Builder for the trace settings.
 */
public interface LoggerSettingsBuilder {
    /**
     * Takes no arguments and builds the trace settings response.
     */
    public LoggerSettingsResponse construct();
}
