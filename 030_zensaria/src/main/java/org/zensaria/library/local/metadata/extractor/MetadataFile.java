package org.zensaria.library.local.metadata.extractor;

import java.util.Date;
import java.util.Objects;

/**
 * A metadata source found for a media file: the extractor that reads it, when it last changed,
 * its identifier (the metadata file's path; null when the media file itself is the source) and
 * what the extractor reads (the media file).
 */
public class MetadataFile {

    private final ExtractorType extractorType;
    private final Date lastUpdatedDate;
    private final String identifier;
    private final Object extractable;

    public MetadataFile(ExtractorType extractorType, Date lastUpdatedDate, String identifier, Object extractable) {
        this.extractorType = extractorType;
        this.lastUpdatedDate = lastUpdatedDate;
        this.identifier = identifier;
        this.extractable = extractable;
    }

    public ExtractorType getExtractorType() {
        return extractorType;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Object getExtractable() {
        return extractable;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MetadataFile)) {
            return false;
        }
        MetadataFile other = (MetadataFile) obj;
        return extractorType == other.extractorType && Objects.equals(identifier, other.identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(extractorType, identifier);
    }
}
