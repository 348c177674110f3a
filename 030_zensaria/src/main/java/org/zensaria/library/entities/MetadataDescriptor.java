package org.zensaria.library.entities;

import java.util.Date;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.local.metadata.extractor.ExtractorType;

/**
 * Records which metadata source (extractor and its file identifier) was read for a media item and
 * when that source was last updated.
 */
public class MetadataDescriptor extends PersistedEntity {

    private ExtractorType extractorType;
    private Long mediaItemId;
    private Date dateUpdated;
    private String identifier;

    public MetadataDescriptor(ExtractorType extractorType, Long mediaItemId, Date dateUpdated, String identifier) {
        this.extractorType = extractorType;
        this.mediaItemId = mediaItemId;
        this.dateUpdated = dateUpdated;
        this.identifier = identifier;
    }

    public ExtractorType getExtractorType() {
        return extractorType;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public String getIdentifier() {
        return identifier;
    }
}
