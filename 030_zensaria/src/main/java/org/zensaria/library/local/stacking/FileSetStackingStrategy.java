/*
 * Groups multi-part video files such as "Movie cd1" and "Movie cd2" into one stack.
 * isStackCandidate decides whether a name carries a part marker. buildStackInLibrary then looks in
 * the same folder for videos with matching technical properties and the same title prefix, and
 * returns them ordered by file name. StackingManager tries this strategy only after the VOB
 * strategy has declined the file.
 */
package org.zensaria.library.local.stacking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.zensaria.library.dao.VideoDAO;
import org.zensaria.library.entities.Video;
import org.zensaria.util.FileUtils;

/**
 * A strategy for stacking files with multi-part file names, e.g.: movie cd1.avi, movie cd2.avi...
 */
public class FileSetStackingStrategy implements StackingFileSystemStrategy {
    /**
     * Group 1 captures the shortest prefix before a marker followed by one or two digits, so
     * "Movie CD1" and "Movie cd2" both give "Movie ". Matching ignores case and runs on the name
     * without its extension. The list order decides which pattern the new file is compared by.
     */
    private final List<Pattern> patterns = Arrays.asList(
            Pattern.compile("^(.*?)cd[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^(.*?)part[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^(.*?)dvd[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^(.*?)pt[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^(.*?)disk[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^(.*?)disc[\\d]{1,2}.*", Pattern.CASE_INSENSITIVE));

    private final VideoDAO videoDao;

    public FileSetStackingStrategy(VideoDAO videoDao) {
        this.videoDao = videoDao;
    }

    public String getName() {
        return "FILE SET";
    }

    public boolean isStackCandidate(Video mediaFile) {
        return patterns.stream().anyMatch(p -> p.matcher(FileUtils.getFileNameWithoutExtension(mediaFile.getFileName())).matches());
    }

    @Override
    public List<Video> buildStackInLibrary(Video newMediaFile) {
        // Candidates must share the new file's container, codec, width, height and audio track
        // count, and must have the same captured title. forEachOrdered adds to the plain ArrayList
        // one element at a time, in order, despite the parallel stream.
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


        // Ordering is a plain case-sensitive file name comparison, so "x cd10" sorts before "x
        // cd2".
        List<Video> sortedStack = foundStackParts.stream().sorted((v1, v2) -> v1.getFileName().compareTo(v2.getFileName())).collect(Collectors.toList());
        return sortedStack;
    }

    private boolean isTheSameStack(Video existingMediaFile, Video newMediaFile) {

        // Only the first pattern matching the new file is tried, and the existing file must match
        // that same pattern. For example, "Movie part1" is not stacked with "Movie cd2". If no
        // pattern matches the new file, the result is false.
        Optional<Pattern> newMediaFilePatternOpt = patterns.stream().filter(p -> fileMatcher(p, newMediaFile).matches()).findFirst();
        return newMediaFilePatternOpt.map(newMediaFilePattern -> {
            // A fresh matcher is used because group(1) is available only after matches() has run
            // on that same matcher.
            Matcher newMediaFileMatcher = fileMatcher(newMediaFilePattern, newMediaFile);
            if (newMediaFileMatcher.matches()) {
                String newVideoTitle = newMediaFileMatcher.group(1);
                Matcher existingMediaFileMatcher = fileMatcher(newMediaFilePattern, existingMediaFile);
                if (existingMediaFileMatcher.matches()) {
                    String existingVideoTitle = existingMediaFileMatcher.group(1);
                    return newVideoTitle.equals(existingVideoTitle);
                }
            }
            return false;
        }).orElse(false);
    }

    private Matcher fileMatcher(Pattern pattern, Video mediaFile) {
        return pattern.matcher(FileUtils.getFileNameWithoutExtension(mediaFile.getFileName()));
    }
}
