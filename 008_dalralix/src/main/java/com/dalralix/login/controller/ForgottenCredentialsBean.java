package com.dalralix.login.controller;

/**
 * Which credential the user has forgotten.
 */
public class ForgottenCredentialsBean {
    public enum ForgottenCredential {
        PASSWORD, PIN
    }

    private final ForgottenCredential forgottenCredential;

    public ForgottenCredentialsBean(ForgottenCredential forgottenCredential) {
        this.forgottenCredential = forgottenCredential;
    }

    public ForgottenCredential getForgottenCredential() {
        return forgottenCredential;
    }
}
