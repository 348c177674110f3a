/*
 * Holds one authenticated user's preferences: a home page path, which defaults to the server
 * settings page, and a free-form settings string.
 */
package com.elratia.robotweb.core.busobj;

public class UserPreference {
    public static final String NETWORK_SUMMARY_PAGE = "Network/Summary";
    public static final String SERVER_SETTINGS_PAGE = "Robot/ServerSettings";

    private String defaultHomePage = SERVER_SETTINGS_PAGE;
    private long authenticatedUserId;
    /**
     * Starts as an empty string rather than null, so a fresh object returns "" from
     * getUserSettings.
     */
    private String userSettings = "";

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public long getAuthenticatedUserId() {
        return authenticatedUserId;
    }

    public void setAuthenticatedUserId(long authenticatedUserId) {
        this.authenticatedUserId = authenticatedUserId;
    }

    public String getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(String userSettings) {
        this.userSettings = userSettings;
    }

}
