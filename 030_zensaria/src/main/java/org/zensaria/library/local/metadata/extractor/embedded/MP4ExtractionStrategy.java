package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.AudioContainer;

/**
 * Reads the tags of MP4/M4A files.
 */
public class MP4ExtractionStrategy extends AudioExtractionStrategy {

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.MP4;
    }
}
