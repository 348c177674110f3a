package org.zensaria.delivery.resource.transcode;

import org.zensaria.dlna.MediaFormatProfile;

/**
 * Keeps the last transcoded image, so that the repeated requests renderers make for one image are
 * not transcoded again. Callers synchronize on the cache around check, read and store.
 */
public class TranscodingCache {

    private Long mediaItemId;
    private MediaFormatProfile profile;
    private byte[] cachedBytes;

    public boolean isInCache(Long mediaItemId, MediaFormatProfile profile) {
        return cachedBytes != null && mediaItemId != null && mediaItemId.equals(this.mediaItemId) && profile == this.profile;
    }

    public byte[] getCachedBytes() {
        return cachedBytes;
    }

    public void storeInCache(Long mediaItemId, MediaFormatProfile profile, byte[] bytes) {
        this.mediaItemId = mediaItemId;
        this.profile = profile;
        this.cachedBytes = bytes;
    }
}
