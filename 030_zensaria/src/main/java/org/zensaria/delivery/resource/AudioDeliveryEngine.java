/*
 * Describes music tracks for delivery. For the original file it lists one entry per DLNA format
 * profile resolved from the track. For transcoding it builds one entry per quality whose matched
 * rule yields a resolvable target profile. Rule matching walks the configured definitions and
 * their match entries in order and returns the first hit together with its 1-based position. The
 * hooks for default transcoding, stream reordering, transcoding info and preparation return null,
 * false or nothing here. Original local files are opened from the file the media service resolves
 * by track id.
 */
package org.zensaria.delivery.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.delivery.AudioMediaInfo;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.delivery.resource.transcode.AudioTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.AudioTranscodingMatch;
import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingInfo;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.MediaFormatProfileResolver;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivery engine for music tracks, providing both original and rule-based transcoded delivery.
 */
public class AudioDeliveryEngine extends AbstractAVTranscodingDeliveryEngine<AudioMediaInfo, MusicTrack, TranscodingInfo> {

	/**
	 * The single shared engine, created on first request; the private constructor stops other code
	 * from making more.
	 */
	private static AudioDeliveryEngine instance;

    private static final Logger log = LoggerFactory.getLogger(AudioDeliveryEngine.class);

    private AudioDeliveryEngine() {

	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static AudioDeliveryEngine getInstance() {
		if (instance == null) {
			instance = new AudioDeliveryEngine();
		}
		return instance;
	}

	@Override
	protected LinkedHashMap<QualityType, List<AudioMediaInfo>> retrieveOriginalMediaInfo(MusicTrack mediaItem, Profile rendererProfile)
            throws UnsupportedDLNAMediaFileFormatException {
        // Each resolved profile becomes its own entry, flagged as not transcoded and carrying the
        // track's own technical info, all under ORIGINAL. The MIME type of each entry comes from
        // the renderer profile. If resolution throws, the exception propagates, and
        // getMediaInfoForProfile then lists no original entries.
        List<MediaFormatProfile> fileProfiles = MediaFormatProfileResolver.resolve(mediaItem);

        LinkedHashMap<QualityType, List<AudioMediaInfo>> result = new LinkedHashMap<QualityType, List<AudioMediaInfo>>();
        List<AudioMediaInfo> mediaInfos = new ArrayList<AudioMediaInfo>();
        for (MediaFormatProfile fileProfile : fileProfiles) {
            mediaInfos.add(new AudioMediaInfo(mediaItem.getId(), fileProfile, mediaItem.getFileSize(), false, mediaItem.isLive(), mediaItem.getDuration(),
                    rendererProfile.getMimeType(fileProfile), mediaItem.getTechnicalInfo(), QualityType.ORIGINAL));
        }
        result.put(QualityType.ORIGINAL, mediaInfos);
        return result;
    }

    @Override
    protected LinkedHashMap<QualityType, List<AudioMediaInfo>> retrieveTranscodedMediaInfo(MusicTrack mediaItem, Profile rendererProfile, Long fileSize,
			DeliveryParameters deliveryParameters) {
        LinkedHashMap<QualityType, List<AudioMediaInfo>> transcodedMI = new LinkedHashMap<QualityType, List<AudioMediaInfo>>();
        // Rules are keyed by quality, and the LinkedHashMap result keeps the order in which this
        // map iterates them.
        Map<QualityType, MatchedTranscodingRule> trDefs = getMatchingTranscodingDefinitions(mediaItem, rendererProfile, false, deliveryParameters);
        if (trDefs.size() > 0) {
            for (Map.Entry<QualityType, MatchedTranscodingRule> trDefEntry : trDefs.entrySet()) {
                QualityType qualityType = trDefEntry.getKey();
                // Every matched rule must hold an AudioTranscodingDefinition, otherwise this cast
                // throws ClassCastException.
                AudioTranscodingDefinition trDef = (AudioTranscodingDefinition) trDefEntry.getValue().getTranscodingDefinition();

                // determine target frequency and bitrate based on the source values and transcoding configuration
                Integer targetSamplerate = FFMPEGWrapper.getAudioFrequency(trDef, mediaItem.getTechnicalInfo().getFrequency(),
                        trDef.getTargetContainer() == AudioContainer.LPCM, null);
                Integer targetBitrate = FFMPEGWrapper.getAudioBitrate(mediaItem.getTechnicalInfo().getBitrate(), trDef);
                Integer targetChannels = FFMPEGWrapper.getAudioChannelNumber(mediaItem.getTechnicalInfo().getChannels(), null, true, false);
                // The target bitrate, channel count and sample rate, derived from the source
                // values and the rule, are advertised in place of the source's technical info.
                AudioTrackTechnicalInfo targetTechnicalInfo = new AudioTrackTechnicalInfo(targetBitrate, targetChannels, targetSamplerate);

                try {
                    // try to find a DLNA profile for the target technical details
                    MediaFormatProfile transcodedProfile = MediaFormatProfileResolver.resolveAudioFormat(mediaItem.getFileName(), trDef.getTargetContainer(), null,
                            targetBitrate, targetSamplerate, targetChannels);
                    log.debug(String.format("Found Format profile for transcoded file %s: %s", mediaItem.getFileName(), transcodedProfile));
                    // Each quality gets a single-entry list flagged as transcoded. fileSize is
                    // whatever the caller passed, which is null when getMediaInfoForProfile calls.
                    transcodedMI.put(qualityType, Collections.singletonList(new AudioMediaInfo(mediaItem.getId(), transcodedProfile, fileSize, true, mediaItem.isLive(),
                            mediaItem.getDuration(), rendererProfile.getMimeType(transcodedProfile), targetTechnicalInfo, qualityType)));
                } catch (UnsupportedDLNAMediaFileFormatException e) {
                    // A quality whose target cannot be mapped to a DLNA profile is left out while
                    // the others keep their entries, so the result can hold fewer qualities than
                    // trDefs.
                    log.warn(String.format("Cannot get media info for transcoded file %s: %s", mediaItem.getFileName(), e.getMessage()));
                }
            }
        } else {
			log.warn(String.format("Cannot find matching transcoding definition for file %s", mediaItem.getFileName()));
			// With no matching rule the result is empty, so a caller's putAll adds nothing.
			transcodedMI = new LinkedHashMap<>();
        }

        return transcodedMI;
    }

	@Override
	protected Identifier generateTranscodingIdentifier(MusicTrack mediaItem, String profileId, QualityType selectedQuality, Double timeOffsetInSeconds,
			Double durationInSeconds) {
		// The identifier is built only from track id, profile, quality and time window, so
		// requests with equal values get equal inputs.
		return generateBasicTranscodingIdentifier(mediaItem.getId(), profileId, selectedQuality, timeOffsetInSeconds, durationInSeconds);
	}


	@Override
	protected MatchedTranscodingRule findTranscodingDefinitionForDefaultTranscoding(QualityType quality, List<TranscodingDefinition> tDefs, MusicTrack audio,
			Profile profile, boolean delivering, TranscodingInfo transcodingInfo) {
		// Always null, so no default rule is offered for audio at any quality.
		return null;
	}

	@Override
	protected MatchedTranscodingRule findTranscodingDefinitionForStreamReorder(QualityType quality, List<TranscodingDefinition> tDefs, MusicTrack mediaItem,
			Profile profile, TranscodingInfo transcodingInfo) {
		// stream reordering is not supported for audio
		return null;
	}

	@Override
	protected boolean genericTranscodingIsAvailable(MusicTrack mediaItem, Profile rendererProfile) {
		// default transcoding for audio files is currently not available
		return false;
	}

	@Override
	protected TranscodingInfo fetchTranscodingInfo(MusicTrack mediaItem, Profile profile, DeliveryParameters deliveryParameters) {
		// no specific transcoding info is needed for audio
		return null;
	}

	@Override
	protected void prepareMediaItemForTranscoding(MusicTrack mediaItem, Profile profile, TranscodingDefinition usedTranscodingDefinition,
			TranscodingInfo transcodingInfo) {
		// no specific prepare step is needed for audio
	}

	@Override
	protected Tupple<TranscodingDefinition, Integer> getMatchingTranscodingDefinition(List<TranscodingDefinition> tDefs, MusicTrack mediaItem,
			TranscodingInfo transcodingInfo) {
		// Returns null both for a null or empty list and when no match entry fits.
		if (tDefs == null || tDefs.size() <= 0) {
			return null;
		}

		// go through each transcoding definition and check if any matching rule can be found
		for (TranscodingDefinition tDef : tDefs) {
			// get matches and return first one matching
			List<AudioTranscodingMatch> matches = ((AudioTranscodingDefinition) tDef).getMatches();
			// Definitions are tried before match order. If the first hit is the third entry of the
			// second definition, the result is that definition with 3, even when a later
			// definition has an earlier-positioned match.
			for (int i = 0; i < matches.size(); i++) {
				AudioTranscodingMatch match = matches.get(i);
				// Each entry is tested against the track's container, the online content type and
				// the codec.
				if (match.matches(mediaItem.getContainer(), getOnlineContentType(mediaItem), mediaItem.getCodec())) {
					return new Tupple<TranscodingDefinition, Integer>(tDef, i + 1);
				}
			}
		}
		return null;
	}

	@Override
	protected InputStream createOriginalLocalInputStream(MusicTrack mediaItem) throws FileNotFoundException {
		// The stream is returned unbuffered; createOriginalDeliveryStream wraps local streams in a
		// 64 KiB buffer. A missing or unreadable file makes FileInputStream throw
		// FileNotFoundException, which propagates to the caller.
		File file = MediaService.getFile(mediaItem.getId());
		return new FileInputStream(file);
	}
}
