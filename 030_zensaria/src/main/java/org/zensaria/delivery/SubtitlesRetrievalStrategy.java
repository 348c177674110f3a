/*
 * Serves soft subtitles for a media item. It asks SubtitlesService for a SubtitlesReader suited to
 * the client's renderer profile, then describes the resource using the reader's codec and the
 * renderer's soft-subs settings. When the resource is retrieved, the subtitles are converted to
 * the configured type and encoding and served from a byte array held in memory. Both public
 * methods go through findSoftSubs and the private retrieveResourceInfo, so a missing or
 * unrecognised subtitle file always surfaces as FileNotFoundException.
 */
package org.zensaria.delivery;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.zensaria.delivery.subtitles.SoftSubsConfiguration;
import org.zensaria.delivery.subtitles.SubtitlesInfo;
import org.zensaria.delivery.subtitles.SubtitlesReader;
import org.zensaria.delivery.subtitles.SubtitlesService;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.profile.DeliveryQuality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubtitlesRetrievalStrategy implements ResourceRetrievalStrategy
{
	private static final Logger log = LoggerFactory.getLogger(SubtitlesRetrievalStrategy.class);

	@Override
	public DeliveryContainer retrieveResource(Long mediaItemId, MediaFormatProfile selectedVersion,
			DeliveryQuality.QualityType selectedQuality, DeliveryParameters deliveryParameters, String path, Double timeOffsetInSeconds,
			Double durationInSeconds, Client client) throws FileNotFoundException, IOException
	{
		// The lookup comes first, so a missing subtitle file throws before any conversion work is
		// done.
		SubtitlesReader subtitleReader = findSoftSubs(mediaItemId, client);
		log.debug(String.format("Retrieving Subtitles for media item with id %s", mediaItemId));

		ResourceInfo resourceInfo = retrieveResourceInfo(mediaItemId, subtitleReader, client);

		SoftSubsConfiguration softSubsConfiguration = client.getRendererProfile().getSubtitlesConfiguration().getSoftSubs();
		byte[] subtitlesBytes = subtitleReader.getSubtitlesAsText(softSubsConfiguration.getType(),
				softSubsConfiguration.getForcedCharacterEncoding());
		// The expected size from retrieveResourceInfo may be null or may differ once converted, so
		// it is replaced by the real byte count of the converted text.
		resourceInfo.setFileSize((long) subtitlesBytes.length);

		// All the content is already in memory, and the stream only reads that array.
		return new StreamDeliveryContainer(new ByteArrayInputStream(subtitlesBytes), resourceInfo);
	}

	@Override
	public ResourceInfo retrieveResourceInfo(Long mediaItemId, MediaFormatProfile selectedVersion,
			DeliveryQuality.QualityType selectedQuality, DeliveryParameters deliveryParameters, String path, Client client)
			throws FileNotFoundException, UnsupportedDLNAMediaFileFormatException
	{
		SubtitlesReader subtitleReader = findSoftSubs(mediaItemId, client);
		log.debug(String.format("Retrieving info of Subtitles for media item with id %s", mediaItemId));

		return retrieveResourceInfo(mediaItemId, subtitleReader, client);
	}

	private ResourceInfo retrieveResourceInfo(Long mediaItemId, SubtitlesReader subtitleReader, Client client)
			throws FileNotFoundException
	{
		SubtitleCodec codec = subtitleReader.getSubtitleCodec();
		// An unrecognised format is reported the same way as a missing file.
		if (codec == null) {
			throw new FileNotFoundException("Unknown subtitles format");
		}
		SoftSubsConfiguration softSubsConfig = client.getRendererProfile().getSubtitlesConfiguration().getSoftSubs();

		try {
			Long expectedFileSize = subtitleReader.getExpectedSubtitlesSize(softSubsConfig.getType(),
					softSubsConfig.getForcedCharacterEncoding());
			// Counted as transcoded when the stored codec differs from the type the renderer
			// wants, or when no expected size could be found. Only a matching codec with a known
			// size counts as served unchanged.
			boolean transcoded = subtitleReader.getSubtitleCodec() != softSubsConfig.getType() || expectedFileSize == null;
			return new SubtitlesInfo(mediaItemId, expectedFileSize, transcoded, softSubsConfig.getMimeType());
		} catch (IOException e) {
			// The IOException is wrapped so this method only has to declare FileNotFoundException.
			throw new FileNotFoundException("Error retrieving the subtitles file size: " + e.getMessage());
		}
	}

	private SubtitlesReader findSoftSubs(Long mediaItemId, Client client) throws FileNotFoundException
	{
		SubtitlesReader subtitleReader = SubtitlesService.getInstance().getSoftSubs(mediaItemId, client.getRendererProfile());
		// A null reader means no soft subtitles were found for this item under this renderer
		// profile.
		if (subtitleReader == null) {
			throw new FileNotFoundException(String.format("Subtitle file for media item %s cannot be found", mediaItemId));
		}
		return subtitleReader;
	}

}
