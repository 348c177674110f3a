package com.dalralix.login.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers a proxy's authentication request with the configured credentials.
 */
public class ProxyAuthenticator extends Authenticator {
    private final String userName;
    private final String password;

    public ProxyAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        if (getRequestorType() == RequestorType.PROXY) {
            return new PasswordAuthentication(userName, password == null ? new char[0] : password.toCharArray());
        }
        return null;
    }
}
