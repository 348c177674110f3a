package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.AudioContainer;

/**
 * Reads the tags of WAV files.
 */
public class WAVExtractionStrategy extends AudioExtractionStrategy {

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.WAV;
    }
}
