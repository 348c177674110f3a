package org.zensaria.library.local.metadata.extractor.video;

public class TheMovieDBTvSourceAdaptor {
}
