/*
 * Groups DVD title-set files named like VTS_01_1.VOB, VTS_01_2.VOB into one stack. The whole file
 * name, extension included, is matched case-insensitively. Files in the same folder with matching
 * technical properties join the stack when their two-digit title-set numbers are equal.
 * StackingManager tries this strategy before the file-set one.
 */
package org.zensaria.library.local.stacking;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.zensaria.library.dao.VideoDAO;
import org.zensaria.library.entities.Video;

/**
 * A strategy for stacking files with pre-determined structure: VIDEO_TS directory with VTS_xx_1.VOB, VTS_xx_2.VOB, etc.
 */
public class VobSetStackingStrategy implements StackingFileSystemStrategy {
    /**
     * Group 1 is the two-digit title-set number. The part digit ranges over 1 to 9, so
     * VTS_01_0.VOB is not a candidate.
     */
    private final Pattern regexPattern = Pattern.compile("VTS_([\\d]{2})_[1-9].VOB", Pattern.CASE_INSENSITIVE);

    private final VideoDAO videoDao;

    public VobSetStackingStrategy(VideoDAO videoDao) {
        this.videoDao = videoDao;
    }

    public String getName() {
        return "VOB SET";
    }

    public boolean isStackCandidate(Video mediaFile) {
        return regexPattern.matcher(mediaFile.getFileName()).matches();
    }

    public List<Video> buildStackInLibrary(Video newMediaFile) {
        // Same filters as the file-set strategy: container, codec, width, height and audio track
        // count must equal the new file's, and then the title-set numbers must agree.
        List<Video> filesInTheSameFolder = videoDao.getVideosInFolder(newMediaFile.getParentFolder());
        List<Video> foundStackParts = new ArrayList<>();
        filesInTheSameFolder.stream().parallel()
                .filter(video -> video.getContainer() == newMediaFile.getContainer())
                .filter(video -> video.getVideoCodec() == newMediaFile.getVideoCodec())
                .filter(video -> video.getWidth().equals(newMediaFile.getWidth()))
                .filter(video -> video.getHeight().equals(newMediaFile.getHeight()))
                .filter(video -> video.getAudioTracks().size() == newMediaFile.getAudioTracks().size())
                .filter(f -> isTheSameStack(f, newMediaFile))
                .forEachOrdered(foundStackParts::add);

        // With a single part digit, name order equals part order within one title set: VTS_01_1
        // comes before VTS_01_2.
        List<Video> sortedStack = foundStackParts.stream().sorted((v1, v2) -> v1.getFileName().compareTo(v2.getFileName())).collect(Collectors.toList());
        return sortedStack;
    }

    private boolean isTheSameStack(Video existingMediaFile, Video newMediaFile) {
        // An existing file that fails the pattern, such as VIDEO_TS.VOB, is excluded. VTS_02_1.VOB
        // is likewise excluded from a stack for VTS_01_1.VOB because "02" differs from "01".
        Matcher existingMediaFileMatcher = regexPattern.matcher(existingMediaFile.getFileName());
        if (existingMediaFileMatcher.matches()) {
            String existingVideoTitle = existingMediaFileMatcher.group(1);
            Matcher newMediaFileMatcher = regexPattern.matcher(newMediaFile.getFileName());
            if (newMediaFileMatcher.matches()) {
                String newVideoTitle = newMediaFileMatcher.group(1);
                return newVideoTitle.equals(existingVideoTitle);
            }
        }
        return false;
    }
}
