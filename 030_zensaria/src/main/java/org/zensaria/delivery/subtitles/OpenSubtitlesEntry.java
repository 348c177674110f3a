/*
 * Immutable record of one OpenSubtitles search result: ids, format as a SubtitleCodec, normalised
 * fps, encoding, size, language, whether it matched by movie hash, download link and download
 * count. fromData builds it from one JSON object of a search response. NULL is the sentinel for
 * "searched, nothing suitable", which callers test by reference. Equality and hashing use only
 * subtitleId.
 */
package org.zensaria.delivery.subtitles;

import com.google.gson.JsonObject;

import java.io.Serializable;

import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.util.JsonUtils;
import org.zensaria.util.StringUtils;

public class OpenSubtitlesEntry implements Serializable {
    private static final long serialVersionUID = -6106582480636534472L;

    /**
     * Ids are "-1", and the other fields are null, zero or false. Since equals compares only
     * subtitleId, any entry with id "-1" is equal to it, so reference comparison is the reliable
     * test.
     */
    public static final OpenSubtitlesEntry NULL =
            new OpenSubtitlesEntry("-1", "-1", null, null, null, 0L, null, false, null, 0);

    private final String subtitleId;
    private final String subtitleFileId;
    private final SubtitleCodec codec;
    private final String fps;
    private final String encoding;
    private final boolean hashResult;
    private final long fileSize;
    private final String languageCode;
    private final String downloadLink;
    private final int downloadCount;

    public OpenSubtitlesEntry(String subtitleId, String subtitleFileId, SubtitleCodec codec, String fps, String encoding,
            long fileSize,
            String languageCode, boolean hashResult, String downloadLink, int downloadCount) {
        this.subtitleId = subtitleId;
        this.codec = codec;
        this.fps = fps;
        this.encoding = encoding;
        this.hashResult = hashResult;
        this.fileSize = fileSize;
        this.subtitleFileId = subtitleFileId;
        this.languageCode = languageCode;
        this.downloadLink = downloadLink;
        this.downloadCount = downloadCount;
    }

    /**
     * The format is lowercased first, so "SRT" maps like "srt". "ssa" maps to ASS, and any
     * unlisted format gives UNKNOWN instead of failing. SubSize goes through Long.parseLong, so a
     * non-numeric value throws NumberFormatException. hashResult is true only when MatchedBy is
     * exactly "moviehash".
     */
    public static OpenSubtitlesEntry fromData(JsonObject struct) {
        String subFormat = StringUtils
                .localeSafeToLowercase(JsonUtils.getStringFromJson(struct, "SubFormat"));
        SubtitleCodec codec = null;
        if (subFormat.equals("srt")) {
            codec = SubtitleCodec.SRT;
        } else if (subFormat.equals("sub")) {
            codec = SubtitleCodec.SUB;
        } else if (subFormat.equals("ssa")) {
            codec = SubtitleCodec.ASS;
        } else if (subFormat.equals("smi")) {
            codec = SubtitleCodec.SMI;
        } else if (subFormat.equals("vtt")) {
            codec = SubtitleCodec.VTT;
        } else {
            codec = SubtitleCodec.UNKNOWN;
        }

        return new OpenSubtitlesEntry(JsonUtils.getStringFromJson(struct, "IDSubtitle"),
                JsonUtils.getStringFromJson(struct, "IDSubtitleFile"),
                codec, convertFps(JsonUtils.getStringFromJson(struct, "MovieFPS")),
                JsonUtils.getStringFromJson(struct, "SubEncoding"),
                Long.parseLong(JsonUtils.getStringFromJson(struct, "SubSize")),
                JsonUtils.getStringFromJson(struct, "SubLanguageID"),
                JsonUtils.getStringFromJson(struct, "MatchedBy").equals("moviehash"),
                JsonUtils.getStringFromJson(struct, "SubDownloadLink"),
                JsonUtils.getIntegerFromJson(struct, "SubDownloadsCnt"));
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public SubtitleCodec getCodec() {
        return codec;
    }

    public String getFps() {
        return fps;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isHashResult() {
        return hashResult;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSubtitleFileId() {
        return subtitleFileId;
    }

    /**
     * Strips trailing decimal zeros and a trailing dot from an OpenSubtitles FPS value
     */
    protected static String convertFps(String videoFps) {
        // This normalisation lets the client compare fps strings with equals. Examples:
        // "23.976000" becomes "23.976"; "29.970" becomes "29.97"; "25.000" first becomes "25."
        // (the lazy group keeps only the dot) and then "25"; "24" is unchanged.
        return videoFps.replaceAll("(\\.\\d*?)0+$", "$1").replaceAll("\\.$", "");
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((subtitleId == null) ? 0 : subtitleId.hashCode());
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
        OpenSubtitlesEntry other = (OpenSubtitlesEntry) obj;
        if (subtitleId == null) {
            if (other.subtitleId != null)
                return false;
        } else if (!subtitleId.equals(other.subtitleId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OpenSubtitlesEntry [subtitleId=").append(subtitleId).append(", codec=").append(codec)
                .append(", fps=").append(fps).append(", encoding=").append(encoding).append(", hashResult=")
                .append(hashResult).append("]");
        return builder.toString();
    }
}
