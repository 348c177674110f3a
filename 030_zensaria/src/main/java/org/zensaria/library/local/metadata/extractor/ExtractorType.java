package org.zensaria.library.local.metadata.extractor;

/**
 * The metadata sources. Extractors run by priority, lowest first; what a later one finds replaces
 * what an earlier one found, so the descriptive sources come after the embedded tags.
 */
public enum ExtractorType {
    EMBEDDED(1, false), COVER_IMAGE_IN_FOLDER(2, false), ONLINE_VIDEO_SOURCES(3, true), XBMC(4, true), MCM(4, true), MYMOVIES(4, true), SWISSCENTER(4,
            true);

    private final int defaultPriority;
    private final boolean descriptiveMetadataExtractor;

    private ExtractorType(int defaultPriority, boolean descriptiveMetadataExtractor) {
        this.defaultPriority = defaultPriority;
        this.descriptiveMetadataExtractor = descriptiveMetadataExtractor;
    }

    public Integer getDefaultPriority() {
        return defaultPriority;
    }

    /**
     * Descriptive extractors give titles, plots, people and so on; one of them is chosen for videos.
     */
    public boolean isDescriptiveMetadataExtractor() {
        return descriptiveMetadataExtractor;
    }
}
