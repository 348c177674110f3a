/*
 * Extends the DLNA handler with headers and request routing that Samsung renderers ask for through
 * their "sec" request headers. After the inherited response handling it can add a subtitle URL for
 * local videos on HEAD requests and a duration in milliseconds for audio and video. For requests
 * of a local or online image at the small JPEG profile, it reroutes to the image's thumbnail
 * resource unless the image's own first profile is already that one. Every other case returns the
 * inherited result unchanged.
 */
package org.zensaria.upnp.protocol.http.transport;

import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.zensaria.delivery.AudioMediaInfo;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HttpResponseCodeException;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceInfo;
import org.zensaria.delivery.VideoMediaInfo;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.MediaFormatProfileResolver;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineItemService;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;

public class SamsungWiseLinkProtocolHandler extends DLNAProtocolHandler {
	public void handleResponse(Map<String, String> requestHeaders, Map<String, Object> responseHeaders, ResourceDeliveryProcessor.HttpMethod httpMethod, ProtocolVersion requestHttpVersion, ResourceInfo mediaFileResourceInfo, Integer protocolInfoIndex,
			TransferMode transferMode, Client client, Long streamSize, RangeHeaders range) throws HttpResponseCodeException {
		// The inherited headers are set first, so the Samsung headers below are added on top of
		// them.
		super.handleResponse(requestHeaders, responseHeaders, httpMethod, requestHttpVersion, mediaFileResourceInfo, protocolInfoIndex, transferMode, client, streamSize, range);

		// Caption info is only answered on HEAD requests; the value is trimmed, so " 1 " counts as
		// a request.
		if (httpMethod == ResourceDeliveryProcessor.HttpMethod.HEAD) {
			String captionInfoHeader = requestHeaders.get("getCaptionInfo.sec");
			if ((captionInfoHeader != null) && (captionInfoHeader.trim().equals("1"))) {
				if ((mediaFileResourceInfo instanceof VideoMediaInfo)) {
					// Only local videos get a caption header; online videos fall through with
					// nothing added here.
					if (MediaItem.isLocalMedia(mediaFileResourceInfo.getResourceId())) {
						Video video = VideoService.getVideo(mediaFileResourceInfo.getResourceId());
						Resource subResource = ResourceValuesBuilder.generateSubtitlesResource(video, client.getRendererProfile());
						if (subResource != null) {
							try {
								responseHeaders.put("CaptionInfo.sec", subResource.getGeneratedURL(client.getHostInfo()));
							} catch (InvalidResourceException e) {
								log.warn("Cannot set caption resource, because the subtitles resource is invalid.");
							}
						}
						// Called even when no subtitle resource exists or its URL could not be
						// built, as long as the video is local.
						storeContentFeatures(responseHeaders, mediaFileResourceInfo, protocolInfoIndex, client);
					}
				}
			}
		}

		// Unlike captions, this header is answered for any HTTP method.
		String mediaInfoHeader = requestHeaders.get("getMediaInfo.sec");
		if ((mediaInfoHeader != null) && (mediaInfoHeader.trim().equals("1")) && (((mediaFileResourceInfo instanceof VideoMediaInfo)) || ((mediaFileResourceInfo instanceof AudioMediaInfo)))) {
			Integer durationInSeconds = mediaFileResourceInfo.getDuration();
			if ((durationInSeconds == null) && (mediaFileResourceInfo.isLive())) {
				// A live stream with unknown length is reported as 18000 seconds.
				durationInSeconds = Integer.valueOf(18000);
			}
			// Seconds become milliseconds: a 95-second track gives "SEC_Duration=95000;" and the
			// live default gives "SEC_Duration=18000000;". Items with no duration that are not
			// live get no header.
			if (durationInSeconds != null)
				responseHeaders.put("MediaInfo.sec", String.format("SEC_Duration=%s;", new Object[] { Integer.valueOf(durationInSeconds.intValue() * 1000) }));
		}
	}

	/**
	 * Only a media-item request whose target profile is JPEG_SM can be rerouted; any lookup
	 * failure or missing piece returns the inherited descriptor.
	 */
	public RequestedResourceDescriptor getRequestedResourceDescription(String requestUri, Client client) throws InvalidResourceRequestException, FileNotFoundException {
		RequestedResourceDescriptor originalDescriptor = super.getRequestedResourceDescription(requestUri, client);

		if ((originalDescriptor.getResourceType() == Resource.ResourceType.MEDIA_ITEM) && (originalDescriptor.getTargetProfileName() != null)
				&& (originalDescriptor.getTargetProfileName().equals(MediaFormatProfile.JPEG_SM.toString()))) {
			Image image = getImageResource(originalDescriptor);
			if (image != null) {
				try {
					// Only the first resolved profile is compared; a format the resolver rejects
					// keeps the original request.
					MediaFormatProfile normalImageProfile = MediaFormatProfileResolver.resolve(image).get(0);
					if (normalImageProfile == MediaFormatProfile.JPEG_SM) {
						return originalDescriptor;
					}
					Resource coverImageResource = ResourceValuesBuilder.generateThumbnailResource(image, null);
					if (coverImageResource != null) {
						log.debug("Routing the image request to cover image request");
						try {
							String coverImageUrl = coverImageResource.getGeneratedURL(client.getHostInfo());
							// The thumbnail URL is parsed again by the inherited method, so the
							// descriptor describes the thumbnail as if it had been requested
							// directly.
							return super.getRequestedResourceDescription(coverImageUrl, client);
						} catch (InvalidResourceException e) {
							log.warn("Cannot set cover image resource, because the image resource is invalid.");
							return originalDescriptor;
						}
					}
					return originalDescriptor;
				} catch (UnsupportedDLNAMediaFileFormatException e) {
					return originalDescriptor;
				}
			}
		}
		return originalDescriptor;
	}

	/**
	 * Local IDs load an image from the library; other IDs are looked up as online items and used
	 * only when their type is IMAGE, otherwise null is returned.
	 */
	private Image getImageResource(RequestedResourceDescriptor originalDescriptor) {
		Image image = null;
		if (MediaItem.isLocalMedia(originalDescriptor.getResourceId())) {
			image = ImageService.getImage(originalDescriptor.getResourceId());
		} else {
			OnlineItem onlineItem = OnlineItemService.findOnlineItemById(originalDescriptor.getResourceId());
			if ((onlineItem != null) && (onlineItem.getType() == MediaFileType.IMAGE)) {
				image = (Image) onlineItem.toMediaItem();
			}
		}
		return image;
	}
}
