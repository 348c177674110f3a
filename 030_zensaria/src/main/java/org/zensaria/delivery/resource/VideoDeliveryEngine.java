/*
 * Decides how a video is served to a renderer, either as its original file or stack of files, or
 * through a matching transcoding rule, and describes each option as VideoMediaInfo per quality.
 * fetchTranscodingInfo records whether hard subs apply and the preferred audio track. The find
 * methods then turn the first matching rule into a MatchedTranscodingRule when a stack, hard subs
 * or an audio swap forces transcoding. The video's delivery context carries state between calls:
 * hard-sub info and delivered audio tracks are written during matching and preparation, and
 * generateTranscodingIdentifier reads them afterwards.
 */
package org.zensaria.delivery.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.delivery.AudioTrackManager;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.VideoMediaInfo;
import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.VideoTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.VideoTranscodingInfo;
import org.zensaria.delivery.resource.transcode.VideoTranscodingMatch;
import org.zensaria.delivery.subtitles.SubtitlesReader;
import org.zensaria.delivery.subtitles.SubtitlesService;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.MediaFormatProfileResolver;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.external.ResizeDefinition;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.metadata.TransportStreamTimestamp;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.stacking.StackingManager;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoDeliveryEngine
  extends AbstractAVTranscodingDeliveryEngine<VideoMediaInfo, Video, VideoTranscodingInfo>
{
  /**
   * Shared instance, created on the first getInstance call and reused after that.
   */
  private static VideoDeliveryEngine instance;
  private static final Logger log = LoggerFactory.getLogger(VideoDeliveryEngine.class);

  private final AudioTrackManager audioTrackManager;
  private final StackingManager stackingManager;
  private final SubtitlesService subtitlesService;

  /**
   * Collaborators come in through the constructor, and getInstance supplies their own shared
   * instances.
   */
  protected VideoDeliveryEngine(AudioTrackManager audioTrackManager, StackingManager stackingManager, SubtitlesService subtitlesService)
  {
    this.audioTrackManager = audioTrackManager;
    this.stackingManager = stackingManager;
    this.subtitlesService = subtitlesService;
  }

  public static VideoDeliveryEngine getInstance()
  {
    if (instance == null) {
      instance = new VideoDeliveryEngine(AudioTrackManager.getInstance(), StackingManager.getInstance(), SubtitlesService.getInstance());
    }

    return instance;
  }

  /**
   * The result depends only on the video and renderer profile. Passing delivering=false means hard
   * subs are only looked up, and nothing is stored in the delivery context.
   */
  public boolean isHardSubsDelivered(DeliveryQuality quality, Video mediaItem, Profile rendererProfile) {
    return videoDeliveredWithHardsubs(mediaItem, rendererProfile, false);
  }

  /**
   * Scans definitions in list order and, inside each one, its matches in order, stopping at the
   * first hit. Returns the definition with the 1-based position of the matching entry within that
   * definition, so the second match of any definition gives 2. Returns null for a null or empty
   * list, or when nothing matches.
   */
  @Override
  public Tupple<TranscodingDefinition, Integer> getMatchingTranscodingDefinition(List<TranscodingDefinition> tDefs, Video mediaItem, VideoTranscodingInfo transcodingInfo) {
    if ((tDefs == null) || (tDefs.size() <= 0)) {
      return null;
    }

    // Only the first track in the order given for the forced track id is tested; with no audio
    // tracks this is null.
    AudioTrack firstAudioTrack = audioTrackManager.getOrderedAudioTracks(mediaItem, transcodingInfo.getForcedAudiotrackId()).stream().findFirst().orElse(null);
    for (TranscodingDefinition tDef : tDefs) {
      List<VideoTranscodingMatch> matches = ((VideoTranscodingDefinition) tDef).getMatches();
      for (int i = 0; i < matches.size(); i++) {
        VideoTranscodingMatch match = matches.get(i);

        if (match.matches(mediaItem.getContainer(), mediaItem.getVideoCodec(), firstAudioTrack, mediaItem.getH264Profile(), 
          mediaItem.getH264Levels(), mediaItem.getFtyp(), getOnlineContentType(mediaItem), mediaItem.getSar().isSquarePixels(), mediaItem.getVideoFourCC(), mediaItem
          .getWidth(), mediaItem.getHeight())) {
          return new Tupple<>(tDef, i + 1);
        }
      }
    }
    return null;
  }

  /**
   * Builds one untranscoded VideoMediaInfo per format profile the file resolves to, all under
   * ORIGINAL. The first audio track's codec, or null without audio, guides the resolution.
   */
  @Override
  protected LinkedHashMap<QualityType, List<VideoMediaInfo>> retrieveOriginalMediaInfo(Video video, Profile rendererProfile) throws UnsupportedDLNAMediaFileFormatException {
    AudioTrack firstAudioTrack = video.getFirstAudioTrack();
    List<MediaFormatProfile> fileProfiles = MediaFormatProfileResolver.resolve(video, firstAudioTrack != null ? firstAudioTrack.getCodec() : null);
    LinkedHashMap<QualityType, List<VideoMediaInfo>> mediaInfoMap = new LinkedHashMap<>();
    List<VideoMediaInfo> mediaInfos = new ArrayList<>();
    for (MediaFormatProfile fileProfile : fileProfiles) {
      mediaInfos.add(new VideoMediaInfo(video.getId(), fileProfile, video.getFileSize(), video.getWidth(), video.getHeight(), video.getBitrate(), false, 
        video.isLive(), video.getDuration(), rendererProfile.getMimeType(fileProfile), QualityType.ORIGINAL));
    }
    mediaInfoMap.put(QualityType.ORIGINAL, mediaInfos);

    return mediaInfoMap;
  }

  /**
   * Builds media info describing the transcoded output for each quality that has a matching rule.
   * Width, height and bitrate are the target values, and the given file size is passed through. A
   * quality whose format can't be resolved is logged and left out, so the map may hold fewer
   * qualities than rules, or none.
   */
  @Override
  protected LinkedHashMap<QualityType, List<VideoMediaInfo>> retrieveTranscodedMediaInfo(Video mediaItem, Profile rendererProfile, Long fileSize, DeliveryParameters deliveryParameters)
  {
    LinkedHashMap<QualityType, List<VideoMediaInfo>> transcodedMI = new LinkedHashMap<>();
    Map<QualityType, MatchedTranscodingRule> trDefs = getMatchingTranscodingDefinitions(mediaItem, rendererProfile, false, deliveryParameters);
    if (trDefs.size() > 0) {
      for (Map.Entry<QualityType, MatchedTranscodingRule> trDefEntry : trDefs.entrySet()) {
        QualityType qualityType = trDefEntry.getKey();
        VideoTranscodingDefinition trDef = (VideoTranscodingDefinition)trDefEntry.getValue().getTranscodingDefinition();
        AudioCodec targetAudioCodec = FFMPEGWrapper.getTargetAudioCodec(mediaItem.getFirstAudioTrack(), trDef);
        VideoCodec targetVideoCodec = FFMPEGWrapper.getTargetVideoCodec(mediaItem, trDef);
        // The rule's cap replaces the source bitrate even when it is higher: a 4000 cap on a 2000
        // source yields 4000, and a source with no cap keeps its own value.
        Integer targetBitrate = trDef.getMaxVideoBitrate() != null ? trDef.getMaxVideoBitrate() : mediaItem.getBitrate();

        ResizeDefinition targetDimensions = FFMPEGWrapper.getTargetVideoDimensions(mediaItem, trDef.getMaxWidth(), trDef.getMaxHeight(), trDef.getDar(), trDef
          .getTargetContainer(), trDef.isForceSquarePixels());
        try {
          List<VideoMediaInfo> mediaInfos = new ArrayList<>();
          // Timestamps count as valid only for an M2TS target, and an H264 target is resolved as
          // baseline profile; other codecs pass no H264 profile.
          List<MediaFormatProfile> transcodedProfiles = MediaFormatProfileResolver.resolveVideoFormat(mediaItem
            .getFileName(), trDef.getTargetContainer(), targetVideoCodec, targetAudioCodec, targetDimensions.width, targetDimensions.height, targetBitrate, trDef
            .getTargetContainer() == VideoContainer.M2TS ? TransportStreamTimestamp.VALID : TransportStreamTimestamp.NONE, trDef
            .getTargetVideoCodec() == VideoCodec.H264 ? H264Profile.BASELINE : null);
          for (MediaFormatProfile transcodedProfile : transcodedProfiles) {
            log.debug(String.format("Found Format profile for transcoded file \"%s\": %s", mediaItem.getFileName(), transcodedProfile));
            mediaInfos.add(new VideoMediaInfo(mediaItem.getId(), transcodedProfile, fileSize, Integer.valueOf(targetDimensions.width), Integer.valueOf(targetDimensions.height), 
              targetBitrate, true, mediaItem.isLive(), mediaItem.getDuration(), rendererProfile.getMimeType(transcodedProfile), qualityType));
          }
          // Stored only after resolution succeeds, so a failed quality never appears with an empty
          // list.
          transcodedMI.put(qualityType, mediaInfos);
        } catch (UnsupportedDLNAMediaFileFormatException e) {
          log.warn(String.format("Cannot get media info for transcoded file \"%s\": %s", mediaItem.getFileName(), e.getMessage()));
        }
      }
    } else {
      log.warn(String.format("Cannot find matching transcoding definition for file \"%s\"", mediaItem.getFileName()));
    }

    return transcodedMI;
  }

  @Override
  protected InputStream createOriginalLocalInputStream(Video mediaItem) throws FileNotFoundException {
    // A loaded stack is read as one stream that plays each part's file in stack order, one after
    // the other.
    if (mediaItem.isStackLoaded()) {
      log.debug("Building stacked input stream");
      List<InputStream> streams = new ArrayList<>();
      List<Video> stack = mediaItem.getVideoStack();
      try {
        for (Video video : stack) {
          File file = MediaService.getFile(video.getId());
          streams.add(new FileInputStream(file));
        }
      } catch (FileNotFoundException | RuntimeException e) {
        for (InputStream stream : streams) {
          try {
            stream.close();
          } catch (IOException closeException) {
            log.debug(closeException.getMessage());
          }
        }
        throw e;
      }
      return new SequenceInputStream(Collections.enumeration(streams));
    }

    File file = MediaService.getFile(mediaItem.getId());
    return new FileInputStream(file);
  }

  /**
   * Returns a rule only when default transcoding is forced, and null otherwise. A stack that needs
   * transcoding wins over hard subs.
   */
  @Override
  protected MatchedTranscodingRule findTranscodingDefinitionForDefaultTranscoding(QualityType quality, List<TranscodingDefinition> genericTDefs, Video video, Profile profile, boolean delivering, VideoTranscodingInfo transcodingInfo)
  {
    Tupple<TranscodingDefinition, Integer> tDef = getMatchingTranscodingDefinition(genericTDefs, video, transcodingInfo);
    if ((tDef != null) && (videoDeliveredWithTranscodedStack(video))) {
      return new MatchedTranscodingRule(quality, tDef.getValueA(), tDef.getValueB().intValue(), Optional.of("video stack detected"));
    }

    if (tDef != null) {
      // While delivering, hard subs are looked up again with storing on, which puts burned-in
      // subtitle info into the delivery context. Outside delivery, the flag precomputed in
      // transcodingInfo is used instead.
      if (delivering) {
        if (videoDeliveredWithHardsubs(video, profile, true)) {
          return new MatchedTranscodingRule(quality, tDef.getValueA(), tDef.getValueB().intValue(), Optional.of("hard subs detected"));
        }
      }
      else if (transcodingInfo.isHardSubsExist()) {
        return new MatchedTranscodingRule(quality, tDef.getValueA(), tDef.getValueB().intValue(), Optional.of("hard subs detected"));
      }

    }

    return null;
  }

  /**
   * A rule applies here only when the audio tracks must be reordered for this profile and target
   * container.
   */
  @Override
  protected MatchedTranscodingRule findTranscodingDefinitionForStreamReorder(QualityType quality, List<TranscodingDefinition> genericTDefs, Video video, Profile profile, VideoTranscodingInfo transcodingInfo) {
    Tupple<TranscodingDefinition, Integer> tDef = getMatchingTranscodingDefinition(genericTDefs, video, transcodingInfo);
    if (tDef != null) {
      VideoContainer targetContainer = ((VideoTranscodingDefinition)tDef.getValueA()).getTargetContainer();
      List<AudioTrack> orderedTracks = audioTrackManager.getOrderedAudioTracks(video, transcodingInfo.getForcedAudiotrackId());
      boolean audioTrackSwapRequired = audioTrackManager.triggerAudioTrackSwap(video, orderedTracks, profile, targetContainer);
      if (audioTrackSwapRequired) {
        List<AudioTrack> deliveredTracks = audioTrackManager.getDeliveredAudioTracks(orderedTracks, profile, targetContainer);
        // Storing the delivered tracks here means prepareVideoForTranscoding later finds them set
        // and keeps this selection.
        video.getDeliveryContext().setDeliveredAudioTracks(deliveredTracks);
        return new MatchedTranscodingRule(quality, tDef.getValueA(), tDef.getValueB().intValue(), Optional.of("audio track swap required"));
      }
    }
    return null;
  }

  /**
   * Stack parts are prepared first and the containing video last, so every part and the whole get
   * their delivered audio tracks.
   */
  @Override
  protected void prepareMediaItemForTranscoding(Video video, Profile profile, TranscodingDefinition usedTranscodingDefinition, VideoTranscodingInfo transcodingInfo)
  {
    if (video.isStackLoaded()) {
      video.getVideoStack().forEach(v -> prepareVideoForTranscoding(v, profile, usedTranscodingDefinition, transcodingInfo));
    }

    prepareVideoForTranscoding(video, profile, usedTranscodingDefinition, transcodingInfo);
  }

  private void prepareVideoForTranscoding(Video video, Profile profile, TranscodingDefinition usedTranscodingDefinition, VideoTranscodingInfo transcodingInfo)
  {
    // Runs only when no earlier step, such as the stream-reorder check, has already chosen the
    // tracks.
    if (video.getDeliveryContext().getDeliveredAudioTracks() == null) {
      VideoContainer targetContainer = ((VideoTranscodingDefinition)usedTranscodingDefinition).getTargetContainer();
      List<AudioTrack> orderedTracks = audioTrackManager.getOrderedAudioTracks(video, transcodingInfo.getForcedAudiotrackId());
      List<AudioTrack> deliveredTracks = audioTrackManager.getDeliveredAudioTracks(orderedTracks, profile, targetContainer);
      video.getDeliveryContext().setDeliveredAudioTracks(deliveredTracks);
    }
  }

  /**
   * Generic transcoding applies only if the renderer defines generic rules and either hard subs
   * must be burned in or the stack needs transcoding.
   */
  @Override
  protected boolean genericTranscodingIsAvailable(Video mediaItem, Profile rendererProfile)
  {
    if ((rendererProfile.hasAnyGenericTranscodingDefinitions()) && ((videoDeliveredWithHardsubs(mediaItem, rendererProfile, false)) || (videoDeliveredWithTranscodedStack(mediaItem)))) {
      return true;
    }

    return false;
  }

  @Override
  protected VideoTranscodingInfo fetchTranscodingInfo(Video video, Profile profile, DeliveryParameters deliveryParameters)
  {
    // Uses delivering=false, so this only detects hard subs and does not write subtitle info into
    // the delivery context.
    boolean hardSubsExist = videoDeliveredWithHardsubs(video, profile, false);
    return new VideoTranscodingInfo(hardSubsExist, deliveryParameters.getPreferedAudioTrackId());
  }

  /**
   * Extends the basic identifier with the hard-sub identifier and the delivered audio stream ids,
   * so outputs that differ in subtitles or audio get different identifiers.
   */
  @Override
  protected AbstractAVTranscodingDeliveryEngine.Identifier generateTranscodingIdentifier(Video mediaItem, String profileId, QualityType selectedQuality, Double timeOffsetInSeconds, Double durationInSeconds)
  {
    AbstractAVTranscodingDeliveryEngine.Identifier identifier = generateBasicTranscodingIdentifier(mediaItem.getId(), profileId, selectedQuality, timeOffsetInSeconds, durationInSeconds);

    if (mediaItem.getDeliveryContext().getHardsubsInfo() != null) {
      identifier.hardsubsIdentifier = mediaItem.getDeliveryContext().getHardsubsInfo().getIdentifier();
    }

    // Expects delivered audio tracks to be set already, as prepareMediaItemForTranscoding ensures.
    // The stream ids are joined with "," in delivery order.
    String tracksIdentifier = CollectionUtils.listToCSV(mediaItem.getDeliveryContext().getDeliveredAudioTracks().stream().map(at -> at.getStreamId().toString()).collect(Collectors.toList()), ",", true);
    identifier.audioTracksIdentifier = tracksIdentifier;

    return identifier;
  }

  /**
   * Both conditions must hold, and the lookup runs only when hard subs are enabled for the
   * profile. With delivering=true that lookup also stores subtitle info.
   */
  private boolean videoDeliveredWithHardsubs(Video mediaItem, Profile rendererProfile, boolean delivering) {
    if ((subtitlesService.hardSubsEnabled(rendererProfile)) && (findHardsubs(mediaItem, rendererProfile, delivering))) {
      return true;
    }

    return false;
  }

  /**
   * A loaded stack needs transcoding only when stacking is enabled and the stack manager reports
   * that its parts can't be concatenated.
   */
  private boolean videoDeliveredWithTranscodedStack(Video video) {
    if ((stackingManager.isStackingEnabled()) && (video.isStackLoaded()) && (!stackingManager.isStackConcatenable(video))) {
      return true;
    }

    return false;
  }

  /**
   * For a stack, the result is true if any part has hard subs. Otherwise only the video itself is
   * checked.
   */
  private boolean findHardsubs(Video video, Profile profile, boolean delivering) {
    if (video.isStackLoaded()) {
      List<Video> stack = video.getVideoStack();
      // collect first so that every stack part gets its hard subs looked up and stored
      return stack.stream().map(v -> findAndStoreHardsubs(v, profile, delivering)).collect(Collectors.toList()).stream().anyMatch(subExists -> subExists);
    }

    return findAndStoreHardsubs(video, profile, delivering);
  }

  /**
   * A null reader means the profile has no hard subs for this video. While delivering, the
   * burned-in info is stored, and a read failure is only logged, so the method still returns true.
   */
  private boolean findAndStoreHardsubs(Video video, Profile profile, boolean delivering) {
    SubtitlesReader subsReader = subtitlesService.getHardSubs(video, profile);
    if (subsReader != null) {
      if (delivering) {
        try {
          video.getDeliveryContext().setHardsubsInfo(subsReader.getSubtitlesAsBurnedIn());
        } catch (IOException e) {
          log.warn(e.getMessage());
        }
      }
      return true;
    }

    return false;
  }
}
