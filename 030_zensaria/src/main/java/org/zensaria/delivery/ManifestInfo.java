package org.zensaria.delivery;

/**
 * Info of a generated playlist manifest of a media item.
 */
public class ManifestInfo extends ResourceInfo {

    public ManifestInfo(Long mediaItemId, Long fileSize, String mimeType) {
        super(mediaItemId, fileSize, false, mimeType);
    }
}
