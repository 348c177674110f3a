package org.zensaria.ui.representation;

import java.util.List;

import org.zensaria.library.online.PreferredQuality;

/**
 * Library settings: shared folders, online repositories and the scan and feed options. Null options
 * are left unchanged on save.
 */
public class RepositoryRepresentation {

    private List<SharedFolder> sharedFolders;
    private List<OnlineRepository> onlineRepositories;
    private Boolean searchHiddenFiles;
    private Boolean searchForUpdates;
    private Boolean automaticLibraryUpdate;
    private Integer maxNumberOfItemsForOnlineFeeds;
    private Integer onlineFeedExpiryInterval;
    private PreferredQuality onlineContentPreferredQuality;

    public List<SharedFolder> getSharedFolders() {
        return sharedFolders;
    }

    public void setSharedFolders(List<SharedFolder> sharedFolders) {
        this.sharedFolders = sharedFolders;
    }

    public List<OnlineRepository> getOnlineRepositories() {
        return onlineRepositories;
    }

    public void setOnlineRepositories(List<OnlineRepository> onlineRepositories) {
        this.onlineRepositories = onlineRepositories;
    }

    public Boolean isSearchHiddenFiles() {
        return searchHiddenFiles;
    }

    public void setSearchHiddenFiles(Boolean searchHiddenFiles) {
        this.searchHiddenFiles = searchHiddenFiles;
    }

    public Boolean isSearchForUpdates() {
        return searchForUpdates;
    }

    public void setSearchForUpdates(Boolean searchForUpdates) {
        this.searchForUpdates = searchForUpdates;
    }

    public Boolean isAutomaticLibraryUpdate() {
        return automaticLibraryUpdate;
    }

    public void setAutomaticLibraryUpdate(Boolean automaticLibraryUpdate) {
        this.automaticLibraryUpdate = automaticLibraryUpdate;
    }

    public Integer getMaxNumberOfItemsForOnlineFeeds() {
        return maxNumberOfItemsForOnlineFeeds;
    }

    public void setMaxNumberOfItemsForOnlineFeeds(Integer maxNumberOfItemsForOnlineFeeds) {
        this.maxNumberOfItemsForOnlineFeeds = maxNumberOfItemsForOnlineFeeds;
    }

    public Integer getOnlineFeedExpiryInterval() {
        return onlineFeedExpiryInterval;
    }

    public void setOnlineFeedExpiryInterval(Integer onlineFeedExpiryInterval) {
        this.onlineFeedExpiryInterval = onlineFeedExpiryInterval;
    }

    public PreferredQuality getOnlineContentPreferredQuality() {
        return onlineContentPreferredQuality;
    }

    public void setOnlineContentPreferredQuality(PreferredQuality onlineContentPreferredQuality) {
        this.onlineContentPreferredQuality = onlineContentPreferredQuality;
    }

}
