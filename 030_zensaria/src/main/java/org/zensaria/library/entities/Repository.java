/*
 * Describes one scanned library root: a folder on disk, the media file types it accepts, whether
 * descriptive metadata applies, a list of user ids, a display order, a usePoller flag, and folder
 * names and file extensions to skip. The display name comes from an optional alias, else the
 * folder name, else the folder path with one trailing backslash removed. The ignore lists are
 * never null: they start empty and their setters replace null with an empty list.
 */
package org.zensaria.library.entities;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.ObjectValidator;

public class Repository extends PersistedEntity {

    private File folder;
    private Set<MediaFileType> supportedFileTypes;
    private boolean supportsDescriptiveMetadata;
    private Date lastScanned;
    /**
     * Stays null until setUserIds is called; the constructor does not set it.
     */
    private List<Long> userIds;
    private Integer order;
    private boolean usePoller;
    /**
     * Starts empty rather than null; setAliasName must be given Optional.empty rather than null,
     * since getRepositoryName calls orElse on this field.
     */
    private Optional<String> aliasName = Optional.empty();
    private List<String> ignoredFolderNames = Collections.emptyList();
    private List<String> ignoredFileExtensions = Collections.emptyList();

    public Repository(File folder, Set<MediaFileType> supportedFileTypes, boolean supportsDescriptiveMetadata, Integer order, boolean usePoller) {
        this.folder = folder;
        this.supportedFileTypes = supportedFileTypes;
        this.supportsDescriptiveMetadata = supportsDescriptiveMetadata;
        this.order = order;
        this.usePoller = usePoller;
    }

    /**
     * Needs both checks: a readable plain file or an unreadable directory makes the repository
     * unavailable.
     */
    public boolean isAvailable() {
        if (folder.isDirectory() && folder.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An alias wins whenever present; when the chosen name fails ObjectValidator.isNotEmpty, the
     * folder path is used instead.
     */
    public String getRepositoryName() {
        String folderName = aliasName.orElse(folder.getName());
        return ObjectValidator.isNotEmpty(folderName) ? folderName : getFolderPath();
    }

    private String getFolderPath() {
        String p = folder.getPath();
        // Strips only a single trailing backslash, so "D:\" becomes "D:", while a trailing forward
        // slash is left as it is.
        if (p.endsWith("\\")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public File getFolder() {
        return folder;
    }

    public Set<MediaFileType> getSupportedFileTypes() {
        return supportedFileTypes;
    }

    public boolean isSupportsDescriptiveMetadata() {
        return supportsDescriptiveMetadata;
    }

    public Date getLastScanned() {
        return lastScanned;
    }

    public void setLastScanned(Date lastScanned) {
        this.lastScanned = lastScanned;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setUsePoller(boolean usePoller) {
        this.usePoller = usePoller;
    }

    public boolean isUsePoller() {
        return usePoller;
    }

    public Optional<String> getAliasName() {
        return aliasName;
    }

    public void setAliasName(Optional<String> aliasName) {
        this.aliasName = aliasName;
    }

    public List<String> getIgnoredFolderNames() {
        return ignoredFolderNames;
    }

    public void setIgnoredFolderNames(List<String> ignoredFolderNames) {
        if (ignoredFolderNames == null) {
            this.ignoredFolderNames = Collections.emptyList();
        }
        else {
            this.ignoredFolderNames = ignoredFolderNames;
        }
    }

    public List<String> getIgnoredFileExtensions() {
        return ignoredFileExtensions;
    }

    public void setIgnoredFileExtensions(List<String> ignoredFileExtensions) {
        if (ignoredFileExtensions == null) {
            this.ignoredFileExtensions = Collections.emptyList();
        }
        else {
            this.ignoredFileExtensions = ignoredFileExtensions;
        }
    }

    /**
     * Leaves out userIds, aliasName and both ignore lists.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Repository [id=").append(id).append(", folder=").append(folder).append(", lastScanned=").append(lastScanned).append(", order=").append(order)
                .append(", supportedFileTypes=").append(supportedFileTypes).append(", supportsDescriptiveMetadata=").append(supportsDescriptiveMetadata).append(", usePoller=")
                .append(usePoller).append("]");
        return builder.toString();
    }

}
