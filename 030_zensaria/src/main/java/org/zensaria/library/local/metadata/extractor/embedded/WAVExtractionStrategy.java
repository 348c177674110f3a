package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.IOException;
import java.util.Iterator;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.TagTextField;
import org.jaudiotagger.tag.wav.WavTag;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;

/**
 * Reads the tags of WAV files.
 */
public class WAVExtractionStrategy extends AudioExtractionStrategy {

    /**
     * RIFF INFO values keep the NUL that ends them in the file (e.g. "Title\0"); it is cut before
     * the tags are read.
     */
    @Override
    public void extractMetadata(AudioMetadata metadata, AudioFile audioFile, AudioHeader header, Tag tag) throws IOException, InvalidMediaFormatException {
        if (tag instanceof WavTag && ((WavTag) tag).getInfoTag() != null) {
            for (Iterator<TagField> fields = ((WavTag) tag).getInfoTag().getFields(); fields.hasNext();) {
                TagField field = fields.next();
                if (field instanceof TagTextField && ((TagTextField) field).getContent() != null) {
                    ((TagTextField) field).setContent(((TagTextField) field).getContent().replaceAll("\u0000+$", ""));
                }
            }
        }
        super.extractMetadata(metadata, audioFile, header, tag);
    }

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.WAV;
    }
}
