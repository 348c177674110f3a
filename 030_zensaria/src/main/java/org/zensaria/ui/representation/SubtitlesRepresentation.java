package org.zensaria.ui.representation;

public class SubtitlesRepresentation {

    private boolean subtitlesEnabled;
    private boolean embeddedTextSubtitlesExtractionEnabled;
    private boolean hardSubsEnabled;
    private String hardSubsFontName;
    private Integer hardSubsFontSize;
    private String hardSubsFontColor;
    private String subsCharacterEncoding;
    private boolean guessSubsCharacterEncoding;
    private OpenSubtitlesRepresentation openSubtitles;

    public boolean isSubtitlesEnabled() {
        return subtitlesEnabled;
    }

    public void setSubtitlesEnabled(boolean subtitlesEnabled) {
        this.subtitlesEnabled = subtitlesEnabled;
    }

    public boolean isEmbeddedTextSubtitlesExtractionEnabled() {
        return embeddedTextSubtitlesExtractionEnabled;
    }

    public void setEmbeddedTextSubtitlesExtractionEnabled(boolean embeddedTextSubtitlesExtractionEnabled) {
        this.embeddedTextSubtitlesExtractionEnabled = embeddedTextSubtitlesExtractionEnabled;
    }

    public boolean isHardSubsEnabled() {
        return hardSubsEnabled;
    }

    public void setHardSubsEnabled(boolean hardSubsEnabled) {
        this.hardSubsEnabled = hardSubsEnabled;
    }

    public String getHardSubsFontName() {
        return hardSubsFontName;
    }

    public void setHardSubsFontName(String hardSubsFontName) {
        this.hardSubsFontName = hardSubsFontName;
    }

    public Integer getHardSubsFontSize() {
        return hardSubsFontSize;
    }

    public void setHardSubsFontSize(Integer hardSubsFontSize) {
        this.hardSubsFontSize = hardSubsFontSize;
    }

    public String getHardSubsFontColor() {
        return hardSubsFontColor;
    }

    public void setHardSubsFontColor(String hardSubsFontColor) {
        this.hardSubsFontColor = hardSubsFontColor;
    }

    public String getSubsCharacterEncoding() {
        return subsCharacterEncoding;
    }

    public void setSubsCharacterEncoding(String subsCharacterEncoding) {
        this.subsCharacterEncoding = subsCharacterEncoding;
    }

    public boolean isGuessSubsCharacterEncoding() {
        return guessSubsCharacterEncoding;
    }

    public void setGuessSubsCharacterEncoding(boolean guessSubsCharacterEncoding) {
        this.guessSubsCharacterEncoding = guessSubsCharacterEncoding;
    }

    public OpenSubtitlesRepresentation getOpenSubtitles() {
        return openSubtitles;
    }

    public void setOpenSubtitles(OpenSubtitlesRepresentation openSubtitles) {
        this.openSubtitles = openSubtitles;
    }

}
