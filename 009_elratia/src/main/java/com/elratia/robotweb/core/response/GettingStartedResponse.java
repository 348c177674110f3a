/*
 * Holds the getting-started state for the given user together with counters and flags that callers
 * set afterward.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;

public class GettingStartedResponse
{
    private String gettingStarted;
    private boolean admin;
    /**
     * Number of connected systems. It is set by callers and not derived here.
     */
    private int iseriesConnected;
    private int iseriesDisconnected;
    /**
     * Stored as a long exactly as given, with no unit conversion in this class.
     */
    private long lastConnectionsCacheRefreshTime;
    private boolean securityDefined;
    /**
     * A count, not credential data. It stays 0 unless setCredentials is called.
     */
    private int credentials;

    /**
     * Only the getting-started text is copied from the user. admin, securityDefined, the
     * connection counts, credentials and the refresh time keep their Java defaults until their
     * setters are called.
     */
    public GettingStartedResponse(AuthenticatedUser user)
    {
        setGettingStarted(user.getGettingStarted());
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getIseriesConnected() {
        return iseriesConnected;
    }

    public void setIseriesConnected(int iseriesConnected) {
        this.iseriesConnected = iseriesConnected;
    }

    public int getIseriesDisconnected() {
        return iseriesDisconnected;
    }

    public void setIseriesDisconnected(int iseriesDisconnected) {
        this.iseriesDisconnected = iseriesDisconnected;
    }

    public boolean isSecurityDefined() {
        return securityDefined;
    }

    public void setSecurityDefined(boolean securityDefined) {
        this.securityDefined = securityDefined;
    }

    public int getCredentials() {
        return credentials;
    }

    public void setCredentials(int credentials) {
        this.credentials = credentials;
    }

    public String getGettingStarted() {
        return gettingStarted;
    }

    public void setGettingStarted(String gettingStarted) {
        this.gettingStarted = gettingStarted;
    }

    public long getLastConnectionsCacheRefreshTime() {
        return lastConnectionsCacheRefreshTime;
    }

    public void setLastConnectionsCacheRefreshTime(long lastConnectionsCacheRefreshTime) {
        this.lastConnectionsCacheRefreshTime = lastConnectionsCacheRefreshTime;
    }
}
