/*
 * Serves an HLS master playlist for an audio or video item instead of the media itself. Both
 * retrieval methods build the playlist text from scratch. The item is loaded, its first MANIFEST
 * resource for the client's renderer profile is cloned as a MEDIA_ITEM resource at the selected
 * quality, and that resource's URL becomes the single stream entry. The length of the text becomes
 * the file size in a ManifestInfo, whose MIME type the renderer profile supplies for the selected
 * version.
 */
package org.zensaria.delivery;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManifestRetrievalStrategy implements ResourceRetrievalStrategy {

    private static final Logger log = LoggerFactory.getLogger(ManifestRetrievalStrategy.class);

    /**
     * Encodes the generated playlist as UTF-8 into an in-memory stream; the time offset and
     * duration do not change the playlist.
     */
    public DeliveryContainer retrieveResource(Long mediaItemId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Double timeOffsetInSeconds, Double durationInSeconds, Client client) throws FileNotFoundException, IOException {
        log.debug(String.format("Retrieving Manifest for media item with id %s", mediaItemId));

        String manifest = generateManifest(mediaItemId, client, selectedQuality);
        ResourceInfo mediaInfo = retrieveResourceInfo(mediaItemId, selectedVersion, client, manifest.length());
        return new StreamDeliveryContainer(new ByteArrayInputStream(manifest.getBytes("UTF-8")), mediaInfo);
    }

    public ResourceInfo retrieveResourceInfo(Long mediaItemId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality,
            DeliveryParameters deliveryParameters, String path, Client client) throws FileNotFoundException,
            UnsupportedDLNAMediaFileFormatException {
        log.debug(String.format("Retrieving info of Manifest for media item with id %s", mediaItemId));

        String manifest = generateManifest(mediaItemId, client, selectedQuality);
        return retrieveResourceInfo(mediaItemId, selectedVersion, client, manifest.length());
    }

    /**
     * manifestFileSize is the character count of the playlist string.
     */
    private ResourceInfo retrieveResourceInfo(Long mediaItemId, MediaFormatProfile selectedVersion, Client client, int manifestFileSize) throws FileNotFoundException {
        return new ManifestInfo(mediaItemId, Long.valueOf(manifestFileSize), client.getRendererProfile().getMimeType(selectedVersion));
    }

    /**
     * Throws FileNotFoundException for a missing item, for an item without a MANIFEST resource, or
     * when cloning the resource fails; items that are neither audio nor video raise a
     * RuntimeException instead.
     */
    private String generateManifest(Long mediaItemId, Client client, DeliveryQuality.QualityType selectedQuality) throws FileNotFoundException {
        MediaItem mediaItem = MediaResourceRetrievalStrategy.loadMediaItem(mediaItemId);

        if (mediaItem != null) {
            if (!((mediaItem.getFileType() == MediaFileType.VIDEO) || (mediaItem.getFileType() == MediaFileType.AUDIO))) {
                throw new RuntimeException("Only video and Audio files are supported for manifest files.");
            }

            // Only the first resource of type MANIFEST is used.
            List<Resource> resources = ResourceValuesBuilder.buildResources(mediaItem, client.getRendererProfile());
            Resource manifestResource = null;
            for (Resource resource : resources) {
                if (resource.getResourceType() == Resource.ResourceType.MANIFEST) {
                    manifestResource = resource;
                    break;
                }
            }
            if (manifestResource != null) {
                StringBuffer manifest = new StringBuffer();
                try {
                    // The playlist has three lines: the M3U header, one stream entry with a fixed
                    // program id and bandwidth, and the media resource URL built for the client's
                    // host, which has no trailing newline.
                    manifest.append("#EXTM3U").append("\n");
                    manifest.append("#EXT-X-STREAM-INF:PROGRAM-ID=1, BANDWIDTH=1600000").append("\n");
                    manifest.append(manifestResource.clone(Resource.ResourceType.MEDIA_ITEM, selectedQuality).getGeneratedURL(client.getHostInfo()));
                } catch (InvalidResourceException e) {
                    // An invalid resource is rethrown as a FileNotFoundException carrying the same
                    // message.
                    throw new FileNotFoundException(e.getMessage());
                }
                return manifest.toString();
            }
            throw new FileNotFoundException("No suitable manifest resource found for item " + mediaItemId);
        }

        throw new FileNotFoundException(String.format("Media Item with id %s not found", mediaItemId));
    }

}
