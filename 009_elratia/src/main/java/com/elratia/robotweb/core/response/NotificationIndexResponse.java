/*
 * Bundles notification entries with paging counts and the user and time they belong to. It is
 * built either from a ready array or empty for a user, and filled later through
 * addNotificationResponse.
 */
package com.elratia.robotweb.core.response;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;

import java.util.ArrayList;
import java.util.List;

public class NotificationIndexResponse
{
    private List<NotificationResponse> notificationResponses;
    private UserPreferenceResponse userPreferenceResponse;
    private long authenticatedUserId;
    /**
     * Stored as given. Nothing here compares it to the current time.
     */
    private long lastUpdatedTime;
    private int totalRecords;
    private int currentRecord;
    private int sentRecords;

    /**
     * Copies the array into a new list, so later changes to the array are not seen. totalRecords
     * becomes the number of elements, while currentRecord and sentRecords stay 0.
     */
    public NotificationIndexResponse(NotificationResponse notificationResponses[])
    {
        this.notificationResponses = new ArrayList<NotificationResponse>();
        for (NotificationResponse notificationResponse : notificationResponses)
        {
            this.notificationResponses.add(notificationResponse);
        }
        totalRecords = this.notificationResponses.size();
    }

    /**
     * Starts with an empty list and totalRecords 0. Only the user's id is kept, not the user
     * object.
     */
    public NotificationIndexResponse(AuthenticatedUser authenticatedUser, UserPreferenceResponse userPreferenceResponse, long lastUpdatedTime) {
        notificationResponses = new ArrayList<NotificationResponse>();
        this.userPreferenceResponse = userPreferenceResponse;

        authenticatedUserId = authenticatedUser.getId();
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public List<NotificationResponse> getNotificationResponses() {
        return notificationResponses;
    }

    /**
     * Replaces the list without recomputing totalRecords. The count only changes through the array
     * constructor, addNotificationResponse or setTotalRecords.
     */
    public void setNotificationResponses(List<NotificationResponse> notificationResponses) {
        this.notificationResponses = notificationResponses;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public int getSentRecords() {
        return sentRecords;
    }

    public void setSentRecords(int sentRecords) {
        this.sentRecords = sentRecords;
    }

    public long getAuthenticatedUserId() {
        return authenticatedUserId;
    }

    public void setAuthenticatedUserId(long authenticatedUserId) {
        this.authenticatedUserId = authenticatedUserId;
    }

    /**
     * Keeps totalRecords equal to the list size after each add: three adds to a fresh instance
     * leave it at 3.
     */
    public void addNotificationResponse(NotificationResponse notificationResponse) {
        notificationResponses.add(notificationResponse);
        this.totalRecords = notificationResponses.size();
    }

    public UserPreferenceResponse getUserPreferenceResponse()
    {
        return userPreferenceResponse;
    }

    public void setUserPreferenceResponse(UserPreferenceResponse userPreferenceResponse)
    {
        this.userPreferenceResponse = userPreferenceResponse;
    }

    public long getLastUpdatedTime()
    {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime)
    {
        this.lastUpdatedTime = lastUpdatedTime;
    }
}
