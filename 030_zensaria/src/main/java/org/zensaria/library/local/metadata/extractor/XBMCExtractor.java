/*
 * Reads video metadata from XML .nfo sidecar files stored next to a video. getMetadataFile looks
 * for movie.nfo, then <video base name>.nfo, in the video's folder, and accepts the file only if
 * validateXBMCNfoFile finds a movie or episodedetails element in it. retrieveMetadata parses the
 * file again and branches to movie or episode parsing. Both branches use retrieveSharedData for
 * title, plot, actors, director, date, IMDB id and rating. Episode parsing also climbs parent
 * folders to the nearest tvshow.nfo, which supplies the series title, genres and a cover image
 * from that folder.
 */
package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XPathUtil;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XBMCExtractor extends AbstractLocalFileExtractor {
    /**
     * parseDate tries this pattern first; a year-only value is turned into "01/01/<year>" so that
     * it matches this pattern.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    private static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cover base names are tried in this order. For each name, a .png is checked before a .jpg.
     */
    private static final List<String> seriesCoverFileNames = Arrays.asList(new String[] { "folder", "poster", "fanart" });

    public ExtractorType getExtractorType() {
        return ExtractorType.XBMC;
    }

    public Set<MediaFileType> supportedMediaFileTypes() {
        return Collections.singleton(MediaFileType.VIDEO);
    }

    /**
     * movie.nfo wins over a per-video .nfo in the same folder. The result is null for non-video
     * types, a missing parent folder, no .nfo found, or an .nfo without a movie or episodedetails
     * element.
     */
    @Override
    protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository) throws IOException {
        if (fileType == MediaFileType.VIDEO) {
            File folder = mediaFile.getParentFile();
            if ((folder != null) && (folder.exists()) && (folder.isDirectory())) {
                File nfoFile = findFileInFolder(folder, "movie.nfo", false);
                if (nfoFile == null) {
                    nfoFile = findFileInFolder(folder, FileUtils.getFileNameWithoutExtension(mediaFile) + ".nfo", false);
                }
                if (nfoFile != null) {
                    boolean validFile = validateXBMCNfoFile(nfoFile);
                    if (validFile) {
                        log.debug(String.format("Found XBMC NFO file %s. Will try to extract metadata from it.", new Object[] { nfoFile.getName() }));
                        MetadataFile metadataFile = new MetadataFile(getExtractorType(), FileUtils.getLastModifiedDate(nfoFile), getIdentifier(nfoFile), mediaFile);
                        return metadataFile;
                    }
                    return null;
                }

            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * The metadata argument must be a VideoMetadata, because both branches cast it. A movie
     * element is checked before episodedetails, so a file holding both is parsed as a movie. If
     * neither element exists, the metadata is left unchanged.
     */
    protected void retrieveMetadata(LocalItemMetadata metadata, File xmlFile, File mediaFile) throws IOException, InvalidMediaFormatException {
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node movieNode = XPathUtil.getNode(rootNode, "//movie");
                Node tvNode = XPathUtil.getNode(rootNode, "//episodedetails");
                if (movieNode != null) {
                    retrieveMovieMetadata((VideoMetadata)metadata, movieNode);
                } else if (tvNode != null) {
                    // The media file is passed on so that the tvshow.nfo search starts from the
                    // video's own folder.
                    retrieveEpisodeMetadata((VideoMetadata)metadata, tvNode, mediaFile);
                }
            }
        } catch (XPathExpressionException e) {
            throw new InvalidMediaFormatException(String.format("File '%s' couldn't be parsed: %s", new Object[] { xmlFile.getPath(), e.getMessage() }));
        } finally {
            // Runs on success and on exceptions, so the stream is released either way.
            FileUtils.closeQuietly(xmlStream);
        }
    }

    /**
     * Only the extension is checked; the file's content is not opened here.
     */
    public boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes) {
        if (mediaFileTypes.contains(MediaFileType.VIDEO)) {
            return FileUtils.getFileExtension(metadataFile).equals("nfo");
        }
        return false;
    }

    public String[] supportedFileExtensions() {
        return new String[] { "nfo" };
    }

    /**
     * The "//" paths match the element at any depth. An XPath failure is logged and reported as
     * false, but an IOException from opening the file propagates to the caller.
     */
    protected boolean validateXBMCNfoFile(File xmlFile) throws IOException {
        log.debug(String.format("Checking if file '%s' is a XBMC NFO file", new Object[] { xmlFile.getName() }));

        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node movieNode = XPathUtil.getNode(rootNode, "//movie");
                Node tvNode = XPathUtil.getNode(rootNode, "//episodedetails");
                if ((movieNode != null) || (tvNode != null)) {
                    log.debug(String.format("File '%s' is a valid XBMC file", new Object[] { xmlFile.getName() }));
                    return true;
                }
            }

            log.debug(String.format("File '%s' is not a XBMC file", new Object[] { xmlFile.getName() }));
        } catch (XPathExpressionException e) {
            log.error(String.format("File '%s' couldn't be parsed:%s", new Object[] { xmlFile.getPath(), e.getMessage() }));
            return false;
        } finally {
            FileUtils.closeQuietly(xmlStream);
        }
        return false;
    }

    private void retrieveMovieMetadata(VideoMetadata metadata, Node movieNode) throws IOException, InvalidMediaFormatException {
        log.debug("Parsing NFO file for movie metadata");
        try {
            retrieveSharedData(metadata, movieNode);

            metadata.setGenres(getGenres(movieNode));
            metadata.setContentType(ContentType.MOVIE);

            // The mpaa text is trimmed before being mapped to an enum value; unrecognised text
            // yields a null rating.
            metadata.setMPAARating(getMPAARating(StringUtils.trim(XPathUtil.getNodeValue(movieNode, "mpaa"))));
        } catch (XPathExpressionException e) {
            throw new InvalidMediaFormatException(String.format("Error during parsing XBMC movie NFO file: %s", new Object[] { e.getMessage() }));
        }
    }

    /**
     * Collects the "genre" children of the given node. The HashSet drops values that are
     * duplicates after trimming, and it does not keep document order.
     */
    private Set<String> getGenres(Node node) throws XPathExpressionException {
        Set<String> genres = new HashSet<>();
        NodeList genreNodes = XPathUtil.getNodeSet(node, "genre");
        for (int i = 0; i < genreNodes.getLength(); i++) {
            genres.add(StringUtils.trim(genreNodes.item(i).getTextContent()));
        }
        return genres;
    }

    /**
     * Both findShowNfoFile and getSeriesFileRootNode throw IOException, so an episode without a
     * readable tvshow.nfo fails as a whole.
     */
    private void retrieveEpisodeMetadata(VideoMetadata metadata, Node tvNode, File metadataFile) throws IOException, InvalidMediaFormatException {
        log.debug("Parsing NFO file for TV metadata");

        try {
            File tvShowNfo = findShowNfoFile(metadataFile);
            Node showNode = getSeriesFileRootNode(tvShowNfo);

            retrieveSharedData(metadata, tvNode);

            // Genres and series title come from the show file, not from the episode file.
            metadata.setGenres(getGenres(showNode));

            metadata.setSeriesName(StringUtils.trim(XPathUtil.getNodeValue(showNode, "title")));
            String seasonNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "season"));
            String episodeNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "episode"));
            // Integer.parseInt is not guarded here. A non-numeric value such as "S01" throws
            // NumberFormatException out of this method.
            metadata.setSeasonNumber(ObjectValidator.isNotEmpty(seasonNumber) ? Integer.valueOf(Integer.parseInt(seasonNumber)) : null);
            metadata.setEpisodeNumber(ObjectValidator.isNotEmpty(episodeNumber) ? Integer.valueOf(Integer.parseInt(episodeNumber)) : null);

            // The aired date replaces the date set by retrieveSharedData only when it parses;
            // otherwise the releasedate or year value stays.
            String airedDate = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "aired"));
            Date aired = parseDate(airedDate);
            if (aired != null) {
                metadata.setDate(aired);
            }

            // The uniqueid value is recorded as a TVDB identifier after trimming.
            String uniqueId = XPathUtil.getNodeValue(tvNode, "uniqueid");
            if (ObjectValidator.isNotEmpty(uniqueId)) {
                metadata.addOnlineIdentifier(OnlineDBIdentifier.TVDB, uniqueId.trim());
            }
            metadata.setContentType(ContentType.EPISODE);
            metadata.setSeriesCoverImage(findSeriesCoverImage(tvShowNfo));
        } catch (XPathExpressionException e) {
            throw new InvalidMediaFormatException(String.format("Error during parsing XBMC TV NFO file: %s", new Object[] { e.getMessage() }));
        }
    }

    /**
     * Uses paths relative to the node it is given, so it serves both the movie element and the
     * episodedetails element.
     */
    private void retrieveSharedData(VideoMetadata metadata, Node rootNode) throws XPathExpressionException {
        metadata.setTitle(StringUtils.trim(XPathUtil.getNodeValue(rootNode, "title")));
        metadata.setDescription(StringUtils.trim(XPathUtil.getNodeValue(rootNode, "plot")));
        metadata.setActors(getActors(XPathUtil.getNodeSet(rootNode, "actor")));

        // The director value is wrapped as a one-element list without trimming.
        metadata.setDirectors(Collections.singletonList(XPathUtil.getNodeValue(rootNode, "director")));

        // Year fallback example: releasedate is absent and year is "1999", so the string becomes
        // "01/01/1999". That parses with DATE_FORMAT to 1 January 1999. With neither value
        // present, the date is set to null.
        String releaseDate = StringUtils.trim(XPathUtil.getNodeValue(rootNode, "releasedate"));
        if (ObjectValidator.isEmpty(releaseDate)) {
            String year = StringUtils.trim(XPathUtil.getNodeValue(rootNode, "year"));
            if (ObjectValidator.isNotEmpty(year)) {
                releaseDate = new StringBuilder().append("01/01/").append(year).toString();
            }
        }
        metadata.setDate(parseDate(releaseDate));

        // Only values starting with "tt", such as "tt0133093", are stored as IMDB ids. The prefix
        // is tested before trimming, so a value with leading whitespace is skipped.
        String imdbId = XPathUtil.getNodeValue(rootNode, "id");
        if ((ObjectValidator.isNotEmpty(imdbId)) && (imdbId.startsWith("tt"))) {
            metadata.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId.trim());
        }

        // The rating is stored as the raw, untrimmed string.
        metadata.setRating(XPathUtil.getNodeValue(rootNode, "rating"));
    }

    /**
     * Takes the "name" child of each actor element, in document order. A null or empty list gives
     * an empty result.
     */
    private List<String> getActors(NodeList actorsNodeList) throws XPathExpressionException {
        List<String> result = new ArrayList<>();
        if ((actorsNodeList != null) && (actorsNodeList.getLength() > 0)) {
            for (int i = 0; i < actorsNodeList.getLength(); i++) {
                Node castNode = actorsNodeList.item(i);
                result.add(StringUtils.trim(XPathUtil.getNodeValue(castNode, "name")));
            }
            return result;
        }
        return result;
    }

    /**
     * Looks for a "tvshow" element relative to the parsed root node. A missing element or an XPath
     * failure is reported as an IOException naming the file.
     */
    private Node getSeriesFileRootNode(File tvShowNfo) throws IOException {
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(tvShowNfo);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node showNode = XPathUtil.getNode(rootNode, "tvshow");
                if (showNode != null) {
                    return showNode;
                }
            }
            throw new IOException(String.format("File '%s' is not a XBMC show file", new Object[] { tvShowNfo.getPath() }));
        } catch (XPathExpressionException e) {
            throw new IOException(String.format("File '%s' couldn't be parsed: %s", new Object[] { tvShowNfo.getPath(), e.getMessage() }));
        } finally {
            FileUtils.closeQuietly(xmlStream);
        }
    }

    /**
     * Example: for /tv/Show/Season 1/ep.mkv, the method checks "Season 1", then "Show", then "tv",
     * up to the filesystem root. The nearest tvshow.nfo wins.
     */
    private File findShowNfoFile(File mediaFile) throws IOException {
        File folder = mediaFile.getParentFile();
        File seriesNfo = null;

        // walk up the folder tree until a tvshow.nfo is found
        while ((seriesNfo == null) && (folder != null)) {
            seriesNfo = findFileInFolder(folder, "tvshow.nfo", false);
            folder = folder.getParentFile();
        }
        if (seriesNfo == null) {
            throw new IOException(String.format("Cannot find tvshow.nfo file for %s, skipping XBMC metadata extraction", new Object[] { mediaFile.getPath() }));
        }
        return seriesNfo;
    }

    /**
     * Searches only the folder holding tvshow.nfo. The result is null when no candidate image
     * exists or when reading the chosen one fails.
     */
    private ImageDescriptor findSeriesCoverImage(File tvShowNfoFile) {
        File seriesFolder = tvShowNfoFile.getParentFile();
        // Each Optional becomes a zero- or one-element stream, so empty results drop out.
        // findFirst stops at the first base name that has a file.
        Optional<File> coverImageFile = seriesCoverFileNames.stream().map(fnb -> findImage(fnb, seriesFolder)).flatMap(o -> o.map(Stream::of).orElseGet(Stream::empty)).findFirst();

        return coverImageFile.map(ci -> {
            try {
                // Imaging supplies the MIME type. Any exception here, such as an unsupported
                // format, is logged as a warning, and no cover is set.
                ImageInfo imageInfo = Imaging.getImageInfo(ci);
                return new ImageDescriptor(FileUtils.readFileBytes(ci), imageInfo.getMimeType());
            } catch (Exception e) {
                log.warn(String.format("Cannot read series cover image %s: %s", new Object[] { ci.getName(), e.getMessage() }));
            }
            return null;
        }).orElse(null);
    }

    /**
     * Returns the png file if it exists, otherwise the jpg file, otherwise empty; no other
     * extensions are tried.
     */
    private Optional<File> findImage(String fileNameBase, File folder) {
        File pngFile = new File(folder, new StringBuilder().append(fileNameBase).append(".png").toString());
        File jpgFile = new File(folder, new StringBuilder().append(fileNameBase).append(".jpg").toString());

        if (FileUtils.fileExists(pngFile)) {
            return Optional.of(pngFile);
        }
        if (FileUtils.fileExists(jpgFile)) {
            return Optional.of(jpgFile);
        }
        return Optional.empty();
    }

    /**
     * Tries dd/MM/yyyy first and falls back to yyyy-MM-dd only when the first pattern throws
     * ParseException. An empty input, or a failure with both patterns, returns null.
     */
    private Date parseDate(String date) {
        if (ObjectValidator.isNotEmpty(date)) {
            try {
                return DATE_FORMAT.parse(date);
            } catch (ParseException e) {
                try {
                    return DATE_FORMAT2.parse(date);
                } catch (ParseException e1) {
                    log.debug(new StringBuilder().append("Cannot parse release date: ").append(date).toString());
                }
            }
        }
        return null;
    }

    /**
     * The checks are ordered so that "rated pg-13" is tested before "rated pg", which it also
     * contains. Example: "Rated PG-13 for violence" is lowercased and matches the first test,
     * giving PG13. Text that matches no test returns null.
     */
    private MPAARating getMPAARating(String mpaaRating) {
        if (ObjectValidator.isNotEmpty(mpaaRating)) {
            String normalizedRating = StringUtils.localeSafeToLowercase(mpaaRating);
            if ((normalizedRating.contains("rated pg-13")) || (normalizedRating.equals("pg-13"))) {
                return MPAARating.PG13;
            }
            if ((normalizedRating.contains("rated pg")) || (normalizedRating.equals("pg"))) {
                return MPAARating.PG;
            }
            if ((normalizedRating.contains("rated g")) || (normalizedRating.equals("g"))) {
                return MPAARating.G;
            }
            if ((normalizedRating.contains("rated r")) || (normalizedRating.equals("r"))) {
                return MPAARating.R;
            }
            if ((normalizedRating.contains("rated nc")) || (normalizedRating.equals("nc-17"))) {
                return MPAARating.NC17;
            }
        }
        return null;
    }
}
