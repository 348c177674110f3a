/*
 * Parses the text description that FFMPEGWrapper.readMediaFileInformation returns for a media file
 * or URL and fills a VideoMetadata or AudioMetadata object from it. getParametersMap walks the
 * lines once, collecting tag values, duration, bitrate, the first video stream, audio streams and
 * subtitle streams into a map keyed by the private constants. The two updateMetadata overloads
 * copy that map into the metadata object. For video, retrieveMetadata then corrects the content
 * type, rejects files lacking container, codec or size, and finally probes the H264 header for
 * profile and level.
 */
package org.zensaria.library.metadata;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.delivery.DeliveryContext;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.library.local.H264LevelType;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.local.metadata.extractor.embedded.AVCHeader;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.DateUtils;
import org.zensaria.util.MediaUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless holder of static methods; the only shared mutable state is the three SimpleDateFormat
 * instances, guarded by the synchronized tryParseDate.
 */
public class FFmpegMetadataRetriever {
    private static final Logger log = LoggerFactory.getLogger(FFmpegMetadataRetriever.class);
    /**
     * Group 1 is the one- or two-digit stream number after "#0:" or "#0.", an optional bracketed
     * part is skipped, and group 4 is the word in parentheses; for "#0:1[0x2](eng)" this gives 1
     * and "eng".
     */
    private static final Pattern streamIndexPattern = Pattern.compile("#[\\d][\\.:]([\\d]{1,2})(\\[.*?\\])?(\\((\\w+)\\))?");
    /**
     * Takes the leading digits of a tag value, so "3/12" yields 3 and the rest is ignored.
     */
    private static final Pattern numberPattern = Pattern.compile("(\\d+)(.*)");
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances are only used inside the
     * synchronized tryParseDate.
     */
    private static final SimpleDateFormat DATE_FORMAT_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat DATE_FORMAT_YYYY = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat DATE_FORMAT_DDMMYYYY = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Keys of the map built by getParametersMap; each is written there and read back, with a cast,
     * in an updateMetadata overload, so a key's stored type must match that cast.
     */
    private static final String CONTAINER = "container";
    private static final String DURATION = "duration";
    private static final String BITRATE = "bitrate";
    private static final String VIDEO_CODEC = "video_codec";
    private static final String VIDEO_FOURCC = "video_fourcc";
    private static final String VIDEO_STREAM_INDEX = "video_stream_index";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String VIDEO_BITRATE = "video_bitrate";
    private static final String FPS = "fps";
    private static final String FTYP = "ftyp";
    private static final String SAR = "sar";
    private static final String EMBEDDED_SUBTITLES = "embedded_subtitles";
    private static final String AUDIO_TRACKS = "audio_tracks";
    private static final String AUDIO_TECHNICAL_INFO = "audio_technical_info";
    private static final String AUDIO_CODEC = "audio_codec";
    private static final String TITLE = "title";
    private static final String ARTISTS = "artists";
    private static final String PRODUCERS = "producers";
    private static final String DIRECTORS = "directors";
    private static final String GENRES = "genres";
    private static final String DATE = "date";
    private static final String DESCRIPTION = "description";
    private static final String MEDIA_TYPE = "media type";
    private static final String EPISODE_NUMBER = "episode number";
    private static final String SEASON_NUMBER = "season number";
    private static final String SERIES_NAME = "series name";
    private static final String ALBUM = "album";
    private static final String YEAR = "year";
    private static final String TRACK_NO = "track number";
    private static final String DISCK_NO = "disc number";
    private static final String COMPOSER = "composer";

    /**
     * Stream lines are recognised by this prefix after trimming, e.g. "Stream #0:1(eng): Audio:
     * ...".
     */
    private static final String TOKEN_STREAM = "Stream";

    /**
     * Level name to limit, compared against the need computed in
     * getAndValidateH264LevelBasedOnRefFrames; a LinkedHashMap is used because the lookup relies
     * on iterating in insertion order, lowest level first.
     */
    private static final Map<String, Integer> maxDpbMbs = new LinkedHashMap<>();
    static {
        prepareMaxDpbMbs();
    }

    /**
     * Order matters: confirmContentType needs the series and episode fields set by updateMetadata,
     * and getProfileForH264 runs after validation so it sees a known codec, container, width and
     * height. Validation failures propagate as InvalidMediaFormatException, while H264 probing
     * problems are only logged.
     */
    public static void retrieveMetadata(VideoMetadata metadata, String filePath, DeliveryContext context) throws IOException, InvalidMediaFormatException {
        List<String> mediaDescription = FFMPEGWrapper.readMediaFileInformation(filePath, context);
        updateMetadata(metadata, mediaDescription, filePath);
        confirmContentType(metadata);
        validateMandatoryMetadata(metadata);
        getProfileForH264(metadata, filePath, context);
    }

    /**
     * An EPISODE type is kept only when series name, episode number and season number are all
     * present; e.g. media type "10" with no "show" tag becomes UNKNOWN.
     */
    private static void confirmContentType(VideoMetadata metadata) {
        if (ContentType.EPISODE == metadata.getContentType()) {
            if (ObjectValidator.isEmpty(metadata.getSeriesName()) || metadata.getEpisodeNumber() == null || metadata.getSeasonNumber() == null) {
                log.debug(String.format("Incomplete episode metadata for %s, marking as UNKNOWN", metadata.getFilePath()));
                metadata.setContentType(ContentType.UNKNOWN);
            }
        }
    }

    /**
     * Audio only requires a recognised container; a missing codec is kept as an empty Optional
     * rather than rejected.
     */
    public static void retrieveAudioMetadata(AudioMetadata metadata, String filePath, DeliveryContext context) throws IOException, InvalidMediaFormatException {
        List<String> mediaDescription = FFMPEGWrapper.readMediaFileInformation(filePath, context);
        updateMetadata(metadata, mediaDescription);
        validateCodecsFound(metadata);
    }

    /**
     * Any metadata that is not a VideoMetadata is cast to AudioMetadata, so other ItemMetadata
     * subtypes would throw ClassCastException here.
     */
    public static void retrieveOnlineMetadata(ItemMetadata md, String contentUrl, DeliveryContext context) throws InvalidMediaFormatException, IOException {
        if (md instanceof VideoMetadata) {
            retrieveMetadata((VideoMetadata) md, contentUrl, context);
        } else {
            retrieveAudioMetadata((AudioMetadata) md, contentUrl, context);
        }
    }

    /**
     * Single pass over the ffmpeg output. Nothing is recorded until an "Input #0" line sets the
     * container. Tag lines are matched only until the first "Duration" line sets metadataPassed,
     * so stream-level tags printed later cannot override the file-level ones. Each store helper
     * returns true when the line's key matches, ending processing of that line. With forVideo,
     * audio streams are collected as a track list; otherwise the last audio stream's codec and
     * technical info are kept.
     */
    private static Map<String, Object> getParametersMap(List<String> ffmpegMediaDescription, boolean forVideo) throws InvalidMediaFormatException {
        Map<String, Object> parameters = new HashMap<>();
        String container = null;
        List<EmbeddedSubtitles> subtitlesList = new ArrayList<>();
        List<AudioTrack> audioTrackList = new ArrayList<>();
        boolean metadataPassed = false;
        for (String line : ffmpegMediaDescription) {
            line = line.trim();
            // The first container name follows "Input #0, " (10 characters); for "Input #0,
            // mov,mp4,m4a, from 'a.mp4':" the substring up to the next comma is "mov".
            int inputPos = line.indexOf("Input #0");
            if (inputPos > -1) {
                container = line.substring(inputPos + 10, line.indexOf(",", inputPos + 11)).trim();
            }
            if (container != null) {
                // Rewritten on every later line with the same value, so the key is present
                // whenever any line followed the input header.
                parameters.put(CONTAINER, container);
                // Once a line matches one of these keys it is consumed even if the value was
                // already stored, because the helpers use putIfAbsent and the first occurrence
                // wins.
                if (!metadataPassed && storeMetadataField(line, FTYP, parameters, "major_brand")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, TITLE, parameters, "title", "WM/SubTitle")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldList(line, ARTISTS, parameters, "artist", "Author", "WM/MediaCredits")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldList(line, PRODUCERS, parameters, "producer", "WM/Producer")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldList(line, DIRECTORS, parameters, "director", "WM/Director")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldList(line, GENRES, parameters, "genre", "WM/Genre")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, DATE, parameters, "date", "WM/OriginalReleaseTime", "WM/MediaOriginalBroadcastDateTime")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, DESCRIPTION, parameters, "description", "WM/SubTitleDescription", "comment")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, MEDIA_TYPE, parameters, "media_type")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldInt(line, EPISODE_NUMBER, parameters, "episode_sort")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldInt(line, SEASON_NUMBER, parameters, "season_number")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, SERIES_NAME, parameters, "show")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, ALBUM, parameters, "album")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldInt(line, YEAR, parameters, "year")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldInt(line, TRACK_NO, parameters, "track")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataFieldInt(line, DISCK_NO, parameters, "discnumber")) {
                    continue;
                }
                if (!metadataPassed && storeMetadataField(line, COMPOSER, parameters, "composer")) {
                    continue;
                }
                // The file summary line, e.g. "Duration: 01:30:00.00, start: 0.000000, bitrate:
                // 2000 kb/s", is split on commas and each token examined.
                if (line.contains("Duration")) {
                    metadataPassed = true;
                    String[] tokens = line.split(",");
                    for (String token : tokens) {
                        token = token.trim();
                        if (token.startsWith("Duration: ")) {
                            String duration = token.substring(10);
                            // Live or unseekable inputs report "Duration: N/A"; the key is then
                            // left unset and the duration stays null.
                            if (!duration.contains("N/A")) {
                                parameters.put(DURATION, DateUtils.timeToSeconds(duration));
                            }
                        } else if (token.startsWith("bitrate: ")) {
                            String bitrateStr = token.substring(9);
                            // A value without a space, such as "bitrate: N/A", is skipped; "2000
                            // kb/s" stores 2000 and "2 mb/s" stores 2 * 1024 = 2048.
                            int spacepos = bitrateStr.indexOf(" ");
                            if (spacepos > -1) {
                                String value = bitrateStr.substring(0, spacepos);
                                String unit = bitrateStr.substring(spacepos + 1);
                                Integer bitrate = Integer.parseInt(value);
                                if (unit.equals("mb/s")) {
                                    bitrate = bitrate * 1024;
                                }
                                parameters.put(BITRATE, bitrate);
                            }
                        }
                    }
                } else {
                    // only the first video stream is parsed
                    if (line.startsWith(TOKEN_STREAM) && line.contains("Video:") && parameters.get(VIDEO_CODEC) == null) {
                        // The line is split at "Video:" so the stream index comes from the left
                        // part and the codec details from the right part, whose commas are
                        // separate properties.
                        String beforeVideo = line.substring(0, line.indexOf("Video:"));
                        String afterVideo = line.substring(beforeVideo.length());
                        String[] beforeTokens = beforeVideo.split(",");
                        String[] afterTokens = afterVideo.split(",");

                        for (String token : beforeTokens) {
                            token = token.trim();
                            if (token.startsWith(TOKEN_STREAM)) {
                                parameters.put(VIDEO_STREAM_INDEX, getStreamIndex(token));
                            }
                        }

                        for (String token : afterTokens) {
                            token = token.trim();

                            // "Video: h264 (High) (avc1 / 0x31637661)" gives codec "h264" and
                            // FourCC "avc1"; a codec beginning with "drm" throws
                            // InvalidMediaFormatException out of the whole retrieval.
                            if (token.startsWith("Video:")) {
                                parameters.put(VIDEO_CODEC, getVideoCodec(token));
                                parameters.put(VIDEO_FOURCC, getVideoFourCC(token));
                            } else if (token.contains("x")) {
                                String resolution = token.trim();
                                int aspectStart = resolution.indexOf(" [");
                                if (aspectStart > -1) {
                                    String aspectDef = resolution.substring(aspectStart + 2, resolution.indexOf("]"));
                                    parameters.put(SAR, getSar(aspectDef));
                                    resolution = resolution.substring(0, aspectStart);
                                }
                                // Tokens that contain an "x" but are not numeric sizes fail to
                                // parse and are ignored, leaving width and height as set so far.
                                try {
                                    parameters.put(WIDTH, Integer.parseInt(resolution.substring(0, resolution.indexOf("x"))));
                                    parameters.put(HEIGHT, Integer.parseInt(resolution.substring(resolution.indexOf("x") + 1)));
                                } catch (NumberFormatException e) {
                                    // do nothing
                                }
                            } else if (token.contains("SAR") || token.contains("PAR")) {
                                parameters.put(SAR, getSar(token));
                            } else if (token.contains("kb/s")) {
                                parameters.put(VIDEO_BITRATE, Integer.parseInt(token.substring(0, token.indexOf("kb/s")).trim()));
                            } else if (token.contains("mb/s")) {
                                parameters.put(VIDEO_BITRATE, Integer.parseInt(token.substring(0, token.indexOf("mb/s")).trim()) * 1024);
                            } else if (token.contains("tbr")) {
                                String tbrValue = token.substring(0, token.indexOf("tbr")).trim();
                                parameters.put(FPS, getFps(tbrValue));
                            } else if (token.contains(FPS) && parameters.get(FPS) == null) {
                                String fpsValue = token.substring(0, token.indexOf(FPS)).trim();
                                parameters.put(FPS, getFps(fpsValue));
                            }
                        }
                    } else if (line.startsWith(TOKEN_STREAM) && line.contains("Audio:")) {
                        String[] tokens = line.split(",");
                        AudioCodec audioCodec = null;
                        Integer bitrate = null;
                        Integer channels = null;
                        Integer frequency = null;

                        // Channel count comes either from "N channels" or from a layout word;
                        // "5.1(side)" matches "5.1" and gives 6. Tokens like "fltp" match no
                        // branch and are ignored.
                        for (String token : tokens) {
                            token = token.trim();
                            if (token.startsWith(TOKEN_STREAM)) {
                                // The first comma token holds "Stream #0:1(eng): Audio: aac (LC)
                                // (...)"; codec name and its parenthesised detail are resolved
                                // together into an AudioCodec, which may be null.
                                String[] audioCodecName = getAudioCodec(token);
                                audioCodec = AudioCodec.getByFFmpegDecoderName(audioCodecName[0], audioCodecName[1]);
                            } else if (token.contains("channels")) {
                                channels = Integer.parseInt(token.substring(0, token.indexOf("channels")).trim());
                            } else if (token.contains("stereo")) {
                                channels = 2;
                            } else if (token.contains("5.1")) {
                                channels = 6;
                            } else if (token.contains("7.1")) {
                                channels = 8;
                            } else if (token.contains("mono")) {
                                channels = 1;
                            } else if (token.contains("Hz")) {
                                frequency = Integer.parseInt(token.substring(0, token.indexOf("Hz")).trim());
                            } else if (token.contains("kb/s")) {
                                bitrate = Integer.parseInt(token.substring(0, token.indexOf("kb/s")).trim());
                            } else if (token.contains("mb/s")) {
                                bitrate = Integer.parseInt(token.substring(0, token.indexOf("mb/s")).trim()) * 1024;
                            }
                        }
                        // Only tracks with a recognised codec are added, so the second AudioTrack
                        // argument is the position among kept tracks, not the ffmpeg stream
                        // number.
                        if (forVideo) {
                            // for video files, return full list of audio tracks
                            if (audioCodec != null) {
                                Tupple<Integer, String> streamInfo = getStreamIndex(line);
                                boolean defaultLanguage = line.contains("(default)");
                                audioTrackList.add(new AudioTrack(streamInfo.getValueA(), audioTrackList.size(), audioCodec, bitrate,
                                    channels, frequency, streamInfo.getValueB(), defaultLanguage));
                            }
                        } else {
                            // for audio files, store the codec and technical info of the track
                            Integer fileBitrate = (Integer) parameters.get(BITRATE);
                            parameters.put(AUDIO_CODEC, audioCodec);
                            parameters.put(AUDIO_TECHNICAL_INFO, new AudioTrackTechnicalInfo(fileBitrate != null ? fileBitrate : bitrate,
                                channels, frequency));
                        }
                    } else if (line.startsWith(TOKEN_STREAM) && line.contains("Subtitle:")) {
                        // Unrecognised subtitle codecs are skipped, so as with audio the list
                        // position counts only kept subtitle streams.
                        String sCodecName = getSubtitleCodec(line);
                        SubtitleCodec sCodec = SubtitleCodec.getByFFmpegValue(sCodecName);
                        if (sCodec != null) {
                            Tupple<Integer, String> streamInfo = getStreamIndex(line);
                            boolean defaultLanguage = line.contains("(default)");
                            subtitlesList.add(new EmbeddedSubtitles(streamInfo.getValueA(), subtitlesList.size(), sCodec, streamInfo.getValueB(), defaultLanguage));
                        }
                    }
                }
            }
        }
        // Both lists are always present, possibly empty, so readers can cast them without a null
        // check.
        parameters.put(EMBEDDED_SUBTITLES, subtitlesList);
        parameters.put(AUDIO_TRACKS, audioTrackList);
        return parameters;
    }

    @SuppressWarnings("unchecked")
    protected static void updateMetadata(VideoMetadata metadata, List<String> ffmpegMediaDescription, String filePath) throws InvalidMediaFormatException {
        // Copies the parsed map into the video metadata; absent keys leave the fields null, and
        // list tags default to empty lists so addAll is always safe.
        Map<String, Object> parameters = getParametersMap(ffmpegMediaDescription, true);

        Tupple<Integer, String> videoStreamInfo = (Tupple<Integer, String>) parameters.get(VIDEO_STREAM_INDEX);
        metadata.setBitrate((Integer) parameters.get(BITRATE));
        metadata.setContainer(VideoContainer.getByFFmpegValue((String) parameters.get(CONTAINER), filePath));
        metadata.setDuration((Integer) parameters.get(DURATION));
        metadata.setFps((String) parameters.get(FPS));
        metadata.setHeight((Integer) parameters.get(HEIGHT));
        metadata.setVideoBitrate((Integer) parameters.get(VIDEO_BITRATE));
        metadata.setVideoCodec(VideoCodec.getByFFmpegValue((String) parameters.get(VIDEO_CODEC)));
        metadata.setVideoStreamIndex(videoStreamInfo != null ? videoStreamInfo.getValueA() : null);
        metadata.setVideoFourCC((String) parameters.get(VIDEO_FOURCC));
        metadata.setWidth((Integer) parameters.get(WIDTH));
        metadata.setFtyp((String) parameters.get(FTYP));
        // A SourceAspectRatio is always created, even when no SAR was found and the string is
        // null.
        metadata.setSar(new SourceAspectRatio((String) parameters.get(SAR)));
        metadata.getAudioTracks().addAll((List<AudioTrack>) parameters.get(AUDIO_TRACKS));
        metadata.getEmbeddedSubtitles().addAll((List<EmbeddedSubtitles>) parameters.get(EMBEDDED_SUBTITLES));
        // following fields can be retrieved from embedded metadata
        metadata.setTitle((String) parameters.get(TITLE));
        metadata.getActors().addAll(parameters.get(ARTISTS) != null ? (List<String>) parameters.get(ARTISTS) : Collections.emptyList());
        metadata.getProducers().addAll(parameters.get(PRODUCERS) != null ? (List<String>) parameters.get(PRODUCERS) : Collections.emptyList());
        metadata.getDirectors().addAll(parameters.get(DIRECTORS) != null ? (List<String>) parameters.get(DIRECTORS) : Collections.emptyList());
        metadata.getGenres().addAll(parameters.get(GENRES) != null ? (List<String>) parameters.get(GENRES) : Collections.emptyList());
        metadata.setDate(tryParseDate((String) parameters.get(DATE)));
        metadata.setDescription((String) parameters.get(DESCRIPTION));
        metadata.setSeriesName((String) parameters.get(SERIES_NAME));
        // Zero episode or season values become null, which makes confirmContentType downgrade an
        // EPISODE type.
        metadata.setEpisodeNumber(getNonZeroInteger((Integer) parameters.get(EPISODE_NUMBER)));
        metadata.setSeasonNumber(getNonZeroInteger((Integer) parameters.get(SEASON_NUMBER)));
        metadata.setContentType(getContentType((String) parameters.get(MEDIA_TYPE)));
    }

    @SuppressWarnings("unchecked")
    protected static void updateMetadata(AudioMetadata metadata, List<String> ffmpegMediaDescription) throws InvalidMediaFormatException {
        Map<String, Object> parameters = getParametersMap(ffmpegMediaDescription, false);

        metadata.setTechnicalInfo((AudioTrackTechnicalInfo) parameters.get(AUDIO_TECHNICAL_INFO));
        metadata.setContainer(AudioContainer.getByName((String) parameters.get(CONTAINER)));
        metadata.setCodec(Optional.ofNullable((AudioCodec) parameters.get(AUDIO_CODEC)));
        metadata.setDuration((Integer) parameters.get(DURATION));

        metadata.setTitle((String) parameters.get(TITLE));
        metadata.getGenres().addAll(parameters.get(GENRES) != null ? (List<String>) parameters.get(GENRES) : Collections.emptyList());
        metadata.setDescription((String) parameters.get(DESCRIPTION));
        metadata.setAlbum((String) parameters.get(ALBUM));
        metadata.setAuthor((String) parameters.get(COMPOSER));
        metadata.setTrackNumber((Integer) parameters.get(TRACK_NO));
        metadata.setDiscNumber((Integer) parameters.get(DISCK_NO));
        // Only the first name of a multi-value artist tag is kept, e.g. "A/B" gives "A".
        metadata.setArtist(parameters.get(ARTISTS) != null ? ((List<String>) parameters.get(ARTISTS)).get(0) : null);
        metadata.setReleaseYear((Integer) parameters.get(YEAR));
        // When no "year" tag is present, the year falls back to the date tag; "2010-05-03" gives
        // 2010.
        if (metadata.getReleaseYear() == null) {
            // add year based on the date
            Date date = tryParseDate((String) parameters.get(DATE));
            if (date != null) {
                metadata.setReleaseYear(DateUtils.getYear(date));
            }
        }
    }

    /**
     * A "k" suffix is expanded before validation, e.g. "90k" becomes "90000"; the result of
     * MediaUtils.getValidFps is returned as is.
     */
    protected static String getFps(String fpsValue) {
        if (fpsValue.indexOf("k") > -1) {
            fpsValue = fpsValue.replaceFirst("k", "000");
        }
        return MediaUtils.getValidFps(fpsValue);
    }

    /**
     * Reads the value after "SAR " or, failing that, "PAR " up to the next space; "SAR 1:1 DAR
     * 16:9" gives "1:1", and a string with neither returns null.
     */
    protected static String getSar(String aspectDef) {
        int sarIndex = aspectDef.indexOf("SAR");
        if (sarIndex < 0) {
            sarIndex = aspectDef.indexOf("PAR");
        }
        if (sarIndex > -1) {
            aspectDef = aspectDef.substring(sarIndex + 4);
            String sar = aspectDef.substring(0, aspectDef.indexOf(" "));
            return sar;
        }
        return null;
    }

    /**
     * Takes the first word after "Video: ", so "Video: mpeg4 (Simple Profile)" gives "mpeg4".
     */
    protected static String getVideoCodec(String token) throws InvalidMediaFormatException {
        String codecValue = token.substring(token.indexOf("Video: ") + 7).split(" ")[0];
        if (codecValue != null && codecValue.startsWith("drm")) {
            throw new InvalidMediaFormatException("File is DRM protected");
        }
        return codecValue;
    }

    /**
     * Uses the last parenthesised block and keeps the lowercased text before its "/"; blocks
     * without a slash or whose tag contains "[" yield null.
     */
    protected static String getVideoFourCC(String token) {
        if (token.indexOf("(") > -1) {
            String fourCCBlock = token.substring(token.lastIndexOf("(") + 1, token.lastIndexOf(")"));
            if (fourCCBlock.indexOf("/") > -1) {
                String fourCC = StringUtils.localeSafeToLowercase(fourCCBlock.split("/")[0].trim());
                if (fourCC.indexOf("[") == -1) {
                    return fourCC;
                }
            }
        }
        return null;
    }

    /**
     * Returns a two-element array of codec name and the text inside the first parenthesis that
     * directly follows it; "Audio: aac (LC) (mp4a / ...)" gives {"aac", "LC"}, while "Audio: mp3,
     * ..." gives {"mp3", null}.
     */
    protected static String[] getAudioCodec(String token) throws InvalidMediaFormatException {
        String[] parts = token.substring(token.indexOf("Audio: ") + 7).split(" ");
        String codecValue = parts[0];
        String codecDetails = null;
        if (parts.length > 1) {
            // The remaining words are rejoined with spaces so a detail like "(HE-AAC v2)" is read
            // as one unit up to its closing parenthesis.
            String details = CollectionUtils.arrayToCSV(Arrays.copyOfRange(parts, 1, parts.length), " ");
            // extract codec details given in parentheses
            if (details.startsWith("(")) {
                codecDetails = details.substring(1, details.indexOf(")"));
            }
        }
        return new String[] { codecValue, codecDetails };
    }

    protected static String getSubtitleCodec(String token) throws InvalidMediaFormatException {
        // Stops at a comma or whitespace, so "Subtitle: subrip (default)" gives "subrip".
        String codecValue = token.substring(token.indexOf("Subtitle: ") + 10).split("[,\\s]")[0];
        return codecValue;
    }

    /**
     * Returns null when the token has no "#n:m" marker. The pattern always declares four groups,
     * so group 4 is read and is null when no parenthesised language is present; "und" is also
     * mapped to null.
     */
    protected static Tupple<Integer, String> getStreamIndex(String token) {
        Matcher m = streamIndexPattern.matcher(token);
        if (m.find()) {
            Integer streamId = Integer.parseInt(m.group(1));
            String languageCode = m.groupCount() == 4 ? m.group(4) : null;
            if (languageCode != null && languageCode.equalsIgnoreCase("und")) {
                languageCode = null;
            }
            return new Tupple<>(streamId, languageCode);
        }
        return null;
    }

    /**
     * Checks run in order, so the first missing item decides the message.
     */
    protected static void validateMandatoryMetadata(VideoMetadata metadata) throws InvalidMediaFormatException {
        if (metadata.getContainer() == null) {
            throw new InvalidMediaFormatException("Unknown video file type.");
        } else if (metadata.getVideoCodec() == null) {
            throw new InvalidMediaFormatException("Unknown video codec.");
        } else if (metadata.getWidth() == null) {
            throw new InvalidMediaFormatException("Unknown video width.");
        } else if (metadata.getHeight() == null) {
            throw new InvalidMediaFormatException("Unknown video height.");
        }
    }

    protected static void validateCodecsFound(AudioMetadata metadata) throws InvalidMediaFormatException {
        if (metadata.getContainer() == null) {
            throw new InvalidMediaFormatException("Unknown audio file type.");
        }
    }

    /**
     * Best-effort: any failure reading or parsing the header is logged and leaves profile and
     * levels unset rather than failing the retrieval.
     */
    private static void getProfileForH264(VideoMetadata metadata, String filePath, DeliveryContext context) {
        if (metadata.getVideoCodec() == VideoCodec.H264) {
            // retrieve the profile for H264
            try {
                log.debug(String.format("Retrieving H264 profile/level for file '%s'", filePath));
                byte[] h264Stream = FFMPEGWrapper.readH264AnnexBHeader(filePath, metadata.getContainer(), context);
                AVCHeader avcHeader = parseH264Header(h264Stream);
                if (avcHeader != null) {
                    metadata.setH264Profile(avcHeader.getProfile());
                    // Two levels are recorded: H from the stream header, and RF derived from the
                    // reference frame count and frame size; either is skipped when empty.
                    String refFramesLevel = getAndValidateH264LevelBasedOnRefFrames(avcHeader.getRefFrames(), metadata.getWidth(), metadata
                        .getHeight());

                    if (ObjectValidator.isNotEmpty(avcHeader.getLevel())) {
                        metadata.getH264Levels().put(H264LevelType.H, avcHeader.getLevel());
                    }
                    if (ObjectValidator.isNotEmpty(refFramesLevel)) {
                        metadata.getH264Levels().put(H264LevelType.RF, refFramesLevel);
                    }

                    log.debug(String.format("File '%s' has H264 profile %s, levels [%s] and %s ref frames", filePath, metadata.getH264Profile(),
                        metadata.getH264Levels(), avcHeader.getRefFrames()));
                } else {
                    log.warn(String.format("Couldn't resolve H264 profile/level/ref_frames for file '%s' because the header was not recognized", filePath));
                }
            } catch (Exception e) {
                log.warn(String.format("Failed to retrieve H264 profile/level/ref_frames information for file '%s': %s", filePath, e.getMessage()));
            }
        }

    }

    /**
     * Any Throwable from the header parser, including runtime errors on short or malformed input,
     * is reduced to a null result.
     */
    protected static AVCHeader parseH264Header(byte[] h264Stream) {
        try {
            AVCHeader avcHeader = new AVCHeader(h264Stream);
            avcHeader.parse();
            return avcHeader;
        } catch (Throwable e) {
            log.debug("AVC Header parse error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null or non-positive inputs return null. Otherwise it computes width * height * refFrames /
     * 256 and returns the first level whose limit is strictly greater, or the last level when none
     * is. Example: 1920x1080 with 4 ref frames gives 8294400 / 256 = 32400; "3.2" allows 20480 and
     * "4" allows 32768, so "4" is returned.
     */
    protected static String getAndValidateH264LevelBasedOnRefFrames(Integer refFrames, Integer width, Integer height) {
        if (width == null || height == null || width <= 0 || height <= 0 || refFrames == null || refFrames <= 0) {
            return null;
        }
        Integer dpbMbs = width * height * refFrames / 256;
        // first level whose DPB limit exceeds the need, otherwise the highest level
        String level = null;
        for (Map.Entry<String, Integer> levelDbp : maxDpbMbs.entrySet()) {
            level = levelDbp.getKey();
            if (levelDbp.getValue() > dpbMbs) {
                return level;
            }
        }
        return level;
    }

    /**
     * Entries must stay in ascending level order, because the lookup returns the first limit that
     * exceeds the need and falls back to the last entry.
     */
    private static void prepareMaxDpbMbs() {
        maxDpbMbs.put("1", 396);
        maxDpbMbs.put("1.1", 396);
        maxDpbMbs.put("1.2", 900);
        maxDpbMbs.put("1.3", 2376);
        maxDpbMbs.put("2", 2376);
        maxDpbMbs.put("2.1", 4752);
        maxDpbMbs.put("2.2", 8100);
        maxDpbMbs.put("3", 8100);
        maxDpbMbs.put("3.1", 18000);
        maxDpbMbs.put("3.2", 20480);
        maxDpbMbs.put("4", 32768);
        maxDpbMbs.put("4.1", 32768);
        maxDpbMbs.put("4.2", 34816);
        maxDpbMbs.put("5", 110400);
        maxDpbMbs.put("5.1", 184320);
    }

    /**
     * Splits only at the first colon so values containing colons survive; "title : A: B" gives
     * ("title", "A: B"). A value of exactly "0" returns null, so such tags are never stored.
     */
    private static Tupple<String, String> parseMetadataLine(String line) {
        String[] tokens = line.split(":", 2);
        if (tokens.length == 2) {
            String value = tokens[1].trim();
            if (!value.equals("0")) {
                return new Tupple<>(tokens[0].trim().toLowerCase(), tokens[1].trim());
            }
        }
        return null;
    }

    /**
     * Stores the raw value under fieldKey when the line's key equals any of fieldNames, ignoring
     * case.
     */
    private static boolean storeMetadataField(String line, String fieldKey, Map<String, Object> parameters, String... fieldNames) {
        Tupple<String, String> field = FFmpegMetadataRetriever.parseMetadataLine(line);
        for (String fieldName : fieldNames) {
            if (field != null && field.getValueA().equalsIgnoreCase(fieldName)) {
                parameters.putIfAbsent(fieldKey, field.getValueB());
                return true;
            }
        }
        return false;
    }

    /**
     * When the value has no digits, find fails and group throws; the exception is caught and false
     * is returned, so the line is then tried against later checks.
     */
    private static boolean storeMetadataFieldInt(String line, String fieldKey, Map<String, Object> parameters, String... fieldNames) {
        Tupple<String, String> field = FFmpegMetadataRetriever.parseMetadataLine(line);
        for (String fieldName : fieldNames) {
            if (field != null && field.getValueA().equalsIgnoreCase(fieldName)) {
                try {
                    Matcher intMatcher = numberPattern.matcher(field.getValueB());
                    intMatcher.find();
                    parameters.putIfAbsent(fieldKey, Integer.valueOf(intMatcher.group(1)));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The value is split with the pattern "/|;|,", so "Drama/Comedy" is stored as a list of two
     * genres.
     */
    private static boolean storeMetadataFieldList(String line, String fieldKey, Map<String, Object> parameters, String... fieldNames) {
        Tupple<String, String> field = FFmpegMetadataRetriever.parseMetadataLine(line);
        for (String fieldName : fieldNames) {
            if (field != null && field.getValueA().equalsIgnoreCase(fieldName)) {
                parameters.putIfAbsent(fieldKey, CollectionUtils.csvToList(field.getValueB(), "/|;|,", true));
                return true;
            }
        }
        return false;
    }

    /**
     * Tries yyyy-MM-dd, then dd/MM/yyyy, then a bare year set to 1 January; "03/05/2010" fails the
     * first form and is read as 3 May 2010. Empty input or no match returns null. Synchronized
     * because the shared formats are not thread-safe.
     */
    private static synchronized Date tryParseDate(String dateString) {
        if (ObjectValidator.isNotEmpty(dateString)) {
            try {
                return DATE_FORMAT_YYYYMMDD.parse(dateString);
            } catch (ParseException p) {
                try {
                    return DATE_FORMAT_DDMMYYYY.parse(dateString);
                } catch (ParseException pe) {
                    try {
                        Date yearDate = DATE_FORMAT_YYYY.parse(dateString);
                        Calendar c = Calendar.getInstance();
                        c.setTime(yearDate);
                        c.set(Calendar.DATE, 1);
                        c.set(Calendar.MONTH, 0);
                        return c.getTime();
                    } catch (ParseException p2) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the values "9" and "10" are mapped, to MOVIE and EPISODE; anything else, including
     * null, gives UNKNOWN.
     */
    private static ContentType getContentType(String mediaType) {
        if (ObjectValidator.isNotEmpty(mediaType)) {
            if (mediaType.equals("9")) {
                return ContentType.MOVIE;
            } else if (mediaType.equals("10")) {
                return ContentType.EPISODE;
            }
        }
        return ContentType.UNKNOWN;
    }

    /**
     * Treats 0 the same as a missing value, so a tag such as "0/12" that passed parseMetadataLine
     * still ends up null.
     */
    private static Integer getNonZeroInteger(Integer value) {
        return value != null && value != 0 ? value : null;
    }
}
