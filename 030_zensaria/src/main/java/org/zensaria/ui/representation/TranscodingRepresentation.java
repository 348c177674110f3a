package org.zensaria.ui.representation;

/**
 * Transcoding settings. A null number of threads stands for "auto".
 */
public class TranscodingRepresentation {

    private boolean transcodingEnabled;
    private String transcodingFolderLocation;
    private Integer threadsNumber;
    private boolean audioDownmixing;
    private boolean bestVideoQuality;
    private boolean includeAllAudioStreams;

    public boolean isTranscodingEnabled() {
        return transcodingEnabled;
    }

    public void setTranscodingEnabled(boolean transcodingEnabled) {
        this.transcodingEnabled = transcodingEnabled;
    }

    public String getTranscodingFolderLocation() {
        return transcodingFolderLocation;
    }

    public void setTranscodingFolderLocation(String transcodingFolderLocation) {
        this.transcodingFolderLocation = transcodingFolderLocation;
    }

    public Integer getThreadsNumber() {
        return threadsNumber;
    }

    public void setThreadsNumber(Integer threadsNumber) {
        this.threadsNumber = threadsNumber;
    }

    public boolean isAudioDownmixing() {
        return audioDownmixing;
    }

    public void setAudioDownmixing(boolean audioDownmixing) {
        this.audioDownmixing = audioDownmixing;
    }

    public boolean isBestVideoQuality() {
        return bestVideoQuality;
    }

    public void setBestVideoQuality(boolean bestVideoQuality) {
        this.bestVideoQuality = bestVideoQuality;
    }

    public boolean isIncludeAllAudioStreams() {
        return includeAllAudioStreams;
    }

    public void setIncludeAllAudioStreams(boolean includeAllAudioStreams) {
        this.includeAllAudioStreams = includeAllAudioStreams;
    }

}
