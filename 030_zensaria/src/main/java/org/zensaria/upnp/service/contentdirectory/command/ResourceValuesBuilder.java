/*
 * Builds the list of DIDL resources a renderer is offered for one library item. buildResources
 * asks MediaResourceRetrievalStrategy for the per-profile delivery variants of the item, then
 * turns each variant into one Resource for every protocol-info string the renderer profile reports
 * for that format. It also adds a thumbnail resource, and for video a subtitles resource. All
 * methods are static and keep no state of their own, reading settings only from the passed Profile
 * and the delivery and subtitles singletons.
 */
package org.zensaria.upnp.service.contentdirectory.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.zensaria.delivery.AudioMediaInfo;
import org.zensaria.delivery.ImageMediaInfo;
import org.zensaria.delivery.MediaResourceRetrievalStrategy;
import org.zensaria.delivery.ResourceInfo;
import org.zensaria.delivery.VideoMediaInfo;
import org.zensaria.delivery.resource.VideoDeliveryEngine;
import org.zensaria.delivery.subtitles.SubtitlesService;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.ThumbnailResolution;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.classes.Resource.ResourceType;
import org.zensaria.util.MediaUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceValuesBuilder {
	private static final Logger log = LoggerFactory.getLogger(ResourceValuesBuilder.class);

	/**
	 * Returns a SUBTITLE resource keyed by the video id, or null when hard subtitles are delivered
	 * at the profile's default quality, when no soft subtitles are available, or when building the
	 * resource throws.
	 */
	public static final Resource generateSubtitlesResource(Video item, Profile rendererProfile) {
		boolean hardSubsDelivered = VideoDeliveryEngine.getInstance().isHardSubsDelivered(
				rendererProfile.getDefaultDeliveryQuality(), item, rendererProfile);
		// The hard-subs check runs first, so soft subtitles are never offered for a video whose
		// subtitles are already burned into the picture.
		if (!hardSubsDelivered && SubtitlesService.getInstance().isSoftSubsAvailable(item, rendererProfile)) {
			log.debug(String.format("Softsubs for media item %s found, will be served as a resource", item.getId()));
			try {
				Resource subtitle = new Resource(ResourceType.SUBTITLE, item.getId(), null, null, null, null);
				// The MIME type comes from the profile's soft-subs settings, so a type of text/srt
				// gives "http-get:*:text/srt:*".
				subtitle.setProtocolInfo(String.format("http-get:*:%s:*", rendererProfile.getSubtitlesConfiguration()
						.getSoftSubs().getMimeType()));
				return subtitle;
			} catch (Exception e) {
				// Failures are only logged at debug level and the method falls through to return
				// null, so a video without a subtitle resource is still listed.
				log.debug("Exception while building subtitle resource: " + e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Returns an empty list when the entity is not an Image, MusicTrack or Video, or when no
	 * variant is available. In that case no thumbnail or subtitles resource is added either.
	 */
	public static List<Resource> buildResources(MediaItem entity, Profile rendererProfile) {
		List<Resource> resources = new ArrayList<>();

		// Each element is cast below to the MediaInfo subclass matching the entity type, so the
		// strategy must return ImageMediaInfo for images, AudioMediaInfo for tracks and
		// VideoMediaInfo for videos.
		List<? extends ResourceInfo> resourceInfos = MediaResourceRetrievalStrategy.getMediaInfoForAvailableProfiles(
				entity, rendererProfile);
		if (entity instanceof Image) {
			if (resourceInfos.size() > 0) {
				Image image = (Image) entity;

				for (ResourceInfo resourceInfo : resourceInfos) {
					ImageMediaInfo imageMediaInfo = (ImageMediaInfo) resourceInfo;
					// The last flag is always false for images, where the audio and video branches
					// pass whether a positive duration is known.
					Set<String> protocolInfos = rendererProfile.getResourceProtocolInfo(
							imageMediaInfo.getFormatProfile()).getMediaProtocolInfo(resourceInfo.isTranscoded(),
							resourceInfo.isLive(), imageMediaInfo.getFormatProfile().getFileType(), false);
					// The index restarts at 0 for each variant. A variant with two protocol-info
					// strings yields resources numbered 0 and 1 that share the same format profile
					// and quality.
					int i = 0;
					for (String protocolInfo : protocolInfos) {
						Resource res = new Resource(ResourceType.MEDIA_ITEM, image.getId(),
								imageMediaInfo.getFormatProfile(), Integer.valueOf(i++), imageMediaInfo.getQuality(),
								resourceInfo.isTranscoded());
						res.setSize(imageMediaInfo.getFileSize());
						res.setProtocolInfo(protocolInfo);
						res.setColorDepth(image.getColorDepth());
						// A resolution is set only when both dimensions are known; a width of 1920
						// and a height of 1080 give "1920x1080".
						if ((imageMediaInfo.getWidth() != null) && (imageMediaInfo.getHeight() != null)) {
							res.setResolution(String.format("%sx%s", new Object[] { imageMediaInfo.getWidth(),
									imageMediaInfo.getHeight() }));
						}
						resources.add(res);
					}
				}

				Resource thumbnailResource = generateThumbnailResource(image, rendererProfile);
				if (thumbnailResource != null) {
					// Unlike audio and video, the image thumbnail goes to position 1, directly
					// after the first media resource. Index 1 needs at least one resource already
					// in the list.
					resources.add(1, thumbnailResource);
				}
				return resources;
			}
		} else if (entity instanceof MusicTrack) {
			if (resourceInfos.size() > 0) {
				MusicTrack song = (MusicTrack) entity;

				for (ResourceInfo resourceInfo : resourceInfos) {
					AudioMediaInfo audioMediaInfo = (AudioMediaInfo) resourceInfo;
					Set<String> protocolInfos = rendererProfile.getResourceProtocolInfo(
							audioMediaInfo.getFormatProfile()).getMediaProtocolInfo(audioMediaInfo.isTranscoded(),
							resourceInfo.isLive(), audioMediaInfo.getFormatProfile().getFileType(),
							(song.getDuration() != null) && (song.getDuration().intValue() > 0));
					int i = 0;
					for (String protocolInfo : protocolInfos) {
						// Format profiles flagged as manifest formats produce MANIFEST resources
						// instead of MEDIA_ITEM ones.
						ResourceType resourceType = audioMediaInfo.getFormatProfile().isManifestFormat() ? ResourceType.MANIFEST
								: ResourceType.MEDIA_ITEM;
						Resource res = new Resource(resourceType, song.getId(), audioMediaInfo.getFormatProfile(),
								Integer.valueOf(i++), audioMediaInfo.getQuality(),
								resourceInfo.isTranscoded());
						res.setSize(audioMediaInfo.getFileSize());
						// The track's duration is taken from the library entity, while the video
						// branch reads it from each variant.
						res.setDuration(song.getDuration());
						res.setProtocolInfo(protocolInfo);
						// The variant's bitrate is converted from kbps to bytes per second before
						// it is stored.
						res.setBitrate(MediaUtils.convertBitrateFromKbpsToByPS(audioMediaInfo.getBitrate()));
						res.setSampleFrequency(audioMediaInfo.getSampleFrequency());
						res.setNrAudioChannels(audioMediaInfo.getChannels());
						resources.add(res);
					}
				}

				Resource thumbnailResource = generateThumbnailResource(song, rendererProfile);
				if (thumbnailResource != null) {
					resources.add(thumbnailResource);
				}
				return resources;
			}
		} else if ((entity instanceof Video) && (resourceInfos.size() > 0)) {
			Video video = (Video) entity;

			for (ResourceInfo resourceInfo : resourceInfos) {
				VideoMediaInfo videoMediaInfo = (VideoMediaInfo) resourceInfo;
				Set<String> protocolInfos = rendererProfile.getResourceProtocolInfo(
						videoMediaInfo.getFormatProfile()).getMediaProtocolInfo(videoMediaInfo.isTranscoded(),
						resourceInfo.isLive(), videoMediaInfo.getFormatProfile().getFileType(),
						(video.getDuration() != null) && (video.getDuration().intValue() > 0));
				int i = 0;
				for (String protocolInfo : protocolInfos) {
					ResourceType resourceType = videoMediaInfo.getFormatProfile().isManifestFormat() ? ResourceType.MANIFEST
							: ResourceType.MEDIA_ITEM;
					Resource res = new Resource(resourceType, video.getId(), videoMediaInfo.getFormatProfile(),
							Integer.valueOf(i++), videoMediaInfo.getQuality(),
							resourceInfo.isTranscoded());
					res.setSize(videoMediaInfo.getFileSize());
					res.setDuration(videoMediaInfo.getDuration());
					res.setProtocolInfo(protocolInfo);
					res.setBitrate(MediaUtils.convertBitrateFromKbpsToByPS(videoMediaInfo.getBitrate()));
					if ((videoMediaInfo.getWidth() != null) && (videoMediaInfo.getHeight() != null)) {
						res.setResolution(String.format("%sx%s", new Object[] { videoMediaInfo.getWidth(),
								videoMediaInfo.getHeight() }));
					}
					resources.add(res);
				}
			}

			Resource thumbnailResource = generateThumbnailResource(video, rendererProfile);
			if (thumbnailResource != null) {
				resources.add(thumbnailResource);
			}

			// Subtitles are appended last and only for videos, after the thumbnail.
			Resource subtitleResource = generateSubtitlesResource(video, rendererProfile);
			if (subtitleResource != null) {
				resources.add(subtitleResource);
			}
			return resources;
		}
		return resources;
	}

	/**
	 * Returns null when thumbnailId is null or when any step throws, for example a cover-image
	 * lookup that fails or a profile that reports no JPEG_TN protocol info.
	 */
	public static final Resource generateThumbnailResource(Long entityId, Long thumbnailId, Profile rendererProfile,
			boolean isLocalThubmnail) {
		if (thumbnailId != null) {
			try {
				Resource thRes = null;
				// A local thumbnail is keyed by the cover image's own id and gets a resolution.
				// The other branch is keyed by the entity id and gets no resolution.
				if (isLocalThubmnail) {
					CoverImage thumbnail = MediaService.getCoverImage(thumbnailId);
					thRes = new Resource(ResourceType.COVER_IMAGE, thumbnail.getId(), null, null, null, null);
					// HD dimensions are used only when a profile is given and asks for HD
					// thumbnails; without a profile the standard dimensions apply.
					if ((rendererProfile != null) && (rendererProfile.getThumbnailsResolution() == ThumbnailResolution.HD)) {
						thRes.setResolution(String.format("%sx%s", new Object[] { Integer.valueOf(thumbnail.getWidthHD()),
								Integer.valueOf(thumbnail.getHeightHD()) }));
					} else {
						thRes.setResolution(String.format("%sx%s",
								new Object[] { Integer.valueOf(thumbnail.getWidth()), Integer.valueOf(thumbnail.getHeight()) }));
					}
				} else {
					thRes = new Resource(ResourceType.COVER_IMAGE, entityId, null, null, null, null);
				}

				if (rendererProfile != null) {
					// Only the first string of the JPEG_TN protocol-info set is used. An empty set
					// makes next() throw, which the catch turns into null.
					String protocolInfos = rendererProfile
							.getResourceProtocolInfo(MediaFormatProfile.JPEG_TN)
							.getMediaProtocolInfo(true, false, MediaFileType.IMAGE, false).iterator().next();
					thRes.setProtocolInfo(protocolInfos);
				}
				return thRes;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Passes the item's own id, thumbnail id and local-media flag, so the local flag decides
	 * whether the resource uses the cover image id or the item id.
	 */
	public static final Resource generateThumbnailResource(MediaItem item, Profile rendererProfile) {
		return generateThumbnailResource(item.getId(), item.getThumbnailId(), rendererProfile, item.isLocalMedia());
	}

	/**
	 * Builds a bare COVER_IMAGE resource keyed by thumbnailId, with no resolution or protocol
	 * info, and returns null for a null id or on failure.
	 */
	public static final Resource generateThumbnailResource(Long thumbnailId) {
		if (thumbnailId != null) {
			try {
				return new Resource(ResourceType.COVER_IMAGE, thumbnailId, null, null, null, null);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
