package org.zensaria.delivery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.profile.DeliveryQuality;

/**
 * Serves a segment of an HLS transcoding. The path is "[job folder].stf/segmentNNNNN.ts",
 * relative to the transcoding folder.
 */
public class SegmentRetrievalStrategy implements ResourceRetrievalStrategy {

    static final String SEGMENT_MIME_TYPE = "video/MP2T";

    @Override
    public DeliveryContainer retrieveResource(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Double timeOffsetInSeconds, Double durationInSeconds, Client client)
            throws FileNotFoundException, IOException {
        File segment = findSegment(path);
        return new StreamDeliveryContainer(new FileInputStream(segment), new SegmentInfo(resourceId, segment.length()));
    }

    @Override
    public ResourceInfo retrieveResourceInfo(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Client client) throws FileNotFoundException, UnsupportedDLNAMediaFileFormatException {
        return new SegmentInfo(resourceId, findSegment(path).length());
    }

    private File findSegment(String path) throws FileNotFoundException {
        if (path == null || !path.matches("[\\w-]+\\.stf/segment\\d{5}\\.ts")) {
            throw new FileNotFoundException(String.format("Invalid segment path: %s", path));
        }
        File segment = new File(AbstractAVTranscodingDeliveryEngine.getTranscodingFolder(), path);
        if (!segment.isFile()) {
            throw new FileNotFoundException(String.format("Segment %s cannot be found", path));
        }
        return segment;
    }

    private static class SegmentInfo extends ResourceInfo {

        SegmentInfo(Long resourceId, long fileSize) {
            super(resourceId, fileSize, false, SEGMENT_MIME_TYPE);
        }
    }
}
