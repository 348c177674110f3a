package org.zensaria.library.playlist;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The playlist formats the library reads, with their file extensions.
 */
public enum PlaylistType {
    WPL("wpl"), M3U("m3u", "m3u8"), PLS("pls"), ASX("asx", "wax", "wvx");

    private final String[] extensions;

    private PlaylistType(String... extensions) {
        this.extensions = extensions;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public static Set<String> allSupportedExtensions() {
        Set<String> result = new HashSet<>();
        for (PlaylistType type : values()) {
            result.addAll(Arrays.asList(type.extensions));
        }
        return result;
    }

    /**
     * Case is ignored; null is not supported.
     */
    public static boolean playlistTypeExtensionSupported(String extension) {
        return extension != null && allSupportedExtensions().contains(extension.toLowerCase());
    }

    public static PlaylistType findByExtension(String extension) {
        for (PlaylistType type : values()) {
            if (extension != null && Arrays.asList(type.extensions).contains(extension.toLowerCase())) {
                return type;
            }
        }
        return null;
    }
}
