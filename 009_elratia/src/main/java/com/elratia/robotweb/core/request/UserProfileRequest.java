package com.elratia.robotweb.core.request;

/**
 * A request about one user profile, by its id.
 */
public class UserProfileRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
