/*
 * Copies a user preference's default home page and settings string into a plain object with
 * getters and setters; the no-argument constructor leaves both fields null.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.UserPreference;

public class UserPreferenceResponse {
	
	private String defaultHomePage;
	private String userSettings;
	
	public UserPreferenceResponse() {
	}
	
	public UserPreferenceResponse(UserPreference userPreference) {
		setUserPreference(userPreference);
	}
	
	/**
	 * Both values are copied as they are, with no trimming or null checks; a null userPreference
	 * throws a NullPointerException here.
	 */
	private void setUserPreference(UserPreference userPreference) {
		setDefaultHomePage(userPreference.getDefaultHomePage());
		setUserSettings(userPreference.getUserSettings());
	}
	
	public String getDefaultHomePage() {
		return defaultHomePage;
	}
	
	public void setDefaultHomePage(String defaultHomePage) {
		this.defaultHomePage = defaultHomePage;
	}
	
	public String getUserSettings() {
		return userSettings;
	}
	
	public void setUserSettings(String userSettings) {
		this.userSettings = userSettings;
	}

	
}
