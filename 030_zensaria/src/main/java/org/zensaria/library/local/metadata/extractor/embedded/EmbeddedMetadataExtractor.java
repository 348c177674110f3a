/*
 * Pulls metadata stored inside local media files. getMetadataFile wraps a readable file together
 * with its last-modified date. retrieveMetadata records size and path, then dispatches on the
 * metadata's runtime type to audio, image or video handling, and afterwards fills in a missing
 * title from the file name and a missing date from the last-modified time. Audio files are read
 * with jaudiotagger and routed to a format-specific AudioExtractionStrategy, with FFmpeg used when
 * the library cannot read the file or rejects it as read-only. isMetadataUpdated compares the
 * file's modification time with the descriptor's stored update date.
 */
package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.audio.mp4.Mp4AudioHeader;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.wav.WavTag;
import org.zensaria.delivery.AudioDeliveryContext;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.local.metadata.extractor.MetadataExtractor;
import org.zensaria.library.local.metadata.extractor.MetadataFile;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.library.metadata.FFmpegMetadataRetriever;
import org.zensaria.library.metadata.ImageMetadataRetriever;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedMetadataExtractor extends MetadataExtractor {
	private static final Logger log = LoggerFactory.getLogger(EmbeddedMetadataExtractor.class);
	/**
	 * Used only by yearToDate to parse the "01/01/<year>" strings it builds.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public ExtractorType getExtractorType() {
		return ExtractorType.EMBEDDED;
	}

	/**
	 * True when the descriptor has no update date or the file was modified strictly after it, so
	 * equal timestamps count as unchanged. A missing file or a null descriptor gives false.
	 */
	@Override
	public boolean isMetadataUpdated(File mediaFile, MediaItem mediaItem, MetadataDescriptor metadataDescriptor) {
		if (mediaFile == null || !mediaFile.exists() || metadataDescriptor == null) {
			return false;
		}
		Date mediaFileDate = FileUtils.getLastModifiedDate(mediaFile);
		if (metadataDescriptor.getDateUpdated() == null || mediaFileDate.after(metadataDescriptor.getDateUpdated())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The media file itself is the extractable source. A missing or unreadable file raises an
	 * IOException instead of returning a descriptor.
	 */
	@Override
	protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository)
			throws IOException, MetadataSourceNotAccessibleException {
		if (mediaFile.exists() && mediaFile.canRead()) {
			return new MetadataFile(getExtractorType(), FileUtils.getLastModifiedDate(mediaFile), null, mediaFile);
		} else {
			throw new IOException(String.format("File %s cannot be read to extract metadata", mediaFile.getAbsolutePath()));
		}
	}

	@Override
	protected void retrieveMetadata(MetadataFile metadataDescriptor, LocalItemMetadata metadata)
			throws IOException, InvalidMediaFormatException, MetadataSourceNotAccessibleException {
		File mediaFile = (File) metadataDescriptor.getExtractable();
		metadata.setFileSize(mediaFile.length());
		metadata.setFilePath(FileUtils.getProperFilePath(mediaFile));

		// Anything that is neither audio nor image is treated as video, and retrieveVideoMetadata
		// casts it to VideoMetadata.
		if ((metadata instanceof AudioMetadata)) {
			retrieveAudioMetadata(mediaFile, metadata);
		} else if ((metadata instanceof ImageMetadata)) {
			retrieveImageMetadata(mediaFile, metadata);
		} else {
			retrieveVideoMetadata(mediaFile, metadata);
		}

		// The fallbacks run after type-specific retrieval, so a title or date taken from the
		// file's own metadata wins over the file name and timestamp.
		if (ObjectValidator.isEmpty(metadata.getTitle())) {
			metadata.setTitle(FileUtils.getFileNameWithoutExtension(mediaFile));
		}

		if (metadata.getDate() == null) {
			metadata.setDate(FileUtils.getLastModifiedDate(mediaFile));
		}
	}

	protected void retrieveAudioMetadata(File mediaFile, LocalItemMetadata metadata)
			throws IOException, InvalidMediaFormatException {
		AudioMetadata aMetadata = (AudioMetadata) metadata;
		try {
			AudioFile audioFile = AudioFileIO.read(mediaFile);

			Tag tag = audioFile.getTag();
			AudioHeader header = audioFile.getAudioHeader();

			// The checks run in order: MP3File class, then a header format starting with "asf" or
			// "wma" in any case, then an MP4 header, then FLAC, WAV and Vorbis tag types, then an
			// exact lowercase "dsf" extension. The first match wins.
			AudioExtractionStrategy strategy = null;

			if ((audioFile instanceof MP3File)) {
				strategy = new MP3ExtractionStrategy();
			} else if ((header.getFormat() != null) && ((header.getFormat().toLowerCase().startsWith("asf"))
					|| (header.getFormat().toLowerCase().startsWith("wma")))) {
				strategy = new WMAExtractionStrategy();
			} else if ((header instanceof Mp4AudioHeader)) {
				strategy = new MP4ExtractionStrategy();
			} else if ((tag instanceof FlacTag)) {
				strategy = new FLACExtractionStrategy();
			} else if ((tag instanceof WavTag)) {
				strategy = new WAVExtractionStrategy();
			} else if ((tag instanceof VorbisCommentTag)) {
				strategy = new OGGExtractionStrategy();
			} else if (audioFile.getExt().equals("dsf")) {
				strategy = new DSFExtractionStrategy();
			} else {
				// This is not caught below, so an unrecognised format reaches the caller.
				throw new InvalidMediaFormatException(String.format("File %s has unsupported audio format", mediaFile.getName()));
			}

			strategy.extractMetadata(aMetadata, audioFile, header, tag);
		} catch (CannotReadException | AssertionError e) {
			// fall back to FFmpeg for files the tag library cannot read
			FFmpegMetadataRetriever.retrieveAudioMetadata(aMetadata, FileUtils.getProperFilePath(mediaFile), AudioDeliveryContext.local());
		} catch (InvalidAudioFrameException | TagException e) {
			// Frame and tag errors are not retried with FFmpeg; they surface as
			// InvalidMediaFormatException.
			throw new InvalidMediaFormatException(e);
		} catch (ReadOnlyFileException e) {
			// the tag library refuses files it cannot write; read them through FFmpeg instead
			FFmpegMetadataRetriever.retrieveAudioMetadata(aMetadata, FileUtils.getProperFilePath(mediaFile), AudioDeliveryContext.local());
		}

		// Runs after either path, including the FFmpeg fallback. A release year of 1998 replaces
		// the date with the parsed "01/01/1998".
		if (aMetadata.getReleaseYear() != null) {
			metadata.setDate(yearToDate(aMetadata.getReleaseYear()));
		}
	}

	protected void retrieveImageMetadata(File mediaFile, LocalItemMetadata metadata)
			throws IOException, InvalidMediaFormatException {
		ImageMetadataRetriever.retrieveImageMetadata((ImageMetadata) metadata, FileUtils.getProperFilePath(mediaFile), true);
	}

	protected void retrieveVideoMetadata(File mediaFile, LocalItemMetadata metadata)
			throws IOException, InvalidMediaFormatException {
		VideoExtractionStrategy strategy = new VideoExtractionStrategy();
		strategy.extractMetadata((VideoMetadata) metadata, mediaFile);
	}

	/**
	 * Produces midnight on 1 January of the year in the default time zone. A parse failure is
	 * logged and gives null.
	 */
	private Date yearToDate(Integer year) {
		String dateStr = "01/01/" + year.toString();
		try {
			return DATE_FORMAT.parse(dateStr);
		} catch (ParseException e) {
			log.debug(String.format("Could not parse year %s to date", new Object[] { year }));
		}
		return null;
	}
}
