package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic interface for local file metadata extractors that are described by a file in the local file system
 */
public abstract class AbstractLocalFileExtractor extends MetadataExtractor {

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns true when the metadata should be read again. That happens when the recorded file
     * changed after the last update or no longer exists, or when nothing was recorded before but a
     * metadata file can now be found.
     */
    public boolean isMetadataUpdated(File mediaFile, MediaItem mediaItem, MetadataDescriptor metadataDescriptor) {
        if (metadataDescriptor != null) {
            File metadataFile = new File(metadataDescriptor.getIdentifier());
            if (metadataFile.exists()) {
                // The strictly later modification time of the metadata file, compared with the
                // stored update date, decides the result.
                Date mediaFileDate = FileUtils.getLastModifiedDate(metadataFile);
                if (mediaFileDate.after(metadataDescriptor.getDateUpdated())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // A recorded metadata file that has disappeared also counts as an update.
                return true;
            }
        } else {
            try {
                // No repository is passed here. If the lookup fails with an exception, that is
                // treated as "not updated".
                if (getMetadataFile(mediaFile, mediaItem.getFileType(), null) != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                return false;
            } catch (MetadataSourceNotAccessibleException e) {
                return false;
            }
        }
    }

    /**
     * Descriptors produced by other extractor types are skipped. A missing metadata file only logs
     * a warning and leaves the metadata untouched.
     */
    protected void retrieveMetadata(MetadataFile metadataDescriptor, LocalItemMetadata metadata) throws IOException,
            InvalidMediaFormatException, MetadataSourceNotAccessibleException {
        if (metadataDescriptor.getExtractorType() == getExtractorType()) {
            File mediaFile = (File) metadataDescriptor.getExtractable();
            File metadataFile = new File(metadataDescriptor.getIdentifier());
            if (metadataFile.exists()) {
                retrieveMetadata(metadata, metadataFile, mediaFile);
            } else {
                log.warn(String.format("Metadata file '%s' has not been found", metadataFile.getPath()));
            }
        }
    }

    /**
     * Retrieve the metadata from the provided local metadata file and store it
     * 
     * @param metadata
     * @param metadataFile
     * @param mediaFile
     * @throws IOException
     * @throws InvalidMediaFormatException
     */
    protected abstract void retrieveMetadata(LocalItemMetadata metadata, File metadataFile, File mediaFile)
            throws IOException, InvalidMediaFormatException;

    /**
     * Check if the provided file could potentially be a metadata file that this extractor is meant for
     * 
     * @param metadataFile
     * @param mediaFileTypes file types that are in the same folder as the metadata file
     */
    public abstract boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes);

    /**
     * Get file extensions which the extractor supports
     */
    public abstract String[] supportedFileExtensions();

    /**
     * Get the types of media items that the extractor supports
     */
    public abstract Set<MediaFileType> supportedMediaFileTypes();

    /**
     * Find a file in the provided folder with the provided name
     * 
     * @param folder
     * @param fileName
     * @param includeHidden
     *            include hidden files in search
     */
    protected File findFileInFolder(File folder, final String fileName, final boolean includeHidden) {
        // The name is quoted so it matches literally. The match is on the whole name and ignores
        // case, so "Cover.JPG" matches "cover.jpg".
        final Pattern fileNamePattern = Pattern.compile(Pattern.quote(fileName), Pattern.CASE_INSENSITIVE);
        File[] foundFiles = folder.listFiles(file -> {
            // Equivalent to includeHidden || !file.isHidden().
            if ((!includeHidden && !file.isHidden()) || includeHidden) {
                Matcher m = fileNamePattern.matcher(file.getName());
                return m.matches();
            } else {
                return false;
            }
        });
        // listFiles returns null if the folder is not a directory or cannot be read. Among several
        // matches, the first one in listing order is taken.
        if ((foundFiles != null) && (foundFiles.length > 0)) {
            return foundFiles[0];
        } else {
            return null;
        }
    }

    /**
     * Get identifier of the metadata file that would allow the extractor to find it again 
     * @param metadataFile
     */
    protected String getIdentifier(File metadataFile) {
        // The identifier is a file path, because isMetadataUpdated and retrieveMetadata rebuild
        // the file with new File(identifier).
        return FileUtils.getProperFilePath(metadataFile);
    }
}
