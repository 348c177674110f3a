package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.Credential;
import com.elratia.robotweb.core.busobj.DefinedISeries;
import com.elratia.robotweb.core.busobj.UserProfile;

public class CredentialResponse {
	private UserProfileResponse userProfile;
	private DefinedISeriesResponse definedISeries;
	
	/**
	 * cred must be non-null. Its profile and system are wrapped in new response objects rather
	 * than stored directly.
	 */
	public CredentialResponse(Credential cred) {
		this.setUserProfile(cred.getUserProfile());
		this.setDefinedISeries(cred.getDefinedISeries());
	}
	public CredentialResponse() {
		
	}
	/**
	 * @param userProfile the user to set
	 */
	public void setUserProfile(UserProfile userProfile) {
		// Always builds a new wrapper. Use setUserProfileResponse to store an existing response.
		this.setUserProfileResponse(new UserProfileResponse(userProfile));
	}
	/**
	 * @param definedISeries the system to set
	 */
	public void setDefinedISeries(DefinedISeries definedISeries) {
		// Always builds a new wrapper. Use setDefinedISeriesResponse to store an existing
		// response.
		this.setDefinedISeriesResponse(new DefinedISeriesResponse(definedISeries));
	}
	/**
	 * @return the user
	 */
	public UserProfileResponse getUserProfile() {
		return userProfile;
	}
	/**
	 * @param response the system to set
	 */
	public void setDefinedISeriesResponse(DefinedISeriesResponse response) {
		this.definedISeries = response;
	}
	/**
	 * @param userProfileResponse the user to set
	 */
	public void setUserProfileResponse(UserProfileResponse userProfileResponse) {
		this.userProfile = userProfileResponse;
	}
	/**
	 * @return the system
	 */
	public DefinedISeriesResponse getDefinedISeries() {
		return definedISeries;
	}
	/**
	 * The id is the system's id. After the no-arg constructor, with no system set, this throws
	 * NullPointerException.
	 */
	public long getId() {
		return definedISeries.getId();
	}
}
