package org.zensaria.ui.representation;

public class DeliveryRepresentation {

    private TranscodingRepresentation transcoding;
    private SubtitlesRepresentation subtitles;
    private LanguagesRepresentation languages;
    private StackingRepresentation stacking;

    public TranscodingRepresentation getTranscoding() {
        return transcoding;
    }

    public void setTranscoding(TranscodingRepresentation transcoding) {
        this.transcoding = transcoding;
    }

    public SubtitlesRepresentation getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(SubtitlesRepresentation subtitles) {
        this.subtitles = subtitles;
    }

    public LanguagesRepresentation getLanguages() {
        return languages;
    }

    public void setLanguages(LanguagesRepresentation languages) {
        this.languages = languages;
    }

    public StackingRepresentation getStacking() {
        return stacking;
    }

    public void setStacking(StackingRepresentation stacking) {
        this.stacking = stacking;
    }

}
