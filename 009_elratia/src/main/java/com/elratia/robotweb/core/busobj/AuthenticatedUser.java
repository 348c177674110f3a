package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

/**
 * The user signed on to the web application: the user profile's id and the getting-started page
 * state.
 */
public class AuthenticatedUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String gettingStarted;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGettingStarted() {
        return gettingStarted;
    }

    public void setGettingStarted(String gettingStarted) {
        this.gettingStarted = gettingStarted;
    }
}
