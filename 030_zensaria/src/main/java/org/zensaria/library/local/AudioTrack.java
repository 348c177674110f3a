/*
 * Describes one audio stream of a media file and converts lists of such streams to and from a text
 * form in which entries are comma-separated and fields slash-separated. Stream id, codec, language
 * code and default flag are kept here, while bitrate, channels and frequency live in an
 * AudioTrackTechnicalInfo that the constructor builds and the getters delegate to. toString writes
 * the seven fields of one entry in the order fromString reads them back. fromString also derives
 * each track's order from its position in the list.
 */
package org.zensaria.library.local;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zensaria.dlna.AudioCodec;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;

public class AudioTrack implements Cloneable, Serializable {

    private final Integer streamId;

    /**
     * Zero-based position among the audio streams; toString does not write it, and fromString sets
     * it from the entry's index in the list.
     */
    private final Integer audioStreamOrder;

    private final AudioCodec codec;

    private final String languageCode;

    private final boolean defaultLanguage;

    private final AudioTrackTechnicalInfo technicalInfo;


    /**
     * Bitrate, channels and frequency are wrapped in a new AudioTrackTechnicalInfo, and any of
     * them may be null.
     */
    public AudioTrack(Integer streamId, Integer audioStreamOrder, AudioCodec codec, Integer bitrate, Integer channels, Integer frequency, String languageCode, boolean defaultLanguage) {
        this.streamId = streamId;
        this.codec = codec;
        this.languageCode = languageCode;
        this.defaultLanguage = defaultLanguage;
        this.audioStreamOrder = audioStreamOrder;
        this.technicalInfo = new AudioTrackTechnicalInfo(bitrate, channels, frequency);
    }

    /**
     * Input that ObjectValidator.isNotEmpty rejects yields a new, empty ArrayList.
     */
    public static List<AudioTrack> fromString(String databaseString) {
        List<AudioTrack> result = new ArrayList<AudioTrack>();
        if (ObjectValidator.isNotEmpty(databaseString)) {
            List<String> audioDefs = CollectionUtils.csvToList(databaseString, ",", true);
            for (int i = 0; i < audioDefs.size(); i++) {
                String[] def = audioDefs.get(i).split("/");
                // One entry without exactly seven fields discards every track parsed so far and
                // returns the immutable Collections.emptyList(). split drops only trailing empty
                // strings, and the last field is the boolean, so empty middle fields still count.
                if (def.length != 7)
                    return Collections.emptyList();
                // A non-numeric id throws NumberFormatException and an unknown codec name makes
                // valueOf throw IllegalArgumentException; neither is caught here.
                Integer streamId = Integer.parseInt(def[0]);
                AudioCodec codec = AudioCodec.valueOf(def[1]);
                // Empty fields become null: 5/X/192//48000//false gives bitrate 192, channels
                // null, frequency 48000, no language code and a non-default track.
                Integer bitrate = ObjectValidator.isEmpty(def[2]) ? null : Integer.parseInt(def[2]);
                Integer channels = ObjectValidator.isEmpty(def[3]) ? null : Integer.parseInt(def[3]);
                Integer frequency = ObjectValidator.isEmpty(def[4]) ? null : Integer.parseInt(def[4]);
                String languageCode = ObjectValidator.isEmpty(def[5]) ? null : def[5];
                // Boolean.valueOf gives true only for "true" in any letter case.
                boolean defaultLanguage = Boolean.valueOf(def[6]);
                result.add(new AudioTrack(streamId, i, codec, bitrate, channels, frequency, languageCode, defaultLanguage));
            }
            return result;
        } else
            return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null technical values and a null language code are written as empty fields, which
        // fromString reads back as null.
        return sb.append(streamId).append("/").append(codec.toString()).append("/").append(technicalInfo.toString()).append("/").append(languageCode != null ? languageCode : "")
                .append("/").append(defaultLanguage).toString();
    }

    /**
     * Goes through the constructor, so technicalInfo is rebuilt from its three values rather than
     * shared.
     */
    public AudioTrack clone() {
        return new AudioTrack(streamId != null ? streamId.intValue() : null, audioStreamOrder != null ? audioStreamOrder.intValue() : null, codec != null ? codec : null, technicalInfo.getBitrate() != null ? technicalInfo.getBitrate().intValue() : null,
            technicalInfo.getChannels() != null ? technicalInfo.getChannels().intValue() : null, technicalInfo.getFrequency() != null ? technicalInfo.getFrequency().intValue() : null, languageCode != null ? languageCode : null, defaultLanguage);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // audioStreamOrder is part of both hashCode and equals, so otherwise identical tracks at
        // different positions differ.
        result = prime * result + ((audioStreamOrder == null) ? 0 : audioStreamOrder.hashCode());
        result = prime * result + ((codec == null) ? 0 : codec.hashCode());
        result = prime * result + (defaultLanguage ? 1231 : 1237);
        result = prime * result + ((languageCode == null) ? 0 : languageCode.hashCode());
        result = prime * result + ((streamId == null) ? 0 : streamId.hashCode());
        result = prime * result + ((technicalInfo == null) ? 0 : technicalInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioTrack other = (AudioTrack) obj;
        if (audioStreamOrder == null) {
            if (other.audioStreamOrder != null)
                return false;
        } else if (!audioStreamOrder.equals(other.audioStreamOrder))
            return false;
        if (codec != other.codec)
            return false;
        if (defaultLanguage != other.defaultLanguage)
            return false;
        if (languageCode == null) {
            if (other.languageCode != null)
                return false;
        } else if (!languageCode.equals(other.languageCode))
            return false;
        if (streamId == null) {
            if (other.streamId != null)
                return false;
        } else if (!streamId.equals(other.streamId))
            return false;
        if (technicalInfo == null) {
            if (other.technicalInfo != null)
                return false;
        } else if (!technicalInfo.equals(other.technicalInfo))
            return false;
        return true;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public Integer getAudioStreamOrder() {
        return audioStreamOrder;
    }
    
    public Integer getBitrate() {
        return technicalInfo.getBitrate();
    }

    public Integer getChannels() {
        return technicalInfo.getChannels();
    }

    public Integer getFrequency() {
        return technicalInfo.getFrequency();
    }

    public AudioCodec getCodec() {
        return codec;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean isDefaultLanguage() {
        return defaultLanguage;
    }
}
