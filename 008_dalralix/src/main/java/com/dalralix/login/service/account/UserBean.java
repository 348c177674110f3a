package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.Arrays;

/**
 * A stored user of an environment, with its remember-me state and token.
 */
public class UserBean {
    private final PlatformEnvironment platformEnvironment;
    private final String userName;
    private boolean rememberMe;
    private String rememberMeToken;
    private Boolean tokenSuccessfullyDecoded;
    private int passwordLength;

    public UserBean(PlatformEnvironment platformEnvironment, String userName) {
        this(platformEnvironment, userName, false, null);
    }

    public UserBean(PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken) {
        this.platformEnvironment = platformEnvironment;
        this.userName = userName;
        this.rememberMe = rememberMe;
        this.rememberMeToken = rememberMeToken;
    }

    public PlatformEnvironment getPlatformEnvironment() {
        return platformEnvironment;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getRememberMeToken() {
        return rememberMeToken;
    }

    public void setRememberMeToken(String rememberMeToken) {
        this.rememberMeToken = rememberMeToken;
    }

    /**
     * Null when the user has no token, else whether it could be decoded.
     */
    public Boolean isTokenSuccessfullyDecoded() {
        return tokenSuccessfullyDecoded;
    }

    public void setTokenSuccessfullyDecoded(Boolean tokenSuccessfullyDecoded) {
        this.tokenSuccessfullyDecoded = tokenSuccessfullyDecoded;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    /**
     * Remember-me is on and a token is there to log in with.
     */
    public boolean isAutoLoginAsRememberMePossible() {
        return rememberMe && rememberMeToken != null && !rememberMeToken.isEmpty();
    }

    /**
     * As many placeholder characters as the real password had, shown in place of it.
     */
    public String getFictivePassword() {
        char[] chars = new char[passwordLength > 0 ? passwordLength : 8];
        Arrays.fill(chars, '*');
        return new String(chars);
    }

    @Override
    public String toString() {
        return "UserBean[" + platformEnvironment + ", " + userName + ", rememberMe=" + rememberMe + "]";
    }
}
