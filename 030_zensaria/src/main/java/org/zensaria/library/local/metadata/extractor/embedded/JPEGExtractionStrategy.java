/*
 * Extends the base image extraction for JPEG files with the EXIF capture date, the orientation as
 * a rotation, and the chroma subsampling mode. The base method runs first and its exceptions
 * propagate. The ByteSource is then reopened, once for EXIF metadata and once more for the
 * sampling reader, because each read uses up its stream. Failures in these later steps are logged
 * rather than thrown, so the file keeps the dimensions and container already set.
 */
package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.bytesource.ByteSource;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPEGExtractionStrategy extends ImageExtractionStrategy {
	// EXIF date values are described with surrounding single quotes
	private static DateFormat exifDF = new SimpleDateFormat("''yyyy:MM:dd HH:mm:ss''");
	private static final Logger log = LoggerFactory.getLogger(JPEGExtractionStrategy.class);

	@Override
	public void extractMetadata(ImageMetadata metadata, ByteSource byteSource)
			throws IOException, InvalidMediaFormatException {
		super.extractMetadata(metadata, byteSource);

		try (InputStream imageIS = byteSource.getInputStream()) {
			org.apache.commons.imaging.common.ImageMetadata imageMetadata = Imaging.getMetadata(imageIS,
					byteSource.getFilename());
			if ((imageMetadata != null) && ((imageMetadata instanceof JpegImageMetadata))) {
				JpegImageMetadata jpegMetadata = (JpegImageMetadata) imageMetadata;

				// The original capture time is preferred; the general TIFF DateTime tag is the
				// fallback.
				TiffField dateField = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
				if (dateField == null) {
					dateField = jpegMetadata.findEXIFValue(TiffTagConstants.TIFF_TAG_DATE_TIME);
				}
				// The description is quoted, e.g. '2010:05:01 12:30:00'. A date that cannot be
				// parsed is logged and left null.
				Date createdDate = null;
				try {
					createdDate = dateField != null ? exifDF.parse(dateField.getValueDescription()) : null;
				} catch (ParseException e) {
					log.debug(String.format("Cannot parse EXIF date of file %s. Message: %s",
							byteSource.getFilename(), e.getMessage()));
				}
				// The date is set even when it is null, replacing any date already on the
				// metadata.
				metadata.setDate(createdDate);

				// getRotation can throw ImageReadException, which the outer catch logs.
				metadata.setExifRotation(getRotation(jpegMetadata));
			}
			// Any failure in the sampling reader records UNKNOWN instead of ending extraction.
			try (InputStream samplingIS = byteSource.getInputStream()) {
				JPEGSamplingTypeReader.JpegImageParams params = JPEGSamplingTypeReader.getJpegImageData(samplingIS, byteSource.getFilename());
				metadata.setChromaSubsampling(params.getSamplingMode());
			} catch (Exception e) {
				metadata.setChromaSubsampling(SamplingMode.UNKNOWN);
			}
		} catch (ImageReadException e) {
			// Unreadable metadata is only logged; the base fields set earlier stay in place.
			log.debug(
					String.format("Cannot read file %s for metadata extraction. Message: %s", byteSource.getFilename(), e.getMessage()));
		} catch (OutOfMemoryError e) {
			log.debug(String.format(
					"Cannot get metadata of file %s because of OutOfMemory error. The file is dodgy, but will still be added to the library.",
					byteSource.getFilename()));
		} catch (IOException e) {
			log.debug(String.format("Cannot read EXIF metadata for file %s. Message: %s",
					byteSource.getFilename(), e.getMessage()));
		}
	}

	@Override
	protected ImageContainer getContainer() {
		return ImageContainer.JPEG;
	}

	/**
	 * Orientation values other than 3, 6 and 8, including 1 and the mirrored values 2, 4, 5 and 7,
	 * give 0, as does a missing tag.
	 */
	protected Integer getRotation(JpegImageMetadata jpegMetadata) throws ImageReadException {
		TiffField rotation = jpegMetadata.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION);
		if (rotation != null) {
			// EXIF orientation values mapped to clockwise rotation in degrees
			if (rotation.getIntValue() == 3)
				return Integer.valueOf(180);
			if (rotation.getIntValue() == 8)
				return Integer.valueOf(270);
			if (rotation.getIntValue() == 6) {
				return Integer.valueOf(90);
			}

			return Integer.valueOf(0);
		}

		return Integer.valueOf(0);
	}
}
