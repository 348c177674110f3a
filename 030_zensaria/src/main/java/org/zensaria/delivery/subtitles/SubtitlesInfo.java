package org.zensaria.delivery.subtitles;

import org.zensaria.delivery.ResourceInfo;

/**
 * Info of the soft subtitles of a media item, as delivered to a renderer.
 */
public class SubtitlesInfo extends ResourceInfo {

    public SubtitlesInfo(Long mediaItemId, Long fileSize, boolean transcoded, String mimeType) {
        super(mediaItemId, fileSize, transcoded, mimeType);
    }
}
