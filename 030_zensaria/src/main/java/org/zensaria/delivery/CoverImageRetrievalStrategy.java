/*
 * Serves cover images of local media or online items as delivery resources. Both public methods
 * load the image through retrieveCoverImage, pick the HD or standard variant from the renderer
 * profile's thumbnail resolution, and describe it through the private retrieveResourceInfo.
 * retrieveResource also wraps the chosen bytes in an in-memory stream, and the reported size and
 * dimensions are taken from that same variant.
 */
package org.zensaria.delivery;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.ThumbnailResolution;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.online.OnlineItemService;
import org.zensaria.profile.DeliveryQuality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoverImageRetrievalStrategy implements ResourceRetrievalStrategy {

    private static final Logger log = LoggerFactory.getLogger(CoverImageRetrievalStrategy.class);

    @Override
    public DeliveryContainer retrieveResource(Long coverImageId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
                                          DeliveryParameters deliveryParameters, String path, Double timeOffsetInSeconds, Double durationInSeconds, Client client)
            throws FileNotFoundException, IOException {
        CoverImage coverImage = retrieveCoverImage(coverImageId);
        ThumbnailResolution resolution = client.getRendererProfile().getThumbnailsResolution();

        // isHD runs again inside retrieveResourceInfo with the same image and resolution, so the
        // size in the info matches the byte array streamed here.
        boolean useHD = isHD(coverImage, resolution);
        log.debug(String.format("Retrieving Cover image (%s) with id %s", (useHD ? "HD" : "SD"), coverImageId));

        ResourceInfo resourceInfo = retrieveResourceInfo(coverImage, selectedVersion, resolution);
        DeliveryContainer container = new StreamDeliveryContainer(new ByteArrayInputStream((useHD ? coverImage.getImageBytesHD() : coverImage.getImageBytes())),
                resourceInfo);

        return container;
    }

    @Override
    public ResourceInfo retrieveResourceInfo(Long coverImageId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Client client) throws FileNotFoundException,
            UnsupportedDLNAMediaFileFormatException, IOException {
        CoverImage coverImage = retrieveCoverImage(coverImageId);
        ThumbnailResolution resolution = client.getRendererProfile().getThumbnailsResolution();

        log.debug(String.format("Retrieving info of Cover image with id %s", coverImageId));

        return retrieveResourceInfo(coverImage, selectedVersion, resolution);
    }

    private ResourceInfo retrieveResourceInfo(CoverImage coverImage, MediaFormatProfile selectedVersion,
            ThumbnailResolution resolution) throws FileNotFoundException {
        boolean useHD = isHD(coverImage, resolution);
        // The size is the byte length of the chosen variant, e.g. a 48,000-byte HD array reports a
        // fileSize of 48000 even when the standard array is smaller.
        Long fileSize = (long) (useHD ? coverImage.getImageBytesHD().length : coverImage.getImageBytes().length);
        Integer width = useHD ? coverImage.getWidthHD() : coverImage.getWidth();
        Integer height = useHD ? coverImage.getHeightHD() : coverImage.getHeight();
        // The info always reports JPEG_TN and ORIGINAL quality, whatever version or quality was
        // requested, and carries the image's own id.
        ResourceInfo resourceInfo = new ImageMediaInfo(coverImage.getId(), MediaFormatProfile.JPEG_TN, fileSize, width, height, false, coverImage.getMimeType(),
                DeliveryQuality.QualityType.ORIGINAL);
        return resourceInfo;
    }

    private CoverImage retrieveCoverImage(Long resourceId) throws FileNotFoundException, IOException {
        // The id decides the source: local media ids go to MediaService and any other id to
        // OnlineItemService; a null result from either becomes a FileNotFoundException naming the
        // id.
        if (MediaItem.isLocalMedia(resourceId)) {
            CoverImage coverImage = MediaService.getCoverImage(resourceId);
            if (coverImage == null) {
                throw new FileNotFoundException(String.format("Cover image %s cannot be found", resourceId));
            }
            return coverImage;
        }
        else {
            CoverImage coverImage = OnlineItemService.findThumbnail(resourceId);
            if (coverImage == null) {
                throw new FileNotFoundException(String.format("Cover image for feed item %s cannot be found", resourceId));
            }
            return coverImage;
        }
    }

    private boolean isHD(CoverImage coverImage, ThumbnailResolution resolution) {
        // HD is used only when the renderer asks for HD and the image has HD bytes; otherwise the
        // standard bytes are served, so an HD renderer falls back to SD for an image without an HD
        // copy.
        if ((resolution == ThumbnailResolution.HD) && (coverImage.getImageBytesHD() != null)) {
            return true;
        }
        else {
            return false;
        }
    }
}
