package com.dalralix.login.service.account;

/**
 * Whether the user has agreed to the remember-me disclaimer.
 */
public class DisclaimerBean {
    private boolean agree;

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
