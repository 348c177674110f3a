/*
 * Decides which audio tracks of a video reach a renderer and in what order. getOrderedAudioTracks
 * sorts the video's tracks by language preference or returns just a forced track, and that ordered
 * list then feeds triggerAudioTrackSwap, which tells whether the file must be remuxed, and
 * getDeliveredAudioTracks, which picks the tracks actually streamed. Whether all tracks or only
 * the first are delivered depends on the mux-all setting, the profile's track switching support
 * and the target container.
 */
package org.zensaria.delivery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.config.Configuration;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.profile.Profile;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioTrackManager {
    /**
     * Orders tracks by where their language code sits in the preferred list, with an index of -1
     * placed after any found index; a tie goes to channel count when multichannel audio is
     * preferred.
     */
    private static class AudioTrackComparator implements Comparator<AudioTrack> {
        private List<String> preferredLanguages;
        private boolean preferMultiChannel;

        public AudioTrackComparator(List<String> preferredLanguages, boolean preferMultiChannel) {
            this.preferredLanguages = preferredLanguages.stream().filter(ObjectValidator::isNotEmpty).collect(Collectors.toList());
            this.preferMultiChannel = preferMultiChannel;
        }

        @Override
        public int compare(AudioTrack t1, AudioTrack t2) {
            if (t1.equals(t2)) {
                return 0;
            }
            return compareLanguages(t1, t2);
        }

        private int compareLanguages(AudioTrack t1, AudioTrack t2) {
            String lang1 = t1.getLanguageCode() != null ? t1.getLanguageCode() : "";
            String lang2 = t2.getLanguageCode() != null ? t2.getLanguageCode() : "";
            int language1Order = CollectionUtils.findIndexOf(preferredLanguages, lang1, false);
            int language2Order = CollectionUtils.findIndexOf(preferredLanguages, lang2, false);
            // Example with preferred list [eng, fre]: an eng track (index 0) sorts before a fre
            // track (index 1); two eng tracks tie here, and with multichannel preferred the
            // reversed compareTo puts a 6-channel track before a 2-channel one.
            if (language1Order == language2Order) {
                // same language preference on both
                if (preferMultiChannel && t2.getChannels() != null && t1.getChannels() != null) {
                    return t2.getChannels().compareTo(t1.getChannels());
				}
                // Returning 0 keeps tied tracks in their original order, because Stream.sorted is
                // stable on the ordered stream built from the track list.
                return 0;
            }
            else {
                if (language1Order == -1) {
                    return 1;
                }
                if (language2Order == -1) {
                    return -1;
                }
                return (language1Order < language2Order) ? -1 : 1;
            }
        }
    }

    private static AudioTrackManager instance;

    public static AudioTrackManager getInstance() {
        if (instance == null) {
            instance = new AudioTrackManager();
        }
        return instance;
    }

    private static final Logger log = LoggerFactory.getLogger(AudioTrackManager.class);

    public List<AudioTrack> getOrderedAudioTracks(Video video, Optional<Integer> forcedTrackId) {
        // A forced stream id bypasses the preference order and yields a single-track list; if no
        // track has that id, the method falls back to the sorted full list.
        if (forcedTrackId.isPresent()) {
            Optional<AudioTrack> requestedTrack = video.getAudioTracks().stream().filter(at -> at.getStreamId().equals(forcedTrackId.get())).findFirst();
            if (requestedTrack.isPresent()) {
                return Collections.singletonList(requestedTrack.get());
            }
        }
        return video.getAudioTracks().stream()
                .sorted(new AudioTrackComparator(getPreferredLanguages(), preferMultiChannelAudio()))
                .collect(Collectors.toList());
    }

    /**
     * Returns true if the media file needs to be rearranged or updated in any way, based on the audio tracks settings and as a result of the media URL we are about to deliver (the delivery
     * profile we're using and the target delivery container).
     */
    public boolean triggerAudioTrackSwap(Video video, List<AudioTrack> orderedTracks, Profile profile, VideoContainer possibleTargetContainer) {
        // A renderer that can switch tracks itself never needs the file rearranged, so no remux is
        // triggered for it.
        if (profile.isAudioTrackSwitchingSupported()) {
            return false;
        }
        // When only one track will be delivered, only the head matters: the file needs remuxing
        // just when its first track differs from the preferred first track. orderedTracks.get(0)
        // needs orderedTracks to be non-empty whenever the video has tracks, which holds for lists
        // from getOrderedAudioTracks.
        boolean compareOnlyFirstTrack = !transcodeAllTracks(profile, possibleTargetContainer);
        if (compareOnlyFirstTrack && !video.getAudioTracks().isEmpty()) {
            boolean trigger = !video.getAudioTracks().get(0).equals(orderedTracks.get(0));
            if (trigger) {
                log.debug(String.format("Based on the first audio track, the file %s needs to be remuxed to follow the preferred audio order", video.getFileName()));
            }
            return trigger;
        }
        else {
            boolean trigger = !CollectionUtils.haveSameElementsOrdered(video.getAudioTracks(), orderedTracks);
            if (trigger) {
                log.debug(String.format("Based on all the audio tracks, the file %s needs to be remuxed to follow the preferred audio order", video.getFileName()));
            }
            return trigger;
        }
	}

	/*
	 * returns actual audio tracks that are streamed to renderer
	 */
    public List<AudioTrack> getDeliveredAudioTracks(List<AudioTrack> orderedTracks, Profile profile, VideoContainer targetContainer) {
        if (orderedTracks.size() > 0) {
            if (transcodeAllTracks(profile, targetContainer)) {
                return deduplicateSameLanguageTracks(orderedTracks);
            }
            // Without all-track delivery only the preferred first track is streamed; subList
            // returns a view backed by orderedTracks.
            return orderedTracks.subList(0, 1);
        }
        else {
            return Collections.emptyList();
        }
    }

    /**
     * Keeps one track per language, the one with the most channels, in the order it had in tracks.
     * Example: [eng 2ch, fre 2ch, eng 6ch] groups into eng {2ch, 6ch} and fre {2ch}, keeps eng 6ch
     * and fre 2ch, and is returned as [fre 2ch, eng 6ch].
     */
    private List<AudioTrack> deduplicateSameLanguageTracks(List<AudioTrack> tracks) {
        Map<String, List<AudioTrack>> grouped = tracks.stream()
                .collect(Collectors.groupingBy(at -> at.getLanguageCode() != null ? at.getLanguageCode() : at.getStreamId().toString()));
        List<AudioTrack> filteredTracks = grouped.values().stream().reduce(new ArrayList<>(), (allTracks, languageTracks) -> {
            allTracks.add(languageTracks.stream().sorted((t1, t2) -> {
                Integer c1 = t1.getChannels();
                Integer c2 = t2.getChannels();
                // A null channel count sorts after any known count, so a track with channel
                // information wins within its language.
                if (c1 == null) {
                    return 1;
                }
                if (c2 == null) {
                    return -1;
                }
                return Integer.compare(c2, c1);
            }).findFirst().get());
            return allTracks;
        });

        // sort filtered values in the same order as they appeared in tracks
        List<AudioTrack> filteredOrdered = new ArrayList<>(tracks);
        // groupingBy gives no order across groups, so filtering a copy of the original list is
        // what restores the input order.
        filteredOrdered.retainAll(filteredTracks);
        return filteredOrdered;
    }

    private boolean transcodeAllTracks(Profile profile, VideoContainer targetContainer) {
        if (muxAllAudioTracks() && profile.isAudioTrackSwitchingSupported() && targetContainer != null && targetContainer.supportsMultipleAudioTracks()) {
            return true;
        }
        return false;
    }

    /**
     * Protected so a subclass can supply settings from somewhere other than Configuration.
     */
    protected List<String> getPreferredLanguages() {
        return Configuration.getAudioPreferredLanguages();
    }

    protected boolean muxAllAudioTracks() {
        return Configuration.isMuxAllAudioTracks();
    }

    protected boolean preferMultiChannelAudio() {
        return Configuration.isAudioPreferredMultichannel();
    }
}
