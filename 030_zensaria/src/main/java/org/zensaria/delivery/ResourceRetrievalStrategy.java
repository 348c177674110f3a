package org.zensaria.delivery;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.profile.DeliveryQuality;

/**
 * Retrieves one type of resource (media item, cover image, subtitles, manifest, segment) for a
 * client.
 */
public interface ResourceRetrievalStrategy {

    DeliveryContainer retrieveResource(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Double timeOffsetInSeconds, Double durationInSeconds, Client client)
            throws FileNotFoundException, IOException, UnsupportedDLNAMediaFileFormatException;

    ResourceInfo retrieveResourceInfo(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Client client) throws FileNotFoundException, UnsupportedDLNAMediaFileFormatException,
            IOException;
}
