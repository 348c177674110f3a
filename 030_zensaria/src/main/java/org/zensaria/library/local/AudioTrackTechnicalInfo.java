/*
 * Holds the optional bitrate, channels and frequency of an audio stream and converts them to and
 * from a three-field slash-separated text. toString writes each null as an empty field and
 * fromString turns empty fields back into nulls.
 */
package org.zensaria.library.local;

import java.io.Serializable;

import org.zensaria.util.ObjectValidator;

public class AudioTrackTechnicalInfo implements Cloneable, Serializable {

    private final Integer bitrate;

    private final Integer channels;

    private final Integer frequency;


    public AudioTrackTechnicalInfo(Integer bitrate, Integer channels, Integer frequency) {
        this.bitrate = bitrate;
        this.channels = channels;
        this.frequency = frequency;
    }

    /**
     * Empty input gives an instance whose three values are all null, not null itself; only a wrong
     * field count returns null.
     */
    public static AudioTrackTechnicalInfo fromString(String databaseString) {
        if (ObjectValidator.isNotEmpty(databaseString)) {
            // keep trailing empty fields, they stand for missing values
            String[] def = databaseString.split("/", -1);
            // With the -1 limit, "192//" splits into three fields, giving bitrate 192 and null
            // channels and frequency; without it the array would hold one element and this check
            // would fail.
            if (def.length != 3)
                return null;
            // A non-empty field that is not a number throws NumberFormatException out of this
            // method.
            Integer bitrate = ObjectValidator.isEmpty(def[0]) ? null : Integer.parseInt(def[0]);
            Integer channels = ObjectValidator.isEmpty(def[1]) ? null : Integer.parseInt(def[1]);
            Integer frequency = ObjectValidator.isEmpty(def[2]) ? null : Integer.parseInt(def[2]);
            return new AudioTrackTechnicalInfo(bitrate, channels, frequency);
        } else
            return new AudioTrackTechnicalInfo(null, null, null);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(bitrate == null ? "" : bitrate).append("/").append(channels == null ? "" : channels).append("/").append(frequency == null ? "" : frequency).toString();
    }

    public AudioTrackTechnicalInfo clone() {
        // Builds a new instance through the constructor with the same three values.
        return new AudioTrackTechnicalInfo(bitrate != null ? bitrate.intValue() : null, channels != null ? channels.intValue() : null, frequency != null ? frequency.intValue() : null);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // hashCode and equals cover all three values, and two nulls count as equal.
        result = prime * result + ((bitrate == null) ? 0 : bitrate.hashCode());
        result = prime * result + ((channels == null) ? 0 : channels.hashCode());
        result = prime * result + ((frequency == null) ? 0 : frequency.hashCode());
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
        AudioTrackTechnicalInfo other = (AudioTrackTechnicalInfo) obj;
        if (bitrate == null) {
            if (other.bitrate != null)
                return false;
        } else if (!bitrate.equals(other.bitrate))
            return false;
        if (channels == null) {
            if (other.channels != null)
                return false;
        } else if (!channels.equals(other.channels))
            return false;
        if (frequency == null) {
            if (other.frequency != null)
                return false;
        } else if (!frequency.equals(other.frequency))
            return false;
        return true;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public Integer getChannels() {
        return channels;
    }

    public Integer getFrequency() {
        return frequency;
    }

}
