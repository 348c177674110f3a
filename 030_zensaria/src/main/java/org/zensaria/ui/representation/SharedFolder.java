package org.zensaria.ui.representation;

import java.util.Set;

import org.zensaria.library.metadata.MediaFileType;

/**
 * Local shared folder as shown in the library settings.
 */
public class SharedFolder {

    private Long id;
    private String folderPath;
    private Set<MediaFileType> supportedFileTypes;
    private boolean descriptiveMetadataSupported;
    private Set<Long> userIds;
    private boolean available;
    private boolean usePoller;
    private String aliasName;
    private Set<String> ignoredFolderNames;
    private Set<String> ignoredFileExtensions;

    public SharedFolder() {
    }

    public SharedFolder(String folderPath, Set<MediaFileType> supportedFileTypes,
            boolean descriptiveMetadataSupported, Set<Long> userIds, boolean available, boolean usePoller,
            String aliasName, Set<String> ignoredFolderNames, Set<String> ignoredFileExtensions) {
        this.folderPath = folderPath;
        this.supportedFileTypes = supportedFileTypes;
        this.descriptiveMetadataSupported = descriptiveMetadataSupported;
        this.userIds = userIds;
        this.available = available;
        this.usePoller = usePoller;
        this.aliasName = aliasName;
        this.ignoredFolderNames = ignoredFolderNames;
        this.ignoredFileExtensions = ignoredFileExtensions;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public Set<MediaFileType> getSupportedFileTypes() {
        return supportedFileTypes;
    }

    public void setSupportedFileTypes(Set<MediaFileType> supportedFileTypes) {
        this.supportedFileTypes = supportedFileTypes;
    }

    public boolean isDescriptiveMetadataSupported() {
        return descriptiveMetadataSupported;
    }

    public void setDescriptiveMetadataSupported(boolean descriptiveMetadataSupported) {
        this.descriptiveMetadataSupported = descriptiveMetadataSupported;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<Long> userIds) {
        this.userIds = userIds;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isUsePoller() {
        return usePoller;
    }

    public void setUsePoller(boolean usePoller) {
        this.usePoller = usePoller;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Set<String> getIgnoredFolderNames() {
        return ignoredFolderNames;
    }

    public void setIgnoredFolderNames(Set<String> ignoredFolderNames) {
        this.ignoredFolderNames = ignoredFolderNames;
    }

    public Set<String> getIgnoredFileExtensions() {
        return ignoredFileExtensions;
    }

    public void setIgnoredFileExtensions(Set<String> ignoredFileExtensions) {
        this.ignoredFileExtensions = ignoredFileExtensions;
    }

}
