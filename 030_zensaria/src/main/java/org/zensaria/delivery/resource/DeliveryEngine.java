package org.zensaria.delivery.resource;

import java.io.IOException;
import java.util.List;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryContainer;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.MediaFormatProfileResource;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.Profile;

/**
 * Offers and delivers one type of media item, in its own and in transcoded versions.
 */
public interface DeliveryEngine<RI extends MediaFormatProfileResource, MI extends MediaItem> {

    List<RI> getMediaInfoForProfile(MI mediaItem, Profile rendererProfile);

    RI getMediaInfoForMediaItem(MI mediaItem, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, Profile rendererProfile,
            DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException;

    DeliveryContainer deliver(MI mediaItem, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, Double timeOffsetInSeconds,
            Double durationInSeconds, DeliveryParameters deliveryParameters, Client client) throws UnsupportedDLNAMediaFileFormatException, IOException;
}
