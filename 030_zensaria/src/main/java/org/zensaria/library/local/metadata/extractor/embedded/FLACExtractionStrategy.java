package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.AudioContainer;

/**
 * Reads the tags of FLAC files.
 */
public class FLACExtractionStrategy extends AudioExtractionStrategy {

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.FLAC;
    }
}
