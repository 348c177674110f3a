/*
 * Maps a video type to its search adaptors. Each call creates new adaptors: episodes get
 * TheTVDBv2SourceAdaptor followed by TheMovieDBTvSourceAdaptor, films get only
 * TheMovieDBSourceAdaptor, and any other type gets null.
 */
package org.zensaria.library.local.metadata.extractor.video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchSourceFactory {
    public List<SearchSourceAdaptor> getSearchSourceAdaptors(VideoDescription.VideoType videoType) {
        if (videoType == VideoDescription.VideoType.EPISODE)
            return Arrays.asList(new SearchSourceAdaptor[] { new TheTVDBv2SourceAdaptor(), new TheMovieDBTvSourceAdaptor() });
        if (videoType == VideoDescription.VideoType.FILM) {
            return Collections.singletonList(new TheMovieDBSourceAdaptor());
        }
        return null;
    }
}
