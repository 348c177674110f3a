/*
 * Copies fields from a jaudiotagger tag and audio header into an AudioMetadata object, and each
 * subclass supplies only the DLNA container. extractMetadata drives the flow. Tag text is read
 * through getKey, which turns blank values and lookup exceptions into null. Track numbers, genres
 * and disc numbers are then normalised, and the first recognisable embedded artwork becomes the
 * cover. The header yields duration, bitrate, channel count and sample rate, and the container is
 * set last whether or not a tag or header was present.
 */
package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.Imaging;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.NumberUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AudioExtractionStrategy {
    private static final Logger log = LoggerFactory.getLogger(AudioExtractionStrategy.class);

    /**
     * The tag and the header are each optional and handled independently, so a file without a tag
     * still gets its technical info, and every call ends by setting the container.
     */
    public void extractMetadata(AudioMetadata metadata, AudioFile audioFile, AudioHeader header, Tag tag) throws IOException, InvalidMediaFormatException {
        log.debug(String.format("Extracting metadata of audio file: %s", new Object[] { audioFile.getFile().getAbsolutePath() }));
        if (tag != null) {
            metadata.setAlbum(getKey(tag, FieldKey.ALBUM));
            metadata.setAuthor(getKey(tag, FieldKey.COMPOSER));
            metadata.setArtist(getKey(tag, FieldKey.ARTIST));
            // YEAR is read with tag.getFirst directly rather than through getKey, so its value
            // goes to stringToInt as the tag returns it.
            metadata.setReleaseYear(NumberUtils.stringToInt(tag.getFirst(FieldKey.YEAR)));
            metadata.setTitle(getKey(tag, FieldKey.TITLE));
            metadata.setTrackNumber(fixTrackNumber(getKey(tag, FieldKey.TRACK)));
            metadata.setAlbumArtist(getKey(tag, FieldKey.ALBUM_ARTIST));
            metadata.setDescription(getKey(tag, FieldKey.COMMENT));
            metadata.setGenres(splitGenres(getKey(tag, FieldKey.GENRE)));
            metadata.setDiscNumber(NumberUtils.stringToInt(getKey(tag, FieldKey.DISC_NO)));
            metadata.setCoverImage(findAlbumArt(tag));
        }
        if (header != null) {
            metadata.setDuration(Integer.valueOf(header.getTrackLength()));
            AudioTrackTechnicalInfo technicalInfo =
                    new AudioTrackTechnicalInfo(getBitrate(header), getNumberOfChannels(header), header.getSampleRateAsNumber());
            metadata.setTechnicalInfo(technicalInfo);
        }
        metadata.setContainer(getContainer());
    }

    /**
     * Returns the first value for the key, or null when that value is empty or the tag throws
     * while looking it up; getFirst is called a second time to return the value.
     */
    private String getKey(Tag tag, FieldKey key) {
        try {
            return ObjectValidator.isNotEmpty(tag.getFirst(key)) ? tag.getFirst(key) : null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the first artwork entry that has no image URL and whose bytes Commons Imaging
     * recognises, keeping that entry's own MIME type. It returns null for a null or empty list or
     * when no entry qualifies.
     */
    protected ImageDescriptor findAlbumArt(Tag tag) {
        List<Artwork> albumArtList = tag.getArtworkList();
        if ((albumArtList == null) || (albumArtList.isEmpty())) {
            return null;
        }
        for (Artwork albumArt : albumArtList) {
            // only embedded artwork is used, linked images are skipped
            if (ObjectValidator.isEmpty(albumArt.getImageUrl())) {
                byte[] imageBuffer = albumArt.getBinaryData();
                if (isSupportedImageFormat(imageBuffer)) {
                    ImageDescriptor imageDesc = new ImageDescriptor(imageBuffer, albumArt.getMimeType());
                    return imageDesc;
                }
            }
        }
        return null;
    }

    /**
     * Example: "3/12" has its slash at index 1, becomes "3" and yields 3, while "7" yields 7. Null
     * goes straight to stringToInt, and any exception results in null.
     */
    protected Integer fixTrackNumber(String trackNumber) {
        try {
            if (trackNumber != null) {
                // strip the total count from values like "3/12"
                int slashPos = trackNumber.indexOf("/");
                if (slashPos > -1) {
                    trackNumber = trackNumber.substring(0, slashPos);
                }
            }
            return NumberUtils.stringToInt(trackNumber);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The regex matches two literal backslashes or a semicolon, so "Rock;Pop" becomes {"Rock",
     * "Pop"}. Parts are not trimmed, so "Rock; Pop" keeps " Pop". Null input gives null.
     */
    protected Set<String> splitGenres(String genreString) {
        if (genreString != null) {
            // genres are separated by a double backslash or a semicolon
            return CollectionUtils.arrayToSet(genreString.split("(\\\\){2}|;"));
        }
        return null;
    }

    protected abstract AudioContainer getContainer();

    /**
     * "1" or "Mono" maps to 1, and "2", "Stereo" or "Joint Stereo" maps to 2; the words are
     * matched case-insensitively. Any other text, such as "6", gives 0, and a missing channel
     * string gives null.
     */
    protected Integer getNumberOfChannels(AudioHeader audioHeader) {
        String header = audioHeader.getChannels();
        if (header != null) {
            if ((header.equals("1")) || (header.equalsIgnoreCase("Mono"))) {
                return Integer.valueOf(1);
            }
            if ((header.equals("2")) || (header.equalsIgnoreCase("Stereo")) || (header.equalsIgnoreCase("Joint Stereo"))) {
                return Integer.valueOf(2);
            }

            return Integer.valueOf(0);
        }

        return null;
    }

    /**
     * Narrows the long bitrate to an Integer through its decimal string. A value outside int
     * range, such as 3000000000, makes parseInt throw and yields null.
     */
    private Integer getBitrate(AudioHeader audioHeader) {
        long bitrate = audioHeader.getBitRateAsNumber();
        try {
            return Integer.valueOf(Integer.parseInt(Long.toString(bitrate)));
        } catch (NumberFormatException e) {
            log.debug(String.format("Invalid bitrate: %s", new Object[] { Long.valueOf(bitrate) }));
        }
        return null;
    }

    protected boolean isSupportedImageFormat(byte[] imageBytes) {
        ImageFormat imageFormat = getImageFormat(imageBytes);

        return isSupportedImageFormat(imageFormat);
    }

    /**
     * Any exception from format guessing is logged and turned into null, which
     * isSupportedImageFormat treats as unsupported.
     */
    protected ImageFormat getImageFormat(byte[] imageBytes) {
        try {
            ImageFormat imageFormat = Imaging.guessFormat(imageBytes);

            return imageFormat;
        } catch (Exception e) {
            log.debug("Cannot get image format: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Only null and UNKNOWN are rejected, so any format Commons Imaging recognises passes, not
     * just the three that getMimeType maps.
     */
    protected boolean isSupportedImageFormat(ImageFormat imageFormat) {
        if ((imageFormat == null) || (imageFormat.equals(ImageFormats.UNKNOWN)))
            return false;
        return true;
    }

    /**
     * Formats are compared by identity against the ImageFormats constants. Anything other than
     * GIF, JPEG or PNG is logged and gives null.
     */
    protected String getMimeType(ImageFormat imageFormat) {
        if (imageFormat == ImageFormats.GIF)
            return "image/gif";
        if (imageFormat == ImageFormats.JPEG) {
            return "image/jpeg";
        }
        if (imageFormat == ImageFormats.PNG) {
            return "image/png";
        }

        log.debug("Cannot guess mime type of image format: " + imageFormat.toString());

        return null;
    }
}
