/*
 * Maps file extensions, MIME types and comma-separated names onto three media kinds, each listing
 * its own extensions through the abstract supportedFileExtensions(). The static lookups scan
 * values() in declaration order (IMAGE, VIDEO, AUDIO), and the two string converters let a set of
 * kinds be stored as text and read back.
 */
package org.zensaria.library.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

public enum MediaFileType {
    IMAGE {
        @Override
        public String[] supportedFileExtensions() {
            return new String[] {"jpg", "jpeg", "png", "gif", "arw", "cr2", "crw", "dng", "raf", "raw", "rw2", "mrw", "nef", "nrw", "pef", "srf", "orf"};
        }
    }, VIDEO {
        @Override
        public String[] supportedFileExtensions() {
            return new String[] {"mpg", "mpeg", "vob", "avi", "mp4", "m4v", "ts", "wmv", "asf", "mkv", "webm", "divx", "m2ts", "mts", "mov", "mod", "tp", "trp", "vdr", "flv", "f4v",
                    "dvr", "dvr-ms", "wtv", "ogv", "ogm", "3gp", "3g2", "rm", "rmvb"};
        }
    }, AUDIO {
        @Override
        public String[] supportedFileExtensions() {
            return new String[] {"mp3", "mp2", "wma", "m4a", "flac", "ogg", "oga", "wv", "mpc", "ape", "dsf", "wav"};
        }
    };

    /**
     * Each constant builds a new array on every call, so a caller may change the result without
     * affecting later lookups.
     */
    public abstract String[] supportedFileExtensions();

    public static Optional<MediaFileType> findMediaFileTypeByExtension(String extension) {
        // Matching ignores case, so "JPG" gives IMAGE. An unknown extension gives an empty
        // Optional, and a null extension throws NullPointerException at equalsIgnoreCase.
        return Arrays.stream(values()).filter(mft -> Arrays.stream(mft.supportedFileExtensions()).anyMatch(e -> extension.equalsIgnoreCase(e))).findFirst();
    }

    public static MediaFileType findMediaFileTypeByMimeType(String mimeType) {
        if (ObjectValidator.isNotEmpty(mimeType)) {
            String mimeTypeLC = StringUtils.localeSafeToLowercase(mimeType);
            // Only the lowercase prefix is checked, so "Video/MP4" gives VIDEO and
            // "application/ogg" falls through to null.
            if (mimeTypeLC.startsWith("audio")) {
                return AUDIO;
            } else if (mimeTypeLC.startsWith("image")) {
                return IMAGE;
            } else if (mimeTypeLC.startsWith("video")) {
                return VIDEO;
            }
        }
        return null;
    }

    public static Set<MediaFileType> parseMediaFileTypesFromString(String fileTypesCSV) {
        Set<MediaFileType> result = new HashSet<>();
        if (ObjectValidator.isNotEmpty(fileTypesCSV)) {
            // Each token is trimmed and upper-cased before valueOf, so "image, video" gives
            // {IMAGE, VIDEO}. A token that names no constant, such as "photo", makes valueOf throw
            // IllegalArgumentException.
            for (String fileType : fileTypesCSV.split(",")) {
                result.add(MediaFileType.valueOf(StringUtils.localeSafeToUppercase(fileType.trim())));
            }
        }
        return result;
    }

    public static String parseMediaFileTypesToString(Set<MediaFileType> fileTypes) {
        return CollectionUtils.listToCSV(new ArrayList<Enum>(fileTypes), ",", true);
    }

	public static Set<String> supportedExtensions(Set<MediaFileType> forFileTypes) {
		// The extensions of all requested kinds are merged into one set, and an empty input set
		// gives an empty result.
		return forFileTypes.stream().flatMap(mft -> Arrays.stream(mft.supportedFileExtensions())).collect(Collectors.toSet());
	}
}
