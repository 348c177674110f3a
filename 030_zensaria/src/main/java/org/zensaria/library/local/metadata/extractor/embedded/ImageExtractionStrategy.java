/*
 * Base image strategy that opens the ByteSource's stream, reads width, height and bits per pixel
 * through Commons Imaging, and sets the container named by the subclass. ImageReadException and
 * OutOfMemoryError are both rethrown as IOException carrying the file name, so callers handle a
 * single failure type. The container is set whenever reading does not throw, even if no ImageInfo
 * came back.
 */
package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.bytesource.ByteSource;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ImageExtractionStrategy {
	private static final Logger log = LoggerFactory.getLogger(ImageExtractionStrategy.class);

	public void extractMetadata(ImageMetadata metadata, ByteSource byteSource)
			throws IOException, InvalidMediaFormatException {
		log.debug(String.format("Extracting metadata of image file: %s", byteSource.getFilename()));

		// The stream is closed by try-with-resources, so a subclass that needs to read again must
		// open a fresh stream from the same ByteSource.
		try (InputStream imageIS = byteSource.getInputStream()) {
			ImageInfo imageInfo = Imaging.getImageInfo(imageIS, byteSource.getFilename());
			if (imageInfo != null) {
				metadata.setWidth(imageInfo.getWidth());
				metadata.setHeight(imageInfo.getHeight());
				metadata.setColorDepth(imageInfo.getBitsPerPixel());
			}
			metadata.setContainer(getContainer());
		} catch (ImageReadException e) {
			throw new IOException(
					String.format("Cannot read file %s for metadata extraction: %s", byteSource.getFilename(), e.getMessage()),
					e);
		} catch (OutOfMemoryError e) {
			throw new IOException(
					String.format("Cannot read file %s for metadata extraction because of out-of-memory error", byteSource.getFilename()), e);
		}
	}

	protected abstract ImageContainer getContainer();
}
