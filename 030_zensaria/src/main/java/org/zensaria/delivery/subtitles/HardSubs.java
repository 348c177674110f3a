/*
 * Holds an immutable description of one subtitle source to be burned in during transcoding. The
 * four constructors cover a text file, a bitmap file, an embedded bitmap track and an embedded
 * text track. Each sets either a file path or a track with its stream index, never both. A source
 * character encoding is present only for text sources, and font options are present for every
 * source except bitmap files.
 */
package org.zensaria.delivery.subtitles;

import java.nio.charset.Charset;
import java.util.Optional;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Contains information needed to burn-in subtitles at transcoding
 * 
 */
public class HardSubs {

    private final Optional<String> subtitlesFile;
    private final Optional<Integer> subtitlesTrack;
    private final Optional<Integer> streamIndex;
    private final boolean isTextBased;
    private final Optional<String> sourceCharacterEncoding;
    private final Optional<String> fontName;
    private final Optional<String> fontColor;
    private final Optional<Integer> fontSize;

    /**
     * Both `subtitlesFile` and `sourceCharacterEncoding` must be non-null. `Optional.of` and
     * `name()` throw otherwise, while missing font values simply become empty.
     */
    public HardSubs(String subtitlesFile, Charset sourceCharacterEncoding, String fontName, Integer fontSize, String fontColor) {
        this.subtitlesFile = Optional.of(subtitlesFile);
        this.subtitlesTrack = Optional.empty();
        this.streamIndex = Optional.empty();
        this.isTextBased = true;
        this.sourceCharacterEncoding = Optional.of(sourceCharacterEncoding.name());
        this.fontName = Optional.ofNullable(fontName);
        this.fontSize = Optional.ofNullable(fontSize);
        this.fontColor = Optional.ofNullable(fontColor);
    }

    public HardSubs(String bitmapSubtitlesFile) {
        this.subtitlesFile = Optional.of(bitmapSubtitlesFile);
        this.subtitlesTrack = Optional.empty();
        this.streamIndex = Optional.empty();
        this.isTextBased = false;
        this.sourceCharacterEncoding = Optional.empty();
        this.fontName = Optional.empty();
        this.fontSize = Optional.empty();
        this.fontColor = Optional.empty();
    }

    /**
     * Used for an embedded bitmap track. It carries font options but no source encoding.
     */
    public HardSubs(int subtitlesTrack, int streamIndex, String fontName, Integer fontSize, String fontColor) {
        this.subtitlesTrack = Optional.of(subtitlesTrack);
        this.streamIndex = Optional.of(streamIndex);
        this.subtitlesFile = Optional.empty();
        this.isTextBased = false;
        this.sourceCharacterEncoding = Optional.empty();
        this.fontName = Optional.ofNullable(fontName);
        this.fontSize = Optional.ofNullable(fontSize);
        this.fontColor = Optional.ofNullable(fontColor);
    }

    /**
     * Used for an embedded text track. A null charset throws when its name is read.
     */
    public HardSubs(int subtitlesTrack, int streamIndex, Charset sourceCharacterEncoding, String fontName, Integer fontSize, String fontColor) {
        this.subtitlesTrack = Optional.of(subtitlesTrack);
        this.streamIndex = Optional.of(streamIndex);
        this.subtitlesFile = Optional.empty();
        this.isTextBased = true;
        this.sourceCharacterEncoding = Optional.of(sourceCharacterEncoding.name());
        this.fontName = Optional.ofNullable(fontName);
        this.fontSize = Optional.ofNullable(fontSize);
        this.fontColor = Optional.ofNullable(fontColor);
    }

    public String getIdentifier() {
        // Only the file's base name is hashed, so "/a/x.srt" and "/b/x.srt" share an identifier.
        // Embedded tracks use the track number, for example "3". The empty-string fallback is
        // never reached through these constructors, since each one sets either a file or a track.
        return subtitlesFile.map(fn -> DigestUtils.md5Hex(FilenameUtils.getName(fn))).orElse(subtitlesTrack.map(st -> st.toString()).orElse(""));
    }

    public Optional<String> getSubtitlesFile() {
        return subtitlesFile;
    }

    public Optional<Integer> getSubtitlesTrack() {
        return subtitlesTrack;
    }

    public Optional<Integer> getStreamIndex() {
        return streamIndex;
    }

    /**
     * This and `isEmbedded` are exclusive, because no constructor sets both a file and a track.
     */
    public boolean isSubtitlesFile() {
        return subtitlesFile.isPresent();
    }

    public boolean isEmbedded() {
        return subtitlesTrack.isPresent();
    }

    public boolean isTextBased() {
        return isTextBased;
    }

    public Optional<String> getSourceCharacterEncoding() {
        return sourceCharacterEncoding;
    }

    public Optional<String> getFontName() {
        return fontName;
    }

    public Optional<String> getFontColor() {
        return fontColor;
    }

    public Optional<Integer> getFontSize() {
        return fontSize;
    }
}
