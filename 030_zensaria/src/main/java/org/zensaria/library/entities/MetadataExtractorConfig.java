package org.zensaria.library.entities;

import org.zensaria.db.entities.PersistedEntity;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.metadata.MediaFileType;

/**
 * One metadata extractor enabled for a media file type; extractors run by priority (lower first).
 */
public class MetadataExtractorConfig extends PersistedEntity {

    private MediaFileType fileType;
    private ExtractorType extractorType;
    private Integer priority;

    public MetadataExtractorConfig(MediaFileType fileType, ExtractorType extractorType, Integer priority) {
        this.fileType = fileType;
        this.extractorType = extractorType;
        this.priority = priority;
    }

    public MediaFileType getFileType() {
        return fileType;
    }

    public ExtractorType getExtractorType() {
        return extractorType;
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "MetadataExtractorConfig [fileType=" + fileType + ", extractorType=" + extractorType + ", priority=" + priority + "]";
    }
}
