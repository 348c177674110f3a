package org.zensaria.ui.representation;

/**
 * Preferred languages, each list as comma separated values.
 */
public class LanguagesRepresentation {

    private String preferredAudioLanguages;
    private String preferredSubtitlesLanguages;
    private boolean fallbackToDefaultEmbeddedSubtitle;
    private boolean preferMultiChannelAudio;

    public String getPreferredAudioLanguages() {
        return preferredAudioLanguages;
    }

    public void setPreferredAudioLanguages(String preferredAudioLanguages) {
        this.preferredAudioLanguages = preferredAudioLanguages;
    }

    public String getPreferredSubtitlesLanguages() {
        return preferredSubtitlesLanguages;
    }

    public void setPreferredSubtitlesLanguages(String preferredSubtitlesLanguages) {
        this.preferredSubtitlesLanguages = preferredSubtitlesLanguages;
    }

    public boolean isFallbackToDefaultEmbeddedSubtitle() {
        return fallbackToDefaultEmbeddedSubtitle;
    }

    public void setFallbackToDefaultEmbeddedSubtitle(boolean fallbackToDefaultEmbeddedSubtitle) {
        this.fallbackToDefaultEmbeddedSubtitle = fallbackToDefaultEmbeddedSubtitle;
    }

    public boolean isPreferMultiChannelAudio() {
        return preferMultiChannelAudio;
    }

    public void setPreferMultiChannelAudio(boolean preferMultiChannelAudio) {
        this.preferMultiChannelAudio = preferMultiChannelAudio;
    }

}
