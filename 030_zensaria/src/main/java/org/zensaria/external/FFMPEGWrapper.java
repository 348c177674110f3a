/*
 * Builds FFmpeg command lines with FFmpegCLBuilder and runs them through ProcessExecutor to probe
 * media, grab a thumbnail, convert or extract subtitles, read the first H.264 frame, and transcode
 * audio or video. The short jobs run synchronously with a timeout and return the lines or bytes
 * the process produced. Transcoding starts an asynchronous process that writes to a file, an HLS
 * playlist or a pipe, and reports to a TranscodingJobListener. All transcoding steps append
 * options to one shared builder in a fixed order, so later steps can read filter outputs set up by
 * earlier ones. Class initialisation runs FFmpeg once to load FFmpegInfo and throws if FFmpeg's
 * output is not found.
 */
package org.zensaria.external;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.ApplicationSettings;
import org.zensaria.SystemProperties;
import org.zensaria.config.Configuration;
import org.zensaria.delivery.DeliveryContext;
import org.zensaria.delivery.resource.transcode.AudioTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;
import org.zensaria.delivery.resource.transcode.VideoTranscodingDefinition;
import org.zensaria.delivery.subtitles.HardSubs;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.dlna.DisplayAspectRatio;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.MediaUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.ThreadUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members. The executeSynchronously calls used by the short jobs are inherited
 * from AbstractExecutableWrapper.
 */
public class FFMPEGWrapper
  extends AbstractExecutableWrapper
{
  /**
   * Value of the transcoding-threads setting that getThreadCount turns into FFmpeg's "0".
   */
  public static final String THREADS_AUTO = "auto";
  /**
   * Read from the application settings once at class load, like the other settings-backed
   * constants below.
   */
  public static final String SEGMENT_PLAYLIST_FILE_NAME = ApplicationSettings.getStringProperty("hls_playlist_file_name");
  
  /**
   * Seek position in seconds for thumbnails. Videos shorter than this are sampled at half their
   * length instead.
   */
  private static final Integer thumbnailSeekPosition = ApplicationSettings.getIntegerProperty("video_thumbnail_seek_position");
  /**
   * Bitrate in kbit/s, formatted as "<n>k". getAudioBitrate also uses it as an upper bound on the
   * source-derived bitrate.
   */
  private static final Integer defaultAudioBitrate = ApplicationSettings.getIntegerProperty("transcoding_default_audio_bitrate");
  /**
   * Passed as -qscale:v for encoders other than H.264 when no bitrate cap is set. The x264 value
   * below is passed as -crf instead.
   */
  private static final String videoQualityFactor = ApplicationSettings.getStringProperty("transcoding_quality_factor");
  private static final String x264VideoQualityFactor = ApplicationSettings.getStringProperty("x264_transcoding_quality_factor");
  /**
   * Passed as -hls_time for segment-based output. The next setting is the -hls_list_size used for
   * live streams.
   */
  private static final String segmentSizeInSeconds = ApplicationSettings.getStringProperty("hls_segment_size");
  private static final String segmentNumberForLiveStreams = ApplicationSettings.getStringProperty("hls_live_segment_number");
  private static final Logger log = LoggerFactory.getLogger(FFMPEGWrapper.class);
  /**
   * Sample rate used when a rate must be forced and the source rate is unknown or below
   * MIN_AUDIO_FREQUENCY.
   */
  private static final int DEFAULT_AUDIO_FREQUENCY = 48000;
  private static final int MIN_AUDIO_FREQUENCY = 44100;
  /**
   * Appended as " buffer=100000000" to non-live rtmp URLs by buildOnlineContentUrl.
   */
  private static final int RTMP_BUFFER_SIZE = 100000000;
  /**
   * Timeouts in milliseconds. The online timeout can be overridden in seconds through a system
   * property; see onlineItemTimeout.
   */
  private static final long LOCAL_FILE_TIMEOUT = 30000L;
  private static final long DEFAULT_ONLINE_FILE_TIMEOUT = 60000L;
  

  /**
   * Allowed audio bitrates in kbit/s, in ascending order. findNearestValidBitrate relies on this
   * order to break ties toward the lower value.
   */
  private static final List<Integer> validAudioBitrates = Arrays.asList(new Integer[] { Integer.valueOf(32), Integer.valueOf(48), Integer.valueOf(56), Integer.valueOf(64), Integer.valueOf(80), Integer.valueOf(96), Integer.valueOf(112), Integer.valueOf(128), Integer.valueOf(160), Integer.valueOf(192), Integer.valueOf(224), Integer.valueOf(256), Integer.valueOf(320), Integer.valueOf(384), Integer.valueOf(448), Integer.valueOf(512), Integer.valueOf(576), Integer.valueOf(640) });
  

  /**
   * Static initialisers run in textual order, so log, declared above, is already set when
   * loadFFmpegInfo uses it. Moving this field above log would make that call fail.
   */
  private static FFmpegInfo ffmpegInfo = loadFFmpegInfo();
  
  /**
   * Filled by the static block below. A codec missing from the map gets no channel cap.
   */
  private static Map<AudioCodec, Integer> maxChannelNumber;
  
  static {
    setupMaxChannelsMap();
  }
  
  /**
   * Has an empty body. Calling it only forces class initialisation, and with it the FFmpeg probe,
   * at a moment the caller chooses.
   */
  public static final void init()
  {
  }
  
  /**
   * Runs FFmpeg with no input or output, purely to capture its banner. The lines are joined
   * through CollectionUtils.listToCSV and parsed into FFmpegInfo. If the run fails, a
   * RuntimeException is thrown, which during class initialisation makes the class unusable.
   */
  protected static FFmpegInfo loadFFmpegInfo() {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    log.debug(String.format("Invoking FFMPEG to check if it exists of path %s", new Object[] { FFmpegCLBuilder.executablePath }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false);
    executeSynchronously(executor);
    // A successful exit alone is not enough: more than five captured lines are also required
    // before the output counts as an FFmpeg banner.
    boolean success = (executor.isSuccess()) && (executor.getResults().size() > 5);
    if (success) {
      log.info(String.format("Found FFmpeg: %s", new Object[] { FFmpegCLBuilder.executablePath }));
      String ffmpegOutput = CollectionUtils.listToCSV(executor.getResults(), "", false);
      FFmpegInfo info = FFmpegInfo.fromString(ffmpegOutput);
      log.info(String.format("FFmpeg details: %s", new Object[] { info
        .toString() }));
      return info;
    }
    throw new RuntimeException("FFMPEG not found. Zensaria will not work properly.");
  }
  








  /**
   * Adds only an input file, so FFmpeg prints the stream details and stops. Those lines are
   * returned exactly as the executor collected them. Local files get LOCAL_FILE_TIMEOUT; online
   * content gets onlineItemTimeout().
   */
  public static List<String> readMediaFileInformation(String filePath, DeliveryContext context)
    throws IOException
  {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    List<String> inFileOptions = getInputFileOptionsForOnline(filePath, context);
    builder.inFile(new FFmpegCLBuilder.InFile(fixFilePath(filePath, context.isLocalContent()), inFileOptions.toArray(new String[inFileOptions.size()])));
    log.debug(String.format("Invoking FFMPEG to retrieve media information for file: %s", new Object[] { filePath }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(context.isLocalContent() ? LOCAL_FILE_TIMEOUT : onlineItemTimeout()));
    executeSynchronously(executor);
    
    return executor.getResults();
  }
  







  /**
   * Writes one video frame with audio disabled, as an image2 stream to the pipe, and allows 160
   * seconds. Returns the captured bytes, or null when the executor holds no output stream.
   */
  public static byte[] readVideoThumbnail(File f, Integer videoLength, VideoCodec vCodec, VideoContainer vContainer)
    throws IOException
  {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    // Input-side seeking is used unless the codec is MPEG2 or the container is MPEG2TS. In those
    // cases the seek is split between input and output by
    // getInputFileOptionsForThumbnailExtraction.
    builder.inFile(new FFmpegCLBuilder.InFile(String.format("%s", new Object[] { f.getAbsolutePath() }), getInputFileOptionsForThumbnailExtraction(videoLength, (vCodec != VideoCodec.MPEG2) && (vContainer != VideoContainer.MPEG2TS), builder)));
    
    builder.outFileOptions(new String[] { "-an", "-frames:v", "1", "-f", "image2" }).outFile("pipe:");
    log.debug(String.format("Invoking FFMPEG to retrieve thumbnail for file: %s", new Object[] { f.getAbsolutePath() }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(160000L));
    executeSynchronously(executor);
    
    // The cast requires the executor to keep pipe output in a ByteArrayOutputStream.
    ByteArrayOutputStream out = (ByteArrayOutputStream)executor.getOutputStream();
    if (out != null) {
      return out.toByteArray();
    }
    return null;
  }
  







  /**
   * Declares the source text encoding with -sub_charenc, drops audio and video, and uses the
   * codec's FFmpeg name as both encoder and output format. Returns the bytes written to the pipe,
   * or null; the timeout is 30 seconds.
   */
  public static byte[] transcodeSubtitleFile(File f, Charset sourceCharacterEncoding, SubtitleCodec type)
    throws IOException
  {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    builder.inFile(new FFmpegCLBuilder.InFile(String.format("%s", new Object[] { f.getAbsolutePath() }), new String[] { "-sub_charenc", sourceCharacterEncoding.name() }));
    

    builder.outFileOptions(new String[] { "-an", "-vn", "-c:s", type.getFFmpegEncoderName(), "-f", type.getFFmpegEncoderName() }).outFile("pipe:");
    log.debug(String.format("Invoking FFMPEG to convert subtitle file (%s) to %s: %s", new Object[] { sourceCharacterEncoding, type.getFFmpegEncoderName(), f.getAbsolutePath() }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(30000L));
    executeSynchronously(executor);
    
    ByteArrayOutputStream out = (ByteArrayOutputStream)executor.getOutputStream();
    if (out != null) {
      return out.toByteArray();
    }
    return null;
  }
  






  /**
   * Codecs with no FFmpeg encoder name are converted to ASS and get ASS's first file extension.
   * All other codecs are stream-copied and get their own first extension. An IOException is thrown
   * if the target file is missing or empty after the run.
   */
  public static File extractSubtitleFile(Video video, EmbeddedSubtitles subtitle, String targetFilePath)
    throws IOException
  {
    String subtitleFormat = subtitle.getCodec().getFFmpegEncoderName();
    String subtitleEncoder = "copy";
    String subtitleExtension = "";
    if (subtitleFormat == null)
    {

      subtitleEncoder = SubtitleCodec.ASS.getFFmpegEncoderName();
      subtitleFormat = SubtitleCodec.ASS.getFFmpegEncoderName();
      subtitleExtension = SubtitleCodec.ASS.getFileExtensions().get(0);
    } else {
      subtitleExtension = subtitle.getCodec().getFileExtensions().get(0);
    }
    
    FFmpegCLBuilder builder = prepareCommandForSubtitleExtraction(video, subtitle, subtitleEncoder, subtitleFormat);
    
    // The extension is appended with a dot, so "/tmp/sub" plus extension "ass" becomes
    // "/tmp/sub.ass".
    File targetFile = new File(targetFilePath + "." + subtitleExtension);
    builder.outFile(getOutputFile(targetFile));
    log.debug(String.format("Invoking FFMPEG to extract subtitle file from: %s", new Object[] { video.getFileName() }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(30000L));
    executeSynchronously(executor);
    
    if ((targetFile.exists()) && (targetFile.length() > 0L)) {
      return targetFile;
    }
    throw new IOException(String.format("Could not extract subtitle from file %s", new Object[] { video.getFileName() }));
  }
  






  /**
   * Unlike the file variant, this always re-encodes to the requested type and reads the result
   * from the pipe. An IOException is thrown when no output stream was captured.
   */
  public static byte[] extractSubtitleFile(Video video, EmbeddedSubtitles subtitle, SubtitleCodec type)
    throws IOException
  {
    FFmpegCLBuilder builder = prepareCommandForSubtitleExtraction(video, subtitle, type.getFFmpegEncoderName(), type.getFFmpegEncoderName());
    
    builder.outFile(getOutputFile(null));
    log.debug(String.format("Invoking FFMPEG to extract %s subtitle file from: %s", new Object[] { type.getFFmpegEncoderName(), video.getFileName() }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(30000L));
    executeSynchronously(executor);
    
    ByteArrayOutputStream out = (ByteArrayOutputStream)executor.getOutputStream();
    if (out != null) {
      return out.toByteArray();
    }
    throw new IOException(String.format("Could not extract SRT subtitle from file %s", new Object[] { video.getFileName() }));
  }
  









  /**
   * Copies the first video frame without re-encoding as a raw h264 stream on the pipe, giving the
   * stream's parameter data in Annex B form. Returns the captured bytes, or null.
   */
  public static byte[] readH264AnnexBHeader(String filePath, VideoContainer container, DeliveryContext context)
    throws IOException
  {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    List<String> inFileOptions = getInputFileOptionsForOnline(filePath, context);
    builder.inFile(new FFmpegCLBuilder.InFile(fixFilePath(filePath, context.isLocalContent()), inFileOptions.toArray(new String[inFileOptions.size()])));
    

    builder.outFileOptions(new String[] { "-frames:v", "1", "-c:v", "copy", "-f", "h264" });
    // MPEG-TS based containers already carry Annex B start codes. Other containers need
    // h264_mp4toannexb to convert length-prefixed NAL units.
    if (!isMpegTSbasedContainer(container)) {
      builder.outFileOptions(new String[] { "-bsf:v", "h264_mp4toannexb" });
    }
    builder.outFileOptions(new String[] { "-an" });
    builder.outFile("pipe:");
    
    log.debug(String.format("Invoking FFMPEG to retrieve H264 header for file: %s", new Object[] { filePath }));
    ProcessExecutor executor = new ProcessExecutor(builder.build(), false, Long.valueOf(context.isLocalContent() ? LOCAL_FILE_TIMEOUT : onlineItemTimeout()));
    
    executeSynchronously(executor);
    
    ByteArrayOutputStream out = (ByteArrayOutputStream)executor.getOutputStream();
    if (out != null) {
      return out.toByteArray();
    }
    return null;
  }
  

















  /**
   * Dispatches on the runtime type of the item and casts tDef to the matching definition type, so
   * a mismatched pair throws ClassCastException. Any other item type returns null. timeOffset is a
   * start position and timeDuration a length, both in seconds.
   */
  public static OutputStream transcodeFile(MediaItem mediaItem, File tmpFile, TranscodingDefinition tDef, TranscodingJobListener listener, Double timeOffset, Double timeDuration)
    throws IOException
  {
    if ((mediaItem instanceof Video))
      return transcodeVideoFile((Video)mediaItem, tmpFile, (VideoTranscodingDefinition)tDef, listener, timeOffset, timeDuration);
    if ((mediaItem instanceof MusicTrack)) {
      return transcodeAudioFile((MusicTrack)mediaItem, tmpFile, (AudioTranscodingDefinition)tDef, listener, timeOffset, timeDuration);
    }
    return null;
  }
  
  public static String getFFmpegUserAgent()
  {
    return ffmpegInfo.getUserAgent();
  }
  
  protected static String prepareOnlineContentUrl(String url) {
    if (url.startsWith("mms://")) {
      return url.replaceFirst("mms://", "mmsh://");
    }
    return url;
  }
  
  /**
   * Maps the single stream "0:<streamId>" from the first input, drops audio and video, and passes
   * -y so an existing target is overwritten. The caller still has to add the output file.
   */
  private static FFmpegCLBuilder prepareCommandForSubtitleExtraction(Video video, EmbeddedSubtitles subtitle, String subtitleEncoder, String subtitleFormat) {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    String sourceFileName = getFilePathForTranscoding(video);
    
    builder.inFile(new FFmpegCLBuilder.InFile(sourceFileName, new String[] { "-threads", getThreadCount() }));
    
    builder.outFileOptions(new String[] { "-y", "-an", "-vn", "-map", "0:" + subtitle.getStreamId(), "-c:s", subtitleEncoder, "-f", subtitleFormat });
    return builder;
  }
  
  /**
   * Example: with a configured position of 30 and a 20-second video, the position is 10. With the
   * split seek this gives input -ss 9 plus output -ss 1. A null length always uses the configured
   * position.
   */
  private static String[] getInputFileOptionsForThumbnailExtraction(Integer videoLength, boolean inputOption, FFmpegCLBuilder builder) {
    Integer thumbnailPosition = null;
    if ((videoLength != null) && (videoLength.intValue() < thumbnailSeekPosition.intValue())) {
      thumbnailPosition = Integer.valueOf(videoLength.intValue() / 2);
    } else {
      thumbnailPosition = thumbnailSeekPosition;
    }
    if (inputOption) {
      return new String[] { "-threads", getThreadCount(), "-ss", Integer.toString(thumbnailPosition.intValue()) };
    }
    

    // seek to one second before the position on input, then the last second on output
    builder.outFileOptions(new String[] { "-ss", "1" });
    return new String[] { "-threads", getThreadCount(), "-ss", Integer.toString(thumbnailPosition.intValue() - 1) };
  }
  




  /**
   * getFilesForTranscoding can return several inputs for a stacked video. addVideoParameters must
   * run before mapStreams, because it fills the filter builder whose mapped outputs mapStreams
   * reads. Subtitle streams are dropped with -sn. A null tmpFile sends the output to a pipe.
   */
  private static OutputStream transcodeVideoFile(Video mediaItem, File tmpFile, VideoTranscodingDefinition tDef, TranscodingJobListener listener, Double timeOffset, Double timeDuration)
    throws IOException
  {
    TranscodedFile[] transcodedFiles = getFilesForTranscoding(mediaItem, timeOffset);
    FFmpegCLBuilder builder = buildBasicTranscodingParameters(mediaItem.getDeliveryContext(), mediaItem.getDuration(), transcodedFiles);
    

    // -threads goes on the output side only when the target codec is not H.264, including the case
    // of a null target codec.
    addOutputTranscodingThreads(builder, tDef.getTargetVideoCodec() != VideoCodec.H264);
    addTimeDuration(timeOffset, timeDuration, builder);
    addVideoParameters(mediaItem, transcodedFiles, tDef, builder);
    addAudioParameters(mediaItem, tDef, builder);
    mapStreams(transcodedFiles[0], builder);
    
    builder.outFileOptions(new String[] { "-sn" });
    
    addTargetFormatAndOutputFile(builder, tDef.getTargetContainer().getFFmpegValue(), tDef.getTargetContainer().isSegmentBased(), tmpFile, mediaItem.isLive());
    
    log.debug(String.format("Invoking FFmpeg to transcode video file: %s", new Object[] { transcodedFiles[0].getFilePath() }));
    return executeTranscodingProcess(tmpFile, listener, builder.build());
  }
  
  /**
   * Adds output-side -threads only when the flag is set. Input-side -threads is always added by
   * buildBasicTranscodingParameters.
   */
  private static void addOutputTranscodingThreads(FFmpegCLBuilder builder, boolean usetargetThreads) {
    if (usetargetThreads) {
      builder.outFileOptions(new String[] { "-threads", getThreadCount() });
    }
  }
  
  /**
   * For segment-based targets, tmpFile is the playlist path and must be non-null, because the
   * segments are written into its parent directory. For other targets the output is tmpFile, or
   * the pipe when it is null. tmpFile is returned unchanged in every case.
   */
  private static File addTargetFormatAndOutputFile(FFmpegCLBuilder builder, String ffmpegContainerName, boolean segmentBased, File tmpFile, boolean live) {
    builder.outFileOptions(new String[] { "-f", ffmpegContainerName });
    if (segmentBased) {
      String segmentsFileName = FileUtils.getProperFilePath(tmpFile);
      
      // FFmpeg fills %05d with the segment number: segment00000.ts, segment00001.ts and so on.
      String segmentFileTemplate = FileUtils.getProperFilePath(new File(tmpFile.getParentFile(), "segment%05d.ts"));
      

      builder.outFileOptions(new String[] { "-hls_time", segmentSizeInSeconds });
      builder.outFileOptions(new String[] { "-hls_allow_cache", "0" });
      builder.outFileOptions(new String[] { "-hls_segment_filename", segmentFileTemplate });
      // Live playlists keep a sliding window of the configured size and delete older segments. A
      // list size of 0 keeps every segment in VOD playlists.
      if (live) {
        builder.outFileOptions(new String[] { "-hls_list_size", segmentNumberForLiveStreams });
        builder.outFileOptions(new String[] { "-hls_flags", "delete_segments" });
      } else {
        builder.outFileOptions(new String[] { "-hls_list_size", "0" });
      }
      builder.outFile(segmentsFileName);
      return tmpFile;
    }
    builder.outFile(getOutputFile(tmpFile));
    
    return tmpFile;
  }
  


  /**
   * Builds one input with the optional seek. Audio is copied when isAudioStreamChanged finds
   * nothing to change. Otherwise the step sets the encoder (only if the container names one), the
   * bitrate (except for LPCM), ID3v2.3 tags for MP3, a sample rate when one is required, and the
   * channel count.
   */
  private static OutputStream transcodeAudioFile(MusicTrack mediaItem, File tmpFile, AudioTranscodingDefinition tDef, TranscodingJobListener listener, Double timeOffset, Double timeDuration)
    throws IOException
  {
    String sourceFileName = getFilePathForTranscoding(mediaItem);
    
    // The video index, audio indexes and hard subs are null here, and mapStreams is never called,
    // so FFmpeg's default stream selection applies.
    FFmpegCLBuilder builder = buildBasicTranscodingParameters(mediaItem.getDeliveryContext(), mediaItem.getDuration(), new TranscodedFile[] { new TranscodedFile(sourceFileName, null, null, null, Optional.ofNullable(timeOffset)) });
    
    addOutputTranscodingThreads(builder, true);
    addTimeDuration(timeOffset, timeDuration, builder);
    if (!isAudioStreamChanged(mediaItem, tDef)) {
      // -c:a and its value are appended in two calls. Nothing may be inserted between them, since
      // the builder takes options in call order.
      builder.outFileOptions(new String[] { "-c:a" });
      builder.outFileOptions(new String[] { "copy" });
    } else {
      Optional<String> ffmpegEncoderName = getTargetAudioCodecEncoderName(tDef.getTargetContainer());
      ffmpegEncoderName.ifPresent(encName -> builder.outFileOptions(new String[] { "-c:a", encName }));
      if (tDef.getTargetContainer() != AudioContainer.LPCM) {
        Integer itemBitrate = mediaItem.getTechnicalInfo().getBitrate();
        Integer audioBitrate = getAudioBitrate(itemBitrate, tDef);
        
        builder.outFileOptions(new String[] { "-b:a", String.format("%sk", new Object[] { audioBitrate }) });
      }
      
      if (tDef.getTargetContainer() == AudioContainer.MP3) {
        builder.outFileOptions(new String[] { "-id3v2_version", "3" });
      }
      Integer frequency = getAudioFrequency(tDef, mediaItem, ffmpegEncoderName);
      if (frequency != null) {
        builder.outFileOptions(new String[] { "-ar", frequency.toString() });
      }
      // Passes a null target codec, so no per-codec channel cap applies. Downmixing is allowed,
      // stereo is not forced, and the empty specifier makes -ac apply to every audio stream.
      addAudioChannelsNumber(mediaItem.getTechnicalInfo().getChannels(), null, true, false, "", builder);
    }
    
    // Segment-based output drops any video stream. Other containers copy it without re-encoding.
    if (tDef.getTargetContainer().isSegmentBased()) {
      builder.outFileOptions(new String[] { "-vn" });
    } else {
      builder.outFileOptions(new String[] { "-c:v", "copy" });
    }
    addTargetFormatAndOutputFile(builder, tDef.getTargetContainer().getFFmpegContainerEncoderName(), tDef.getTargetContainer().isSegmentBased(), tmpFile, mediaItem.isLive());
    
    log.debug(String.format("Invoking FFmpeg to transcode audio file: %s", new Object[] { sourceFileName }));
    return executeTranscodingProcess(tmpFile, listener, builder.build());
  }
  

  /**
   * Starts the process asynchronously with no timeout. The last flag is true when there is no
   * tmpFile, which is the pipe case. In that case the loop waits up to five times 500 ms for the
   * pipe stream and may still return null if none appears. With a file, whatever stream the
   * executor holds at that moment is returned.
   */
  private static OutputStream executeTranscodingProcess(File tmpFile, TranscodingJobListener listener, ProcessExecutorParameter[] ffmpegArgs)
    throws IOException
  {
    ProcessExecutor executor = new ProcessExecutor(ffmpegArgs, true, null, tmpFile == null);
    executor.addListener(listener);
    executor.start();
    if (tmpFile == null) {
      int retries = 0;
      while ((executor.getOutputStream() == null) && (retries++ < 5)) {
        ThreadUtils.currentThreadSleep(500L);
      }
    }
    
    return executor.getOutputStream();
  }
  
  /**
   * A null file means standard output, written as FFmpeg's "pipe:".
   */
  private static String getOutputFile(File outputFile) {
    if (outputFile == null) {
      return "pipe:";
    }
    return FileUtils.getProperFilePath(outputFile);
  }
  



  /**
   * Each source gets input-side -threads, the online options and an input-side -ss. External
   * bitmap subtitle files are added as further inputs after all sources, so their input indexes
   * follow the media files. -y lets FFmpeg overwrite an existing output.
   */
  private static FFmpegCLBuilder buildBasicTranscodingParameters(DeliveryContext context, Integer totalTime, TranscodedFile... sourceFiles)
  {
    FFmpegCLBuilder builder = new FFmpegCLBuilder();
    List<String> inSubsFiles = new ArrayList();
    for (TranscodedFile file : sourceFiles) {
      List<String> options = new ArrayList();
      options.add("-threads");
      options.add(getThreadCount());
      options.addAll(getInputFileOptionsForOnline(file.getFilePath(), context));
      options.addAll(getInputFileOptionsForTimeOffset(file.getTimeOffset().orElse(null), totalTime));
      builder.inFile(new FFmpegCLBuilder.InFile(file.getFilePath(), options.toArray(new String[options.size()])));
      HardSubs subs = file.getHardSubsInfo();
      // Only subtitles that are external, not text based and backed by a file become extra inputs.
      if ((subs != null) && (!subs.isEmbedded()) && (!subs.isTextBased()) && (subs.getSubtitlesFile().isPresent())) {
        inSubsFiles.add(subs.getSubtitlesFile().get());
      }
    }
    inSubsFiles.forEach(file -> builder.inFile(new FFmpegCLBuilder.InFile(file)));
    builder.outFileOptions(new String[] { "-y" });
    return builder;
  }
  
  /**
   * Local content always gets an empty list. The user agent is sent only for http or https URLs
   * when one is set. rtsp gets the TCP and UDP transport flags. Every online source gets a
   * 10000000 microsecond analyze duration, which is 10 seconds.
   */
  private static List<String> getInputFileOptionsForOnline(String fileName, DeliveryContext context) {
    List<String> args = new ArrayList();
    if ((!context.isLocalContent()) && (ObjectValidator.isNotEmpty(context.getUserAgent())) && ((fileName.startsWith("http://")) || (fileName.startsWith("https://")))) {
      args.add("-user-agent");
      args.add(context.getUserAgent());
    }
    

    if ((!context.isLocalContent()) && (fileName.startsWith("rtsp://"))) {
      args.add("-rtsp_transport");
      args.add("+tcp+udp");
    }
    

    if (!context.isLocalContent()) {
      args.add("-analyzeduration");
      args.add("10000000");
    }
    
    return args;
  }
  






  /**
   * Filter outputs take priority: a mapped video output replaces "0:<index>", and any mapped audio
   * outputs replace all index-based audio maps. Example: audio indexes [1, 2] with no audio filter
   * give "-map 0:1 -map 0:2". With no video index and no audio indexes, no -map is added.
   */
  private static void mapStreams(TranscodedFile mainTranscodedFile, FFmpegCLBuilder builder)
  {
    if (mainTranscodedFile.getVideoStreamIndex() != null) {
      String videoMapper = builder.getFilters().getMappedVideoOutput().orElse(String.format("0:%s", new Object[] { mainTranscodedFile.getVideoStreamIndex() }));
      builder.outFileOptions(new String[] { "-map", videoMapper });
    }
    if (mainTranscodedFile.getAudioStreamIndexes().size() > 0) {
      List<String> mappedAudioOutputs = builder.getFilters().getMappedAudioOutputs();
      if (mappedAudioOutputs.isEmpty()) {
        for (Integer audioStreamIndex : mainTranscodedFile.getAudioStreamIndexes()) {
          builder.outFileOptions(new String[] { "-map", String.format("0:%s", new Object[] { audioStreamIndex }) });
        }
      } else {
        for (String audioOutputMapping : mappedAudioOutputs) {
          builder.outFileOptions(new String[] { "-map", audioOutputMapping });
        }
      }
    }
  }
  
  /**
   * The seek is added only for a positive offset that is below the total duration, or for any
   * positive offset when the total is unknown. Example: offset 30 with total 20 adds nothing, so
   * playback starts from zero. Offset 12.5 adds "-ss 12.5".
   */
  protected static List<String> getInputFileOptionsForTimeOffset(Double timeOffset, Integer totalTime) {
    List<String> args = new ArrayList();
    if ((timeOffset != null) && (timeOffset.doubleValue() > 0.0D) && (
      ((totalTime != null) && (timeOffset.doubleValue() < totalTime.intValue())) || (totalTime == null))) {
      args.add("-ss");
      args.add(Double.toString(timeOffset.doubleValue()));
    }
    return args;
  }
  
  protected static void addTimeDuration(Double timeOffset, Double timeDuration, FFmpegCLBuilder builder) {
    if (timeDuration != null) {
      // The seek is an input option, so output timestamps start at zero and only the duration is
      // passed. Example: offset 30 and duration 10 give "-t 10.0".
      builder.outFileOptions(new String[] { "-t", Double.toString(timeDuration.doubleValue()) });
    }
  }
  
  /**
   * Copying adds the +genpts global flag so FFmpeg generates presentation timestamps. Encoding
   * adds yuv420p, rate or quality settings, filters, the frame rate and a GOP of 15 frames.
   * Bitstream filters and M2TS mode are then chosen for the target container.
   */
  private static void addVideoParameters(Video mediaItem, TranscodedFile[] transcodedFiles, VideoTranscodingDefinition tDef, FFmpegCLBuilder builder)
  {
    boolean vCodecCopy = false;
    VideoCodec targetCodec = getTargetVideoCodec(mediaItem, tDef);
    builder.outFileOptions(new String[] { "-c:v" });
    // -c:v is added alone, and its value comes from the next call in each branch.
    if (!isVideoStreamChanged(mediaItem, tDef, mediaItem.getDeliveryContext().getHardsubsInfo())) {
      builder.outFileOptions(new String[] { "copy" });
      vCodecCopy = true;
      builder.globalOptions(new String[] { "-fflags", "+genpts" });
    }
    else
    {
      String encoderName = getTargetVideoCodecEncoderName(targetCodec);
      builder.outFileOptions(new String[] { encoderName });
      builder.outFileOptions(new String[] { "-pix_fmt", "yuv420p" });
      
      if (targetCodec == VideoCodec.H264) {
        addVideoBitrateConstraints(tDef, builder);
        // The h264_qsv encoder gets only a preset. Other H.264 encoders get baseline profile,
        // level 3, the veryfast preset and -crf: 10 for best quality, otherwise the configured
        // factor.
        if (encoderName.equals("h264_qsv")) {
          builder.outFileOptions(new String[] { "-preset:v", "fast" });
        } else {
          builder.outFileOptions(new String[] { "-profile:v", "baseline", "-level", "3", "-preset:v", "veryfast" });
          if (Configuration.isTranscodingBestQuality()) {
            builder.outFileOptions(new String[] { "-crf", "10" });
          } else {
            builder.outFileOptions(new String[] { "-crf", x264VideoQualityFactor });
          }
        }
      } else if (!addVideoBitrateConstraints(tDef, builder)) {
        if (Configuration.isTranscodingBestQuality()) {
          builder.outFileOptions(new String[] { "-qscale:v", "1" });
        } else {
          builder.outFileOptions(new String[] { "-qscale:v", videoQualityFactor });
        }
      }
      addVideoFilters(mediaItem, transcodedFiles, tDef.getMaxWidth(), tDef.getMaxHeight(), tDef.getDar(), tDef.getTargetContainer(), tDef.isForceSquarePixels(), builder);
      

      addFrameRate(mediaItem, builder);
      builder.outFileOptions(new String[] { "-g", "15" });
    }
    // A copied H.264 stream moving from a non-TS source into a TS-based target needs conversion to
    // Annex B. Encoded H.264 for a TS target also drops global headers.
    if ((vCodecCopy) && (mediaItem.getVideoCodec() == VideoCodec.H264) && (!isMpegTSbasedContainer(mediaItem.getContainer())) && (isMpegTSbasedContainer(tDef.getTargetContainer()))) {
      builder.outFileOptions(new String[] { "-bsf:v", "h264_mp4toannexb" });
    } else if ((!vCodecCopy) && (targetCodec == VideoCodec.H264) && (isMpegTSbasedContainer(tDef.getTargetContainer())))
    {
      builder.outFileOptions(new String[] { "-bsf:v", "h264_mp4toannexb", "-flags", "-global_header" });
    }
    

    // M2TS targets use FFmpeg's M2TS mode of the MPEG-TS muxer.
    if (tDef.getTargetContainer() == VideoContainer.M2TS) {
      builder.outFileOptions(new String[] { "-mpegts_m2ts_mode", "1" });
    }
  }
  
  /**
   * A null target codec means the source codec is kept.
   */
  public static VideoCodec getTargetVideoCodec(Video mediaItem, VideoTranscodingDefinition tDef) {
    return tDef.getTargetVideoCodec() != null ? tDef.getTargetVideoCodec() : mediaItem.getVideoCodec();
  }
  

  /**
   * The target codec replaces the track's codec only when the track's codec is known. For a null
   * track the result is null.
   */
  public static AudioCodec getTargetAudioCodec(AudioTrack audioTrack, VideoTranscodingDefinition tDef)
  {
    AudioCodec audioCodec = audioTrack != null ? audioTrack.getCodec() : null;
    return (audioCodec != null) && (tDef.getTargetAudioCodec() != null) ? tDef.getTargetAudioCodec() : audioCodec;
  }
  

  private static boolean isMpegTSbasedContainer(VideoContainer container)
  {
    if ((container == VideoContainer.MPEG2TS) || (container == VideoContainer.WTV) || (container == VideoContainer.APPLE_HTTP) || (container == VideoContainer.M2TS)) {
      return true;
    }
    return false;
  }
  
  /**
   * The same cap is used for bitrate, maxrate and buffer size: 4000 gives "4000k" for all three.
   * The return value tells whether the cap was applied.
   */
  private static boolean addVideoBitrateConstraints(VideoTranscodingDefinition tDef, FFmpegCLBuilder builder) {
    if (tDef.getMaxVideoBitrate() != null) {
      builder.outFileOptions(new String[] { "-b:v", tDef.getMaxVideoBitrate().toString() + "k", "-maxrate:v", tDef.getMaxVideoBitrate().toString() + "k", "-bufsize:v", tDef.getMaxVideoBitrate().toString() + "k" });
      
      return true;
    }
    return false;
  }
  
  /**
   * The stream can be copied only when transcoding is not forced, the codec is unset or unchanged,
   * there are no hard subs, no bitrate cap is set, and no resize, DAR or SAR change is needed.
   */
  private static boolean isVideoStreamChanged(Video mediaItem, VideoTranscodingDefinition tDef, HardSubs hardSubs)
  {
    boolean codecCopy = (!tDef.isForceVTranscoding()) && ((tDef.getTargetVideoCodec() == null) || (tDef.getTargetVideoCodec().equals(mediaItem.getVideoCodec())));
    if ((codecCopy) && (hardSubs == null) && (tDef.getMaxVideoBitrate() == null) && (!isVideoResolutionChangeRequired(mediaItem.getWidth(), mediaItem.getHeight(), tDef.getMaxWidth(), tDef.getMaxHeight(), tDef.getDar(), tDef.getTargetContainer(), mediaItem.getSar(), tDef.isForceSquarePixels()))) {
      return false;
    }
    return true;
  }
  
  private static boolean isAudioStreamChanged(MusicTrack mediaItem, AudioTranscodingDefinition tDef) {
    AudioContainer targetContainer = tDef.getTargetContainer();
    

    boolean containerChanged = !mediaItem.getContainer().equals(targetContainer);
    
    // When the container has no default encoding codec, or the source codec is unknown, the codec
    // is not counted as changed.
    boolean codecNotDefault = (mediaItem.getCodec() != null) && targetContainer.getFFmpegContainerDefaultEncodingCodec().map(codec -> Boolean.valueOf(!codec.equals(mediaItem.getCodec()))).orElse(Boolean.valueOf(false)).booleanValue();
    

    // The bitrate and sample-rate checks count as changes only when both the source and the
    // definition have a value and they differ.
    boolean bitrateChanged = (mediaItem.getTechnicalInfo().getBitrate() != null) && (tDef.getAudioBitrate() != null) && (!mediaItem.getTechnicalInfo().getBitrate().equals(tDef.getAudioBitrate()));
    
    boolean sampleRateChanged = (mediaItem.getTechnicalInfo().getFrequency() != null) && (tDef.getAudioSamplerate() != null) && (!mediaItem.getTechnicalInfo().getFrequency().equals(tDef.getAudioSamplerate()));
    
    if ((!containerChanged) && (!codecNotDefault) && (!bitrateChanged) && (!sampleRateChanged)) {
      return false;
    }
    return true;
  }
  


  /**
   * A null track has no codec, bitrate or frequency, so nothing counts as changed and the track is
   * copied.
   */
  private static boolean isAudioStreamChanged(AudioTrack audioTrack, VideoTranscodingDefinition tDef)
  {
    AudioCodec audioCodec = audioTrack != null ? audioTrack.getCodec() : null;
    Integer audioBitrate = audioTrack != null ? audioTrack.getBitrate() : null;
    Integer sampleFrequency = audioTrack != null ? audioTrack.getFrequency() : null;
    boolean codecChanged = (audioCodec != null) && (tDef.getTargetAudioCodec() != null) && (!audioCodec.equals(tDef.getTargetAudioCodec()));
    
    boolean bitrateChanged = (audioBitrate != null) && (tDef.getAudioBitrate() != null) && (!audioBitrate.equals(tDef.getAudioBitrate()));
    
    boolean sampleRateChanged = (sampleFrequency != null) && (tDef.getAudioSamplerate() != null) && (!sampleFrequency.equals(tDef.getAudioSamplerate()));
    
    if ((!codecChanged) && (!bitrateChanged) && (!sampleRateChanged)) {
      return false;
    }
    return true;
  }
  
  /**
   * A null fps adds no -r, so FFmpeg keeps the source rate.
   */
  private static void addFrameRate(Video mediaItem, FFmpegCLBuilder builder) {
    String fr = mediaItem.getFps();
    if (fr != null) {
      fr = findNearestValidFFmpegFrameRate(fr);
      builder.outFileOptions(new String[] { "-r", fr.toString() });
    }
  }
  
  /**
   * Content is scaled to the content size, padded centred in black to the full size with the
   * target DAR, and then given the new SAR. Burned subtitles use the source dimensions. Several
   * inputs are concatenated. The filter arguments are emitted only if at least one filter was
   * added.
   */
  protected static void addVideoFilters(Video video, TranscodedFile[] transcodedFiles, Integer maxWidth, Integer maxHeight, DisplayAspectRatio targetDar, VideoContainer targetContainer, boolean forceSquarePixels, FFmpegCLBuilder builder)
  {
    FFmpegFilterBuilder filterBuilder = builder.getFilters();
    ResizeDefinition resizeDefinition = getTargetVideoDimensions(video, maxWidth, maxHeight, targetDar, targetContainer, forceSquarePixels);
    if (resizeDefinition.changed()) {
      if (resizeDefinition.scalingNeeded()) {
        filterBuilder.withScale(resizeDefinition.contentWidth, resizeDefinition.contentHeight);
      }
      if (resizeDefinition.paddingNeeded()) {
        // Example: full width 960 and content width 960 give x 0. Full height 720 and content
        // height 540 give y 90.
        Integer posX = Integer.valueOf(Math.abs(resizeDefinition.width - resizeDefinition.contentWidth) / 2);
        Integer posY = Integer.valueOf(Math.abs(resizeDefinition.height - resizeDefinition.contentHeight) / 2);
        filterBuilder.withPadding(resizeDefinition.width, resizeDefinition.height, posX, posY, "black").withDar(resizeDefinition.dar.toString());
      }
      if (resizeDefinition.sarChanged()) {
        filterBuilder.withSar(resizeDefinition.sar.toString());
      }
    }
    if (hasHardSubs(transcodedFiles)) {
      filterBuilder.withSubtitles(transcodedFiles, video.getWidth(), video.getHeight());
    }
    if (transcodedFiles.length > 1) {
      filterBuilder.concatenated(transcodedFiles);
    }
    if (filterBuilder.filtersPresent()) {
      builder.filters();
    }
  }
  
  private static boolean hasHardSubs(TranscodedFile[] transcodedFiles) {
    return Arrays.stream(transcodedFiles).anyMatch(tf -> tf.getHardSubsInfo() != null);
  }
  
  /**
   * With no delivered tracks, audio is dropped with -an. The output index follows the order of
   * getDeliveredAudioTracks, which is the same order buildTranscodedFile uses for the -map
   * arguments. Per-stream specifiers such as -c:a:1 therefore address the matching track.
   */
  protected static void addAudioParameters(Video mediaItem, VideoTranscodingDefinition tDef, FFmpegCLBuilder builder)
  {
    if (mediaItem.getDeliveryContext().getDeliveredAudioTracks().isEmpty()) {
      builder.outFileOptions(new String[] { "-an" });
      return;
    }
    int outputAudioStreamIndex = 0;
    for (AudioTrack audioTrack : mediaItem.getDeliveryContext().getDeliveredAudioTracks()) {
      builder.outFileOptions(new String[] { "-c:a:" + outputAudioStreamIndex });
      if (!isAudioStreamChanged(audioTrack, tDef)) {
        builder.outFileOptions(new String[] { "copy" });
      } else {
        AudioCodec targetCodec = getTargetAudioCodec(audioTrack, tDef);
        String encoderName = getTargetAudioCodecEncoderName(targetCodec);
        builder.outFileOptions(new String[] { encoderName });
        if (targetCodec != AudioCodec.LPCM) {
          Integer audioBitrate = getAudioBitrate(audioTrack.getBitrate(), tDef);
          builder.outFileOptions(new String[] { "-b:a:" + outputAudioStreamIndex, String.format("%sk", new Object[] { audioBitrate }) });
        }
        Integer frequency = getAudioFrequency(tDef, audioTrack, encoderName);
        if (frequency != null) {
          builder.outFileOptions(new String[] { "-ar:a:" + outputAudioStreamIndex, frequency.toString() });
        }
        // FLAC sources are never downmixed to stereo. They are limited only by the target codec's
        // channel cap.
        boolean downmixingSupported = audioTrack.getCodec() != AudioCodec.FLAC;
        addAudioChannelsNumber(audioTrack.getChannels(), targetCodec, downmixingSupported, tDef.isForceStereo(), ":a:" + outputAudioStreamIndex, builder);
      }
      
      outputAudioStreamIndex++;
    }
  }
  
  /**
   * When the fixedPointEncoders system property is present, the encoder choice goes through
   * FFmpegInfo.
   */
  private static String getTargetAudioCodecEncoderName(AudioCodec targetCodec) {
    if (SystemProperties.propertyPresent("zensaria.fixedPointEncoders")) {
      return targetCodec.getFFmpegFixedEncoderName(ffmpegInfo);
    }
    return targetCodec.getFFmpegEncoderName();
  }
  
  private static String getTargetVideoCodecEncoderName(VideoCodec targetCodec) {
    if (SystemProperties.propertyPresent("zensaria.useQSVAcceleration")) {
      return targetCodec.getFFmpegHWAcceleratedEncoderName(ffmpegInfo);
    }
    return targetCodec.getFFmpegEncoderName();
  }
  
  /**
   * Returns an Optional. When it is empty, no -c:a is added and FFmpeg picks the container's
   * default.
   */
  private static Optional<String> getTargetAudioCodecEncoderName(AudioContainer targetContainer) {
    if (SystemProperties.propertyPresent("zensaria.fixedPointEncoders")) {
      return targetContainer.getFFmpegHWAcceleratedEncoderName(ffmpegInfo);
    }
    return targetContainer.getFFmpegCodecEncoderName();
  }
  

  /**
   * A bitrate set in the definition always wins. Otherwise the source bitrate is snapped to the
   * valid list and capped at the default. An unknown source bitrate uses the default. Example:
   * source 100 snaps to 96, and with a default of 192 the result is 96.
   */
  public static Integer getAudioBitrate(Integer itemBitrate, TranscodingDefinition tDef)
  {
    if ((itemBitrate != null) && (!validAudioBitrates.contains(itemBitrate))) {
      itemBitrate = findNearestValidBitrate(itemBitrate);
    }
    Integer minimalAudioBitrate = (itemBitrate != null) && (itemBitrate.intValue() < defaultAudioBitrate.intValue()) ? itemBitrate : defaultAudioBitrate;
    
    Integer audioBitrate = tDef.getAudioBitrate() != null ? tDef.getAudioBitrate() : minimalAudioBitrate;
    return audioBitrate;
  }
  
  /**
   * Uses a strict less-than, so ties keep the earlier, lower rate: 88 is 8 away from both 80 and
   * 96 and gives 80. The result is -1 only if the list is empty.
   */
  private static Integer findNearestValidBitrate(Integer itemBitrate) {
    int nearest = -1;
    int bestDistanceFoundYet = Integer.MAX_VALUE;
    for (Integer validBitrate : validAudioBitrates) {
      int validRate = validBitrate.intValue();
      int d = Math.abs(itemBitrate.intValue() - validRate);
      if (d < bestDistanceFoundYet) {
        nearest = validRate;
        bestDistanceFoundYet = d;
      }
    }
    return Integer.valueOf(nearest);
  }
  
  /**
   * LPCM is assumed when either the target codec or the source track's codec is LPCM.
   */
  private static Integer getAudioFrequency(VideoTranscodingDefinition tDef, AudioTrack audioTrack, String encoderName)
  {
    return getAudioFrequency(tDef, audioTrack != null ? audioTrack.getFrequency() : null, (tDef.getTargetAudioCodec() == AudioCodec.LPCM) || ((audioTrack != null ? audioTrack.getCodec() : null) == AudioCodec.LPCM), encoderName);
  }
  
  private static Integer getAudioFrequency(AudioTranscodingDefinition tDef, MusicTrack mediaItem, Optional<String> encoderName)
  {
    return getAudioFrequency(tDef, mediaItem.getTechnicalInfo().getFrequency(), (tDef.getTargetContainer() == AudioContainer.LPCM) || (mediaItem.getContainer() == AudioContainer.LPCM), encoderName.orElse(null));
  }
  
  /**
   * The libshine encoder always gets 44100, even if the definition sets a rate. Otherwise an
   * explicit rate wins. Without one, a rate is returned only for LPCM, or when the source rate is
   * unknown or below 44100. Examples: 22050 gives 48000, 44100 for non-LPCM gives null so the
   * encoder keeps it, and 44100 for LPCM gives 44100.
   */
  public static Integer getAudioFrequency(TranscodingDefinition tDef, Integer itemFrequency, boolean isLPCM, String encoderName)
  {
    if ((encoderName != null) && (encoderName.equals("libshine"))) {
      return Integer.valueOf(44100);
    }
    Integer frequency = Integer.valueOf(DEFAULT_AUDIO_FREQUENCY);
    boolean frequencyRequired = false;
    if (itemFrequency != null) {
      if (itemFrequency.intValue() >= MIN_AUDIO_FREQUENCY) {
        frequency = itemFrequency;
      } else {
        frequencyRequired = true;
      }
    } else {
      frequencyRequired = true;
    }
    if (tDef.getAudioSamplerate() == null) {
      if ((isLPCM) || (frequencyRequired)) {
        return frequency;
      }
      return null;
    }
    return tDef.getAudioSamplerate();
  }
  

  /**
   * The specifier is appended to the flag, so ":a:1" yields "-ac:a:1". A null count adds nothing.
   */
  private static void addAudioChannelsNumber(Integer channelNumber, AudioCodec targetCodec, boolean downmixingSupported, boolean alwaysForceStereo, String streamSpecifier, FFmpegCLBuilder builder)
  {
    Integer channels = getAudioChannelNumber(channelNumber, targetCodec, downmixingSupported, alwaysForceStereo);
    if (channels != null) {
      builder.outFileOptions(new String[] { "-ac" + streamSpecifier, channels.toString() });
    }
  }
  
  private static Integer getMaxNumberOfChannels(AudioCodec codec) {
    if (codec != null) {
      return maxChannelNumber.get(codec);
    }
    return null;
  }
  
  /**
   * The rules apply in order: an unknown count becomes 2 when stereo is configured or forced, and
   * otherwise null. More than 2 channels with stereo on and downmixing allowed becomes 2. Counts
   * above the codec cap become the cap, and 7 channels for AAC become 6. Examples: 8 channels for
   * AC3 give 6, and 6 channels for MP3 give 2.
   */
  public static Integer getAudioChannelNumber(Integer channelNumber, AudioCodec targetCodec, boolean downmixingSupported, boolean alwaysForceStereo)
  {
    if (channelNumber == null) {
      if ((Configuration.isTranscodingDownmixToStereo()) || (alwaysForceStereo)) {
        return Integer.valueOf(2);
      }
      return null;
    }
    Integer maxChannels = getMaxNumberOfChannels(targetCodec);
    if ((channelNumber.intValue() > 2) && ((Configuration.isTranscodingDownmixToStereo()) || (alwaysForceStereo)) && (downmixingSupported)) {
      return Integer.valueOf(2);
    }
    if ((maxChannels != null) && (maxChannels.intValue() < channelNumber.intValue())) {
      return maxChannels;
    }
    if ((targetCodec == AudioCodec.AAC) && (channelNumber.intValue() == 7)) {
      return Integer.valueOf(6);
    }
    return channelNumber;
  }
  
  /**
   * Returns the source size unchanged when nothing needs fixing. Otherwise the SAR is fixed first,
   * then the DAR is corrected by enlarging one side (content size unchanged, so padding fills the
   * gap), and finally the result is fitted into the max box. Both full and content sizes are
   * scaled by the same factors.
   */
  public static ResizeDefinition getTargetVideoDimensions(Video video, Integer maxWidth, Integer maxHeight, DisplayAspectRatio targetDar, VideoContainer targetContainer, boolean forceSquarePixels)
  {
    if ((!isVideoHeightChanged(video.getHeight(), maxHeight)) && 
      (!isVideoWidthChanged(video.getWidth(), maxWidth)) && 
      (!isVideoDARChanged(video.getWidth(), video.getHeight(), targetDar, video.getSar())) && 
      (!isSARFixNeeded(targetContainer, video.getSar(), forceSquarePixels))) {
      return new ResizeDefinition(video.getWidth().intValue(), video.getHeight().intValue(), video.getSar(), targetDar);
    }
    
    Integer newWidth = video.getWidth();
    Integer newHeight = video.getHeight();
    Integer newContentWidth = video.getWidth();
    Integer newContentHeight = video.getHeight();
    SourceAspectRatio targetSar = video.getSar();
    boolean sarChanged = false; boolean darChanged = false; boolean dimensionsChanged = false;
    

    // Square pixels are produced by widening the frame. Content and full size stay equal here, so
    // no padding results from this step.
    if (isSARFixNeeded(targetContainer, video.getSar(), forceSquarePixels)) {
      Tupple<Integer, Integer> dimensions = getResolutionForSquarePixels(video.getWidth(), video.getHeight(), video.getSar());
      newWidth = dimensions.getValueA();
      newHeight = dimensions.getValueB();
      newContentWidth = newWidth;
      newContentHeight = newHeight;
      targetSar = SourceAspectRatio.square();
      sarChanged = true;
    }
    
    // Example: a square-pixel 1920x1080 frame, wider than a target ratio of 1.333, keeps its
    // width, and its height grows to round(1920/1.333) = 1440.
    if (isVideoDARChanged(newWidth, newHeight, targetDar, targetSar)) {
      float originalDar = DisplayAspectRatio.getRatio(newWidth.intValue(), newHeight.intValue(), targetSar.getSar().floatValue());
      if (originalDar >= targetDar.getRatio()) {
        newHeight = Integer.valueOf(Math.round(newWidth.intValue() * targetSar.getSar().floatValue() / targetDar.getRatio()));
      } else {
        newWidth = Integer.valueOf(Math.round(newHeight.intValue() * targetDar.getRatio() / targetSar.getSar().floatValue()));
      }
      darChanged = true;
    }
    
    if ((isVideoHeightChanged(newHeight, maxHeight)) || (isVideoWidthChanged(newWidth, maxWidth))) {
      int origNewWidth = newWidth.intValue();
      int origNewHeight = newHeight.intValue();
      boolean heightLimits = false;
      if ((maxWidth != null) && (maxHeight != null)) {
        // When both limits are set, the side to fit is chosen by comparing ratios. With only a max
        // height, height limits. With only a max width, width limits.
        if ((float)newWidth.intValue() / newHeight.intValue() < (float)maxWidth.intValue() / maxHeight.intValue()) {
          heightLimits = true;
        }
      } else if (maxWidth == null) {
        heightLimits = true;
      }
      
      if (heightLimits) {
        // Example: 1920x1440 in a 1280x720 box is narrower than the box, so height limits. Width
        // becomes round(720*1920/1440) = 960 and height becomes 720.
        newWidth = Integer.valueOf(Math.round((float)(maxHeight.intValue() * newWidth.intValue()) / newHeight.intValue()));
        newHeight = maxHeight;
      } else {
        newHeight = Integer.valueOf(Math.round((float)(maxWidth.intValue() * newHeight.intValue()) / newWidth.intValue()));
        newWidth = maxWidth;
      }
      
      // Continuing the example, content 1920x1080 is scaled by 960/1920 and 720/1440 to 960x540.
      newContentWidth = Integer.valueOf(Math.round(newContentWidth.intValue() * ((float)newWidth.intValue() / origNewWidth)));
      newContentHeight = Integer.valueOf(Math.round(newContentHeight.intValue() * ((float)newHeight.intValue() / origNewHeight)));
      
      dimensionsChanged = true;
    }
    return new ResizeDefinition(newWidth.intValue(), newHeight.intValue(), newContentWidth.intValue(), newContentHeight.intValue(), targetSar, targetDar, darChanged, sarChanged, dimensionsChanged);
  }
  
  /**
   * Only the width changes: width 720 with SAR 1.5 gives 1080, while the height is kept.
   */
  private static Tupple<Integer, Integer> getResolutionForSquarePixels(Integer width, Integer height, SourceAspectRatio sar)
  {
    float targetSar = 1.0F;
    return new Tupple(Integer.valueOf(Math.round(width.intValue() * sar.getSar().floatValue() / targetSar)), height);
  }
  
  /**
   * Uses the same four checks as the early return in getTargetVideoDimensions, so the copy
   * decision matches whether filters would be built.
   */
  protected static boolean isVideoResolutionChangeRequired(Integer width, Integer height, Integer maxWidth, Integer maxHeight, DisplayAspectRatio dar, VideoContainer targetContainer, SourceAspectRatio sar, boolean forceSquarePixels)
  {
    if ((!isVideoHeightChanged(height, maxHeight)) && (!isVideoWidthChanged(width, maxWidth)) && (!isVideoDARChanged(width, height, dar, sar)) && (!isSARFixNeeded(targetContainer, sar, forceSquarePixels))) {
      return false;
    }
    return true;
  }
  
  private static boolean isVideoHeightChanged(Integer height, Integer maxHeight) {
    if ((maxHeight != null) && (height != null) && (height.intValue() > maxHeight.intValue())) {
      return true;
    }
    return false;
  }
  
  private static boolean isVideoWidthChanged(Integer width, Integer maxWidth) {
    if ((maxWidth != null) && (width != null) && (width.intValue() > maxWidth.intValue())) {
      return true;
    }
    return false;
  }
  
  /**
   * ASF and FLV targets, or the force flag, need square pixels. The source SAR must be non-null.
   */
  private static boolean isSARFixNeeded(VideoContainer targetContainer, SourceAspectRatio sar, boolean forceSquarePixels)
  {
    if (((forceSquarePixels) || (targetContainer == VideoContainer.ASF) || (targetContainer == VideoContainer.FLV)) && (!sar.isSquarePixels()))
    {
      return true;
    }
    return false;
  }
  
  /**
   * A null DAR, width or height means no change. The source SAR must be non-null when all three
   * are present.
   */
  private static boolean isVideoDARChanged(Integer width, Integer height, DisplayAspectRatio dar, SourceAspectRatio sourceSar) {
    if ((dar != null) && (width != null) && (height != null) && (!dar.isEqualTo(width.intValue(), height.intValue(), sourceSar.getSar().floatValue()))) {
      return true;
    }
    return false;
  }
  
  /**
   * Adds the original rate until the result reaches at least 23: "12.5" becomes 25.0 and "25"
   * stays 25.0. The result is formatted by MediaUtils. A non-numeric string throws
   * NumberFormatException.
   */
  protected static String findNearestValidFFmpegFrameRate(String frameRate) {
    float frFloat = Float.parseFloat(frameRate);
    
    float validFrameRate = frFloat;
    while (validFrameRate < 23.0F) {
      validFrameRate += frFloat;
    }
    return MediaUtils.formatFpsForFFmpeg(Float.toString(validFrameRate));
  }
  
  /**
   * Local media uses the file path. Online media uses getFileName as the URL, with the mms rewrite
   * and, for non-live rtmp, the buffer suffix.
   */
  private static String getFilePathForTranscoding(MediaItem mediaItem) {
    boolean isLocalMedia = mediaItem.isLocalMedia();
    String sourceFileName = null;
    if (isLocalMedia) {
      sourceFileName = mediaItem.getFilePath();
    } else {
      sourceFileName = mediaItem.getFileName();
    }
    sourceFileName = fixFilePath(sourceFileName, isLocalMedia);
    if (!isLocalMedia) {
      sourceFileName = buildOnlineContentUrl(sourceFileName, mediaItem.isLive());
    }
    return sourceFileName;
  }
  





  /**
   * For stacked videos, parts that end at or before the offset are skipped. The first part
   * containing the offset starts at the offset minus the durations before it, and later parts
   * start at zero. Example: parts of 600 and 600 with offset 900 give only the second part,
   * starting at 300. Parts with no duration, or a null offset, are added whole and do not advance
   * the running total.
   */
  protected static TranscodedFile[] getFilesForTranscoding(Video video, Double timeOffset)
  {
    if (video.isStackLoaded()) {
      List<TranscodedFile> files = new ArrayList();
      Integer runningDuration = Integer.valueOf(0);
      boolean offsetApplied = false;
      for (Video v : video.getVideoStack()) {
        if ((v.getDuration() == null) || (timeOffset == null)) {
          files.add(buildTranscodedFile(v, null));
        } else {
          if (runningDuration.intValue() + v.getDuration().intValue() > timeOffset.doubleValue()) {
            if (!offsetApplied) {
              files.add(buildTranscodedFile(v, Double.valueOf(timeOffset.doubleValue() - runningDuration.intValue())));
              
              offsetApplied = true;
            } else {
              files.add(buildTranscodedFile(v, null));
            }
          }
          runningDuration = Integer.valueOf(runningDuration.intValue() + v.getDuration().intValue());
        }
      }
      return files.toArray(new TranscodedFile[files.size()]);
    }
    return new TranscodedFile[] {
      buildTranscodedFile(video, timeOffset)
    };
  }
  

  private static TranscodedFile buildTranscodedFile(Video video, Double timeOffset)
  {
    // Audio indexes are the delivered tracks' stream ids in delivery order. This is the order
    // addAudioParameters relies on.
    List<Integer> audioTrackIndexes = video.getDeliveryContext().getDeliveredAudioTracks().stream().map(at -> Integer.valueOf(at.getStreamId())).collect(Collectors.toList());
    return new TranscodedFile(getFilePathForTranscoding(video), video.getVideoStreamIndex(), audioTrackIndexes, video.getDeliveryContext().getHardsubsInfo(), Optional.ofNullable(timeOffset));
  }
  

  private static String fixFilePath(String filePath, boolean isLocalContent)
  {
    if (!isLocalContent) {
      return prepareOnlineContentUrl(filePath);
    }
    return filePath;
  }
  
  /**
   * The prefix check matches any scheme that starts with "rtmp". Live URLs are never given a
   * buffer.
   */
  private static String buildOnlineContentUrl(String url, boolean live)
  {
    if ((url.startsWith("rtmp")) && (!live)) {
      url = String.format("%s buffer=%s", new Object[] { url, Integer.valueOf(RTMP_BUFFER_SIZE) });
    }
    return url;
  }
  
  /**
   * Called from the static block. AAC's cap of 8 is above the 7-to-6 rule in
   * getAudioChannelNumber, so that rule still applies.
   */
  private static void setupMaxChannelsMap() {
    maxChannelNumber = new HashMap();
    maxChannelNumber.put(AudioCodec.AC3, Integer.valueOf(6));
    maxChannelNumber.put(AudioCodec.MP2, Integer.valueOf(2));
    maxChannelNumber.put(AudioCodec.MP3, Integer.valueOf(2));
    maxChannelNumber.put(AudioCodec.WMA, Integer.valueOf(2));
    maxChannelNumber.put(AudioCodec.LPCM, Integer.valueOf(2));
    maxChannelNumber.put(AudioCodec.AAC, Integer.valueOf(8));
  }
  
  /**
   * The property is in seconds: "90" gives 90000 ms. When it is absent or empty, 60000 ms is used,
   * and a non-numeric value throws NumberFormatException.
   */
  private static long onlineItemTimeout() {
    String systemPropertyValue = System.getProperty("zensaria.onlineContentTimeout");
    if (ObjectValidator.isEmpty(systemPropertyValue)) {
      return DEFAULT_ONLINE_FILE_TIMEOUT;
    }
    return Long.parseLong(systemPropertyValue) * 1000L;
  }
  
  /**
   * "auto" becomes "0", FFmpeg's value for choosing the thread count itself. Any other setting is
   * passed through verbatim.
   */
  private static String getThreadCount() {
    return Configuration.getTranscodingThreads().equals("auto") ? "0" : Configuration.getTranscodingThreads();
  }
}
