/*
 * Builds one FFmpeg filter-graph string from optional stages that the with... methods and
 * concatenated() store in FilterGraph slots. build() walks those slots in a fixed order:
 * subtitles, overlay, concat, scale, setsar, pad, setdar. Each filter emits its own text, while a
 * single StreamIdentifiers instance per build hands out and records link labels, so each stage
 * reads the label the previous one wrote. The last video-producing stage writes to [v], and
 * concat's audio goes to [a_1], [a_2] and so on. These are the names getMappedVideoOutput and
 * getMappedAudioOutputs report for stream mapping.
 */
package org.zensaria.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.zensaria.delivery.subtitles.HardSubs;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.Platform;

public class FFmpegFilterBuilder {

    /**
     * Label of the final video link; getLastVideoOutput and getMappedVideoOutput must agree on it.
     */
    public static final String VIDEO_FILTER_MAPPING_OUTPUT = "v";
    /**
     * Prefix of the final audio labels, which are numbered from 1 as a_1, a_2 and so on.
     */
    public static final String AUDIO_FILTER_MAPPING_OUTPUT = "a";
    /**
     * Regex-to-replacement rules filled once by the static initializer; LinkedHashMap keeps
     * insertion order, which encodeFilePathForFilter relies on.
     */
    private static Map<String, String> stringEncoding;
    private static Map<String, String> windowsStringEncoding;
    /**
     * Key in the StreamIdentifiers maps under which the joined stream is tracked, apart from the
     * per-file keys 0, 1 and so on.
     */
    private static final int JOINED_OUTPUT_INXED = 99;
    private static final String FILTER_SEPARATOR = ",";

    /**
     * Each with... call overwrites its slot, so calling one twice keeps only the last value.
     */
    private FilterGraph graph = new FilterGraph();

    static {
        setupStringEncodingMap();
    }

    public String build() {
        List<String> filterParts = new ArrayList<>();
        // Unset slots are null and are dropped here, before StreamIdentifiers sees the list,
        // because its last-filter checks compare against this exact list.
        List<FFmpegFilter> filters = graph.filters().stream().filter(f -> f != null).collect(Collectors.toList());
        // A new instance per call restarts labels at v1, so build() can run repeatedly on the same
        // builder and give the same text.
        StreamIdentifiers si = new StreamIdentifiers(filters);
        for (int i = 0; i < filters.size(); i++) {
            FFmpegFilter filter = filters.get(i);
            if (filter != null) {
                // With only scale and setsar set, this yields [0:v]scale=W:H[v1] and then
                // [v1]setsar=S[v]. Scale reads input 0 and gets a fresh label, and setsar is the
                // last video stage, so it writes v.
                filterParts.add(filter.build(si));
            }
        }
        return CollectionUtils.listToCSV(filterParts, FILTER_SEPARATOR, false);
    }

    public boolean filtersPresent() {
        // Every filter type reports video output, so this is true as soon as any stage is set;
        // audio outputs come only from concat.
        if (!getMappedVideoOutput().isPresent() && getMappedAudioOutputs().isEmpty())
            return false;
        return true;
    }

    public Optional<String> getMappedVideoOutput() {
        // [v] is the label that getLastVideoOutput gives the last video stage.
        return graph.isVideoOutput() ? Optional.of(String.format("[%s]", VIDEO_FILTER_MAPPING_OUTPUT)) : Optional.empty();
    }

    public List<String> getMappedAudioOutputs() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < graph.getAudioOutputsCount(); i++) {
            // Numbered from 1 to match getLastAudioOutput, which adds 1 to the zero-based stream
            // index.
            result.add(String.format("[%s_%s]", AUDIO_FILTER_MAPPING_OUTPUT, i + 1));
        }

        return result;
    }

    public FFmpegFilterBuilder withSar(String sar) {
        graph.setsar = new SimpleFilter(String.format("setsar=%s", sar));
        return this;
    }

    public FFmpegFilterBuilder withScale(int width, int height) {
        graph.scale = new SimpleFilter(String.format("scale=%s:%s", width, height));
        return this;
    }

    public FFmpegFilterBuilder withDar(String dar) {
        graph.setdar = new SimpleFilter(String.format("setdar=%s", dar));
        return this;
    }

    public FFmpegFilterBuilder withPadding(int width, int height, int posX, int posY, String color) {
        graph.pad = new SimpleFilter(String.format("pad=%s:%s:%s:%s:%s", width, height, posX, posY, color));
        return this;
    }

    public FFmpegFilterBuilder withSubtitles(TranscodedFile[] transcodedFiles, int width, int height) {
        // Overlay is used only when every file has hard subs that are not text based; one
        // text-based or missing entry sends all files to the subtitles filter. An empty array
        // satisfies allMatch and picks overlay. The other slot is cleared so that the two never
        // both run.
        boolean bitmapBasedSubs = Arrays.asList(transcodedFiles).stream().allMatch(tf -> tf.getHardSubsInfo() != null && !tf.getHardSubsInfo().isTextBased());
        if (bitmapBasedSubs) {
            graph.overlay = new OverlayFilter(transcodedFiles);
            graph.subtitles = null;
        } else {
            graph.subtitles = new SubtitlesFilter(transcodedFiles, width, height);
            graph.overlay = null;
        }
        return this;
    }

    public FFmpegFilterBuilder concatenated(TranscodedFile[] transcodedFiles) {
        graph.concat = new ConcatFilter(transcodedFiles);
        return this;
    }

    protected static String encodeFilePathForFilter(String fileName, boolean windows) {
        // Rules run in insertion order, so backslashes become slashes before later rules insert
        // their escaping backslashes; reordering would turn those escapes into slashes. Keys are
        // regexes, and values are replaceAll replacements in which a backslash escapes the next
        // character.
        for (Map.Entry<String, String> encodingRule : windows ? windowsStringEncoding.entrySet() : stringEncoding.entrySet()) {
            fileName = fileName.replaceAll(encodingRule.getKey(), encodingRule.getValue());
        }
        return fileName;
    }

    /**
     * Set up the string encoding map. Encoding rules:
     * check docs -> advanced syntax -> quoting and escaping
     */
    private static void setupStringEncodingMap() {
        stringEncoding = new LinkedHashMap<>();   // non-Windows version
        stringEncoding.put("\\\\", "/");   // replace backslashes with slashes
        stringEncoding.put("\\[", "\\\\[");   // escape [
        stringEncoding.put("\\]", "\\\\]");   // escape ]
        stringEncoding.put("\"", "\\\\\"");   // escape "
        stringEncoding.put(",", "\\\\,");     // escape ,
        stringEncoding.put("'", "'\\\\\\\\\\\\''");    // escape '
        windowsStringEncoding = new LinkedHashMap<>();   // Windows version
        windowsStringEncoding.put("\\\\", "/");   // replace backslashes with slashes
        windowsStringEncoding.put("\\[", "\\\\[");   // escape [
        windowsStringEncoding.put("\\]", "\\\\]");   // escape ]
        windowsStringEncoding.put(",", "\\\\,");     // escape ,
        // Only the Windows table escapes ':', because paths there carry one after the drive
        // letter, and ':' otherwise separates filter options such as filename and original_size.
        windowsStringEncoding.put(":", "\\\\\\\\:");     // escape :
        windowsStringEncoding.put("'", "\\\\\\\\\\\\'");    // escape '
    }

    /**
     * Holds at most one filter per stage; filters() fixes the chain order regardless of the order
     * in which the builder methods were called.
     */
    private class FilterGraph {

        public ConcatFilter concat;
        public SimpleFilter setsar;
        public SimpleFilter setdar;
        public SimpleFilter pad;
        public SubtitlesFilter subtitles;
        public OverlayFilter overlay;
        public SimpleFilter scale;


        public List<FFmpegFilter> filters() {
            // Arrays.asList keeps nulls for unset stages; callers filter them out.
            return Arrays.asList(subtitles, overlay, concat, scale, setsar, pad, setdar);
        }


        public int getAudioOutputsCount() {
            // Only ConcatFilter reports a nonzero count, so this is its audio stream count, or 0
            // when no filter is set.
            return filters().stream().filter(f -> f != null).mapToInt(f -> f.getAudioOutputsCount()).max().orElse(0);
        }

        public boolean isVideoOutput() {
            return filters().stream().anyMatch(f -> f != null && f.isVideoOutput());
        }

    }

    /**
     * Each stage's build must both emit its text and record its outputs in the passed
     * StreamIdentifiers, so the next stage finds them.
     */
    interface FFmpegFilter {

        public String build(StreamIdentifiers si);

        public int getAudioOutputsCount();

        public boolean isVideoOutput();
    }

    /**
     * Marker types; StreamIdentifiers uses them to find the last filter that writes video or
     * audio, which receives the final output label.
     */
    interface VideoProducingFilter {
    }

    interface AudioProducingFilter {
    }

    /**
     * Joins all files into one stream: it takes each file's current video label and its audio
     * labels, emits concat=n=N:v=1 with :a=A when audio exists, and records the result under the
     * joined key.
     */
    private class ConcatFilter implements FFmpegFilter, AudioProducingFilter, VideoProducingFilter {

        private TranscodedFile[] transcodedFiles;

        public ConcatFilter(TranscodedFile[] transcodedFiles) {
            this.transcodedFiles = transcodedFiles;
        }

        @Override
        public String build(StreamIdentifiers si) {
            StringBuffer sb = new StringBuffer();
            int audioStreamsCount = getAudioOutputsCount();
            for (int i = 0; i < transcodedFiles.length; i++) {
                // After a two-file subtitles stage the inputs come out as [v1][v2]; with no
                // earlier stage they are raw specifiers such as [0:idx][1:idx], where idx is each
                // file's video stream index.
                sb.append("[").append(si.getCurrentVideoInput(i, transcodedFiles[i].getVideoStreamIndex().toString())).append("]");
                for (int a = 0; a < audioStreamsCount; a++) {
                    // The audio count comes from file 0, so every file must list at least that
                    // many audio stream indexes, or get(a) throws.
                    sb.append("[").append(si.getCurrentAudioInput(i, transcodedFiles[i].getAudioStreamIndexes().get(a).toString())).append("]");
                }
            }

            // The output label is computed here and then stored by videoProcessedJoined; because
            // the map does not change in between, both resolve to the same name.
            String format = String.format("%sconcat=n=%s:v=1%s[%s]", sb.toString(), transcodedFiles.length, audioStreamsCount > 0 ? ":a=" + audioStreamsCount : "", si.getNextVideoInputJoined(this));
            for (int a = 0; a < audioStreamsCount; a++) {
                // Concat is the only audio-producing filter and therefore the last one, so these
                // labels resolve to a_1, a_2 and so on.
                format += "[" + si.getNextAudioInputJoined(this, a) + "]";
                si.audioProcessedJoined(this, a);
            }
            si.videoProcessedJoined(this);
            return format;
        }

        @Override
        public int getAudioOutputsCount() {
            // Only file 0 is consulted; an empty array fails at this index.
            if (transcodedFiles[0].getAudioStreamIndexes() != null) {
                return transcodedFiles[0].getAudioStreamIndexes().size();
            }
            return 0;
        }

        @Override
        public boolean isVideoOutput() {
            return true;
        }

    }

    /**
     * Single-input video stage (scale, setsar, pad or setdar) whose text is fixed at creation; it
     * reads the current joined video label and writes the next one.
     */
    private class SimpleFilter implements FFmpegFilter, VideoProducingFilter {

        public String value;

        public SimpleFilter(String value) {
            this.value = value;
        }

        @Override
        public String build(StreamIdentifiers si) {
            // Takes file 0's stream, or the joined stream once concat has run; when this is the
            // last stage the output label is v.
            String format = String.format("[%s]%s[%s]", si.getCurrentVideoInputJoined(), value, si.getNextVideoInputJoined(this));
            si.videoProcessedJoined(this);
            return format;
        }

        @Override
        public int getAudioOutputsCount() {
            return 0;
        }

        @Override
        public boolean isVideoOutput() {
            return true;
        }

    }

    /**
     * Burns text subtitles per file: each file with hard subs gets its own chain from its current
     * label to a new label stored under its file index. Files without hard subs are skipped and
     * keep their raw input.
     */
    private class SubtitlesFilter implements FFmpegFilter, VideoProducingFilter {

        private TranscodedFile[] transcodedFiles;
        private int width;
        private int height;

        public SubtitlesFilter(TranscodedFile[] transcodedFiles, int width, int height) {
            this.transcodedFiles = transcodedFiles;
            this.width = width;
            this.height = height;
        }

        @Override
        public String build(StreamIdentifiers si) {
            List<String> formats = new ArrayList<>();
            for (int i = 0; i < transcodedFiles.length; i++) {
                TranscodedFile tf = transcodedFiles[i];
                if (tf.getHardSubsInfo() != null) {
                    // The video path is needed for embedded tracks because the subtitles filter
                    // then reads the track from that file.
                    String format = String.format("[%s]%s[%s]", si.getCurrentVideoInput(i, tf.getVideoStreamIndex().toString()), filterDefForSub(tf.getHardSubsInfo(), tf.getFilePath()), si.getNextVideoInput(this, i));
                    formats.add(format);
                    // Stores the label under file index i, so a later concat picks it up through
                    // getCurrentVideoInput(i, ...).
                    si.videoProcessed(this, i);
                }
            }
            return CollectionUtils.listToCSV(formats, FILTER_SEPARATOR, false);
        }

        @Override
        public int getAudioOutputsCount() {
            return 0;
        }

        @Override
        public boolean isVideoOutput() {
            return true;
        }

        private String filterDefForSub(HardSubs hardSubsInfo, String videoFileName) {
            // Character encoding defaults to utf-8 when the source does not state one.
            String charEnc = hardSubsInfo.getSourceCharacterEncoding().orElse("utf-8");
            if (hardSubsInfo.isSubtitlesFile()) {
                // original_size passes the frame size given to withSubtitles; the path is escaped
                // so that commas and brackets in it are not read as graph syntax.
                return String.format("subtitles=filename=%s:original_size=%sx%s:charenc=%s%s", encodeFilePathForFilter(hardSubsInfo.getSubtitlesFile().get(), Platform.isWindows()), width, height, charEnc, styleDefForSub(hardSubsInfo));
            } else if (hardSubsInfo.isEmbedded()) {
                // si selects the subtitle track inside the video file itself.
                return String.format("subtitles=filename=%s:si=%s:original_size=%sx%s:charenc=%s%s", encodeFilePathForFilter(videoFileName, Platform.isWindows()), hardSubsInfo.getSubtitlesTrack().get(), width, height, charEnc, styleDefForSub(hardSubsInfo));
            } else {
                throw new RuntimeException("HardSubs is not a valid object");
            }
        }

        private String styleDefForSub(HardSubs hardSubsInfo) {
            // When no font name, size or colour is set, no force_style suffix is added.
            if (!hardSubsInfo.getFontName().isPresent() && !hardSubsInfo.getFontSize().isPresent() && !hardSubsInfo.getFontColor().isPresent()) {
                return "";
            } else {
                List<String> styles = new ArrayList<>();
                hardSubsInfo.getFontName().ifPresent(fn -> styles.add("FontName=" + fn));
                hardSubsInfo.getFontSize().ifPresent(fs -> styles.add("Fontsize=" + fs));
                // Swaps the byte pairs of a six-digit RGB hex into the BGR order PrimaryColour
                // expects; for example, FF8000 becomes &H0080FF. The value needs at least four
                // characters.
                hardSubsInfo.getFontColor().ifPresent(fc -> styles.add("PrimaryColour=&H" + fc.substring(4) + fc.substring(2, 4) + fc.substring(0, 2)));
                // The style list is escaped like a path so that its commas are not taken as filter
                // separators.
                return String.format(":force_style=%s", encodeFilePathForFilter(CollectionUtils.listToCSV(styles, FILTER_SEPARATOR, true), Platform.isWindows()));
            }
        }

    }

    /**
     * Draws bitmap subtitles by overlaying a subtitle stream onto each file's video, one chain per
     * file that has hard subs.
     */
    private class OverlayFilter implements FFmpegFilter, VideoProducingFilter {

        private TranscodedFile[] transcodedFiles;

        public OverlayFilter(TranscodedFile[] transcodedFiles) {
            this.transcodedFiles = transcodedFiles;
        }

        @Override
        public String build(StreamIdentifiers si) {
            List<String> formats = new ArrayList<>();
            for (int i = 0; i < transcodedFiles.length; i++) {
                TranscodedFile tf = transcodedFiles[i];
                HardSubs hardSubsInfo = tf.getHardSubsInfo();
                if (hardSubsInfo != null) {
                    // Embedded subs use a stream of input i itself. External subs are expected as
                    // extra inputs after all video inputs, so with two files the external subs for
                    // file 1 are input 3, stream 0.
                    String subtitleMapping = hardSubsInfo.isEmbedded() ? String.format("%s:%s", i, hardSubsInfo.getStreamIndex().get()) : String.format("%s:0", transcodedFiles.length + i);
                    String format = String.format("[%s][%s]overlay[%s]", si.getCurrentVideoInput(i, tf.getVideoStreamIndex().toString()), subtitleMapping, si.getNextVideoInput(this, i));
                    formats.add(format);
                    si.videoProcessed(this, i);
                }
            }
            return CollectionUtils.listToCSV(formats, FILTER_SEPARATOR, false);
        }

        @Override
        public int getAudioOutputsCount() {
            return 0;
        }

        @Override
        public boolean isVideoOutput() {
            return true;
        }

    }

    /**
     * Per-build label bookkeeping: each map holds, per file index or the joined key, the label its
     * stream currently carries, and a missing entry means the raw input stream. New labels are vN
     * counting up from the highest one in use, while the last producing filter gets the final
     * label.
     */
    private class StreamIdentifiers {

        private final List<FFmpegFilter> filters;

        /**
         * Only vN labels are parsed; a stored label of any other shape makes
         * findHighestVideoOutputIndex throw.
         */
        private final Pattern videoPattern = Pattern.compile("^v(\\d+)$");
        private final Pattern audioPattern = Pattern.compile("^a(\\d+)$");

        private final Map<Integer, String> currentVideoInput = new HashMap<>();
        private final Map<Integer, String> currentAudioInput = new HashMap<>();

        public StreamIdentifiers(List<FFmpegFilter> filters) {
            super();
            this.filters = filters;
        }

        public String getCurrentVideoInput(int fileIndex, String videoStreamIdentifier) {
            if (currentVideoInput.get(fileIndex) == null) {
                // No stage has touched this file yet, so the raw specifier fileIndex:stream is
                // returned.
                return String.format("%s:%s", fileIndex, videoStreamIdentifier);
            } else {
                return currentVideoInput.get(fileIndex);
            }
        }

        public String getCurrentAudioInput(int fileIndex, String audioStreamIdentifier) {
            if (currentAudioInput.get(fileIndex) == null) {
                return String.format("%s:%s", fileIndex, audioStreamIdentifier);
            } else {
                return currentAudioInput.get(fileIndex);
            }
        }

        private String getCurrentVideoInputJoined() {
            // More than one entry is taken to mean the streams were joined and are tracked under
            // the joined key; otherwise file 0 holds the single stream, and with no entry the raw
            // 0:v specifier is used.
            if (currentVideoInput.size() > 1) {
                return getCurrentVideoInput(JOINED_OUTPUT_INXED, VIDEO_FILTER_MAPPING_OUTPUT);
            } else {
                return getCurrentVideoInput(0, VIDEO_FILTER_MAPPING_OUTPUT);
            }
        }

        private boolean isLastVideoFilter(FFmpegFilter filter) {
            // Compares against the last VideoProducingFilter in build's non-null list, read from
            // the end of a LinkedList.
            return filters.stream().filter(f -> f instanceof VideoProducingFilter).collect(Collectors.toCollection(LinkedList::new)).descendingIterator().next().equals(filter);
        }

        private boolean isLastAudioFilter(FFmpegFilter filter) {
            return filters.stream().filter(f -> f instanceof AudioProducingFilter).collect(Collectors.toCollection(LinkedList::new)).descendingIterator().next().equals(filter);
        }

        public String getNextVideoInput(FFmpegFilter filter, int fileIndex) {
            // The last video stage always writes the final label v, whatever the file index.
            if (isLastVideoFilter(filter)) {
                return getLastVideoOutput();
            }
            if (currentVideoInput.isEmpty()) {
                return VIDEO_FILTER_MAPPING_OUTPUT + 1;
            } else {
                // Numbers count up from the highest vN stored; with v1 and v2 stored the next is
                // v3. The file index does not affect the number.
                int index = findHighestVideoOutputIndex();
                return VIDEO_FILTER_MAPPING_OUTPUT + (index + 1);
            }
        }

        public String getNextAudioInput(FFmpegFilter filter, int fileIndex, int streamIndex) {
            // The last audio stage writes a_(streamIndex+1).
            if (isLastAudioFilter(filter)) {
                return getLastAudioOutput(streamIndex);
            }
            if (!currentAudioInput.isEmpty()) {
                return AUDIO_FILTER_MAPPING_OUTPUT + 1;
            } else {
                int index = findHighestAudioOutputIndex();
                return AUDIO_FILTER_MAPPING_OUTPUT + (index + 1);
            }
        }

        public String getNextVideoInputJoined(FFmpegFilter filter) {
            // Mirrors getCurrentVideoInputJoined, so reads and writes use the same key.
            if (currentVideoInput.size() > 1) {
                return getNextVideoInput(filter, JOINED_OUTPUT_INXED);
            } else {
                return getNextVideoInput(filter, 0);
            }
        }

        public String getNextAudioInputJoined(FFmpegFilter filter, int streamIndex) {
            if (currentAudioInput.size() > 1) {
                return getNextAudioInput(filter, JOINED_OUTPUT_INXED, streamIndex);
            } else {
                return getNextAudioInput(filter, 0, streamIndex);
            }
        }

        private int findHighestVideoOutputIndex() {
            // Highest N among the stored vN labels, or 0 when none are stored.
            return currentVideoInput.values().stream()
                    .map(output -> {
                        Matcher m = videoPattern.matcher(output);
                        if (m.find()) {
                            int index = Integer.parseInt(m.group(1));
                            return index;
                        } else {
                            throw new RuntimeException("Invalid video stream index: " + output);
                        }
                    }).sorted(Collections.reverseOrder())
                    .findFirst()
                    .orElse(0);
        }

        private int findHighestAudioOutputIndex() {
            return currentAudioInput.values().stream()
                    .map(output -> {
                        Matcher m = audioPattern.matcher(output);
                        if (m.find()) {
                            int index = Integer.parseInt(m.group(1));
                            return index;
                        } else {
                            throw new RuntimeException("Invalid audio stream index: " + output);
                        }
                    }).sorted(Collections.reverseOrder())
                    .findFirst()
                    .orElse(0);
        }

        private String getLastVideoOutput() {
            return VIDEO_FILTER_MAPPING_OUTPUT;
        }

        private String getLastAudioOutput(int streamIndex) {
            // Stream 0 becomes a_1, matching getMappedAudioOutputs.
            return AUDIO_FILTER_MAPPING_OUTPUT + "_" + (streamIndex + 1);
        }

        public void videoProcessed(FFmpegFilter filter, int fileIndex) {
            // Recomputes the label through getNextVideoInput, so it must run right after the
            // filter emitted that label and before anything else changes the map; otherwise the
            // stored and emitted names differ.
            currentVideoInput.put(fileIndex, getNextVideoInput(filter, fileIndex));
        }

        public void videoProcessedJoined(FFmpegFilter filter) {
            // Chooses the key with the same rule as getNextVideoInputJoined, so the stored label
            // lands where the next stage will look.
            if (currentVideoInput.size() > 1) {
                videoProcessed(filter, JOINED_OUTPUT_INXED);
            } else {
                videoProcessed(filter, 0);
            }
        }

        public void audioProcessed(FFmpegFilter filter, int fileIndex, int sreamIndex) {
            currentAudioInput.put(fileIndex, getNextAudioInput(filter, fileIndex, sreamIndex));
        }

        public void audioProcessedJoined(FFmpegFilter filter, int streamIndex) {
            if (currentAudioInput.size() > 1) {
                audioProcessed(filter, JOINED_OUTPUT_INXED, streamIndex);
            } else {
                audioProcessed(filter, 0, streamIndex);
            }
        }

    }

}
