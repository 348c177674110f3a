package com.elratia.common.client.util;

import com.elratia.common.core.busobj.UserIdentity;

/**
 * The identity of the user of this client process.
 */
public class CurrentUser {
    private static final CurrentUser instance = new CurrentUser();
    private UserIdentity identity;

    private CurrentUser() {
    }

    public static CurrentUser getInstance() {
        return instance;
    }

    public UserIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(UserIdentity identity) {
        this.identity = identity;
    }
}
