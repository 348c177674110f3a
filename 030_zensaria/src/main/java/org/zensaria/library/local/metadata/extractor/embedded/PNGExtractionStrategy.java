package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.ImageContainer;

public class PNGExtractionStrategy extends ImageExtractionStrategy {

    @Override
    protected ImageContainer getContainer() {
        return ImageContainer.PNG;
    }
}
