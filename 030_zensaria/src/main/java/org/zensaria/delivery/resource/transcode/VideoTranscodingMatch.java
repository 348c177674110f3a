/*
 * Decides whether one video file fits a configured transcoding rule. A rule is built once from
 * container, codec, H264 and picture limits, and `matches` then compares a file's probed
 * properties against it. Each limit left null, or each list left empty, places no restriction.
 * H264 checks go through `checkH264Profile`, which uses `getLevelToMatch` and
 * `selectHigherH264Level` to choose which of the file's level readings to compare.
 */
package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.H264LevelType;
import org.zensaria.profile.H264LevelCheckType;
import org.zensaria.profile.OnlineContentType;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration to match a file based on various video parameters
 * 
 */
public class VideoTranscodingMatch {
    private static final Logger log = LoggerFactory.getLogger(VideoTranscodingMatch.class);

	private VideoContainer container;
	private VideoCodec videoCodec;
	private AudioCodec audioCodec;
    private H264Profile h264Profile;
    private Float h264LevelGT;
    /**
     * Comma-separated file type values; the file is rejected when its type is in this list.
     */
    private List<String> ftypNotIn = new ArrayList<>();
    private OnlineContentType onlineContentType = OnlineContentType.ANY;
    private Boolean squarePixels;
    /**
     * Comma-separated FourCC values; when not empty, the file's FourCC must be in this list.
     */
    private List<String> vFourCC = new ArrayList<>();
    private H264LevelCheckType h264LevelCheckType;
    private Boolean audioMultichannel;
    private Integer heightGreaterThan;
    private Integer widthGreaterThan;

    /**
     * The string arguments `ftypNotIn` and `vFourCC` are split on commas into the lists. A null or
     * empty string leaves its list empty, which disables that check.
     */
    public VideoTranscodingMatch(VideoContainer container, VideoCodec videoCodec, AudioCodec audioCodec,
            H264Profile h264Profile, Float h264LevelGT, String ftypNotIn, OnlineContentType onlineContentType, Boolean squarePixels,
            String vFourCC, H264LevelCheckType h264LevelCheckType, Boolean audioMultichannel, Integer widthGreaterThan, Integer heightGreaterThan) {
        super();
        this.container = container;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.h264Profile = h264Profile;
        this.h264LevelGT = h264LevelGT;
        if (ObjectValidator.isNotEmpty(ftypNotIn)) {
            this.ftypNotIn.addAll(Arrays.asList(ftypNotIn.split(",")));
        }
        this.onlineContentType = onlineContentType;
        this.squarePixels = squarePixels;
        if (ObjectValidator.isNotEmpty(vFourCC)) {
            this.vFourCC.addAll(Arrays.asList(vFourCC.split(",")));
        }
        this.h264LevelCheckType = h264LevelCheckType;
        this.audioMultichannel = audioMultichannel;
        this.widthGreaterThan = widthGreaterThan;
        this.heightGreaterThan = heightGreaterThan;
    }

    /**
     * Only the container is restricted. Every other field stays null or empty, and
     * `onlineContentType` keeps ANY, so all other checks pass.
     */
    public VideoTranscodingMatch(VideoContainer container) {
        super();
        this.container = container;
    }

    public boolean matches(VideoContainer container, VideoCodec videoCodec, AudioTrack audioTrack, H264Profile h264Profile, Map<H264LevelType, String> h264Levels,
            String ftyp, OnlineContentType onlineContentType, boolean squarePixels, String vFourCC, Integer width, Integer height) {
        // A missing audio track gives null for both the channel count and the codec. A rule with
        // an audio codec then rejects the file, while the multichannel check is skipped.
        Integer numberOfAudioChannels = audioTrack != null ? audioTrack.getChannels() : null;
        AudioCodec audioCodec = audioTrack != null ? audioTrack.getCodec() : null;

        // Any single failed condition rejects the file. Width and height must be strictly greater
        // than the limits, so with `widthGreaterThan` 1280 a width of 1280 fails, 1920 passes, and
        // an unknown width fails. With `audioMultichannel` true, 2 channels fail and 6 pass.
        if ((container != this.container && this.container != VideoContainer.ANY)
                || (this.videoCodec != null && videoCodec != this.videoCodec)
                || (this.audioCodec != null && audioCodec != this.audioCodec) || !checkFtyp(ftyp) || !checkVFourCC(vFourCC)
                || !checkH264Profile(videoCodec, h264Profile, h264Levels)
                || ((this.onlineContentType == OnlineContentType.ANY || this.onlineContentType == onlineContentType) ? false : true)
                || (this.squarePixels != null && !this.squarePixels.equals(squarePixels))
                || (audioMultichannel != null && numberOfAudioChannels != null
                        && ((audioMultichannel && numberOfAudioChannels <= 2) || (!audioMultichannel && numberOfAudioChannels > 2)))
                || (widthGreaterThan != null && (width == null || widthGreaterThan >= width))
                || (heightGreaterThan != null && (height == null || heightGreaterThan >= height))) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if matching by ftyp is not required or if the video file's ftyp is not one of the configured values
     */
    private boolean checkFtyp(String ftyp) {
        // The file's value is lowercased before the lookup, so configured entries match only when
        // written in lower case. A null ftyp fails whenever the list is not empty.
        if (ftypNotIn.isEmpty() || (ftyp != null && !ftypNotIn.contains(StringUtils.localeSafeToLowercase(ftyp)))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if matching by vFourCC is not required or if the video file matches to one of the configured values
     */
    private boolean checkVFourCC(String vFourCC) {
        // As in `checkFtyp`, only the file's value is lowercased. A null FourCC fails once any
        // values are configured.
        if (this.vFourCC.isEmpty() || (vFourCC != null && this.vFourCC.contains(StringUtils.localeSafeToLowercase(vFourCC)))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if matching by h264 profile is not required or if the video file has an equal H264 profile (and a
     * higher level, if a level limit is configured)
     */
    private boolean checkH264Profile(VideoCodec videoCodec, H264Profile videoH264Profile, Map<H264LevelType, String> videoH264Levels) {
        // Codecs other than H264 always pass this check, whatever profile or level is configured.
        if (videoCodec == VideoCodec.H264) {
            if (h264Profile == null) {
                return true;
            } else if (h264LevelGT != null) {
                String videoH264Level = null;
                try {
                    // The level must be strictly above the limit. With `h264LevelGT` 4.1, a level
                    // of "4.1" fails and "5.0" passes when the profiles are equal.
                    videoH264Level = getLevelToMatch(videoH264Levels);
                    if (videoH264Profile == null || videoH264Level == null || h264Profile != videoH264Profile
                            || Float.valueOf(videoH264Level) <= h264LevelGT) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    log.warn(String.format("H264 level of the file is not a valid number: %s", videoH264Level));
                    return false;
                }
            } else {
                if (videoH264Profile == null || h264Profile != videoH264Profile) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    private String getLevelToMatch(Map<H264LevelType, String> videoH264Levels) {
        // FILE_ATTRIBUTES uses the RF reading and HEADER uses the H reading. Any other value,
        // including null, takes the higher of the two.
        if (h264LevelCheckType == H264LevelCheckType.FILE_ATTRIBUTES) {
            return videoH264Levels.get(H264LevelType.RF);
        } else if (h264LevelCheckType == H264LevelCheckType.HEADER) {
            return videoH264Levels.get(H264LevelType.H);
        } else {
            return selectHigherH264Level(videoH264Levels.get(H264LevelType.H), videoH264Levels.get(H264LevelType.RF));
        }
    }

    private String selectHigherH264Level(String headerLevel, String refFramesLevel) {
        // When one reading is empty the other is returned unparsed, possibly null. Only when both
        // are present are they compared, so "4.1" and "5.1" give "5.1".
        if (ObjectValidator.isEmpty(headerLevel)) {
            return refFramesLevel;
        } else if (ObjectValidator.isEmpty(refFramesLevel)) {
            return headerLevel;
        } else {
            Float headerLevelFloat = Float.valueOf(headerLevel);
            Float refFramesLevelFloat = Float.valueOf(refFramesLevel);
            return headerLevelFloat > refFramesLevelFloat ? headerLevel : refFramesLevel;
        }
    }

	public VideoContainer getContainer()
	{
		return container;
	}

	public VideoCodec getVideoCodec() {
		return videoCodec;
	}

	public AudioCodec getAudioCodec() {
		return audioCodec;
	}

    public H264Profile getH264Profile() {
        return h264Profile;
    }

    public Float getH264LevelGT() {
        return h264LevelGT;
    }

    public List<String> getFtypNotIn() {
        return Collections.unmodifiableList(ftypNotIn);
    }

    public OnlineContentType getOnlineContentType() {
        return onlineContentType;
    }

    public Boolean getSquarePixels() {
        return squarePixels;
    }

    public H264LevelCheckType getH264LevelCheckType() {
        return h264LevelCheckType;
    }

    public List<String> getvFourCC() {
        return Collections.unmodifiableList(vFourCC);
    }

    public Boolean getAudioMultichannel() {
        return audioMultichannel;
    }

    public Integer getHeightGreaterThan() {
        return heightGreaterThan;
    }

    public Integer getWidthGreaterThan() {
        return widthGreaterThan;
    }

}
