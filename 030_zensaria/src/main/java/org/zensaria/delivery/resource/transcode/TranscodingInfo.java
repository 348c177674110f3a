package org.zensaria.delivery.resource.transcode;

/**
 * Facts about a media item, gathered once per request, that transcoding rules are matched
 * against. Media types that need none use null.
 */
public interface TranscodingInfo {
}
