package org.zensaria.library.local.indexing;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.zensaria.library.entities.Repository;

/**
 * Metadata files (NFO, cover images, ...) seen before the media file they describe is in the
 * library. When a media file is added later, its folder's pending metadata files are taken out so
 * the indexer does not look at them again.
 */
public class PendingFilesCache {

    private final Map<File, Repository> pendingFiles = Collections.synchronizedMap(new HashMap<>());

    public void addPendingFile(File metadataFile, Repository repository) {
        pendingFiles.put(metadataFile, repository);
    }

    public boolean isPending(File metadataFile) {
        return pendingFiles.containsKey(metadataFile);
    }

    /**
     * Removes and returns whether the file was pending.
     */
    public boolean removePendingFile(File metadataFile) {
        return pendingFiles.remove(metadataFile) != null;
    }

    /**
     * Drops the pending files of the media file's folder; they are read with the media file.
     */
    public void mediaFileAdded(File mediaFile) {
        File folder = mediaFile.getParentFile();
        synchronized (pendingFiles) {
            pendingFiles.keySet().removeIf(f -> f.getParentFile() != null && f.getParentFile().equals(folder));
        }
    }

    public int size() {
        return pendingFiles.size();
    }
}
