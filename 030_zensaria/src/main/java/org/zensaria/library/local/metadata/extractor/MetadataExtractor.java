/*
 * Base for metadata extractors. extract asks the subclass for a MetadataFile naming the source
 * and, when one is found, records it on a fresh metadata object and lets the subclass fill that
 * object. Extractors compare and hash by ExtractorType alone.
 */
package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.IOException;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.MetadataFactory;
import org.zensaria.library.metadata.MediaFileType;

public abstract class MetadataExtractor {
    /**
     * The metadata instance is built from the file type and the repository's descriptive-metadata
     * flag. When getMetadataFile returns null, this method returns null rather than an empty
     * object, so callers must treat null as no source found.
     */
    public LocalItemMetadata extract(File mediaFile, MediaFileType fileType, Repository repository) throws IOException, InvalidMediaFormatException, MetadataSourceNotAccessibleException {
        LocalItemMetadata metadata = MetadataFactory.getMetadataInstance(fileType, repository.isSupportsDescriptiveMetadata());
        MetadataFile metadataFile = getMetadataFile(mediaFile, fileType, repository);

        if (metadataFile != null) {
            metadata.getMetadataFiles().add(metadataFile);
            retrieveMetadata(metadataFile, metadata);
            metadataFile = null;
            return metadata;
        }
        return null;
    }

    public abstract ExtractorType getExtractorType();

    public abstract boolean isMetadataUpdated(File mediaFile, MediaItem mediaItem, MetadataDescriptor metadataDescriptor);

    protected abstract MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository) throws IOException, MetadataSourceNotAccessibleException;

    protected abstract void retrieveMetadata(MetadataFile metadataFile, LocalItemMetadata metadata) throws IOException, InvalidMediaFormatException, MetadataSourceNotAccessibleException;

    /**
     * Two instances with the same extractor type are equal, so a hash set keeps at most one
     * extractor per type.
     */
    public boolean equals(Object other) {
        if ((other instanceof MetadataExtractor)) {
            return ((MetadataExtractor)other).getExtractorType() == getExtractorType();
        }
        return false;
    }

    public int hashCode() {
        return getExtractorType().hashCode();
    }
}
