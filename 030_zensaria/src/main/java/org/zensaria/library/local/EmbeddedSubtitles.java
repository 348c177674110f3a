/*
 * Describes one subtitle stream embedded in a media file and converts lists of them to and from a
 * comma-separated text in which each entry is streamId/codec/language/default. toString does not
 * write a stream's order; fromString assigns it from the entry's index. Unlike AudioTrack, it
 * carries no technical details.
 */
package org.zensaria.library.local;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;

public class EmbeddedSubtitles {

    private final Integer streamId;

    /**
     * Zero-based position among the subtitle streams, set by fromString from the list index.
     */
    private final Integer subtitlesStreamOrder;

    private final SubtitleCodec codec;

    private final String languageCode;

    private final boolean defaultLanguage;


    public EmbeddedSubtitles(Integer streamId, Integer subtitlesStreamOrder, SubtitleCodec codec, String languageCode, boolean defaultLanguage) {
        this.streamId = streamId;
        this.codec = codec;
        this.languageCode = languageCode;
        this.defaultLanguage = defaultLanguage;
        this.subtitlesStreamOrder = subtitlesStreamOrder;
    }

    /**
     * Returns a new, empty ArrayList when ObjectValidator rejects the input. A non-numeric id or
     * an unknown codec name throws out of the method.
     */
    public static List<EmbeddedSubtitles> fromString(String databaseString) {
        List<EmbeddedSubtitles> result = new ArrayList<EmbeddedSubtitles>();
        if (ObjectValidator.isNotEmpty(databaseString)) {
            List<String> subsDefs = CollectionUtils.csvToList(databaseString, ",", true);
            for (int i = 0; i < subsDefs.size(); i++) {
                String[] def = subsDefs.get(i).split("/");
                // One entry with a field count other than four replaces the whole result with the
                // immutable Collections.emptyList(), dropping entries already parsed.
                if (def.length != 4) {
                    return Collections.emptyList();
                }
                Integer streamId = Integer.parseInt(def[0]);
                SubtitleCodec codec = SubtitleCodec.valueOf(def[1]);
                // The language is taken as written, with no step from empty to null, so 2/X//true
                // gives an empty-string language code; toString writes a null code as that same
                // empty field.
                String languageCode = def[2];
                // Only "true", in any letter case, gives true.
                boolean defaultLanguage = Boolean.valueOf(def[3]);
                result.add(new EmbeddedSubtitles(streamId, i, codec, languageCode, defaultLanguage));
            }
            return result;
        } else
            return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(streamId).append("/").append(codec.toString()).append("/").append(languageCode != null ? languageCode : "").append("/").append(defaultLanguage).toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // hashCode and equals use all five fields, the stream order included.
        result = prime * result + ((codec == null) ? 0 : codec.hashCode());
        result = prime * result + (defaultLanguage ? 1231 : 1237);
        result = prime * result + ((languageCode == null) ? 0 : languageCode.hashCode());
        result = prime * result + ((streamId == null) ? 0 : streamId.hashCode());
        result = prime * result + ((subtitlesStreamOrder == null) ? 0 : subtitlesStreamOrder.hashCode());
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
        EmbeddedSubtitles other = (EmbeddedSubtitles) obj;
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
        if (subtitlesStreamOrder == null) {
            if (other.subtitlesStreamOrder != null)
                return false;
        } else if (!subtitlesStreamOrder.equals(other.subtitlesStreamOrder))
            return false;
        return true;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public SubtitleCodec getCodec() {
        return codec;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean isDefaultLanguage() {
        return defaultLanguage;
    }

    public Integer getSubtitlesStreamOrder() {
        return subtitlesStreamOrder;
    }
}
