package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.busobj.UserProfile;

/**
 * A user profile as entered on the page. -1 and null mark values that were not supplied.
 */
public class UserProfileRequest {
    private long id = -1;
    private String username;
    private String password;
    private String name;

    /**
     * Applies only supplied values to the profile, which then belongs to the signed-on user.
     */
    public void updateUserProfile(UserProfile userProfile, AuthenticatedUser authenticatedUser) {
        if (id != -1) {
            userProfile.setId(id);
        }
        if (username != null) {
            userProfile.setUsername(username);
        }
        if (password != null) {
            userProfile.setPassword(password);
        }
        if (name != null) {
            userProfile.setName(name);
        }
        userProfile.setAuthenticatedUserId(authenticatedUser.getId());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
