package com.elratia.robotweb.core.busobj;

import java.io.Serializable;

/**
 * A web session of a signed-on user.
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private long userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
