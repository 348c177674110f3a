package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.AudioContainer;

/**
 * Reads the tags of WMA/ASF files.
 */
public class WMAExtractionStrategy extends AudioExtractionStrategy {

    @Override
    protected AudioContainer getContainer() {
        return AudioContainer.ASF;
    }
}
