package org.zensaria.library.local.metadata.extractor;

public enum ExtractorType {
    COVER_IMAGE_IN_FOLDER, EMBEDDED, MCM, MYMOVIES, ONLINE_VIDEO_SOURCES, SWISSCENTER, XBMC;
}
