package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.UserProfile;

/**
 * A user profile as the pages show it; the password is left out.
 */
public class UserProfileResponse {
    private final UserProfile userProfile;

    public UserProfileResponse(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public long getId() {
        return userProfile.getId();
    }

    public String getUsername() {
        return userProfile.getUsername();
    }

    public String getName() {
        return userProfile.getName();
    }
}
