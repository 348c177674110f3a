package org.zensaria.delivery.subtitles;

import java.util.List;

import org.zensaria.dlna.VideoContainer;

/**
 * Which subtitles a renderer gets burned into the video: text-based ones (for the listed source
 * containers only) and bitmap-based ones.
 */
public class HardSubsConfiguration {

    private final boolean textBasedSupported;
    private final List<VideoContainer> textBasedHardSubsRequiredFor;
    private final boolean bitmapBasedSupported;

    public HardSubsConfiguration(boolean textBasedSupported, List<VideoContainer> textBasedHardSubsRequiredFor, boolean bitmapBasedSupported) {
        this.textBasedSupported = textBasedSupported;
        this.textBasedHardSubsRequiredFor = textBasedHardSubsRequiredFor;
        this.bitmapBasedSupported = bitmapBasedSupported;
    }

    public boolean isTextBasedSupported() {
        return textBasedSupported;
    }

    public List<VideoContainer> getTextBasedHardSubsRequiredFor() {
        return textBasedHardSubsRequiredFor;
    }

    public boolean isBitmapBasedSupported() {
        return bitmapBasedSupported;
    }
}
