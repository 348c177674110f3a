package org.zensaria.library.online.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.dlna.AudioContainer;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.local.H264LevelType;

/**
 * What the ffmpeg probe found about an online item's content. It is cached (also on disk) by the
 * item's cache key, so an item is probed once.
 */
public class TechnicalMetadata implements Serializable {

    private static final long serialVersionUID = 1L;


    private AudioContainer audioContainer;
    private VideoContainer videoContainer;
    private ImageContainer imageContainer;
    private Long fileSize;
    private Long duration;
    private Integer bitrate;
    private Integer width;
    private Integer height;
    private String fps;
    private String ftyp;
    private VideoCodec videoCodec;
    private Integer videoStreamIndex;
    private H264Profile h264Profile;
    private Map<H264LevelType, String> h264Levels = new HashMap<>();
    private SourceAspectRatio sar;
    private SamplingMode chromaSubsampling;
    private AudioTrackTechnicalInfo audioTechnicalInfo;
    private List<AudioTrack> audioTracks = new ArrayList<>();

    public AudioContainer getAudioContainer() {
        return audioContainer;
    }

    public void setAudioContainer(AudioContainer audioContainer) {
        this.audioContainer = audioContainer;
    }

    public VideoContainer getVideoContainer() {
        return videoContainer;
    }

    public void setVideoContainer(VideoContainer videoContainer) {
        this.videoContainer = videoContainer;
    }

    public ImageContainer getImageContainer() {
        return imageContainer;
    }

    public void setImageContainer(ImageContainer imageContainer) {
        this.imageContainer = imageContainer;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public String getFtyp() {
        return ftyp;
    }

    public void setFtyp(String ftyp) {
        this.ftyp = ftyp;
    }

    public VideoCodec getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodec videoCodec) {
        this.videoCodec = videoCodec;
    }

    public Integer getVideoStreamIndex() {
        return videoStreamIndex;
    }

    public void setVideoStreamIndex(Integer videoStreamIndex) {
        this.videoStreamIndex = videoStreamIndex;
    }

    public H264Profile getH264Profile() {
        return h264Profile;
    }

    public void setH264Profile(H264Profile h264Profile) {
        this.h264Profile = h264Profile;
    }

    public Map<H264LevelType, String> getH264Levels() {
        return h264Levels;
    }

    public void setH264Levels(Map<H264LevelType, String> h264Levels) {
        this.h264Levels = h264Levels;
    }

    public SourceAspectRatio getSar() {
        return sar;
    }

    public void setSar(SourceAspectRatio sar) {
        this.sar = sar;
    }

    public SamplingMode getChromaSubsampling() {
        return chromaSubsampling;
    }

    public void setChromaSubsampling(SamplingMode chromaSubsampling) {
        this.chromaSubsampling = chromaSubsampling;
    }

    public AudioTrackTechnicalInfo getAudioTechnicalInfo() {
        return audioTechnicalInfo;
    }

    public void setAudioTechnicalInfo(AudioTrackTechnicalInfo audioTechnicalInfo) {
        this.audioTechnicalInfo = audioTechnicalInfo;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public void setAudioTracks(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }
}
