/*
 * Finds a cover image for an audio or video file among the files in its folder and loads it into
 * that item's metadata. getMetadataFile builds an ordered list of case-insensitive file-name
 * patterns, where the order is the priority. It keeps the folder files that match and picks the
 * one matching the earliest pattern. retrieveMetadata later reads that image into an
 * ImageDescriptor. The generic patterns are compiled on first use and cached per instance.
 */
package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A metadata extractor for audio and video items that are accompanied with a thumbnail in the same folder
 * 
 */
public class CoverImageInFolderExtractor extends AbstractLocalFileExtractor {

	private static final Logger log = LoggerFactory.getLogger(CoverImageInFolderExtractor.class);

	/**
	 * These are regular expressions matched against whole file names, and their order sets
	 * priority, so folder.jpg wins over cover.jpg when both exist.
	 */
	private static final String[] AUDIO_FILES = new String[] { "folder.jpg", "cover.jpg", "front_cover.jpg",
	        ".*\\[front\\].jpg", "albumart.jpg" };
	private static final String[] VIDEO_FILES = new String[] { "dvdcover.jpg", "folder.jpg", "movie.jpg", ".*poster.*.jpg" };
	/**
	 * Suffixes tried after a video file's own base name, after the bare base name itself.
	 */
	private static final String[] VIDEO_FILES_EXTENSIONS = new String[] { "-poster", "-thumb" };

	private Pattern[] audioPatterns;
	private Pattern[] videoPatterns;
	
	public ExtractorType getExtractorType() {
        return ExtractorType.COVER_IMAGE_IN_FOLDER;
    }
	
    public Set<MediaFileType> supportedMediaFileTypes() {
        return new HashSet<MediaFileType>(Arrays.asList(MediaFileType.VIDEO, MediaFileType.AUDIO));
    }

    protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository)
            throws IOException {
        if ((fileType != MediaFileType.AUDIO) && (fileType != MediaFileType.VIDEO)) {
            return null;
        }
        
        // For video the list starts with patterns built from this media file's name, so a per-file
        // image ranks above a shared folder image.
        final List<Pattern> regexPatterns = precompileRegexPatterns(fileType, Optional.of(mediaFile));
        File folder = mediaFile.getParentFile();
        if ((folder != null) && folder.exists() && folder.isDirectory()) {
            File[] foundFiles = folder.listFiles(new FileFilter() {
                public boolean accept(File f) {
                    if (fileMatches(f, regexPatterns) > -1) {
                        return true;
                    }
                    return false;
                }
            });

            // Every file listed here already matched some pattern, so findFileByPriority finds a
            // ranked match. A folder with no matches, or one that cannot be listed, gives null.
            if (foundFiles != null && foundFiles.length > 0) {
                File imageFile = findFileByPriority(foundFiles, regexPatterns);
                log.debug(String.format("Found cover image %s", imageFile.getName()));
                // The identifier is the image's path, which the base class later turns back into a
                // File for retrieveMetadata.
                MetadataFile metadataFile = new MetadataFile(getExtractorType(), FileUtils.getLastModifiedDate(imageFile), getIdentifier(imageFile), mediaFile);
                return metadataFile;
            }
        }
        return null;
    }

    protected void retrieveMetadata(LocalItemMetadata metadata, File imageFile, File mediaFile) throws IOException,
            InvalidMediaFormatException {
        try {
            // The image is probed only for its MIME type; width and height stay null in the
            // descriptor.
            ImageInfo imageInfo = Imaging.getImageInfo(imageFile);
            ImageDescriptor image = new ImageDescriptor(FileUtils.readFileBytes(imageFile), imageInfo.getMimeType());
            if (metadata instanceof AudioMetadata) {
                ((AudioMetadata) metadata).setCoverImage(image);
            } else if (metadata instanceof VideoMetadata) {
                ((VideoMetadata) metadata).setCoverImage(image);
            }
        } catch (ImageReadException e) {
            // An unreadable image surfaces as InvalidMediaFormatException, while an IOException
            // from reading the file passes through unchanged.
            throw new InvalidMediaFormatException(String.format("Cannot read cover image %s: %s", imageFile.getName(), e.getMessage()));
        }
    }

    public boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes) {
        if (mediaFileTypes.contains(MediaFileType.VIDEO) || mediaFileTypes.contains(MediaFileType.AUDIO)) {
            // a file with a supported image extension is likely a cover image
            String extension = FileUtils.getFileExtension(metadataFile);
            if (extension != null) {
                // The extension is lowercased before the lookup, so COVER.JPG counts, and a file
                // with no extension is rejected.
                return Arrays.asList(supportedFileExtensions()).contains(StringUtils.localeSafeToLowercase(extension));
            }
        }
        return false;
    }

    public String[] supportedFileExtensions() {
        return new String[] { "jpg", "tbn", "thm", "png" };
    }

    protected List<Pattern> precompileRegexPatterns(final MediaFileType fileType,
    												final Optional<File> mediaFileOption) {
		// Any type other than AUDIO falls into the video branch, and the cached arrays are filled
		// only on the first call.
		if (fileType == MediaFileType.AUDIO) {
			if (audioPatterns == null)
				audioPatterns = compilePatterns(AUDIO_FILES);
			return Arrays.asList(audioPatterns);
		} else {
			if (videoPatterns == null)
				videoPatterns = compilePatterns(VIDEO_FILES);
			// Without a media file, only the generic video patterns are returned.
			return Arrays.asList(
					mediaFileOption
							.map(mediaFile -> {
								// There is one slot per name-based pattern, namely the bare base
								// name plus each suffix (hence the +1), followed by all generic
								// video patterns.
								Pattern[] compiledPatterns = new Pattern[videoPatterns.length
										+ VIDEO_FILES_EXTENSIONS.length + 1];

								String fileNameBase = FileUtils.getFileNameWithoutExtension(mediaFile);
								String[] fileNameBaseExtensions = CollectionUtils
										.concatenateArrays(new String[] { "" }, VIDEO_FILES_EXTENSIONS);

								for (int i = 0; i < fileNameBaseExtensions.length; i++) {
									String extension = fileNameBaseExtensions[i];
									// The base name is quoted so that dots or brackets in it match
									// literally. For Alien.mkv this gives patterns for Alien,
									// Alien-poster and Alien-thumb, each followed by a supported
									// extension.
									String literalizedFileName = Pattern
											.quote(fileNameBase + extension)
											+ "\\.("
											+ CollectionUtils.arrayToCSV(supportedFileExtensions(), "|")
											+ ")";
									compiledPatterns[i] = Pattern.compile(literalizedFileName, Pattern.CASE_INSENSITIVE);
								}

								// The generic patterns fill indexes 3 to 6, so dvdcover.jpg ranks
								// below Alien-thumb.png.
								for (int i = fileNameBaseExtensions.length; i < compiledPatterns.length; i++)
									compiledPatterns[i] = videoPatterns[i - fileNameBaseExtensions.length];

								return compiledPatterns;
							}).orElse(videoPatterns));
		}
    }
    
    /**
     * Returns the index of the first pattern matching the whole name, or -1. Alien-poster.jpg also
     * fits the generic poster pattern, but index 1 is returned.
     */
    protected int fileMatches(File f, List<Pattern> regexPatterns) {
        for (int i=0; i<regexPatterns.size(); i++) {
            Pattern pattern = regexPatterns.get(i);

            Matcher m = pattern.matcher(f.getName());
            if (m.matches()) {
                return i;
            }
        }
        return -1;
    }
    
    private Pattern[] compilePatterns(String[] patterns) {
        Pattern[] result = new Pattern[patterns.length];
        for (int i=0; i<patterns.length; i++) {
            result[i] = Pattern.compile(patterns[i], Pattern.CASE_INSENSITIVE);
        }
        return result;
    }

    private File findFileByPriority(File[] files, List<Pattern> regexPatterns) {
        // Keyed by pattern index, so firstKey is the best match. When several files share an
        // index, the one listed last replaces the earlier ones.
        SortedMap<Integer, File> map = new TreeMap<>();  
        for (File file : files) {
            int index = fileMatches(file, regexPatterns);
            if (index> -1)
                map.put(index, file);
        }
        return map.size() > 0 ? map.get(map.firstKey()) : files[0];
    }
}
