/*
 * Receives user preferences from JSON and writes the default home page and user settings onto a
 * UserPreference through updateUserPreference.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.UserPreference;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPreferenceRequest {

	private String defaultHomePage;
	/**
	 * These three ints default to 0 when absent from the JSON.
	 */
	private int statusTimeZone;
	private int statusAutoRefresh;
	private int statusRefreshTimeLimit;
	private String userSettings;

	public String getDefaultHomePage() {
		return defaultHomePage;
	}
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}
	public int getStatusTimeZone() {
		return statusTimeZone;
	}
	public void setStatusTimeZone(int statusTimeZone) {
		this.statusTimeZone = statusTimeZone;
	}
	public int getStatusAutoRefresh() {
		return statusAutoRefresh;
	}
	public void setStatusAutoRefresh(int statusAutoRefresh) {
		this.statusAutoRefresh = statusAutoRefresh;
	}
	public int getStatusRefreshTimeLimit() {
		return statusRefreshTimeLimit;
	}
	public void setStatusRefreshTimeLimit(int statusRefreshTimeLimit) {
		this.statusRefreshTimeLimit = statusRefreshTimeLimit;
	}

	/**
	 * Copies both values with no checks, so a request that omits either one sets it to null; the
	 * status time zone and refresh values are not written by this method.
	 */
	public UserPreference updateUserPreference(UserPreference preference){
		preference.setDefaultHomePage(this.getDefaultHomePage());
		preference.setUserSettings(this.getUserSettings());
		return preference;
	}

	public String getUserSettings() {
		return userSettings;
	}

	public void setUserSettings(String userSettings) {
		this.userSettings = userSettings;
	}



}
