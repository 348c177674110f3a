package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.ImageContainer;

public class GIFExtractionStrategy extends ImageExtractionStrategy {

    @Override
    protected ImageContainer getContainer() {
        return ImageContainer.GIF;
    }
}
