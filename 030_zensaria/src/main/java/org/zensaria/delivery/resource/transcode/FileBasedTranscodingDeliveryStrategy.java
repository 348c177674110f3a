/*
 * Delivers transcoder output that is written to a temporary file in the transcoding folder.
 * invokeTranscoder builds the file path and listener, launches the transcoder and polls until the
 * file has data. createInputStream then returns either a growing-file stream registered with the
 * listener while transcoding runs, or a plain file stream with a known size once it has finished.
 * Protected hooks let subclasses change the output location, the stream types, the segmented flag
 * and deletion handling.
 */
package org.zensaria.delivery.resource.transcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryListener;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy for delivering media that is transcoded into a temporary file, streamed to the client while transcoding is in progress
 * 
 */
public class FileBasedTranscodingDeliveryStrategy extends AbstractTranscodingDeliveryStrategy implements
		TranscodingDeliveryStrategy<File>
{
	
	private static final Logger log = LoggerFactory.getLogger(FileBasedTranscodingDeliveryStrategy.class);

	@Override
	public StreamDescriptor createInputStream(TranscodingJobListener jobListener, Long resourceId, TranscodingDefinition trDef, Client client,
			DeliveryListener deliveryListener) throws IOException
	{
		File transcodedFile = jobListener.getTranscodedFile();
		// Checked before the failure status, so a missing output file is reported even when the
		// job has not finished.
		if (!transcodedFile.exists())
		{
			throw new IOException(String.format("Transcoded file '%s' cannot be found, FFmpeg execution probably failed", new Object[] { transcodedFile.getPath() }));
		}

		if (jobListener.isFinished() && !jobListener.isSuccessful())
		{
			throw new IOException("FFmpeg execution failed");
		}

		// Marked every time a stream is created, so the file goes when the JVM exits normally;
		// registry cleanup deletes it earlier.
		markTranscodedFileForDeletion(transcodedFile);
		StreamDescriptor stream = null;
		if (!jobListener.isFinished())
		{
			log.debug("Sending transcoding stream");
			TranscodeInputStream fis = createStreamForTranscodedFile(transcodedFile, jobListener, resourceId, client, deliveryListener, !trDef.getTranscodingConfiguration().isKeepStreamOpen());
			// Registering the stream with the listener lets the engine close this client's stream
			// later through closeStream.
			jobListener.addStream(client, fis);

			// The size is null because the file is still growing.
			stream = new StreamDescriptor((InputStream) fis, null);
		} else
		{
			log.debug(String.format("Transcoded file '%s' is complete, sending simple stream", transcodedFile));
			InputStream fis = createStreamForFinishedFile(transcodedFile, jobListener, resourceId, client, deliveryListener, !trDef.getTranscodingConfiguration().isKeepStreamOpen());

			stream = new StreamDescriptor(fis, getFileSizeForFinishedFile(transcodedFile));
		}

		return stream;
	}

	@Override
	public TranscodingJobListener invokeTranscoder(String transcodingIdentifier, MediaItem mediaItem, Double timeOffsetInSeconds,
			Double durationInSeconds, TranscodingDefinition trDef, Client client, DeliveryListener deliveryListener) throws IOException
	{
		File transcodedFile = prepareTranscodedOutput(transcodingIdentifier);

		TranscodingJobListener jobListener = new TranscodingJobListener(transcodingIdentifier, isSegmentedOutput());
		jobListener.setTranscodedFile(transcodedFile);
		invokeTranscoder(mediaItem, timeOffsetInSeconds, durationInSeconds, jobListener.getTranscodedFile(), trDef, jobListener);

		// wait until the transcoder starts writing output, for at most 120 retries
		int retries = 0;
		// Polls every 500 ms, at most 120 times (about 60 seconds), and returns the listener even
		// if the file is still missing or empty. createInputStream then fails if the file does not
		// exist.
		while (((!transcodedFile.exists()) || (transcodedFile.length() == 0L)) && (retries++ < 120))
		{
			ThreadUtils.currentThreadSleep(500L);
		}
		return jobListener;
	}

	protected Long getFileSizeForFinishedFile(File transcodedFile)
	{
		return Long.valueOf(transcodedFile.length());
	}

	protected TranscodeInputStream createStreamForTranscodedFile(File transcodedFile, TranscodingJobListener jobListener, Long resourceId, Client client, DeliveryListener deliveryListener, boolean forceClosing) throws FileNotFoundException
	{
		return new TranscodedMediaInputStream(transcodedFile, client);
	}

	protected InputStream createStreamForFinishedFile(File transcodedFile, TranscodingJobListener jobListener, Long resourceId, Client client, DeliveryListener deliveryListener, boolean forceClosing) throws FileNotFoundException
	{
		return new FileInputStream(transcodedFile);
	}

	protected boolean isSegmentedOutput()
	{
		return false;
	}

	protected File prepareTranscodedOutput(String transcodingIdentifier) throws IOException
	{
		File transcodingFolder = prepareTranscodingFolder();

		return new File(transcodingFolder, transcodingIdentifier);
	}

	protected void markTranscodedFileForDeletion(File transcodedFile)
	{
		// Takes effect only on normal JVM termination.
		transcodedFile.deleteOnExit();
	}

	protected File createFolder(File folder) throws IOException
	{
		// An existing path is accepted as is. If mkdirs fails, an IOException names the absolute
		// path.
		if (!folder.exists())
		{
			boolean created = folder.mkdirs();
			if (!created)
				throw new IOException(String.format("Cannot create transcoding folder: %s", new Object[] { folder.getAbsolutePath() }));
		}
		return folder;
	}

	private File prepareTranscodingFolder() throws IOException
	{
		File transcodingFolder = AbstractAVTranscodingDeliveryEngine.getTranscodingFolder();
		return createFolder(transcodingFolder);
	}

}
