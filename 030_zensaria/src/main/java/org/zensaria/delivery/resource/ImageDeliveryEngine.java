/*
 * Decides how an image is offered to a renderer (as the original file, as resized JPEG versions,
 * or both) and produces the resized, possibly rotated JPEG bytes when one of those versions is
 * requested. The overridden hooks from the abstract transcoding engine feed on a small set of
 * private checks: transcodeNeeded compares the image against matching transcoding definitions and
 * the profile's resolution limits, imageWillRotate looks at the stored rotation, and
 * isTranscodingValid limits work to JPEG, PNG, GIF or RAW sources going to one of three JPEG
 * profiles. createTranscodedImageInfoForProfile derives the advertised dimensions, while
 * transcodeImage does the actual resize and rotation. Transcoded bytes go through a static cache
 * shared by all threads, which is locked for the whole look-up-or-transcode step.
 */
package org.zensaria.delivery.resource;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryContainer;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.ImageMediaInfo;
import org.zensaria.delivery.StreamDeliveryContainer;
import org.zensaria.delivery.resource.transcode.ImageTranscodingDefinition;
import org.zensaria.delivery.resource.transcode.ImageTranscodingMatch;
import org.zensaria.delivery.resource.transcode.ImageTranscodingProfilesProvider;
import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingCache;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingInfo;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.MediaFormatProfileResolver;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.external.DCRawWrapper;
import org.zensaria.library.entities.Image;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ImageUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDeliveryEngine extends AbstractTranscodingDeliveryEngine<ImageMediaInfo, Image, TranscodingInfo> {

	private static final Logger log = LoggerFactory.getLogger(ImageDeliveryEngine.class);

	/**
	 * Only these three JPEG profiles are accepted as transcoding targets; isTranscodingValid
	 * checks membership in this list.
	 */
	private static final List<MediaFormatProfile> JPEG_PROFILES = Arrays.asList(MediaFormatProfile.JPEG_LRG, MediaFormatProfile.JPEG_MED, MediaFormatProfile.JPEG_SM);
	/**
	 * Static and shared by every caller; retrieveTranscodedResource locks on this object before
	 * reading or filling it.
	 */
	private static TranscodingCache transcodingCache = new TranscodingCache();
	private static ImageDeliveryEngine instance;

	/**
	 * Get a single instance of the delivery engine
	 */
	public static ImageDeliveryEngine getInstance() {
		// Lazily creates the single engine on the first call and returns that same object
		// afterwards; the constructor is private, so this is the only way to obtain one.
		if (instance == null)
			instance = new ImageDeliveryEngine();
		return instance;
	}

	private ImageDeliveryEngine() {
	}

	@Override
	protected LinkedHashMap<QualityType, List<ImageMediaInfo>> retrieveTranscodedMediaInfo(Image mediaItem, Profile rendererProfile, Long fileSize,
			DeliveryParameters deliveryParameters) {
		log.debug(String.format("Getting media info for transcoded versions of file %s", mediaItem.getFileName()));
		LinkedHashMap<QualityType, List<ImageMediaInfo>> resourceInfos = new LinkedHashMap<QualityType, List<ImageMediaInfo>>();
		try {
			// Computed once for ORIGINAL quality and then reused below to decide both whether a
			// large JPEG entry is added and whether JPEG_LRG is skipped in the loop.
			boolean originalWillBeTransformed = imageWillBeTransformed(mediaItem, rendererProfile, QualityType.ORIGINAL);
			// add large version, if the original will be transformed
			if (originalWillBeTransformed) {
				try {
					// The file size is passed as null here because the resized size is only known
					// after transcoding; JPEG_LRG maps to the ORIGINAL quality key.
					resourceInfos.put(getQualityType(MediaFormatProfile.JPEG_LRG),
							Collections.singletonList(createTranscodedImageInfoForProfile(mediaItem, MediaFormatProfile.JPEG_LRG, null, rendererProfile)));
				} catch (UnsupportedDLNAMediaFileFormatException ex) {
					log.warn(String.format("Cannot get media info for resized original file %s: %s", mediaItem.getFileName(), ex.getMessage()));
				}
			}

			// Throws UnsupportedDLNAMediaFileFormatException when the file's format profile cannot
			// be resolved; the outer catch then returns whatever entries were added so far,
			// possibly just the large one.
			List<MediaFormatProfile> fileProfiles = MediaFormatProfileResolver.resolve(mediaItem);
			List<MediaFormatProfile> optionalProfiles = ImageTranscodingProfilesProvider.getAvailableTranscodingProfiles(fileProfiles);
			// Without a known width and height no resized versions are offered, because the
			// dimension calculation needs both values.
			if (optionalProfiles != null && imageIsResizable(mediaItem)) {
				for (MediaFormatProfile targetProfile : optionalProfiles) {
					// The condition reduces to originalWillBeTransformed and target equal to
					// JPEG_LRG, so the large profile is skipped only when it was already added
					// above; otherwise it is put again under the ORIGINAL key.
					if (originalWillBeTransformed && (!originalWillBeTransformed || targetProfile == MediaFormatProfile.JPEG_LRG))
						continue;
					try {
						// Each profile is keyed by its quality, so two profiles mapping to the
						// same quality leave only the later one in the map.
						resourceInfos.put(getQualityType(targetProfile),
								Collections.singletonList(createTranscodedImageInfoForProfile(mediaItem, targetProfile, fileSize, rendererProfile)));
					} catch (UnsupportedDLNAMediaFileFormatException ex) {
						log.warn(String.format("Cannot get media info for transcoded file %s: %s", mediaItem.getFileName(), ex.getMessage()));
					}
				}
			}
		} catch (UnsupportedDLNAMediaFileFormatException ex) {
			log.warn(String.format("Unknown DLNA format profile of file %s: %s", mediaItem.getFileName(), ex.getMessage()));
		}
		return resourceInfos;

	}

	@Override
	protected ImageMediaInfo retrieveTranscodedMediaInfoForVersion(Image mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality,
			Profile rendererProfile, DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException {
		log.debug(String.format("Getting media info for transcoded version of file %s", mediaItem.getFileName()));
		// A null file size is passed because the transcoded size is not known before the bytes are
		// produced.
		return createTranscodedImageInfoForProfile(mediaItem, selectedVersion, null, rendererProfile);
	}

	@Override
	protected DeliveryContainer retrieveTranscodedResource(Image mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality,
			DeliveryParameters deliveryParameters, Double timeOffsetInSeconds, Double durationInSeconds, Client client) throws IOException,
			UnsupportedDLNAMediaFileFormatException {
		log.debug(String.format("Retrieving transcoded version of file %s using format profile %s", mediaItem.getFileName(), selectedVersion));

		byte[] transcodedImageBytes = null;
		// The cache check and the store happen under one lock, so another thread cannot replace
		// the cached entry between isInCache and getCachedBytes, and the same image and version is
		// not transcoded twice at once.
		synchronized (transcodingCache) {
			if (transcodingCache.isInCache(mediaItem.getId(), selectedVersion))
				transcodedImageBytes = transcodingCache.getCachedBytes();
			else {
				// Transcoding runs while the lock is held, which serialises all image transcodes
				// in the process.
				transcodedImageBytes = transcodeImage(mediaItem, selectedVersion, client.getRendererProfile());
				transcodingCache.storeInCache(mediaItem.getId(), selectedVersion, transcodedImageBytes);
			}
		}

		// Unlike the media info methods, the real size is available here and is taken from the
		// length of the transcoded byte array.
		DeliveryContainer container = new StreamDeliveryContainer(new ByteArrayInputStream(transcodedImageBytes), createTranscodedImageInfoForProfile(mediaItem, selectedVersion,
				Long.valueOf(transcodedImageBytes.length), client.getRendererProfile()));

		return container;
	}

	@Override
	protected boolean fileCanBeTranscoded(Image mediaItem, Profile rendererProfile, DeliveryParameters deliveryParameters) {
		// Any image with both width and height set counts as transcodable; the format check
		// happens later in isTranscodingValid.
		return imageIsResizable(mediaItem);
	}

	@Override
	protected boolean fileWillBeTranscoded(Image mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality, Profile rendererProfile,
			DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException {
		List<MediaFormatProfile> fileProfiles = MediaFormatProfileResolver.resolve(mediaItem);
		// Evaluated before the branch even though only the else branch uses it.
		boolean imageWillBeTransformed = imageWillBeTransformed(mediaItem, rendererProfile, selectedQuality);
		// A requested version the file does not natively have can only be served by transcoding,
		// so the answer depends only on whether any transcoding profiles exist for the file's
		// profiles.
		if ((selectedVersion != null) && (!fileProfiles.contains(selectedVersion))) {
			List<MediaFormatProfile> optionalProfiles = ImageTranscodingProfilesProvider.getAvailableTranscodingProfiles(fileProfiles);
			if ((optionalProfiles != null) && optionalProfiles.size() > 0)
				return true;
			else
				return false;
		} else if (imageWillBeTransformed) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected LinkedHashMap<QualityType, List<ImageMediaInfo>> retrieveOriginalMediaInfo(Image image, Profile rendererProfile)
			throws UnsupportedDLNAMediaFileFormatException {
		// Returning null here or at the rotation check means no original entry is offered, so the
		// image is served only through transcoded versions.
		if (transcodeNeeded(image, rendererProfile, QualityType.ORIGINAL)) {
			// delivery will be delegated to transcoding method
			return null;
		} else {
			// Passing false for willBeResized makes this true only when the image has a non-zero
			// rotation and the profile enables automatic rotation.
			if (imageWillRotate(image, rendererProfile, false)) {
				return null;
			} else {
				List<MediaFormatProfile> fileProfiles = MediaFormatProfileResolver.resolve(image);
				LinkedHashMap<QualityType, List<ImageMediaInfo>> result = new LinkedHashMap<QualityType, List<ImageMediaInfo>>();
				// Every iteration writes to the same ORIGINAL key, so with several resolved
				// profiles the map keeps only the last one.
				for (MediaFormatProfile fileProfile : fileProfiles) {
					result.put(QualityType.ORIGINAL, Collections.singletonList(new ImageMediaInfo(image.getId(), fileProfile, image.getFileSize(), image.getWidth(), image.getHeight(),
							false, rendererProfile.getMimeType(fileProfile), QualityType.ORIGINAL)));
				}
				return result;
			}
		}
	}

	@Override
	protected Tupple<TranscodingDefinition, Integer> getMatchingTranscodingDefinition(List<TranscodingDefinition> tDefs, Image mediaItem, TranscodingInfo transcodingInfo) {
		if (tDefs != null && tDefs.size() > 0) {
			for (TranscodingDefinition tDef : tDefs) {
				// The cast assumes every definition passed in for images is an
				// ImageTranscodingDefinition.
				List<ImageTranscodingMatch> matches = ((ImageTranscodingDefinition) tDef).getMatches();
				for (int i = 0; i < matches.size(); i++) {
					ImageTranscodingMatch match = matches.get(i);
					if (match.matches(mediaItem.getContainer(), mediaItem.getChromaSubsampling())) {
						// The first match found wins; the returned number is its one-based
						// position within that definition's match list, for example 2 for the
						// second match.
						return new Tupple<TranscodingDefinition, Integer>(tDef, i + 1);
					}
				}
			}
			return null;
		} else
			return null;
	}

	@Override
	protected InputStream createOriginalLocalInputStream(Image mediaItem) throws FileNotFoundException {
		// Only the id is used to locate the file, so this stream is meaningful only for locally
		// stored images.
		File file = MediaService.getFile(mediaItem.getId());
		return new FileInputStream(file);
	}

	@Override
	protected MatchedTranscodingRule findTranscodingDefinitionForDefaultTranscoding(QualityType quality, List<TranscodingDefinition> tDefs, Image mediaItem, Profile profile,
			boolean delivering, TranscodingInfo transcodingInfo) {
		// no transcoding for this type of media
		return null;
	}

	@Override
	protected MatchedTranscodingRule findTranscodingDefinitionForStreamReorder(QualityType quality, List<TranscodingDefinition> tDefs, Image mediaItem, Profile profile,
			TranscodingInfo transcodingInfo) {
		// no stream reordering for this type of media
		return null;
	}

	@Override
	protected TranscodingInfo fetchTranscodingInfo(Image mediaItem, Profile profile, DeliveryParameters deliveryParameters) {
		// no stream reordering for this type of media, no need to fetch transcoding info for a file
		return null;
	}

	@Override
	protected void prepareMediaItemForTranscoding(Image mediaItem, Profile profile, TranscodingDefinition usedTranscodingDefinition, TranscodingInfo transcodingInfo) {
		// no transcoding prepare for this type of media
	}

	/**
	 * True when a transcoding is needed at the given quality or when the image will be rotated;
	 * the transcoding result is passed as willBeResized, so a rotated image that is being
	 * transcoded always counts as transformed.
	 */
	private boolean imageWillBeTransformed(Image mediaItem, Profile rendererProfile, QualityType quality) {
		boolean originalTranscoded = transcodeNeeded(mediaItem, rendererProfile, quality);
		boolean imageRotated = imageWillRotate(mediaItem, rendererProfile, originalTranscoded);
		if (!originalTranscoded && !imageRotated)
			return false;
		else
			return true;
	}

	private ImageMediaInfo createTranscodedImageInfoForProfile(Image originalImage, MediaFormatProfile selectedVersion, Long fileSize, Profile rendererProfile)
			throws UnsupportedDLNAMediaFileFormatException {
		// Non-JPEG targets or unsupported source containers fall through to the exception at the
		// end.
		if (isTranscodingValid(originalImage, selectedVersion)) {
			int maxWidth = 0;
			int maxHeight = 0;
			QualityType quality = getQualityType(selectedVersion);
			// Picks the profile's small, medium or large box; valueA is used as the width limit
			// and valueB as the height limit, and any other JPEG profile gets the large box.
			if (selectedVersion == MediaFormatProfile.JPEG_SM) {
				maxWidth = rendererProfile.getAllowedImageResolutions().getSmall().getValueA();
				maxHeight = rendererProfile.getAllowedImageResolutions().getSmall().getValueB();
			} else if (selectedVersion == MediaFormatProfile.JPEG_MED) {
				maxWidth = rendererProfile.getAllowedImageResolutions().getMedium().getValueA();
				maxHeight = rendererProfile.getAllowedImageResolutions().getMedium().getValueB();
			} else {// large
				maxWidth = rendererProfile.getAllowedImageResolutions().getLarge().getValueA();
				maxHeight = rendererProfile.getAllowedImageResolutions().getLarge().getValueB();
			}
			Dimension newDimension = ImageUtils.getResizedDimensions(originalImage.getWidth(), originalImage.getHeight(), maxWidth, maxHeight);
			// willBeResized is true here, so any non-zero rotation swaps width and height in the
			// advertised info, matching the rotation applied in transcodeImage.
			if (imageWillRotate(originalImage, rendererProfile, true))
				return new ImageMediaInfo(originalImage.getId(), selectedVersion, fileSize, (int) newDimension.getHeight(), (int) newDimension.getWidth(), true,
						rendererProfile.getMimeType(selectedVersion), quality);
			else
				return new ImageMediaInfo(originalImage.getId(), selectedVersion, fileSize, (int) newDimension.getWidth(), (int) newDimension.getHeight(), true,
						rendererProfile.getMimeType(selectedVersion), quality);
		}
		throw new UnsupportedDLNAMediaFileFormatException("Images can only be transformed to JPEG continer");
	}

	/**
	 * JPEG_SM maps to LOW and JPEG_MED to MEDIUM; JPEG_LRG and every other profile map to
	 * ORIGINAL.
	 */
	private QualityType getQualityType(MediaFormatProfile mediaFormatProfile) {
		if (mediaFormatProfile == MediaFormatProfile.JPEG_SM)
			return QualityType.LOW;
		else if (mediaFormatProfile == MediaFormatProfile.JPEG_MED)
			return QualityType.MEDIUM;
		else
			return QualityType.ORIGINAL;
	}

	private byte[] transcodeImage(Image originalImage, MediaFormatProfile selectedVersion, Profile rendererProfile) throws UnsupportedDLNAMediaFileFormatException, IOException {
		// The source bytes are loaded before the validity check, so an unreadable source fails
		// with a RuntimeException even for an invalid target.
		byte[] originalImageBytes = getImageBytes(originalImage);
		if (isTranscodingValid(originalImage, selectedVersion)) {
			try {
				byte[] transcodedImage = null;
				if (selectedVersion == MediaFormatProfile.JPEG_SM)
					transcodedImage = ImageUtils.resizeImageAsJPG(originalImageBytes, rendererProfile.getAllowedImageResolutions().getSmall().getValueA(),
							rendererProfile.getAllowedImageResolutions().getSmall().getValueB()).getImageData();
				else if (selectedVersion == MediaFormatProfile.JPEG_MED)
					transcodedImage = ImageUtils.resizeImageAsJPG(originalImageBytes, rendererProfile.getAllowedImageResolutions().getMedium().getValueA(),
							rendererProfile.getAllowedImageResolutions().getMedium().getValueB()).getImageData();
				else if (selectedVersion == MediaFormatProfile.JPEG_LRG)
					transcodedImage = ImageUtils.resizeImageAsJPG(originalImageBytes, rendererProfile.getAllowedImageResolutions().getLarge().getValueA(),
							rendererProfile.getAllowedImageResolutions().getLarge().getValueB()).getImageData();
				else
					throw new UnsupportedDLNAMediaFileFormatException(String.format("Unsupported transcoding profile requested: %s", selectedVersion.toString()));
				// Rotation is applied after resizing, using the image's stored rotation value.
				if (imageWillRotate(originalImage, rendererProfile, true))
					transcodedImage = ImageUtils.rotateImage(transcodedImage, originalImage.getRotation()).getImageData();
				return transcodedImage;
			} catch (Throwable e) {
				// Every failure inside the block, including runtime errors from the image
				// utilities, is reported to callers as an IOException that keeps the cause.
				throw new IOException("Cannot transcode image: " + e.getMessage(), e);
			}
		}

		throw new UnsupportedDLNAMediaFileFormatException("Only JPEG can be usedas a target container for image trancoding at the moment");
	}

	private byte[] getImageBytes(Image image) {
		try {
			// Local files are read directly; any other image is read from its online stream.
			if (image.isLocalMedia()) {
				File imageFile = MediaService.getFile(image.getId());
				// retrieve thumbnail from raw images
				if (image.getContainer() == ImageContainer.RAW)
					return DCRawWrapper.retrieveThumbnailFromRawFile(FileUtils.getProperFilePath(imageFile));
				else
					return FileUtils.readFileBytes(imageFile);
			} else {
				InputStream onlineStream = createOriginalOnlineInputStream(image);
				return FileUtils.readFileBytes(onlineStream);
			}

		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so callers do not declare them.
			throw new RuntimeException(e);
		}
	}

	private boolean transcodeNeeded(Image image, Profile rendererProfile, QualityType quality) {
		// A matching transcoding definition for the requested quality forces transcoding
		// regardless of size; fresh default delivery parameters are used for this look-up.
		if (getMatchingTranscodingDefinitions(image, rendererProfile, false, new DeliveryParameters()).get(quality) != null) {
			return true;
		} else if (imageIsResizable(image) && rendererProfile.isLimitImageResolution()) {
			// JPEG and PNG are compared against the profile's large limits, for example a
			// 4000x3000 JPEG against a 1920x1080 limit is over in width and returns true.
			if (image.getContainer() == ImageContainer.JPEG)
				if (image.getWidth() > rendererProfile.getAllowedImageResolutions().getLarge().getValueA()
						|| image.getHeight() > rendererProfile.getAllowedImageResolutions().getLarge().getValueB())
					return true;
				else
					return false;
			else if (image.getContainer() == ImageContainer.PNG) {
				if (image.getWidth() > rendererProfile.getAllowedImageResolutions().getLarge().getValueA()
						|| image.getHeight() > rendererProfile.getAllowedImageResolutions().getLarge().getValueB())
					return true;
				else
					return false;
			} else if (image.getContainer() == ImageContainer.GIF) {
				// GIFs use fixed limits of 1600 by 1200 instead of the profile's large resolution.
				if (image.getWidth() > 1600 || image.getHeight() > 1200)
					return true;
				else
					return false;
			} else
				return false;
		}
		return false;
	}

	private boolean imageWillRotate(Image image, Profile profile, boolean willBeResized) {
		// A null or zero rotation never rotates; otherwise rotation happens when the profile
		// auto-rotates or when the image is being resized anyway.
		if (image.getRotation() != null && !image.getRotation().equals(0) && (profile.isAutomaticImageRotation() || willBeResized))
			return true;
		else
			return false;
	}

	private boolean isTranscodingValid(Image originalImage, MediaFormatProfile targetFormat) {
		if ((originalImage.getContainer() == ImageContainer.JPEG || originalImage.getContainer() == ImageContainer.PNG || originalImage.getContainer() == ImageContainer.GIF || originalImage
				.getContainer() == ImageContainer.RAW) && JPEG_PROFILES.contains(targetFormat))
			return true;
		else
			return false;
	}

	private boolean imageIsResizable(Image image) {
		// Both dimensions must be known; a zero value still counts as resizable since only null is
		// checked.
		if (image.getWidth() != null && image.getHeight() != null)
			return true;
		else
			return false;
	}

}
