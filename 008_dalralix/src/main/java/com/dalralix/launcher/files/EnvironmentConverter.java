/*
 * Maps between LaunchMode and PlatformEnvironment by matching constant names case-insensitively,
 * so for example Dev and DEV match, and rejects any value with no counterpart.
 */
package com.dalralix.launcher.files;

import com.dalralix.launcher.LaunchMode;
import com.dalralix.login.controller.PlatformEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EnvironmentConverter {
    private static final Logger logger = LoggerFactory.getLogger(EnvironmentConverter.class);

    //***************************************************************************************************
    public static PlatformEnvironment toPlatformEnvironment(LaunchMode launchMode) {
        PlatformEnvironment environment;

        // Linear scan over all environments; the first name match is returned.
        for (PlatformEnvironment anEnvironment : PlatformEnvironment.values()) {
            environment = anEnvironment;
            if (environment.name().equalsIgnoreCase(launchMode.name())) {
                return environment;
            }
        }

        // A mode with no environment of the same name is logged and rejected with
        // IllegalArgumentException instead of yielding null.
        logger.error("Cannot convert the EnvironmentModule to the " + launchMode.toString());
        throw new IllegalArgumentException("The " + launchMode.toString() + " is not supported.");
    }

    public static LaunchMode toEnvironmentModule(PlatformEnvironment environment) {
        // Searches the modes returned by LaunchMode.getAll(), with the same first-match rule.
        for (LaunchMode anEnvironment : LaunchMode.getAll()) {
            LaunchMode module = anEnvironment;
            if (module.name().equalsIgnoreCase(environment.name())) {
                return module;
            }
        }
        logger.error("Cannot convert the PlatformEnvironment to the " + environment.toString());
        throw new IllegalArgumentException("The " + environment.toString() + " is not supported.");
    }
}
