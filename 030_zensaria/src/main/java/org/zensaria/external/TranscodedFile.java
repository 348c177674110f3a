package org.zensaria.external;

import java.util.List;
import java.util.Optional;

import org.zensaria.delivery.subtitles.HardSubs;

/**
 * One input file of a transcoding: its path, the streams to take from it, the subtitles to burn
 * in and where in the file to start.
 */
public class TranscodedFile {

    private final String filePath;
    private final Integer videoStreamIndex;
    private final List<Integer> audioStreamIndexes;
    private final HardSubs hardSubsInfo;
    private final Optional<Double> timeOffset;

    public TranscodedFile(String filePath, Integer videoStreamIndex, List<Integer> audioStreamIndexes, HardSubs hardSubsInfo,
            Optional<Double> timeOffset) {
        this.filePath = filePath;
        this.videoStreamIndex = videoStreamIndex;
        this.audioStreamIndexes = audioStreamIndexes;
        this.hardSubsInfo = hardSubsInfo;
        this.timeOffset = timeOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public Integer getVideoStreamIndex() {
        return videoStreamIndex;
    }

    public List<Integer> getAudioStreamIndexes() {
        return audioStreamIndexes;
    }

    public HardSubs getHardSubsInfo() {
        return hardSubsInfo;
    }

    public Optional<Double> getTimeOffset() {
        return timeOffset;
    }
}
