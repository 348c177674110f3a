/*
 * Builds a VideoDescription from a video file's name and folders. It first decides whether the
 * file is an episode (some season/episode pattern is found), special content (trailer or sample)
 * or a film. For episodes and films it then extracts season and episode numbers, year, IMDB id and
 * two candidate titles: one from the file name, and one from the nearest meaningful parent folder
 * inside the repository. Year and id come from the file name first, and otherwise from the parent
 * folder after skipping generic folders such as "Season 1". getVideoName normalises separators,
 * moves a trailing "the" to the front, strips years, ids, bracketed text, all-caps tags and
 * quality tokens, and lowercases the result. All state is static patterns.
 */
package org.zensaria.library.local.metadata.extractor.video;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.library.entities.Repository;
import org.zensaria.util.FileUtils;
import org.zensaria.util.StringUtils;

public class FileNameParser {
    /**
     * Tried in order, ignoring case. The first pattern that finds a match wins, so
     * "S01E02" forms take precedence over "1x02". Group 1 is always the season and group 2 the
     * episode.
     */
    private static Pattern[] EPISODIC_PATTERNS = { Pattern.compile("[s]([\\d]+)[e]([\\d]+).*", Pattern.CASE_INSENSITIVE),
            Pattern.compile("[s]([\\d]+)\\.[e]([\\d]+).*", Pattern.CASE_INSENSITIVE), Pattern.compile("([\\d]+)[x]([\\d]+)", Pattern.CASE_INSENSITIVE),
            Pattern.compile("[s]([\\d]+)_[e]([\\d]+).*", Pattern.CASE_INSENSITIVE), Pattern.compile("^([\\d])[\\s]([\\d]{2,2})", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^([\\d]{1,2})[\\s]([\\d]{2,2})", Pattern.CASE_INSENSITIVE),
            Pattern.compile("([\\d]{1,2})[\\s]{0,1}-[\\s]{0,1}([\\d]{1,2})[\\s]*-", Pattern.CASE_INSENSITIVE),
            Pattern.compile("season\\s([\\d]+)\\sepisode\\s([\\d]+).*", Pattern.CASE_INSENSITIVE) };

    /**
     * Tested with matches(), but the leading and trailing .* let the word appear anywhere, so
     * "Movie-Trailer" counts as special.
     */
    private static Pattern[] SPECIAL_PATTERNS = { Pattern.compile(".*trailer.*", Pattern.CASE_INSENSITIVE), Pattern.compile(".*sample.*", Pattern.CASE_INSENSITIVE) };

    /**
     * Compared with contains against the lowercased folder name, so "Season 2", "CD1" and
     * "Temporada 3" are all skipped.
     */
    private static final List<String> folderNamesToSkip = Arrays.asList(new String[] { "season", "series", "cd",
            "video_ts", "temporada" });

    /**
     * A standalone four-digit number, optionally bracketed, that does not start the string. So
     * "1917 (2019)" yields 2019, while a bare "1917" gives no year from the file name.
     */
    private static Pattern MOVIE_YEAR_PATTERN = Pattern.compile("(?<!^)[\\[\\(]?(\\b\\d{4}\\b)[\\]\\)]?");
    /**
     * Brackets are required here, so "Show (2005) S01E02" yields 2005 but "Show 2005 S01E02" does
     * not.
     */
    private static Pattern SERIES_YEAR_PATTERN = Pattern.compile("[\\[\\(](\\d{4})[\\]\\)]");
    /**
     * Matches "tt" followed by 1 to 7 digits as a whole word, optionally bracketed, such as
     * "[tt0133093]".
     */
    private static Pattern IMDB_ID_PATTERN = Pattern.compile("[\\[\\(]?(\\btt\\d{1,7}\\b)[\\]\\)]?");

    /**
     * Episode detection runs before the special check, so "Show S01E01 sample" is an episode.
     * Anything that is neither falls through to a film.
     */
    public static VideoDescription parse(File videoFile, Repository repository) {
        Pattern descriptionPattern = getEpisodeMatch(videoFile);
        if (descriptionPattern != null) {
            return getEpisodeDescription(videoFile, descriptionPattern, repository);
        }
        if (isSpecialContent(videoFile)) {
            return new VideoDescription(VideoDescription.VideoType.SPECIAL, false);
        }

        return getMovieDescription(videoFile, repository);
    }

    protected static boolean isSpecialContent(File videoFile) {
        String file = FileUtils.getFileNameWithoutExtension(videoFile).trim();
        for (Pattern pattern : SPECIAL_PATTERNS) {
            Matcher m = pattern.matcher(file);
            if (m.matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses find(), so a pattern may occur anywhere in the name. The Pattern itself is returned so
     * that getEpisodeDescription can run it again.
     */
    protected static Pattern getEpisodeMatch(File videoFile) {
        String file = FileUtils.getFileNameWithoutExtension(videoFile).trim();

        for (Pattern pattern : EPISODIC_PATTERNS) {
            Matcher m = pattern.matcher(file);
            if (m.find()) {
                return pattern;
            }
        }

        return null;
    }

    protected static VideoDescription getEpisodeDescription(File videoFile, Pattern pattern, Repository repository) {
        String imdbId = getImdbIdFromFileName(IMDB_ID_PATTERN, videoFile).orElse(null);
        Integer year = getYearFromFileName(SERIES_YEAR_PATTERN, videoFile);

        // Detection ran on the trimmed name without extension, but this runs on the full name. If
        // it finds nothing, an unrecognised EPISODE description is returned. For example,
        // "Show.S02E05.mkv" gives season 2 and episode 5.
        Matcher m = pattern.matcher(videoFile.getName());
        if (m.find()) {
            int seasonNumber = Integer.parseInt(m.group(1));
            int episodeNumber = Integer.parseInt(m.group(2));
            // The file-based title has the episode pattern removed and is cut at the first dash.
            String fileBasedName = getVideoName(videoFile, pattern, SERIES_YEAR_PATTERN, null, true, false);
            String folderBasedName = getParentFolderBasedName(videoFile, repository);

            return new VideoDescription(VideoDescription.VideoType.EPISODE, true,
                    new String[] { fileBasedName, folderBasedName }, Integer.valueOf(seasonNumber),
                    Integer.valueOf(episodeNumber), year, imdbId);
        }

        return new VideoDescription(VideoDescription.VideoType.EPISODE, false);
    }

    protected static VideoDescription getMovieDescription(File videoFile, Repository repository) {
        String imdbId = getImdbIdFromFileName(IMDB_ID_PATTERN, videoFile).orElse(null);
        Integer year = getYearFromFileName(MOVIE_YEAR_PATTERN, videoFile);
        String fileBasedName = getVideoName(videoFile, null, MOVIE_YEAR_PATTERN, IMDB_ID_PATTERN, false, false);
        String folderBasedName = getParentFolderBasedName(videoFile, repository);

        return new VideoDescription(VideoDescription.VideoType.FILM, true,
                new String[] { fileBasedName, folderBasedName }, year, imdbId);
    }

    /**
     * Falls back to the nearest non-skipped parent folder when the file name contains no year.
     */
    private static Integer getYearFromFileName(Pattern pattern, File videoFile) {
        Matcher m = pattern.matcher(videoFile.getName());
        Integer year = findYearInString(m);
        if (year == null) {
            File folder = getSuitableParentFolder(videoFile.getParentFile());
            m = pattern.matcher(folder.getName());
            year = findYearInString(m);
        }

        return year;
    }

    // the last match in the string wins
    private static Integer findYearInString(Matcher m) {
        // For example, "Movie 2001 (2010)" yields 2010.
        Integer year = null;

        while (m.find()) {
            year = Integer.parseInt(m.group(1));
        }
        return year;
    }

    private static Optional<String> getImdbIdFromFileName(Pattern pattern, File videoFile) {
        Matcher m = pattern.matcher(videoFile.getName());
        Optional<String> found = getImdbIdInString(m);
        if (!found.isPresent()) {
            File folder = getSuitableParentFolder(videoFile.getParentFile());
            m = pattern.matcher(folder.getName());
            found = getImdbIdInString(m);
        }

        return found;
    }

    /**
     * As with years, the last id found in the string is the one kept.
     */
    private static Optional<String> getImdbIdInString(Matcher m) {
        Optional<String> found = Optional.empty();

        while (m.find()) {
            found = Optional.of(m.group(1));
        }
        return found;
    }

    /**
     * folder=true keeps the name's extension part and its dashes. Trace for
     * "The.Matrix.1999.DVDRip.XviD.avi": dots become spaces, giving "The Matrix 1999 DVDRip XviD".
     * The year is then removed and the text lowercased, the tail from "dvdrip" is cut and spaces
     * are collapsed, giving "the matrix". Returns null for DVD-structure paths.
     */
    protected static String getVideoName(File videoFile, Pattern patternToDelete, Pattern yearPattern,
            Pattern imdbIdPattern, boolean episodic, boolean folder) {
        if (isFileNameNondescriptive(videoFile.getPath())) {
            return null;
        }
        String file = videoFile.getName().trim();
        if (!folder) {
            file = FileUtils.getFileNameWithoutExtension(videoFile).trim();
        }
        if (patternToDelete != null) {
            file = patternToDelete.matcher(file).replaceAll("");
        }

        // Keeps only the text before the first dash. "Show - S01E02 - Title" loses the pattern
        // match up to its end, then becomes "Show ".
        if (episodic && (!folder) && (file.indexOf("-") > -1)) {
            file = file.substring(0, file.indexOf("-"));
        }

        // single dots become spaces, ellipses are kept
        file = file.replaceAll("(?<!\\.)\\.(?!\\.)", " ").trim();
        // Underscores are treated as word separators, like single dots.
        file = file.replaceAll("[_]", " ").trim();
        if (!folder) {
            // Dashes are kept in folder names but become spaces in file names.
            file = file.replaceAll("-", " ").trim();
        }
        // move a trailing "the" (e.g. "Name, The") to the front
        if (StringUtils.localeSafeToLowercase(file).matches("(.*[\\s,])?the")) {
            // Drops the final three characters "the" and a trailing comma, so "Matrix, The"
            // becomes "the Matrix".
            file = "the " + file.substring(0, file.length() - 3).trim();
            if (file.endsWith(",")) {
                file = file.substring(0, file.length() - 1);
            }
        }

        file = StringUtils.replaceLast(file, yearPattern, "", false);
        file = StringUtils.replaceLast(file, imdbIdPattern, "", false);
        // The match is greedy, so everything from the first "[" to the last "]" goes.
        file = file.replaceAll("(\\[).*(\\])", "");
        // Runs before lowercasing because it needs the capitals. It cuts from an all-caps word of
        // four or more letters (not at the start) to the end, so "Movie PROPER x" becomes "Movie
        // ".
        file = file.replaceAll("(?<!^)(\\b[A-Z]{4,}\\b).*", "");
        file = StringUtils.localeSafeToLowercase(file);
        // Removes everything from the first quality token to the end of the name.
        file = file.replaceAll("(dvdrip|dvd-rip|bdrip|bd-rip|dvd|xvid|divx|xv|xvi|hd|hdtv|1080|720).*", "");
        file = file.replaceAll("\\s{2,}", " ");

        return file.trim();
    }

    /**
     * Returns null when the video has no parent or sits directly in the repository folder, or when
     * only skipped folders (e.g. "Season 1") lie between them. repository must not be null.
     */
    protected static String getParentFolderBasedName(File videoFile, Repository repository) {
        // repository must not be null.
        File repositoryFolder = repository.getFolder();
        if ((videoFile.getParentFile() != null) && (!videoFile.getParentFile().equals(repositoryFolder))) {
            File folder = getSuitableParentFolder(videoFile.getParentFile());
            // The folder must lie strictly below the repository. startsWith on Path compares whole
            // path components, not characters.
            if (folder == null || folder.equals(repositoryFolder) || !folder.toPath().startsWith(repositoryFolder.toPath())) {
                return null;
            }
            String folderBasedMovieName = getVideoName(folder, null, MOVIE_YEAR_PATTERN, IMDB_ID_PATTERN, false, true);

            return folderBasedMovieName;
        }

        return null;
    }

    /**
     * Walks upward recursively past skipped names, and may return null after passing the
     * filesystem root.
     */
    protected static File getSuitableParentFolder(File videoFolder) {
        if (videoFolder != null) {
            String folderName = StringUtils.localeSafeToLowercase(videoFolder.getName());
            if (folderNamesToSkip.stream().anyMatch(folderName::contains)) {
                return getSuitableParentFolder(videoFolder.getParentFile());
            }
        }

        return videoFolder;
    }

    /**
     * Checked on the uppercased path, so "/movies/x/video_ts/vts_01_1.vob" counts as
     * nondescriptive.
     */
    protected static boolean isFileNameNondescriptive(String filePath) {
        String filePathFixed = StringUtils.localeSafeToUppercase(filePath);
        if ((filePathFixed.contains("VIDEO_TS")) || (filePathFixed.contains("VTS_"))) {
            return true;
        }

        return false;
    }
}
