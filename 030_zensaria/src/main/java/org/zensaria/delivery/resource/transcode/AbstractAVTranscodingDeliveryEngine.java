/*
 * Transcodes audio and video media items for a client and returns a buffered stream of the output,
 * together with media info for the chosen format profile. A static registry shared by all engine
 * instances maps each client to its current transcoding job listener. Starting a job first
 * releases or detaches the client's previous job. It then reuses a registered job with the same
 * identifier, or launches a new one through a strategy chosen by manifest format and live status.
 * deliveryComplete drops a client's entry, and cleanupTranscodingEngine releases every job and
 * deletes leftover temporary files.
 */
package org.zensaria.delivery.resource.transcode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.zensaria.config.Configuration;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryContainer;
import org.zensaria.delivery.DeliveryListener;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.MediaFormatProfileResource;
import org.zensaria.delivery.StreamDeliveryContainer;
import org.zensaria.delivery.resource.AbstractTranscodingDeliveryEngine;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.OnlineContentType;
import org.zensaria.profile.Profile;
import org.zensaria.util.FileUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAVTranscodingDeliveryEngine<RI extends MediaFormatProfileResource, MI extends org.zensaria.library.entities.MediaItem, TI extends TranscodingInfo>
		extends AbstractTranscodingDeliveryEngine<RI, MI, TI>
		implements DeliveryListener
{
	private static final String TRANSCODING_SUBFOLDER_NAME = "Zensaria";
	/**
	 * Used both in the temporary file name built in retrieveTranscodedResource and in the filter
	 * that picks files to delete at cleanup.
	 */
	public final static String TRANSCODED_FILE_EXTENSION = "stf";
	/**
	 * One listener per client, but several clients can map to the same job;
	 * getCountOfListenerUsers counts them by transcoding identifier.
	 */
	private static Map<Client, TranscodingJobListener> transcodeJobs = Collections.synchronizedMap(new HashMap<Client, TranscodingJobListener>());
    /**
     * Single strategy instances shared by all engines; getDeliveryStrategy picks one of these four
     * per request.
     */
    private static TranscodingDeliveryStrategy<File> fileBasedStrategy = new FileBasedTranscodingDeliveryStrategy();
    private static TranscodingDeliveryStrategy<File> segmentBasedStrategy = new SegmentBasedTranscodingDeliveryStrategy();
    private static TranscodingDeliveryStrategy<File> liveSegmentBasedStrategy = new LiveSegmentBasedTranscodingDeliveryStrategy();
    private static TranscodingDeliveryStrategy<OutputStream> streamBasedStrategy = new StreamBasedTranscodingDeliveryStrategy();
	
	private static final Logger log = LoggerFactory.getLogger(AbstractAVTranscodingDeliveryEngine.class);


	/**
	 * The registry is emptied in one step under its lock; every job it held is then released
	 * before the temporary files are deleted.
	 */
	public static synchronized void cleanupTranscodingEngine()
	{
		log.info("Cleaning transcode engine and its data");
		List<TranscodingJobListener> listeners;
		synchronized (transcodeJobs)
		{
			// The values are copied and the map cleared under its lock, so releaseResources runs
			// after the lock is released.
			listeners = new ArrayList<TranscodingJobListener>(transcodeJobs.values());
			transcodeJobs.clear();
		}
		for (TranscodingJobListener listener : listeners)
		{
			listener.releaseResources();
		}

		deleteTranscodeFiles();
	}

	public static File getTranscodingFolder()
	{
		// The same folder receives new output from the file-based strategy and is scanned by
		// deleteTranscodeFiles.
		return new File(Configuration.getTranscodingFolder(), TRANSCODING_SUBFOLDER_NAME);
	}

	@Override
	public void deliveryComplete(Client client)
	{
		// The check, lookup for logging and removal happen under one lock so they refer to the
		// same entry; a client with no job is a no-op.
		synchronized (transcodeJobs)
		{
			if (transcodeJobs.containsKey(client))
			{
				log.debug(String.format("Removing transcoding job '%s' of client '%s'", transcodeJobs.get(client).getTranscodingIdentifier(), client));
				transcodeJobs.remove(client);
			}
		}
	}

	protected abstract boolean genericTranscodingIsAvailable(MI mediaItem, Profile rendererProfile);

	/**
	 * The result's toString is hashed into the temporary file name, so every field that changes
	 * the output must appear in it or different requests would share a job.
	 */
	protected abstract Identifier generateTranscodingIdentifier(MI resource, String profileId, QualityType qualityType, Double offset, Double duration);

	/*
	 * Execute the transcoding for a given media item and return the transcoded stream and associated
	 * media info
	 */
	@Override
	protected DeliveryContainer retrieveTranscodedResource(MI resource, MediaFormatProfile selectedVersion,
			QualityType selectedQuality, DeliveryParameters deliveryParameters, Double timeOffsetInSeconds, Double durationInSeconds,
			Client client) throws IOException, UnsupportedDLNAMediaFileFormatException
	{
		Map<QualityType, MatchedTranscodingRule> trDefs = getMatchingTranscodingDefinitions(resource, client.getRendererProfile(), true,
				deliveryParameters);
		// Null when no rule matches the selected quality; that case falls through to the
		// IOException at the end.
		MatchedTranscodingRule trRule = trDefs.get(selectedQuality);
		if (trRule != null)
		{
			TranscodingDefinition trDef = trRule.getTranscodingDefinition();
			// generate transcoding identifier
			Identifier identifierUniquePart = generateTranscodingIdentifier(resource, client.getRendererProfile().getId(), selectedQuality,
					timeOffsetInSeconds, durationInSeconds);
			// Equal identifier strings give the same name, e.g. "transcoding-temp-<32 hex
			// digits>.stf", which lets startTranscodeJob reuse a running job.
			String identifierUniquePartEncoded = DigestUtils.md5Hex(identifierUniquePart.toString());
			String transcodingIdentifier = String.format("transcoding-temp-%s.%s", identifierUniquePartEncoded, TRANSCODED_FILE_EXTENSION);

			// transcode
			TranscodingJobListener jobListener = startTranscodeJob(resource, transcodingIdentifier, timeOffsetInSeconds, durationInSeconds,
					client, trDef, selectedVersion);

			StreamDescriptor stream = null;
			try
			{
				// If the stream cannot be opened, the job is released and the client's registry
				// entry dropped, so a later request does not reuse a broken listener.
				stream = getDeliveryStrategy(resource, selectedVersion).createInputStream(jobListener, resource.getId(), trDef, client,
						AbstractAVTranscodingDeliveryEngine.this);
			} catch (IOException e)
			{
				// something went wrong, clean up
				jobListener.releaseResources();
				deliveryComplete(client);
				log.debug(String.format("Removing transcoding listener with id %s", transcodingIdentifier));
				throw e;
			}

			// get media information
			LinkedHashMap<QualityType, List<RI>> transcodedMediaInfos = retrieveTranscodedMediaInfo(resource, client.getRendererProfile(),
					stream.getFileSize(), deliveryParameters);
			RI transcodedMediaInfo = findMediaInfoForFileProfile(transcodedMediaInfos.get(selectedQuality), selectedVersion);

			// Wraps the transcoder output in a 64 KiB buffer; the container also carries the job
			// listener and the matched rule.
			return new StreamDeliveryContainer(new BufferedInputStream(stream.getStream(), 65536), transcodedMediaInfo, jobListener,
					trRule);
		}
		throw new IOException(String.format("Cannot find transcoding definition for %s quality", selectedQuality.toString()));
	}

	@Override
	protected RI retrieveTranscodedMediaInfoForVersion(MI mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality,
			Profile rendererProfile, DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException
	{
		log.debug(String.format("Getting media info for transcoded version of file %s", mediaItem.getFileName()));
		// No stream exists here, so the file size is passed as null.
		LinkedHashMap<QualityType, List<RI>> mediaInfos = retrieveTranscodedMediaInfo(mediaItem, rendererProfile, null, deliveryParameters);
		return findMediaInfoForFileProfile(mediaInfos.get(selectedQuality), selectedVersion);
	}

	/*
	 * Checks whether the media item can be transcoded and whether transcoding definition exists for
	 * that item and the renderer profile
	 */
	@Override
	protected boolean fileCanBeTranscoded(MI mediaItem, Profile rendererProfile, DeliveryParameters deliveryParameters)
	{
		// Local media needs transcoding enabled globally or forced by the profile, plus any
		// definitions. Online media needs online definitions. Generic transcoding alone also
		// qualifies. In every case at least one matching definition is still required.
		if (((mediaItem.isLocalMedia() && (Configuration.isTranscodingEnabled() || rendererProfile.isAlwaysEnableTranscoding()) && rendererProfile
				.hasAnyTranscodingDefinitions()) || (!mediaItem.isLocalMedia() && rendererProfile.hasAnyOnlineTranscodingDefinitions()))
				|| genericTranscodingIsAvailable(mediaItem, rendererProfile))
		{
			if (getMatchingTranscodingDefinitions(mediaItem, rendererProfile, false, deliveryParameters).size() > 0)
				return true;
		}
		return false;
	}

	/*
	 * First make sure the file can be transcoded and then return true if a transcoding definition
	 * matches the required quality checking all rules if they apply
	 */
	@Override
	protected boolean fileWillBeTranscoded(MI mediaItem, MediaFormatProfile selectedVersion, QualityType selectedQuality, Profile rendererProfile,
			DeliveryParameters deliveryParameters) throws UnsupportedDLNAMediaFileFormatException
	{
		// Beyond fileCanBeTranscoded, a matching rule must exist for the selected quality.
		if (fileCanBeTranscoded(mediaItem, rendererProfile, deliveryParameters)
				&& getMatchingTranscodingDefinitions(mediaItem, rendererProfile, false, deliveryParameters).get(selectedQuality) != null)
			return true;
		return false;
	}

	protected OnlineContentType getOnlineContentType(MediaItem mediaItem)
	{
		// Local items count as ANY even when they are live.
		if (mediaItem.isLocalMedia())
			return OnlineContentType.ANY;
		else if (mediaItem.isLive())
			return OnlineContentType.LIVE;
		else
			return OnlineContentType.VOD;
	}

	/**
	 * With offset 30.0 and duration null the time offset prints "30.0,0.0". With offset null it
	 * stays unset and prints "null". Hardsubs and audio track fields are left null here.
	 */
	protected Identifier generateBasicTranscodingIdentifier(Long mediaItemId, String profileId, QualityType selectedQuality,
			Double timeOffsetInSeconds, Double durationInSeconds)
	{
		Identifier identifier = new Identifier();
		identifier.mediaItemId = mediaItemId.toString();
		identifier.profileId = profileId;
		identifier.quality = selectedQuality;
		if (timeOffsetInSeconds != null)
		{
			TimeOffset offset = new TimeOffset();
			offset.offset = timeOffsetInSeconds;
			offset.duration = ((durationInSeconds != null) ? durationInSeconds.doubleValue() : 0.0D);
			identifier.timeOffset = offset;
		}

		return identifier;
	}

	/**
	 * Without keepStreamOpen, any existing job of the client is stopped, even one with the same
	 * identifier. With keepStreamOpen, only a job with a different identifier is touched: it is
	 * stopped if this client is its only user; otherwise only this client's stream on it is
	 * closed.
	 */
	private void prepareClientStream(Client client, String transcodingIdentifier, TranscodingDefinition trDef)
	{
		TranscodingJobListener existingJobListener = transcodeJobs.get(client);
		if (existingJobListener != null)
		{
			boolean closeStream = false;
			if (trDef.getTranscodingConfiguration().isKeepStreamOpen())
			{
				if ((existingJobListener != null) && (!existingJobListener.getTranscodingIdentifier().equals(transcodingIdentifier)))
				{
					// The count includes this client's own entry, so a value of 1 means no other
					// client shares the job.
					if (getCountOfListenerUsers(existingJobListener) <= 1)
					{
						log.debug(String.format("No other client uses transcoding job of file '%s', will stop the job",
								new Object[] { existingJobListener.getTranscodingIdentifier() }));

						closeStream = true;
					} else
					{
						log.debug(String.format("Removing the client from transcoding job of file '%s'",
								new Object[] { existingJobListener.getTranscodingIdentifier() }));

						existingJobListener.closeStream(client);
					}

				}

			} else
			{
				closeStream = true;
			}
			if (closeStream)
			{
				log.debug(String.format("Stopping previous transcoding job of file '%s'",
						new Object[] { existingJobListener.getTranscodingIdentifier() }));

				existingJobListener.releaseResources();
				// Drops the client's registry entry so the released listener cannot be found
				// again.
				deliveryComplete(client);
			}
		}
	}

	/**
	 * Counts the registry entries whose identifier equals the given listener's, i.e. the clients
	 * sharing that transcoding job.
	 */
	private int getCountOfListenerUsers(TranscodingJobListener listener)
	{
		int c = 0;

		synchronized (transcodeJobs)
		{
			for (TranscodingJobListener l : transcodeJobs.values())
			{
				if (l.getTranscodingIdentifier().equals(listener.getTranscodingIdentifier()))
				{
					c++;
				}

			}
		}

		return c;
	}

	/**
	 * Synchronized on the engine instance, so preparing, looking up and registering a job happen
	 * as one step for calls on this engine.
	 */
	private synchronized TranscodingJobListener startTranscodeJob(MI mediaItem, String transcodingIdentifier, Double timeOffsetInSeconds,
			Double durationInSeconds, Client client, TranscodingDefinition trDef, MediaFormatProfile selectedVersion) throws IOException
	{
		// prepare client stream
		prepareClientStream(client, transcodingIdentifier, trDef);

		TranscodingJobListener newListener = null;
		// Live items whose definition does not keep the stream open get no candidates and so
		// always start a new transcoder.
		Collection<TranscodingJobListener> availableListeners = findExistingJobListeners(client, mediaItem.isLive(), trDef
				.getTranscodingConfiguration().isKeepStreamOpen());
		for (TranscodingJobListener listener : availableListeners)
		{
			if (listener.getTranscodingIdentifier().equals(transcodingIdentifier))
			{
				log.debug(String.format("A suitable transcoding job already exists, re-use it for client '%s'", client));

				newListener = listener;
				break;
			}
		}
		if (newListener == null)
		{
			log.debug(String.format("No suitable transcoding job exists yet, start one for client '%s'", client));
			// The item's feed URL is updated only when a new transcoder is launched, not when a
			// job is reused.
			updateFeedUrl(mediaItem);
			newListener = getDeliveryStrategy(mediaItem, selectedVersion).invokeTranscoder(transcodingIdentifier, mediaItem, timeOffsetInSeconds, durationInSeconds,
					trDef, client, this);
		}

		// Replaces any previous entry for this client, whether the listener is new or reused.
		registerJob(client, newListener);

		return newListener;
	}

	private void registerJob(Client client, TranscodingJobListener jobListener)
	{
		synchronized (transcodeJobs)
		{
			transcodeJobs.put(client, jobListener);
		}
	}

	private Collection<TranscodingJobListener> findExistingJobListeners(Client client, boolean liveStream, boolean keepLiveStreamsOpen)
	{
		synchronized (transcodeJobs)
		{
			// Equivalent to "not live, or keep-open set".
			if ((!liveStream) || ((liveStream) && (keepLiveStreamsOpen)))
			{
				// This is a copy of the map values, taken under the map lock.
				return new ArrayList<TranscodingJobListener>(transcodeJobs.values());
			}

			return Collections.emptySet();
		}
	}

	/**
	 * Removes files whose lowercased extension is the transcoded extension or any supported
	 * subtitle extension; other files in the folder are kept.
	 */
	private static void deleteTranscodeFiles()
	{
		File transcodeFolder = getTranscodingFolder();
		if ((transcodeFolder.exists()) && (transcodeFolder.isDirectory()))
		{
			log.debug(String.format("Deleting temporary transcoded files from: %s", transcodeFolder));
			File[] transcodedFiles = transcodeFolder.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					String extension = FileUtils.getFileExtension(StringUtils.localeSafeToLowercase(name));
					if ((extension.equals(TRANSCODED_FILE_EXTENSION)) || (SubtitleCodec.getAllSupportedExtensions().contains(extension)))
						return true;
					return false;
				}
			});
			int length = transcodedFiles.length;

			for (int i = 0; i < length; i++)
			{
				File f = transcodedFiles[i];
				boolean result = FileUtils.deleteFileOrFolder(f);
				log.debug(String.format("Deleted file %s: %s", new Object[] { f, Boolean.valueOf(result) }));
			}
		}
	}

	/**
	 * Manifest and live gives live segments, manifest alone gives segments, live without manifest
	 * gives a direct output stream, and anything else gives a temporary file.
	 */
	private TranscodingDeliveryStrategy<?> getDeliveryStrategy(MI mediaItem, MediaFormatProfile formatProfile)
	{
		if (formatProfile.isManifestFormat()) {
            return mediaItem.isLive() ? liveSegmentBasedStrategy : segmentBasedStrategy;
		} else {
            return mediaItem.isLive() ? streamBasedStrategy : fileBasedStrategy;
		}
	}

	protected static class TimeOffset
	{
		public Double offset;
		public Double duration;

		public String toString()
		{
			// Prints as "offset,duration", e.g. "30.0,0.0".
			return String.valueOf(String.valueOf(this.offset)) + ',' + this.duration;
		}
	}

	/**
	 * Fields are joined with commas in toString. quality must be set, since name() is called on
	 * it.
	 */
	public static class Identifier
	{
		public String mediaItemId;
		public String profileId;
		public QualityType quality;
		public AbstractAVTranscodingDeliveryEngine.TimeOffset timeOffset;
		public String hardsubsIdentifier;
		public String audioTracksIdentifier;

		public String toString()
		{
			return String.valueOf(this.mediaItemId) + ',' + this.profileId + ',' + this.quality.name() + ',' + this.timeOffset + ','
					+ this.hardsubsIdentifier + ',' + this.audioTracksIdentifier;
		}
		
		/**
		 * Only the same package and subclasses can create instances, for example through
		 * generateBasicTranscodingIdentifier.
		 */
		protected Identifier ()
		{
			
		}
	}
}
