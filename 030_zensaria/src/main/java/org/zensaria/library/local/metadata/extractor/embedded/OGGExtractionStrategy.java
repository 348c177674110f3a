package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.AudioContainer;

/**
 * Reads the tags of Ogg Vorbis files.
 */
public class OGGExtractionStrategy extends AudioExtractionStrategy {

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.OGG;
    }
}
