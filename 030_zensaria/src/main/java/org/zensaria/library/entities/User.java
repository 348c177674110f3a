package org.zensaria.library.entities;

import java.util.Optional;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.local.metadata.MPAARating;

/**
 * A user (profile) of the library; a user may be limited to content up to an MPAA rating.
 */
public class User extends PersistedEntity {

    private String name;
    private String password;
    private Optional<MPAARating> maxAllowedMPAARating;

    public User(String name, String password, Optional<MPAARating> maxAllowedMPAARating) {
        this.name = name;
        this.password = password;
        this.maxAllowedMPAARating = maxAllowedMPAARating != null ? maxAllowedMPAARating : Optional.empty();
    }

    public User(Long id, String name, String password, Optional<MPAARating> maxAllowedMPAARating) {
        this(name, password, maxAllowedMPAARating);
        setId(id);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Optional<MPAARating> getMaxAllowedMPAARating() {
        return maxAllowedMPAARating;
    }

    @Override
    public String toString() {
        return "User [name=" + name + "]";
    }
}
