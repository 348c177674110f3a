package org.zensaria.ui.representation;

import org.zensaria.library.local.metadata.MPAARating;

/**
 * User of the remote API. The password is only ever sent by the client, never returned.
 */
public class RemoteUser {

    private Long id;
    private String name;
    private String password;
    private MPAARating maxAllowedMPAARating;

    public RemoteUser() {
    }

    public RemoteUser(Long id, String name, String password, MPAARating maxAllowedMPAARating) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.maxAllowedMPAARating = maxAllowedMPAARating;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MPAARating getMaxAllowedMPAARating() {
        return maxAllowedMPAARating;
    }

    public void setMaxAllowedMPAARating(MPAARating maxAllowedMPAARating) {
        this.maxAllowedMPAARating = maxAllowedMPAARating;
    }

}
