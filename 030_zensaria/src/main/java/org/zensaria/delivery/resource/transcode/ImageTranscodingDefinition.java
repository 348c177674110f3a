package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Image transcoding rule: matched images are re-encoded as JPEG.
 */
public class ImageTranscodingDefinition extends TranscodingDefinition {

    private final List<ImageTranscodingMatch> matches = new ArrayList<>();

    public ImageTranscodingDefinition(TranscodingConfiguration transcodingConfiguration, boolean forceInheritance) {
        super(transcodingConfiguration, null, null, forceInheritance);
    }

    public List<ImageTranscodingMatch> getMatches() {
        return matches;
    }

    @Override
    public String toString() {
        return "image: container=JPEG";
    }
}
