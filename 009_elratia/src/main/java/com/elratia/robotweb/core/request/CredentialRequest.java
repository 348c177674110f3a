/*
 * Deserialized request for a credential that nests a user profile request and a defined iSeries
 * request, ignoring unknown JSON properties. The constructor fills both with empty requests so the
 * flat id accessors work at once, and generateCredential turns the pair into a new Credential
 * built from fresh business objects.
 */
package com.elratia.robotweb.core.request;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.busobj.Credential;
import com.elratia.robotweb.core.busobj.DefinedISeries;
import com.elratia.robotweb.core.busobj.UserProfile;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialRequest {

	private DefinedISeriesRequest definedISeries;
	private UserProfileRequest userProfile;

	/**
	 * Creating both nested requests here keeps the id getters and setters from dereferencing null;
	 * passing null to either setter brings that case back.
	 */
	public CredentialRequest() {
		setDefinedISeries(new DefinedISeriesRequest());
		setUserProfile(new UserProfileRequest());
	}

	/**
	 * The authenticated user goes only to the profile update; the defined iSeries update receives
	 * no user.
	 */
	public Credential generateCredential(AuthenticatedUser authenticatedUser) {

		Credential cred = new Credential();

		UserProfile newUserProfile = new UserProfile();
		userProfile.updateUserProfile(newUserProfile, authenticatedUser);
		cred.setUserProfile(newUserProfile);

		DefinedISeries newDefinedISeries = new DefinedISeries();
		definedISeries.updateDefinedISeries(newDefinedISeries);
		cred.setDefinedISeries(newDefinedISeries);

		return cred;
	}

	public UserProfileRequest getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfileRequest userProfileRequest) {
		this.userProfile = userProfileRequest;
	}

	public DefinedISeriesRequest getDefinedISeries() {
		return definedISeries;
	}

	public void setDefinedISeries(DefinedISeriesRequest definedISeriesRequest) {
		this.definedISeries = definedISeriesRequest;
	}

	public long getUserProfileId() {
		return userProfile.getId();
	}

	/**
	 * Writes into the nested request, so if the JSON also carries a userProfile object, whichever
	 * property is applied later wins, since setUserProfile replaces the nested request.
	 */
	public void setUserProfileId(long userProfileID) {
		userProfile.setId(userProfileID);
	}

	public long getDefinedISeriesId() {
		return definedISeries.getId();
	}

	public void setDefinedISeriesId(long definedISeriesID) {
		definedISeries.setId(definedISeriesID);
	}

}
