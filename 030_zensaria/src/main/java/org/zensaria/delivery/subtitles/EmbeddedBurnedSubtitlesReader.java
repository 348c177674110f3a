package org.zensaria.delivery.subtitles;

import java.io.IOException;
import java.nio.charset.Charset;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.EmbeddedSubtitles;

/**
 * {@link SubtitlesReader} for an embedded track that is burned in straight from the video, text
 * or bitmap, without extracting it first.
 */
public class EmbeddedBurnedSubtitlesReader extends EmbeddedSubtitlesReader {

    public EmbeddedBurnedSubtitlesReader(Video video, EmbeddedSubtitles embeddedSubtitles) {
        super(video, embeddedSubtitles);
    }

    @Override
    public HardSubs getSubtitlesAsBurnedIn() throws IOException {
        int trackOrder = embeddedSubtitles.getSubtitlesStreamOrder();
        int streamId = embeddedSubtitles.getStreamId();
        if (embeddedSubtitles.getCodec().isTextBased()) {
            // text tracks inside media containers are stored as UTF-8
            return new HardSubs(trackOrder, streamId, Charset.forName("UTF-8"), Configuration.getHardSubsFontName(), Configuration.getHardSubsFontSize(),
                    Configuration.getHardSubsFontColor());
        }
        return new HardSubs(trackOrder, streamId, Configuration.getHardSubsFontName(), Configuration.getHardSubsFontSize(),
                Configuration.getHardSubsFontColor());
    }
}
