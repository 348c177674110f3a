/*
 * Maps a platform environment name, given as a string or taken from
 * PlatformEnvironment.getEnvironment(), to an enum constant that records whether remember-me is
 * active; SDK is the only constant with false. An unknown name throws IllegalArgumentException
 * rather than yielding false, so both isRememberMeSupported overloads propagate that exception to
 * their caller.
 */
package com.dalralix.login.util;

import com.dalralix.login.controller.PlatformEnvironment;

public class RememberMeMigrationHelper {

    public enum RememberMeMigrationHelperEnum {
        TEST        ("TEST", true),
        PREDEMO     ("PRE-DEMO", true),
        DEMO        ("DEMO", true),
        DEMO_3      ("DEMO_3", true),
        LIVE        ("LIVE", true),
        LIVE_3      ("LIVE_3", true),
        SDK         ("SDK", false);

        private boolean rememberMeActive = false;
        private String environment = null;

        private RememberMeMigrationHelperEnum(String environment, boolean rememberMeActive) {
            this.environment = environment;
            this.rememberMeActive = rememberMeActive;
        }

        public final boolean isRememberMeActive() {
            return rememberMeActive;
        }

        /**
         * Matches case-insensitively against each constant's environment string, then accepts
         * "predemo" as an alias for "PRE-DEMO". A null name matches nothing and reaches the throw.
         */
        public static RememberMeMigrationHelperEnum fromValue(String environment) {

            for (RememberMeMigrationHelperEnum itenEnum : values()) {
                if (itenEnum.environment.equalsIgnoreCase(environment)) {
                    return itenEnum;
                }
            }
            if ("predemo".equalsIgnoreCase(environment)){
                return PREDEMO;
            }

            throw new IllegalArgumentException("Unknown platform environment:" + environment);
        }

        /**
         * Same lookup on the environment's string; a null argument throws NullPointerException
         * before any matching.
         */
        public static RememberMeMigrationHelperEnum fromValue(PlatformEnvironment platformEnvironment) {
            String environment = platformEnvironment.getEnvironment();
            for (RememberMeMigrationHelperEnum itenEnum : values()) {
                if (itenEnum.environment.equalsIgnoreCase(environment)) {
                    return itenEnum;
                }
            }
            if ("predemo".equalsIgnoreCase(environment)){
                return PREDEMO;
            }

            throw new IllegalArgumentException("Unknown platform environment:" + environment);
        }

    }

    public static boolean isRememberMeSupported(String environment) {
        RememberMeMigrationHelperEnum rememberMeMigrationHelperEnum = RememberMeMigrationHelperEnum.fromValue(environment);
        return rememberMeMigrationHelperEnum.isRememberMeActive();
    }

    public static boolean isRememberMeSupported(PlatformEnvironment platformEnvironment) {
        RememberMeMigrationHelperEnum rememberMeMigrationHelperEnum = RememberMeMigrationHelperEnum.fromValue(platformEnvironment);
        return rememberMeMigrationHelperEnum.isRememberMeActive();
    }


}
