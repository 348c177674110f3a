package org.zensaria.delivery.resource;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zensaria.ApplicationSettings;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryContainer;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.MediaFormatProfileResource;
import org.zensaria.delivery.OnlineInputStream;
import org.zensaria.delivery.StreamDeliveryContainer;
import org.zensaria.delivery.resource.transcode.MatchedTranscodingRule;
import org.zensaria.delivery.resource.transcode.TranscodingDefinition;
import org.zensaria.delivery.resource.transcode.TranscodingInfo;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.online.AbstractUrlExtractor;
import org.zensaria.library.online.ContentURLContainer;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class shared by all references of {@link DeliveryEngine}
 * 
 * @param <RI> a type of {@link MediaFormatProfileResource} that the engine can provide for the media items
 * @param <TI> a type of transcoding info of the media item that is passed between the engine's methods
 */
public abstract class AbstractDeliveryEngine<RI extends MediaFormatProfileResource, MI extends MediaItem, TI extends TranscodingInfo>
		implements DeliveryEngine<RI, MI> {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Original infos are added first, then transcoded ones. If a transcoded entry has the same
     * quality key, it replaces the original list but keeps that key's earlier position in the
     * LinkedHashMap.
     */
    @Override
    public List<RI> getMediaInfoForProfile(MI mediaItem, Profile rendererProfile) {
        log.debug(String.format("Retrieving resource information for item %s and profile %s", mediaItem.getId(), rendererProfile.getName()));
        Map<DeliveryQuality.QualityType, List<RI>> infos = new LinkedHashMap<>();

        // create media info for the original media item
        try {
            // An unsupported original format leaves only the transcoded infos. The result is an
            // empty list when neither is available.
            LinkedHashMap<DeliveryQuality.QualityType, List<RI>> originalMediaInfos = retrieveOriginalMediaInfo(mediaItem, rendererProfile);
            if (originalMediaInfos != null)
                infos.putAll(originalMediaInfos);
        } catch (final UnsupportedDLNAMediaFileFormatException e) {
            // skipping original media can be result of unsupported file format, handling is rather based on transcoding definition
        }

        // create media info for all transcoding definitions
        DeliveryParameters fakeParams = new DeliveryParameters();
        // No real request exists yet, so default parameters are used. The transcoded file size is
        // passed as null.
        if (fileCanBeTranscoded(mediaItem, rendererProfile, fakeParams))
            infos.putAll(retrieveTranscodedMediaInfo(mediaItem, rendererProfile, null, fakeParams));

        return flattenMediaInfoMap(infos);
    }

    @Override
    public DeliveryContainer deliver(MI mediaItem, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, Double timeOffsetInSeconds,
			Double durationInSeconds, DeliveryParameters deliveryParameters, Client client)
            throws UnsupportedDLNAMediaFileFormatException, IOException, FileNotFoundException {
        log.debug(String.format("Delivering item '%s' for client '%s'", mediaItem.getId(), client));
        // The native or transcoded decision is made per requested version and quality.
        if (fileWillBeTranscoded(mediaItem, selectedVersion, selectedQuality, client.getRendererProfile(), deliveryParameters)) {

            // if file for the specified format is not available, transcode it
            DeliveryContainer delCont = retrieveTranscodedResource(mediaItem, selectedVersion, selectedQuality, deliveryParameters, timeOffsetInSeconds,
                    durationInSeconds, client);

            // A container may carry no transcoding rule; "unknown reason" is logged then.
            log.debug(String.format("Delivering file '%s' using transcoding (%s)", mediaItem.getFileName(),
                    delCont.getTranscodingRule().map(MatchedTranscodingRule::friendlyPrint).orElse("unknown reason")));
            return delCont;
        } else {
            log.debug(String.format("Delivering file '%s' in native format", mediaItem.getFileName()));
            return retrieveOriginalFileContainer(mediaItem, selectedVersion, client);
        }
    }

    @Override
    public RI getMediaInfoForMediaItem(MI mediaItem, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, Profile rendererProfile,
			DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException {
        log.debug(String.format("Retrieving resource information for item %s, format %s and profile %s", mediaItem.getId(), selectedVersion, rendererProfile.getName()));

        if (fileWillBeTranscoded(mediaItem, selectedVersion, selectedQuality, rendererProfile, deliveryParameters))
            return retrieveTranscodedMediaInfoForVersion(mediaItem, selectedVersion, selectedQuality, rendererProfile, deliveryParameters);

        LinkedHashMap<DeliveryQuality.QualityType, List<RI>> originalMediaInfos = retrieveOriginalMediaInfo(mediaItem, rendererProfile);
        // Throws UnsupportedDLNAMediaFileFormatException when no ORIGINAL info has the selected
        // version.
        return findMediaInfoForFileProfile(originalMediaInfos.get(DeliveryQuality.QualityType.ORIGINAL), selectedVersion);
    }

    /**
     * Whether the file given a renderer profile might be transcoded. This includes both transcoding configuration and
     * transcoding info availability.
     * 
     * @param deliveryParameters
     * 
     * @return true if the file described by the given profile might be transcoded
     */
    protected abstract boolean fileCanBeTranscoded(MI mediaItem, Profile rendererProfile, DeliveryParameters deliveryParameters);

    /**
     * Whether the file in the requested version will be transcoded
     * 
     * @return true if the requested version will be transcoded
     */
    protected abstract boolean fileWillBeTranscoded(MI mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality, Profile rendererProfile,
			DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException;

    protected abstract LinkedHashMap<QualityType, List<RI>> retrieveOriginalMediaInfo(MI mediaItem, Profile rendererProfile)
            throws UnsupportedDLNAMediaFileFormatException;

    protected abstract LinkedHashMap<QualityType, List<RI>> retrieveTranscodedMediaInfo(MI mediaItem, Profile rendererProfile, Long fileSize,
			DeliveryParameters deliveryParameters);

    protected abstract RI retrieveTranscodedMediaInfoForVersion(MI mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality,
			Profile rendererProfile, DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException;

    /**
     * Find matching transcoding definition
     * 
     * @param tDefs
     *            List of transcoding definitions to go through
     * @param mediaItem
     *            Media item to be matched with the transcoding defs
     * @param transcodingInfo
     *            Transcoding info applying to the media item
     * @return tupple of transcoding definition and 1-based index of the first matching rule
     */
    protected abstract Tupple<TranscodingDefinition, Integer> getMatchingTranscodingDefinition(List<TranscodingDefinition> tDefs, MI mediaItem, TI transcodingInfo);

    protected abstract DeliveryContainer retrieveTranscodedResource(MI mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality,
			DeliveryParameters deliveryParameters, Double timeOffsetInSeconds, Double durationInSeconds, Client client) throws IOException, UnsupportedDLNAMediaFileFormatException;

    /**
     * Opens the source stream first, then looks up the ORIGINAL info for the selected version. The
     * lookup can still throw UnsupportedDLNAMediaFileFormatException.
     */
    protected DeliveryContainer retrieveOriginalFileContainer(MI mediaItem, MediaFormatProfile selectedVersion, Client client)
            throws FileNotFoundException, UnsupportedDLNAMediaFileFormatException {
        // open input and output streams to the file
        InputStream fis = createOriginalDeliveryStream(mediaItem);
        try {
            Map<QualityType, List<RI>> mediaInfos = retrieveOriginalMediaInfo(mediaItem, client.getRendererProfile());
            return new StreamDeliveryContainer(fis, findMediaInfoForFileProfile(mediaInfos.get(DeliveryQuality.QualityType.ORIGINAL), selectedVersion));
        } catch (UnsupportedDLNAMediaFileFormatException e) {
            try {
                fis.close();
            } catch (IOException ignored) {
                // nothing more can be done with the stream
            }
            throw e;
        }
    }

    private InputStream createOriginalDeliveryStream(MI mediaItem) throws FileNotFoundException {
		InputStream fis = null;
		if (mediaItem.isLocalMedia()) {
			// Local files are read through a 64 KB buffer.
			fis = new BufferedInputStream(createOriginalLocalInputStream(mediaItem), 64 * 1024);
		} else {
			fis = createOriginalOnlineInputStream(mediaItem);
		}
		return fis;
	}

	/**
	 * Create a stream to access an original file of a local media item
	 * 
	 * @param mediaItem
	 *            Media item to access the original file from
	 * @return Initialized stream
	 * @throws FileNotFoundException
	 */
	protected abstract InputStream createOriginalLocalInputStream(MI mediaItem) throws FileNotFoundException;

	/**
	 * Non-live items use a fixed 1,000,000-byte buffer. The third OnlineInputStream argument is
	 * true only for non-live items.
	 */
	protected InputStream createOriginalOnlineInputStream(MI mediaItem) throws FileNotFoundException {
        // live streams use a configurable buffer size
        int buffer;
        if (mediaItem.isLive()) {
            buffer = ApplicationSettings.getIntegerProperty("live_stream_buffer");
        } else {
            buffer = 1000000;
        }

        try {
            return new BufferedInputStream(new OnlineInputStream(getOnlineItemURL(mediaItem), mediaItem.getFileSize(), !mediaItem.isLive()), buffer);
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown as FileNotFoundException, so callers see the same
            // failure type as for a missing local file.
            throw new FileNotFoundException(String.format("Cannot retrieve online media item URL: %s", e.getMessage()));
        }
    }

    /**
     * Matches the version by reference and returns the first hit. A null collection or no hit
     * throws.
     */
    protected RI findMediaInfoForFileProfile(Collection<RI> infos, MediaFormatProfile selectedVersion) throws UnsupportedDLNAMediaFileFormatException {
        if (infos != null)
			for (RI mi : infos)
				if (mi.getFormatProfile() == selectedVersion)
                    return mi;
        throw new UnsupportedDLNAMediaFileFormatException(String.format("No media description available for required version: %s", selectedVersion));
    }

    /**
	 * Re-fetch the URL of an online item from the owning plugin, as it might have expired
	 * 
	 * @param mediaItem
	 */
	protected void updateFeedUrl(MI mediaItem) {
		// Only online items that have both a plugin and an online item are re-extracted. Otherwise
		// the file name is left unchanged.
		if (!mediaItem.isLocalMedia() && mediaItem.getOnlineResourcePlugin() != null && mediaItem.getOnlineItem() != null) {
            log.debug("Extracting new URL for the expired feed item");
            try {
				// extract item URL again to see if feed plugin provides a new one
				ContentURLContainer urlContainer = AbstractUrlExtractor.extractItemUrl(mediaItem.getOnlineResourcePlugin(), mediaItem.getOnlineItem());
				// set new filename to the item if the extractor provided a new URL
				if (urlContainer != null) {
					// The new URL replaces the file name, which getOnlineItemURL then parses.
					mediaItem.setFileName(urlContainer.getContentUrl());
                    log.debug("Successfully set new URL for the feed item");
                } else {
                    log.warn("Cannot extract expired URL, using previous one which might not work");
                }
			} catch (Throwable t) {
				// catch any error and use previous URL as fallback instead of failing miserably
                log.debug(String.format("Unexpected error during url extractor plugin invocation (%s) for item %s: %s",
						mediaItem.getOnlineResourcePlugin().getExtractorName(), mediaItem.getOnlineItem().getTitle(), t.getMessage()), t);
            }
		}
	}

	private URL getOnlineItemURL(MI mediaItem) throws MalformedURLException {
		// Every online stream open triggers a fresh extraction before the URL is built. Any
		// failure falls back to the stored file name.
		updateFeedUrl(mediaItem);
		return new URL(mediaItem.getFileName());
    }

    /**
     * Null lists are skipped. Order follows the map's iteration order.
     */
    private List<RI> flattenMediaInfoMap(Map<QualityType, List<RI>> map) {
        List<RI> result = new ArrayList<>();
        for (Map.Entry<DeliveryQuality.QualityType, List<RI>> entry : map.entrySet())
			if (entry.getValue() != null)
				result.addAll(entry.getValue());
        return result;
    }

}
