package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.UserProfile;
import com.elratia.robotweb.core.dm.PagedDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the index page JSON for User's Profile
 * 
 *
 */
public class UserProfileIndexResponse {

	private List<UserProfileResponse> userProfiles;
	private int totalRecords;
	private int currentRecord;
	private int sentRecords;
	private long dateCollected;

	/**
	 * Default constructor.
	 * 
	 * @param size
	 */
	public UserProfileIndexResponse(int size) {
		// size only sets the initial capacity, and the list starts empty.
		userProfiles = new ArrayList<UserProfileResponse>(size);
	}

	/**
	 * Wraps each user profile in a {@link UserProfileResponse}.
	 * 
	 * @param userProfileList
	 */
	public UserProfileIndexResponse(UserProfile[] userProfileList) {
		this(userProfileList.length);
		// totalRecords stays 0 here. The PagedDataset constructor overwrites it with the dataset
		// total right after this.
		sentRecords = userProfileList.length;
		for (UserProfile userProfile : userProfileList) {
			UserProfileResponse userProfileResponse = new UserProfileResponse(userProfile);
			userProfiles.add(userProfileResponse);
		}
		// The collection time is milliseconds since the epoch at construction.
		setDateCollected(System.currentTimeMillis());
	}

	public UserProfileIndexResponse(UserProfileResponse[] userProfileResponseList) {
		this(userProfileResponseList.length);
		
		for (UserProfileResponse userProfileResponse : userProfileResponseList) {
			userProfiles.add(userProfileResponse);
		}
		
		// A plain array is sent whole, so the total and sent counts are both its length.
		totalRecords = userProfiles.size(); 
		sentRecords = userProfiles.size(); 
		
		setDateCollected(System.currentTimeMillis());
	}

	public UserProfileIndexResponse(PagedDataset<UserProfile> list) {
		this(list.getDataArray());
		// For example, a page of 25 out of 300 users gives sentRecords 25 and totalRecords 300.
		// currentRecord stays 0 in every constructor.
		totalRecords = list.getTotalRecords();
	}

	/**
	 * @return the userProfiles
	 */
	public List<UserProfileResponse> getUserProfiles() {
		return userProfiles;
	}

	/**
	 * @param userProfiles
	 *            the userProfiles to set
	 */
	public void setUserProfiles(List<UserProfileResponse> userProfiles) {
		this.userProfiles = userProfiles;
		// Replacing the list refreshes dateCollected but leaves totalRecords and sentRecords as
		// they were.
		setDateCollected(System.currentTimeMillis());
	}

	/**
	 * @return the totalRecords
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * @param totalRecords
	 *            the totalRecords to set
	 */
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	/**
	 * @return the currentRecord
	 */
	public int getCurrentRecord() {
		return currentRecord;
	}

	/**
	 * @param currentRecord
	 *            the currentRecord to set
	 */
	public void setCurrentRecord(int currentRecord) {
		this.currentRecord = currentRecord;
	}

	/**
	 * @return the sentRecords
	 */
	public int getSentRecords() {
		return sentRecords;
	}

	/**
	 * @param sentRecords
	 *            the sentRecords to set
	 */
	public void setSentRecords(int sentRecords) {
		this.sentRecords = sentRecords;
	}

	/**
	 * @return the dateCollected
	 */
	public long getDateCollected() {
		return dateCollected;
	}

	/**
	 * @param dateCollected
	 *            the dateCollected to set
	 */
	public void setDateCollected(long dateCollected) {
		this.dateCollected = dateCollected;
	}

}
