package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.DefinedISeries;

/**
 * A defined IBM i system as entered on the page. -1 and null mark values that were not supplied.
 */
public class DefinedISeriesRequest {
    private long id = -1;
    private String address;
    private String alias;
    private String username;
    private String password;

    /**
     * Applies only supplied values to the system.
     */
    public void updateDefinedISeries(DefinedISeries definedISeries) {
        if (id != -1) {
            definedISeries.setOid(id);
        }
        if (address != null) {
            definedISeries.setAddress(address);
        }
        if (alias != null) {
            definedISeries.setAlias(alias);
        }
        if (username != null) {
            definedISeries.setUsername(username);
        }
        if (password != null) {
            definedISeries.setPassword(password);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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
}
