package com.elratia.common.core.busobj;

/**
 * The identity of the user running the client; by default the operating system user.
 */
public class UserIdentity {
    private String name = System.getProperty("user.name");

    public String getName() {
        return name;
    }
}
