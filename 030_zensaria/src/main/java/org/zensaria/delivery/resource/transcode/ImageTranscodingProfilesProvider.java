package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zensaria.dlna.MediaFormatProfile;

/**
 * The JPEG versions an image can additionally be offered in: those smaller than its own JPEG
 * profile, or all three JPEG sizes for images that are not JPEG.
 */
public class ImageTranscodingProfilesProvider {

    /** JPEG profiles from the largest to the smallest. */
    private static final List<MediaFormatProfile> JPEG_SIZES = Arrays.asList(MediaFormatProfile.JPEG_LRG, MediaFormatProfile.JPEG_MED,
            MediaFormatProfile.JPEG_SM);

    public static List<MediaFormatProfile> getAvailableTranscodingProfiles(List<MediaFormatProfile> fileProfiles) {
        List<MediaFormatProfile> result = new ArrayList<>();
        if (fileProfiles == null || fileProfiles.isEmpty()) {
            return result;
        }
        int largestJpeg = JPEG_SIZES.size();
        for (MediaFormatProfile profile : fileProfiles) {
            int idx = JPEG_SIZES.indexOf(profile);
            if (idx > -1) {
                largestJpeg = Math.min(largestJpeg, idx);
            }
        }
        if (largestJpeg == JPEG_SIZES.size()) {
            // not a JPEG: every JPEG size can be made
            result.addAll(JPEG_SIZES);
        } else {
            result.addAll(JPEG_SIZES.subList(largestJpeg + 1, JPEG_SIZES.size()));
        }
        return result;
    }
}
