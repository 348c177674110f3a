/*
 * Maps metadata settings between the UI and two stores: the extractor lists that MediaService
 * keeps for each media type, and flags in Configuration. load derives checkbox states and the
 * chosen descriptive extractor from the stored extractor lists. save rebuilds those lists from the
 * request, writes the flags, and records for each media type whether anything changed. When
 * something did, a background thread reconfigures the extractor factory, stops library scanning,
 * marks the affected types' items dirty and restarts scanning.
 */
package org.zensaria.ui.resources.server;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.MetadataExtractorConfig;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.MetadataExtractorFactory;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.MetadataRepresentation;
import org.zensaria.ui.resources.MetadataResource;
import org.zensaria.util.ZensariaThreadFactory;

public class MetadataServerResource extends AbstractServerResource implements MetadataResource {

	/**
	 * Sentinel exchanged with the UI as the descriptive-extractor choice when no descriptive
	 * extractor is configured.
	 */
	private static final String DESCRIPTIVE_METADATA_EXTRACTOR_NONE = "NONE";

	@Override
	public MetadataRepresentation load() {
		MetadataRepresentation rep = new MetadataRepresentation();
		initAudioExtractors(rep);
		initVideoExtractors(rep);
		rep.setVideoOnlineArtExtractorEnabled(Configuration.isRetrieveArtFromOnlineSources());
		rep.setVideoGenerateLocalThumbnailEnabled(Configuration.isGenerateLocalThumbnailForVideos());
		rep.setImageGenerateLocalThumbnailEnabled(Configuration.isGenerateLocalThumbnailForImages());
		rep.setMetadataLanguage(Configuration.getMetadataPreferredLanguage());
		rep.setRetrieveOriginalTitle(Configuration.isMetadataUseOriginalTitle());
		return rep;
	}

	@Override
	public ResultRepresentation save(MetadataRepresentation representation) {
		// Built first and kept because the list is checked again below for ONLINE_VIDEO_SOURCES;
		// each update call returns whether the stored list for its media type changed.
		List<ExtractorType> newVideoExtractors = createNewVideoExtractors(representation);
		boolean audioExtractorsUpdated = MediaService.updateMetadataExtractorConfigs(createNewAudioExtractors(representation), MediaFileType.AUDIO);
		boolean videoExtractorsUpdated = MediaService.updateMetadataExtractorConfigs(newVideoExtractors, MediaFileType.VIDEO);
		boolean imageExtractorsUpdated = false;
		// The online-art flag is compared and written only when the online video extractor is
		// selected; otherwise the request value is ignored.
		if (newVideoExtractors.contains(ExtractorType.ONLINE_VIDEO_SOURCES)) {
			if (Configuration.isRetrieveArtFromOnlineSources() != representation.isVideoOnlineArtExtractorEnabled()) {
				Configuration.setRetrieveArtFromOnlineSources(representation.isVideoOnlineArtExtractorEnabled());
				videoExtractorsUpdated = true;
			}
		}
		if (Configuration.isGenerateLocalThumbnailForVideos() != representation.isVideoGenerateLocalThumbnailEnabled()) {
			Configuration.setGenerateLocalThumbnailForVideos(representation.isVideoGenerateLocalThumbnailEnabled());
			videoExtractorsUpdated = true;
		}
		if (Configuration.isGenerateLocalThumbnailForImages() != representation.isImageGenerateLocalThumbnailEnabled()) {
			Configuration.setGenerateLocalThumbnailForImages(representation.isImageGenerateLocalThumbnailEnabled());
			imageExtractorsUpdated = true;
		}
		// Language and original-title settings are always written but never trigger a rescan.
		Configuration.setMetadataPreferredLanguage(representation.getMetadataLanguage());
		Configuration.setMetadataUseOriginalTitle(representation.isRetrieveOriginalTitle());
		if (audioExtractorsUpdated || videoExtractorsUpdated || imageExtractorsUpdated) {
			// Copied into final locals because the lambda can only capture effectively final
			// variables, and videoExtractorsUpdated is reassigned above.
			final boolean vu = videoExtractorsUpdated;
			final boolean au = audioExtractorsUpdated;
			final boolean iu = imageExtractorsUpdated;

			ZensariaThreadFactory.getInstance().newThread(() -> {
				MetadataExtractorFactory.getInstance().configure();
				// These steps run in order on one thread: reconfigure extractors, stop scanning,
				// mark the changed media types dirty, then restart scanning.
				LocalLibraryManager.getInstance().stopLibraryScanning(false);
				if (au) {
					MediaService.markMediaItemsAsDirty(MediaFileType.AUDIO);
				}
				if (vu) {
					MediaService.markMediaItemsAsDirty(MediaFileType.VIDEO);
				}
				if (iu) {
					MediaService.markMediaItemsAsDirty(MediaFileType.IMAGE);
				}
				LocalLibraryManager.getInstance().startLibraryScanning();
			}).start();
		}

		return responseOk();
	}

	/**
	 * Sets the flag only to true, when a cover-in-folder extractor is present; otherwise the
	 * representation's default is left in place.
	 */
	private void initAudioExtractors(MetadataRepresentation representation) {
		List<MetadataExtractorConfig> configs = MediaService.getMetadataExtractorConfigs(MediaFileType.AUDIO);
		for (MetadataExtractorConfig config : configs) {
			if (config.getExtractorType() == ExtractorType.COVER_IMAGE_IN_FOLDER) {
				representation.setAudioLocalArtExtractorEnabled(true);
			}
		}
	}

	private void initVideoExtractors(MetadataRepresentation representation) {
		List<MetadataExtractorConfig> configs = MediaService.getMetadataExtractorConfigs(MediaFileType.VIDEO);
		boolean descriptiveMetadataExtractorSelected = false;
		// If several descriptive extractors are stored, the last one in list order is the one
		// reported.
		for (MetadataExtractorConfig config : configs) {
			if (config.getExtractorType() == ExtractorType.COVER_IMAGE_IN_FOLDER) {
				representation.setVideoLocalArtExtractorEnabled(true);
			} else {
				if (config.getExtractorType().isDescriptiveMetadataExtractor()) {
					representation.setDescriptiveMetadataExtractor(config.getExtractorType().toString());
					descriptiveMetadataExtractorSelected = true;
				}
			}
		}

		if (!descriptiveMetadataExtractorSelected) {
			representation.setDescriptiveMetadataExtractor(DESCRIPTIVE_METADATA_EXTRACTOR_NONE);
		}
	}

	private List<ExtractorType> createNewAudioExtractors(MetadataRepresentation rep) {
		List<ExtractorType> configs = new ArrayList<>();

		if (rep.isAudioLocalArtExtractorEnabled()) {
			configs.add(ExtractorType.COVER_IMAGE_IN_FOLDER);
		}

		return configs;
	}

	private List<ExtractorType> createNewVideoExtractors(MetadataRepresentation rep) {
		List<ExtractorType> configs = new ArrayList<>();

		if (rep.isVideoLocalArtExtractorEnabled()) {
			configs.add(ExtractorType.COVER_IMAGE_IN_FOLDER);
		}

		String descriptiveMDExtractor = rep.getDescriptiveMetadataExtractor();
		// An unknown name makes valueOf throw; the error is logged and the extractor omitted,
		// which saves the same list as choosing NONE. For example, local art on plus an unknown
		// name gives [COVER_IMAGE_IN_FOLDER].
		if (!descriptiveMDExtractor.equals(DESCRIPTIVE_METADATA_EXTRACTOR_NONE)) {
			try {
				ExtractorType et = ExtractorType.valueOf(descriptiveMDExtractor);
				configs.add(et);
			} catch (Exception e) {
				log.warn(String.format("Unrecognised extractor type '%s', using NONE", descriptiveMDExtractor));
			}
		}

		return configs;
	}

}
