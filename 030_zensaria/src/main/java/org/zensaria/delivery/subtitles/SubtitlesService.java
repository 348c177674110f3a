/*
 * Chooses the subtitles to send with a video for a given renderer profile, and works out the
 * character encoding of subtitle bytes. findAvailableSubtitles tries a subtitle file beside the
 * media file first, then an embedded track, then an opensubtitles.org entry, and wraps the first
 * hit in the matching SubtitlesReader. Soft subtitles take only text-based sources, while hard
 * subtitles also take bitmap ones; getHardSubs then checks the result against what the profile can
 * burn in. Configuration switches and preferred languages are read on every call, and the two
 * nested comparators rank candidate embedded tracks and files.
 */
package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.zensaria.config.Configuration;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.service.Service;
import org.zensaria.profile.Profile;
import org.zensaria.util.CharsetDetectorUtils;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubtitlesService implements Service {

    /**
     * Orders embedded tracks so that bitmap ones come before text-based ones, and within the same
     * kind a track marked default comes first; the first element after sorting is the one picked.
     */
    private static class EmbeddedSubtitlesComparator implements Comparator<EmbeddedSubtitles> {

        @Override
        public int compare(EmbeddedSubtitles o1, EmbeddedSubtitles o2) {
            if (o1.getCodec().isTextBased() && !o2.getCodec().isTextBased()) {
                return 1;
            } else if (!o1.getCodec().isTextBased() && o2.getCodec().isTextBased()) {
                return -1;
            }
            else if (o1.isDefaultLanguage()) {
                return -1;
            } else if (o2.isDefaultLanguage()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders subtitle files best first. Files named with ".forced" before the extension lead, then
     * files whose name carries a preferred language, ranked by that language's position in the
     * list. Files ending in the SRT extension win ties and also order the files that have no
     * language.
     */
    private static class SubtitleFilesComparator implements Comparator<File> {

        private List<String> preferredLanguages;
        /**
         * Matches, case-insensitively, any name that ends in ".forced." followed by a supported
         * subtitle extension.
         */
        private static final Pattern filenameWithForced = Pattern.compile(".*(\\." + forcedKeyword + ")\\." + subtitleFileExtensionsRegEx, Pattern.CASE_INSENSITIVE);

        public SubtitleFilesComparator(List<String> preferredLanguages) {
            this.preferredLanguages = preferredLanguages;
        }

        @Override
        public int compare(File o1, File o2) {
            if (o1.equals(o2)) {
                return 0;
            }

            String fileName1 = o1.getName();
            String fileName2 = o2.getName();
            
            // The forced check runs first, so a forced file beats even a file in a more preferred
            // language.
            if (filenameWithForced.matcher(fileName1).matches() && !filenameWithForced.matcher(fileName2).matches()) {
                return -1;
            } else if (filenameWithForced.matcher(fileName2).matches() && !filenameWithForced.matcher(fileName1).matches()) {
                return 1;
            }
            
            String fileName1Language = null;
            String fileName2Language = null;
            // With null or empty languages, as selectBestSubtitleFile passes when none are
            // configured, both languages stay null and only the forced and SRT rankings apply.
            if (preferredLanguages != null && preferredLanguages.size() > 0) {
                // Captures the language after a "-", "_", "(" or "." separator, with an optional
                // ")" and an optional ".forced" before the extension. For example "Movie.eng.<ext>"
                // and "Movie(eng).<ext>" both yield "eng".
                Pattern filenameWithLanguage = Pattern.compile(".*[-_(\\.](" + CollectionUtils.listToCSV(preferredLanguages, "|", true) + ")(\\))?" + forcedKeywordReqEx + "?\\."
                        + subtitleFileExtensionsRegEx, Pattern.CASE_INSENSITIVE);
                Matcher fileName1Matcher = filenameWithLanguage.matcher(fileName1);
                Matcher fileName2Matcher = filenameWithLanguage.matcher(fileName2);

                // The language must sit right before the extension or before ".forced", so in
                // "Show.eng.cze.<ext>" with both languages preferred only "cze" is captured.
                if (fileName1Matcher.find()) {
                    fileName1Language = fileName1Matcher.group(1);
                }
                if (fileName2Matcher.find()) {
                    fileName2Language = fileName2Matcher.group(1);
                }
            }

            if (fileName1Language != null && fileName2Language != null) {
                // Both positions come from the preferred list. For example, with [eng, cze]
                // "Movie.cze.<ext>" gets 1 and "Movie.eng.<ext>" gets 0, so the eng file sorts
                // first.
                int language1Order = CollectionUtils.findIndexOf(preferredLanguages, fileName1Language, false);
                int language2Order = CollectionUtils.findIndexOf(preferredLanguages, fileName2Language, false);
                if (language1Order == language2Order) {
                    return Integer.compare(prioritizeSrt(fileName1), prioritizeSrt(fileName2));
                }
                return (language1Order < language2Order ? -1 : 1);
            } else if (fileName1Language == null && fileName2Language == null) {
                return Integer.compare(prioritizeSrt(fileName1), prioritizeSrt(fileName2));
            } else if (fileName1Language != null) {
                // A file with a recognised language beats one without.
                return -1;
            } else {
                return 1;
            }

        }

        private int prioritizeSrt(String filename) {
            // Returns -1 for names ending in the first SRT extension, after lowercasing, so those
            // files sort ahead of every other format.
            return (StringUtils.localeSafeToLowercase(filename).endsWith("." + SubtitleCodec.SRT.getFileExtensions().get(0)) ? -1 : 1);
        }
    }

    public static final String FONT_CONFIG_XML = "fonts.conf";
    public static final String FONT_CONFIG_DIR = FileUtils.getFilePathOfClasspathResource("/fonts", SubtitlesService.class);
    private static final Logger log = LoggerFactory.getLogger(SubtitlesService.class);
    /**
     * Alternation of every supported extension, shared by the file search regex and both
     * comparator patterns.
     */
    private static final String subtitleFileExtensionsRegEx = "(" + CollectionUtils.listToCSV(SubtitleCodec.getAllSupportedExtensions(), "|", false) + ")";
    private static final String forcedKeyword = "forced";
    private static final String forcedKeywordReqEx = "(\\." + forcedKeyword + ")";
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static SubtitlesService instance;


    public static SubtitlesService getInstance() {
        if (instance == null) {
            instance = new SubtitlesService();
        }
        return instance;
    }

    public boolean hardSubsEnabled(Profile rendererProfile) {
        // True only when subtitles and hard subtitles are both switched on and the profile can
        // burn in text or bitmap subtitles.
        if (Configuration.isSubtitlesEnabled() && Configuration.isHardSubsEnabled()
                && (rendererProfile.getSubtitlesConfiguration().getHardSubs().isTextBasedSupported()
                        || rendererProfile.getSubtitlesConfiguration().getHardSubs().isBitmapBasedSupported())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSoftSubsAvailable(Video item, Profile rendererProfile) {
        if (Configuration.isSubtitlesEnabled() && rendererProfile.getSubtitlesConfiguration().getSoftSubs().isSupported()) {
            // Only text-based sources count for soft subtitles.
            File extSubs = findTextBasedExternalSubtitles(item);
            EmbeddedSubtitles embSubs = findTextBasedEmbeddedSubtitles(item);
            if (extSubs == null && embSubs == null) {
                // OpenSubtitlesService.findSubtitle returns null while it starts a search, so for
                // a video not yet looked up this returns false even if an online entry exists; a
                // later call can find it cached.
                OpenSubtitlesEntry openSubtitlesEntry = findOpenSubtitlesSubtitle(item);
                if (openSubtitlesEntry != null) {
                    log.debug("Found open subtitles text-based subtitles entry: " + openSubtitlesEntry.getSubtitleFileId());
                    return true;
                }
                return false;
            } else {
                if (extSubs != null) {
                    log.debug("Found external text-based subtitles file: " + extSubs.getName());
                }
                if (embSubs != null) {
                    log.debug("Found embedded text-based subtitles track: " + embSubs.getLanguageCode());
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public SubtitlesReader getSoftSubs(Long itemId, Profile rendererProfile) {
        if (Configuration.isSubtitlesEnabled() && rendererProfile.getSubtitlesConfiguration().getSoftSubs().isSupported()) {
            // The video is loaded by id; an unknown id gives null, just like the disabled or
            // unsupported case.
            Video mediaItem = VideoService.getVideo(itemId);
            if (mediaItem != null) {
                return findAvailableSubtitles(mediaItem, false);
            }
        }
        return null;
    }

    public SubtitlesReader getHardSubs(Video video, Profile rendererProfile) {
        if (hardSubsEnabled(rendererProfile)) {
            // The reader may be bitmap-based here, so the profile is checked again for that kind.
            SubtitlesReader reader = findAvailableSubtitles(video, true);
            if (reader != null) {
                boolean textBasedSubs = reader.getSubtitleCodec().isTextBased();
                if (textBasedSubs && rendererProfile.getSubtitlesConfiguration().getHardSubs().isTextBasedSupported()) {
                    List<VideoContainer> requiredForContainers = rendererProfile.getSubtitlesConfiguration().getHardSubs()
                            .getTextBasedHardSubsRequiredFor();
                    // Text subtitles are burned in only for containers the profile lists, or for
                    // any container when ANY is listed; otherwise the text reader found is dropped
                    // and null is returned.
                    if (requiredForContainers.contains(VideoContainer.ANY) || requiredForContainers.contains(video.getContainer())) {
                        return reader;
                    }
                } else if (!textBasedSubs && rendererProfile.getSubtitlesConfiguration().getHardSubs().isBitmapBasedSupported()) {
                    return reader;
                }
            }
        }
        return null;
    }

    public Charset getSubtitlesFileEncoding(byte[] subtitlesContents, String subtitlesFileName) {
        // Starts from the fallback, so a disabled, failing or null guess still yields a usable
        // charset.
        Charset sourceCharset = getFallbackSubtitlesEncoding();
        if (Configuration.isSubsGuessCharacterEncoding()) {
            // Now guess the character encoding of the subtitle file
            try {
                Charset guessedCharset = CharsetDetectorUtils.detect(subtitlesContents);
                if (guessedCharset != null) {
                    sourceCharset = guessedCharset;
                    log.debug(String.format("Using character encoding %s for subtitle file %s", sourceCharset.name(), subtitlesFileName));
                }
            } catch (Exception e) {
                log.warn(String.format("Cannot guess character encosing of subtitle file %s, reverting to %s", subtitlesFileName, sourceCharset.name()));
            }
        }
        return sourceCharset;
    }

    public Charset getSubtitlesFileEncoding(File subsFile) {
        try {
            // A read failure skips detection and returns the fallback.
            byte[] subsContents = FileUtils.readFileBytes(subsFile);
            return getSubtitlesFileEncoding(subsContents, subsFile.getName());
        } catch (IOException e) {
            return getFallbackSubtitlesEncoding();
        }
    }

    public Charset getFallbackSubtitlesEncoding() {
        // UTF-8 stays when the configured name is null, illegal or unsupported, because
        // Charset.forName throws in each of those cases.
        Charset sourceCharset = Charset.forName("UTF-8");
        try {
            sourceCharset = Charset.forName(Configuration.getSubsSourceCharacterEncoding());
        } catch (Exception e) {
            // invalid configured encoding, keep UTF-8
        }
        return sourceCharset;
    }

    private SubtitlesReader findAvailableSubtitles(Video item, boolean forHardSubs) {
        // Hard subtitles accept bitmap formats too; each branch tries an external file, then an
        // embedded track, then opensubtitles.org, and the first hit wins.
        if (forHardSubs) {
            File externalFile = findTextAndBitmapBasedExternalSubtitles(item);
            if (externalFile != null) {
                // The codec is taken from the file name's extension and decides between the text
                // and bitmap file readers.
                SubtitleCodec codec = SubtitleCodec.getByFileName(externalFile.getName());
                if (codec.isTextBased()) {
                    log.debug(String.format("Found external text subtitle file: %s", externalFile.toString()));
                    return new ExternalFileSubtitlesReader(externalFile);
                } else {
                    log.debug(String.format("Found external bitmap subtitle file: %s", externalFile.toString()));
                    return new ExternalBitmapFileSubtitlesReader(externalFile);
                }
            }
            EmbeddedSubtitles es = findTextAndBitmapBasedEmbeddedSubtitles(item);
            if (es != null) {
                log.debug(String.format("Found embedded subtitle track: %s (%s)", es.getStreamId(), es.getLanguageCode()));
                // For hard subtitles an embedded track always gets the burned reader, whatever its
                // codec.
                return new EmbeddedBurnedSubtitlesReader(item, es);
            }
            return fetchOpenSourceReader(item);
        } else {
            File externalFile = findTextBasedExternalSubtitles(item);
            if (externalFile != null) {
                log.debug(String.format("Found external text subtitle file: %s", externalFile.toString()));
                return new ExternalFileSubtitlesReader(externalFile);
            }
            EmbeddedSubtitles es = findTextBasedEmbeddedSubtitles(item);
            if (es != null) {
                log.debug(String.format("Found embedded text-based subtitle track: %s (%s)", es.getStreamId(), es.getLanguageCode()));
                return new EmbeddedSubtitlesReader(item, es);
            }
            return fetchOpenSourceReader(item);
        }
    }

    /**
     * Wraps an opensubtitles.org entry in a reader; returns null when findSubtitle gives nothing,
     * including on the first call that only starts a search.
     */
    private OpenSubtitlesReader fetchOpenSourceReader(Video video) {
        OpenSubtitlesEntry openSubtitlesEntry = findOpenSubtitlesSubtitle(video);
        if (openSubtitlesEntry != null) {
            log.debug(String.format("Found online opensource.org subtitles entry: %s (%s)", openSubtitlesEntry.getSubtitleFileId(),
                    openSubtitlesEntry.getLanguageCode()));
            return new OpenSubtitlesReader(openSubtitlesEntry);
        } else {
            return null;
        }
    }

    private EmbeddedSubtitles findTextAndBitmapBasedEmbeddedSubtitles(Video item) {
        return findPreferredEmbeddedSubtitles(Configuration.getSubtitlesPreferredLanguages(), item.getEmbeddedSubtitles(), false,
                Configuration.isEmbeddedTextSubtitlesExtracted(), Configuration.isFallbackToDefaultEmbeddedSubtitles());
    }

    private EmbeddedSubtitles findTextBasedEmbeddedSubtitles(Video item) {
        return findPreferredEmbeddedSubtitles(Configuration.getSubtitlesPreferredLanguages(), item.getEmbeddedSubtitles(), true,
                Configuration.isEmbeddedTextSubtitlesExtracted(), Configuration.isFallbackToDefaultEmbeddedSubtitles());
    }

    private File findTextAndBitmapBasedExternalSubtitles(Video item) {
        return findExternalSubtitleFile(item, false);
    }

    private File findTextBasedExternalSubtitles(Video item) {
        return findExternalSubtitleFile(item, true);
    }

    /**
     * Picks one embedded track. It first looks among tracks in a preferred language; only if none
     * of those is suitable and defaultTrackFallback is set does it look among tracks marked
     * default. The survivors are sorted and the first one returned, or null if there are none.
     */
    protected EmbeddedSubtitles findPreferredEmbeddedSubtitles(List<String> preferredLanguages,
            List<EmbeddedSubtitles> availableEmbeddedSubtitles, boolean textBasedOnly, boolean textBasedExtractionEnabled,
            boolean defaultTrackFallback) {
        List<EmbeddedSubtitles> suitableSubs = new ArrayList<EmbeddedSubtitles>();
        if (preferredLanguages.size() > 0) {
            // A track counts as preferred when findIndexOf returns an index above -1 for its
            // language code.
            List<EmbeddedSubtitles> tracksWithPreferredLanguage = availableEmbeddedSubtitles.stream().filter(
                    es -> (CollectionUtils.findIndexOf(preferredLanguages, es.getLanguageCode(), false)) > -1).collect(Collectors.toList());
            suitableSubs.addAll(filterEmbeddedSubtitlesForSuitability(tracksWithPreferredLanguage, textBasedOnly, textBasedExtractionEnabled));
        }
        // no track with preferred language found, lets find track marked as default
        if (suitableSubs.size() == 0 && defaultTrackFallback) {
            List<EmbeddedSubtitles> tracksMarkedDefault = availableEmbeddedSubtitles.stream().filter(es -> es.isDefaultLanguage()).collect(Collectors.toList());
            suitableSubs.addAll(filterEmbeddedSubtitlesForSuitability(tracksMarkedDefault, textBasedOnly, textBasedExtractionEnabled));
        }

        if (suitableSubs.size() > 0) {
            // first in the list is closest to what we want
            Collections.sort(suitableSubs, new EmbeddedSubtitlesComparator());
            return suitableSubs.get(0);
        } else {
            return null;
        }
    }

    private List<EmbeddedSubtitles> filterEmbeddedSubtitlesForSuitability(List<EmbeddedSubtitles> availableEmbeddedSubtitles, boolean textBasedOnly,
            boolean textBasedExtractionEnabled) {
        return availableEmbeddedSubtitles.stream().filter(es -> {
            // filter out tracks that cannot be processed
            boolean textBased = es.getCodec().isTextBased();
            // Text tracks pass only when extraction is enabled, and bitmap tracks pass only when
            // textBasedOnly is false; so with textBasedOnly set and extraction off, every track is
            // dropped.
            boolean suitableFormat = ((textBased && textBasedExtractionEnabled) || !textBased) && ((textBasedOnly && textBased) || !textBasedOnly);
            return suitableFormat;
        }).collect(Collectors.toList());
    }

    /**
     * Tries to find subtitles file with same name as media file with different file extension. If more files are found the preferred language takes over
     * 
     */
    private File findExternalSubtitleFile(Video mediaItem, boolean textBasedOnly) {
        // Non-local media has no directory to search and gives null.
        if (mediaItem.isLocalMedia()) {

            try {
                File mediaFile = new File(mediaItem.getFilePath());
                if (!mediaFile.getParentFile().exists()) {
                    return null;
                }
                List<String> preferredLanguages = Configuration.getSubtitlesPreferredLanguages();
                // Lists the media file's directory with the case-insensitive regex from
                // generateSubtitleSearchRegEx, so only names built from the media base name
                // qualify.
                File[] foundFiles = mediaFile.getParentFile().listFiles(
                        (java.io.FileFilter) new RegexFileFilter(generateSubtitleSearchRegEx(mediaFile, preferredLanguages), IOCase.INSENSITIVE));
                // listFiles returns null when the parent is not a directory or an I/O error
                // occurs.
                if (foundFiles == null) {
                    return null;
                }
                List<File> allFoundFiles = Arrays.asList(foundFiles);
                // remove *.sub files if there is an *.vobsub equivalent
                Stream<File> normalizedFiles;
                // A single VOBSUB file removes every SUB file, since all candidates already share
                // the media base name.
                if (allFoundFiles.stream().anyMatch(
                        f -> FileUtils.getFileExtension(f.getName()).equalsIgnoreCase(SubtitleCodec.VOBSUB.getFileExtensions().get(0)))) {
                    normalizedFiles = allFoundFiles.stream().filter(
                            f -> !FileUtils.getFileExtension(f.getName()).equalsIgnoreCase(SubtitleCodec.SUB.getFileExtensions().get(0)));
                } else {
                    normalizedFiles = allFoundFiles.stream();
                }

                List<File> validSubtitleFiles = normalizedFiles.filter(f -> {
                    SubtitleCodec sc = SubtitleCodec.getByFileName(f.getName());
                    // Bitmap codecs are dropped only for text-only searches.
                    if (textBasedOnly && !sc.isTextBased()) {
                        return false;
                    }
                    return true;
                }).collect(Collectors.toList());

                // now select the best fitting subtitle
                File selectedSubtitleFile = selectBestSubtitleFile(mediaFile.getName(), validSubtitleFiles, preferredLanguages);

                if (selectedSubtitleFile == null) {
                    return null;
                }

                return selectedSubtitleFile;

            } catch (PersistenceException e) {
                // A PersistenceException from the steps above is logged and treated as no file
                // found.
                log.warn(e.getMessage());
                return null;
            }
        }
        return null;
    }

    private OpenSubtitlesEntry findOpenSubtitlesSubtitle(Video mediaItem) {
        return OpenSubtitlesService.getInstance().findSubtitle(mediaItem);
    }

    /**
     * Builds an anchored regex from the quoted media base name, an optional language part, an
     * optional ".forced" and a supported extension. The language part is "-", "_", "(" or "."
     * followed by a preferred language and an optional ")". Example: for "Movie.mkv" with [eng] it
     * accepts "Movie.<ext>", "Movie.eng.<ext>" and "Movie(eng).forced.<ext>" but not
     * "Movie.fre.<ext>".
     */
    protected String generateSubtitleSearchRegEx(File mediaFile, List<String> preferredLanguages) {
        if (preferredLanguages.isEmpty()) {
            // With no languages only "Movie.<ext>" and "Movie.forced.<ext>" match; Pattern.quote
            // keeps characters such as "." or "[" in the base name literal.
            return "^" + Pattern.quote(FileUtils.getFileNameWithoutExtension(mediaFile)) + forcedKeywordReqEx + "?\\." + subtitleFileExtensionsRegEx + "$";
        }
        return "^" + Pattern.quote(FileUtils.getFileNameWithoutExtension(mediaFile)) + "([-_(\\.]("
                + CollectionUtils.listToCSV(preferredLanguages, "|", true) + ")(\\))?)?" + forcedKeywordReqEx + "?\\." + subtitleFileExtensionsRegEx + "$";
    }

    /**
     * Returns null when there are no candidates. Without preferred languages it keeps only files
     * whose base name, minus a trailing ".forced", equals the media base name ignoring case, and
     * then ranks those. With languages it ranks the whole list.
     */
    protected File selectBestSubtitleFile(String mediaFileName, List<File> subtitleFiles, List<String> preferredLanguages) {
        if (subtitleFiles.size() == 0) {
            return null;
        }
        if (preferredLanguages.isEmpty()) {
            List<File> subtitleFilesWithmatchingName = new ArrayList<File>();
            for (File subtitleFile : subtitleFiles) {
                // keep only files whose base name equals the media file's base name
                if (getSubtitleNameBase(subtitleFile).equalsIgnoreCase(FilenameUtils.getBaseName(mediaFileName))) {
                    subtitleFilesWithmatchingName.add(subtitleFile);
                }
            }
            if (subtitleFilesWithmatchingName.size() == 0) {
                return null;
            }
            subtitleFilesWithmatchingName.sort(new SubtitleFilesComparator(null));
            return subtitleFilesWithmatchingName.get(0);
        }
        
        // Sorts the caller's list in place, so the list passed in must support sort and ends up
        // reordered.
        subtitleFiles.sort(new SubtitleFilesComparator(preferredLanguages));
        return subtitleFiles.get(0);
    }

    private String getSubtitleNameBase(File subtitleFile) {
        String withoutExt =  FileUtils.getFileNameWithoutExtension(subtitleFile);
        // Strips one trailing ".forced" after the extension is removed, so "Movie.forced.<ext>"
        // becomes "Movie.forced" and then "Movie"; the check is case-sensitive, so ".FORCED"
        // stays.
        String withoutForced = (withoutExt.endsWith("." + forcedKeyword) ? withoutExt.substring(0, withoutExt.length() - forcedKeyword.length() - 1) : withoutExt);
        
        return withoutForced;
    }

}
