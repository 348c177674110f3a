package com.dalralix.login.controller;

/**
 * The parts of the login dialog that can be enabled, disabled or focused one by one.
 */
public enum LoginDialogComponents {
    ALL_COMPONENTS, OK_BUTTON, CANCEL_BUTTON, LOGIN_FIELD, PASSWORD_FIELD, PASSWORD, REMEMBER_ME_FIELD, PIN,
    SECURE_CODE_FIELD, ENVIRONMENT, LANGUAGE, JFOREX_MODE, STANDARD_MODE, ADVANCED_SETTINGS_COMPONENT
}
