package org.zensaria.delivery.resource.transcode;

/**
 * HLS delivery of a live stream. FFmpeg keeps a rolling window of segments for live items (see
 * FFMPEGWrapper), so the playlist handed out always names the latest segments.
 */
public class LiveSegmentBasedTranscodingDeliveryStrategy extends SegmentBasedTranscodingDeliveryStrategy {
}
