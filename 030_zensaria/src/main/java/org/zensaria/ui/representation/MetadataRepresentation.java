/*
 * Plain data holder for metadata extraction settings, with no logic and no checks in its getters
 * and setters. It holds five on/off flags for local or online art extraction and thumbnail
 * generation, a flag for retrieving original titles, and two strings: the metadata language and
 * the descriptive metadata extractor.
 */
package org.zensaria.ui.representation;

public class MetadataRepresentation {

    /**
     * The primitive flags default to false, so a new instance has every extractor and thumbnail
     * option off until a setter turns it on.
     */
    private boolean audioLocalArtExtractorEnabled;
    private boolean videoLocalArtExtractorEnabled;
    private boolean videoOnlineArtExtractorEnabled;
    private boolean videoGenerateLocalThumbnailEnabled;
    private boolean imageGenerateLocalThumbnailEnabled;
    /**
     * Both strings start as null, and their setters accept any value, including null or empty.
     */
    private String metadataLanguage;
    private String descriptiveMetadataExtractor;
    private boolean retrieveOriginalTitle;

    public boolean isAudioLocalArtExtractorEnabled() {
        return audioLocalArtExtractorEnabled;
    }

    public void setAudioLocalArtExtractorEnabled(boolean audioLocalArtExtractorEnabled) {
        this.audioLocalArtExtractorEnabled = audioLocalArtExtractorEnabled;
    }

    public boolean isVideoLocalArtExtractorEnabled() {
        return videoLocalArtExtractorEnabled;
    }

    public void setVideoLocalArtExtractorEnabled(boolean videoLocalArtExtractorEnabled) {
        this.videoLocalArtExtractorEnabled = videoLocalArtExtractorEnabled;
    }

    public boolean isVideoOnlineArtExtractorEnabled() {
        return videoOnlineArtExtractorEnabled;
    }

    public void setVideoOnlineArtExtractorEnabled(boolean videoOnlineArtExtractorEnabled) {
        this.videoOnlineArtExtractorEnabled = videoOnlineArtExtractorEnabled;
    }

    public boolean isVideoGenerateLocalThumbnailEnabled() {
        return videoGenerateLocalThumbnailEnabled;
    }

    public void setVideoGenerateLocalThumbnailEnabled(boolean videoGenerateLocalThumbnailEnabled) {
        this.videoGenerateLocalThumbnailEnabled = videoGenerateLocalThumbnailEnabled;
    }

    public String getMetadataLanguage() {
        return metadataLanguage;
    }

    public void setMetadataLanguage(String metadataLanguage) {
        this.metadataLanguage = metadataLanguage;
    }

    public String getDescriptiveMetadataExtractor() {
        return descriptiveMetadataExtractor;
    }

    /**
     * The parameter name differs from the field's, but the value is stored unchanged.
     */
    public void setDescriptiveMetadataExtractor(String descriptionMetadataExtractor) {
        this.descriptiveMetadataExtractor = descriptionMetadataExtractor;
    }

    public boolean isRetrieveOriginalTitle() {
        return retrieveOriginalTitle;
    }

    public void setRetrieveOriginalTitle(boolean retrieveOriginalTitle) {
        this.retrieveOriginalTitle = retrieveOriginalTitle;
    }

    public boolean isImageGenerateLocalThumbnailEnabled() {
        return imageGenerateLocalThumbnailEnabled;
    }

    public void setImageGenerateLocalThumbnailEnabled(boolean imageGenerateLocalThumbnailEnabled) {
        this.imageGenerateLocalThumbnailEnabled = imageGenerateLocalThumbnailEnabled;
    }
    
}
