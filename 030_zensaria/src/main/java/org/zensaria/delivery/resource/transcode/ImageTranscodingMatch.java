package org.zensaria.delivery.resource.transcode;

import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;

/**
 * Matches an image by container and, when set, chroma subsampling.
 */
public class ImageTranscodingMatch {

    private final ImageContainer container;
    private final SamplingMode samplingMode;

    public ImageTranscodingMatch(ImageContainer container, SamplingMode samplingMode) {
        this.container = container;
        this.samplingMode = samplingMode;
    }

    public boolean matches(ImageContainer container, SamplingMode samplingMode) {
        return container == this.container && (this.samplingMode == null || this.samplingMode == samplingMode);
    }
}
