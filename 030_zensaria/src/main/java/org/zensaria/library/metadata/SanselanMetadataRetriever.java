/*
 * Reads embedded image metadata from a local file or a remote URL into an ImageMetadata bean.
 * Commons Imaging guesses the format from the content, a matching JPEG, PNG or GIF extraction
 * strategy is chosen, and that strategy fills the bean from the same ByteSource.
 */
package org.zensaria.library.metadata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.bytesource.ByteSource;
import org.apache.commons.imaging.common.bytesource.ByteSourceFile;
import org.apache.commons.imaging.common.bytesource.ByteSourceInputStream;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.local.metadata.extractor.embedded.EmbeddedMetadataExtractor;
import org.zensaria.library.local.metadata.extractor.embedded.GIFExtractionStrategy;
import org.zensaria.library.local.metadata.extractor.embedded.ImageExtractionStrategy;
import org.zensaria.library.local.metadata.extractor.embedded.JPEGExtractionStrategy;
import org.zensaria.library.local.metadata.extractor.embedded.PNGExtractionStrategy;
import org.zensaria.util.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Image metadata retriever that uses the Commons Imaging library
 *
 */
public class SanselanMetadataRetriever {

	/**
	 * The logger is registered under EmbeddedMetadataExtractor, so this class's warnings appear
	 * under that name.
	 */
	private static final Logger log = LoggerFactory.getLogger(EmbeddedMetadataExtractor.class);

	/**
	 * Retrieve image metadata using Commons Imaging
	 * 
	 * @param md
	 *            metadata bean to be populated with available metadata
	 * @param imageLocation
	 *            path to image file, or its URL if not local
	 * @param local
	 *            true if the image is a local file
	 */
	public static void retrieveImageMetadata(ImageMetadata md, String imageLocation, boolean local) throws InvalidMediaFormatException, IOException {
		// The remote stream is opened before the try block, so the finally block below can close
		// it on every exit path.
		InputStream remoteStream = local ? null : HttpClient.retrieveBinaryStreamFromURL(imageLocation);
		ByteSource byteSource = local ? new ByteSourceFile(new File(imageLocation)) : new ByteSourceInputStream(remoteStream, imageLocation);
		try {
			ImageExtractionStrategy strategy = null;
			ImageFormat imageFormat = Imaging.guessFormat(byteSource);
			if (imageFormat == ImageFormats.JPEG) {
				strategy = new JPEGExtractionStrategy();
			} else if (imageFormat == ImageFormats.PNG) {
				strategy = new PNGExtractionStrategy();
			} else if (imageFormat == ImageFormats.GIF) {
				strategy = new GIFExtractionStrategy();
			} else {
				// Any format other than these three, such as TIFF or BMP, is rejected. For a
				// remote image, getFilename() reports the location passed in.
				throw new InvalidMediaFormatException(String.format("File %s has unsupported image format", byteSource.getFilename()));
			}

			strategy.extractMetadata(md, byteSource);

		} catch (ImageReadException e) {
			log.warn(String.format("Cannot read image file %s", imageLocation));
			// Read failures are rethrown as InvalidMediaFormatException, while IOException passes
			// through unchanged; the warning logs only the location.
			throw new InvalidMediaFormatException(e.getMessage(), e);
		} finally {
			// Local files leave remoteStream null, so nothing is closed for them here.
			if (remoteStream != null) {
				remoteStream.close();
			}
		}
	}
}
