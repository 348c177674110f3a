/*
 * Reads MCM-style XML metadata for video files. The XML is either a movie.xml beside the video or
 * a per-episode XML in a metadata subfolder. getMetadataFile locates and validates the XML.
 * retrieveMetadata then parses it again and branches on whether a Title or an Item element is
 * present, filling a VideoMetadata as a movie or as a TV episode. The episode path also reads
 * series.xml from the folder above the video's folder for series name, actors and genres, and
 * loads a cover image from that folder. One shared yyyy-MM-dd formatter parses every date.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.zensaria.config.Configuration;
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

/**
 * Metadata extractor reading MCM XML files (movie.xml, episode files in the metadata folder and series.xml)
 */
public class MCMExtractor extends AbstractLocalFileExtractor {

    /**
     * Used by parseDate for both the movie ReleaseDate and the episode FirstAired values; a bare
     * ProductionYear is padded to this pattern before parsing.
     */
    private static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Base names tried in this order for the series cover; findImage checks each with .png before
     * .jpg, so folder.png wins over folder.jpg, which wins over backdrop.png.
     */
    private static final List<String> seriesCoverFileNames = Arrays.asList("folder", "backdrop");

    public ExtractorType getExtractorType() {
        return ExtractorType.MCM;
    }

    /**
     * Only video files are handled; getMetadataFile and isLikelyMetadataFile also yield nothing
     * for any other type.
     */
    public Set<MediaFileType> supportedMediaFileTypes() {
        return Collections.singleton(MediaFileType.VIDEO);
    }

    protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository) throws IOException {
        if (fileType == MediaFileType.VIDEO) {
            // The XML is searched next to the media file, so a file with no parent, or whose
            // parent is not an existing directory, yields no metadata.
            File folder = mediaFile.getParentFile();
            if (folder == null || !folder.exists() || !folder.isDirectory()) {
                return null;
            }
            // movie.xml takes priority, and the episode file is only looked up when there is none.
            // For /tv/Show/Season 1/ep01.mkv without a movie.xml, the candidate is /tv/Show/Season
            // 1/metadata/ep01.xml.
            File xmlFile = findFileInFolder(folder, "movie.xml", false);
            if (xmlFile == null) {
                File episodeMetadataFolder = new File(folder, "metadata");
                xmlFile = findFileInFolder(episodeMetadataFolder, FileUtils.getFileNameWithoutExtension(mediaFile) + ".xml", false);
            }
            if (xmlFile != null) {
                // The whole file is parsed here just to check for a Title or Item element; the
                // content is parsed again in retrieveMetadata.
                boolean validFile = validateXmlFile(xmlFile);
                if (validFile) {
                    log.debug(String.format("Found MCM metadata file '%s'. Will try to extract metadata from it.",new Object[] { xmlFile.getName() }));

                    MetadataFile metadataFile = new MetadataFile(getExtractorType(), FileUtils.getLastModifiedDate(xmlFile), getIdentifier(xmlFile), mediaFile);
                    return metadataFile;
                }
            }
        }
        return null;
    }

    /**
     * Requires metadata to be a VideoMetadata, since both branches cast it. A Title element
     * anywhere in the document selects the movie branch even when an Item element is also present,
     * and a document with neither leaves metadata unchanged. The media file, not the XML, is
     * passed on so the episode branch can find series.xml relative to the video.
     */
    protected void retrieveMetadata(LocalItemMetadata metadata, File xmlFile, File mediaFile) throws IOException, InvalidMediaFormatException {
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node movieNode = XPathUtil.getNode(rootNode, "//Title");
                Node tvNode = XPathUtil.getNode(rootNode, "//Item");
                if (movieNode != null)
                    retrieveMovieMetadata((VideoMetadata)metadata, movieNode);
                else if (tvNode != null) {
                    retrieveEpisodeMetadata((VideoMetadata)metadata, tvNode, mediaFile);
                }
            }
        }
        catch (XPathExpressionException e) {
            throw new InvalidMediaFormatException(String.format("File '%s' couldn't be parsed: %s", new Object[] { xmlFile.getPath(), e.getMessage() }));
        }
        finally {
            // Runs whether parsing succeeds or throws.
            FileUtils.closeQuietly(xmlStream);
        }
    }

    public boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes) {
        if (mediaFileTypes.contains(MediaFileType.VIDEO)) {
            // Movie XML is recognised by its exact name only, without reading content.
            boolean likelyMovieMetadata = metadataFile.getName().equals("movie.xml");
            // Any .xml file whose full path contains metadata anywhere counts, e.g.
            // /tv/Show/metadata/ep01.xml but also /media/metadata-backup/notes.xml;
            // validateXmlFile does the content check later.
            boolean likelyEpisodeMetadata = (metadataFile.getPath().contains("metadata")) && (FileUtils.getFileExtension(metadataFile).equals("xml"));
            return (likelyMovieMetadata) || (likelyEpisodeMetadata);
        }
        return false;
    }

    public String[] supportedFileExtensions() {
        return new String[] { "xml" };
    }

    /**
     * Applies the same Title/Item test as retrieveMetadata, so a file accepted here takes one of
     * its two branches. XPath errors are logged and reported as false, while an IOException from
     * opening the file propagates to the caller.
     */
    protected boolean validateXmlFile(File xmlFile) throws IOException {
        log.debug(String.format("Checking if file '%s' is a MCM metadata file",new Object[] { xmlFile.getName() }));
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node movieNode = XPathUtil.getNode(rootNode, "//Title");
                Node tvNode = XPathUtil.getNode(rootNode, "//Item");
                if ((movieNode != null) || (tvNode != null)) {
                    log.debug(String.format("File '%s' is a valid MCM file", new Object[] { xmlFile.getName() }));
                    return true;
                }
            }

            log.debug(String.format("File '%s' is not a MCM file", new Object[] { xmlFile.getName() }));
        }
        catch (XPathExpressionException e) {
            log.error(String.format("File '%s' couldn't be parsed:%s", new Object[] { xmlFile.getPath(), e.getMessage() }));
            return false;
        } finally {
            FileUtils.closeQuietly(xmlStream);
        }
        return false;
    }

    private void retrieveMovieMetadata(VideoMetadata vd, Node titleNode) throws IOException, XPathExpressionException {
        log.debug("Parsing XML file for movie metadata");
        // The configuration switch picks which element supplies the title; the other one is not
        // used as a fallback even when the chosen one is empty.
        if (Configuration.isMetadataUseOriginalTitle()) {
            vd.setTitle(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "OriginalTitle")));
        } else {
            vd.setTitle(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "LocalTitle")));
        }
        // Only the first Person whose Type child is Director is kept, wrapped in a one-element
        // list.
        vd.setDirectors(Collections.singletonList(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Persons/Person[Type='Director'][1]/Name"))));
        vd.setActors(getMovieActors(titleNode));
        vd.setDescription(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Overview")));
        vd.setRating(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Rating")));
        vd.setGenres(getGenres(titleNode));
        vd.setMPAARating(getMPAARating(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "MPAARating"))));
        String releaseDate = StringUtils.trim(XPathUtil.getNodeValue(titleNode, "ReleaseDate"));
        // When ReleaseDate is empty, ProductionYear becomes January 1st of that year: 1999 turns
        // into 1999-01-01 before parsing. If both are empty, parseDate receives the empty value
        // and the date is set to null.
        if (ObjectValidator.isEmpty(releaseDate)) {
            String year = StringUtils.trim(XPathUtil.getNodeValue(titleNode, "ProductionYear"));
            if (ObjectValidator.isNotEmpty(year)) {
                releaseDate = year + "-01-01";
            }
        }
        vd.setDate(parseDate(releaseDate));
        vd.setContentType(ContentType.MOVIE);
        // Online IDs are added only when present, trimmed with String.trim once the empty check
        // has passed.
        String imdbId = XPathUtil.getNodeValue(titleNode, "IMDB");
        if (ObjectValidator.isNotEmpty(imdbId)) {
            vd.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId.trim());
        }
        String tmdbId = XPathUtil.getNodeValue(titleNode, "TMDB");
        if (ObjectValidator.isNotEmpty(tmdbId)) {
            vd.addOnlineIdentifier(OnlineDBIdentifier.TMDB, tmdbId.trim());
        }
    }

    /**
     * The third parameter is the media file, and findShowXmlFile looks for series.xml two folders
     * above it. series.xml is located and parsed before any field is set, so a missing or invalid
     * series file raises IOException with the metadata left untouched. Name, overview, director,
     * air date, rating, season and episode numbers come from the Item node. Actors, genres and
     * series name come from the Series node.
     */
    private void retrieveEpisodeMetadata(VideoMetadata metadata, Node tvNode, File metadataFile) throws IOException, InvalidMediaFormatException {
        log.debug("Parsing XML file for TV metadata");
        try {
            File tvShowXml = findShowXmlFile(metadataFile);
            Node seriesNode = getSeriesFileRootNode(tvShowXml);
            metadata.setTitle(StringUtils.trim(XPathUtil.getNodeValue(tvNode, "EpisodeName")));
            metadata.setDescription(StringUtils.trim(XPathUtil.getNodeValue(tvNode, "Overview")));
            // Actors come from series.xml as one pipe-separated string, which is not trimmed
            // before splitting.
            metadata.setActors(getPipeSeparatedEntries(XPathUtil.getNodeValue(seriesNode, "Actors")));
            metadata.setDirectors(Collections.singletonList(XPathUtil.getNodeValue(tvNode, "Director")));
            metadata.setDate(parseDate(StringUtils.trim(XPathUtil.getNodeValue(tvNode, "FirstAired"))));
            String imdbId = XPathUtil.getNodeValue(tvNode, "IMDB_ID");
            if (ObjectValidator.isNotEmpty(imdbId)) {
                metadata.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId.trim());
            }
            metadata.setRating(StringUtils.trim(XPathUtil.getNodeValue(tvNode, "Rating")));
            List<String> genres = getPipeSeparatedEntries(StringUtils.trim(XPathUtil.getNodeValue(seriesNode, "Genre")));
            metadata.setGenres(new HashSet(genres));
            metadata.setSeriesName(StringUtils.trim(XPathUtil.getNodeValue(seriesNode, "SeriesName")));
            String seasonNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "SeasonNumber"));
            String episodeNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "EpisodeNumber"));
            // An empty season or episode number leaves the field null; any other text goes to
            // Integer.valueOf as it is, so 01 gives 1.
            metadata.setSeasonNumber(ObjectValidator.isNotEmpty(seasonNumber) ? Integer.valueOf(seasonNumber) : null);
            metadata.setEpisodeNumber(ObjectValidator.isNotEmpty(episodeNumber) ? Integer.valueOf(episodeNumber) : null);
            metadata.setContentType(ContentType.EPISODE);
            // The cover is looked up in the folder that holds series.xml.
            metadata.setSeriesCoverImage(findSeriesCoverImage(tvShowXml));
        }
        catch (XPathExpressionException e) {
            throw new InvalidMediaFormatException(String.format("Error during parsing MCM TV XML file: %s", new Object[] { e.getMessage() }));
        }
    }

    /**
     * Matching runs on the lowercased text, either as an exact code or as a phrase containing
     * rated. PG-13 is tested before PG because rated pg-13 also contains rated pg: Rated PG-13 for
     * violence maps to PG13, where testing PG first would return PG. Empty or unmatched text gives
     * null.
     */
    private MPAARating getMPAARating(String mpaaRating) {
        if (ObjectValidator.isNotEmpty(mpaaRating)) {
            String normalizedRating = StringUtils.localeSafeToLowercase(mpaaRating);
            if ((normalizedRating.indexOf("rated pg-13") > -1) || (normalizedRating.equals("pg-13"))) {
                return MPAARating.PG13;
            }
            if ((normalizedRating.indexOf("rated pg") > -1) || (normalizedRating.equals("pg"))) {
                return MPAARating.PG;
            }
            if ((normalizedRating.indexOf("rated g") > -1) || (normalizedRating.equals("g"))) {
                return MPAARating.G;
            }
            if ((normalizedRating.indexOf("rated r") > -1) || (normalizedRating.equals("r"))) {
                return MPAARating.R;
            }
            if ((normalizedRating.indexOf("rated nc") > -1) || (normalizedRating.equals("nc-17"))) {
                return MPAARating.NC17;
            }
        }
        return null;
    }

    /**
     * Collects one trimmed name per Person whose Type child is Actor, in document order; when no
     * such Person exists the result is an empty list, not null.
     */
    private List<String> getMovieActors(Node titleNode) throws XPathExpressionException {
        List<String> result = new ArrayList();
        NodeList actorsNodeList = XPathUtil.getNodeSet(titleNode, "Persons/Person[Type='Actor']");
        if ((actorsNodeList != null) && (actorsNodeList.getLength() > 0)) {
            for (int i = 0; i < actorsNodeList.getLength(); i++) {
                Node personNode = actorsNodeList.item(i);

                result.add(StringUtils.trim(XPathUtil.getNodeValue(personNode, "Name")));
            }
        }
        return result;
    }

    /**
     * Splits on the literal pipe and drops empty pieces, so |Drama|Comedy| yields Drama and
     * Comedy. Pieces are not trimmed: Drama | Comedy yields Drama with a trailing space and Comedy
     * with a leading space.
     */
    private List<String> getPipeSeparatedEntries(String list) throws XPathExpressionException {
        String[] values = list.split("\\|");
        return Arrays.stream(values).filter(v -> !v.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Returns the Series node below the parsed root. A file without it, or one whose XPath
     * evaluation fails, is reported as IOException, so it aborts episode extraction the same way a
     * missing series.xml does.
     */
    private Node getSeriesFileRootNode(File seriesXml) throws IOException {
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(seriesXml);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node showNode = XPathUtil.getNode(rootNode, "Series");
                if (showNode != null) {
                    return showNode;
                }
            }
            throw new IOException(String.format("File '%s' is not a MCM series file", new Object[] { seriesXml.getPath() }));
        }
        catch (XPathExpressionException e) {
            throw new IOException(String.format("File '%s' couldn't be parsed: %s", new Object[] { seriesXml.getPath(), e.getMessage() }));
        } finally {
            FileUtils.closeQuietly(xmlStream);
        }
    }

    /**
     * Searches two levels up from the media file: for /tv/Show/Season 1/ep01.mkv the folder
     * searched is /tv/Show.
     */
    private File findShowXmlFile(File mediaFile) throws IOException {
        File folder = mediaFile.getParentFile();
        File parentFolder = folder.getParentFile();
        File seriesXml = findFileInFolder(parentFolder, "series.xml", false);
        if (seriesXml == null) {
            throw new IOException(String.format("Cannot find series.xml file for %s, skipping MCM metadata extraction", new Object[] { mediaFile.getPath() }));
        }
        return seriesXml;
    }

    /**
     * Only the first existing candidate is read. If reading its bytes or detecting its MIME type
     * through Commons Imaging fails, a warning is logged and null is returned without trying the
     * remaining candidates.
     */
    private ImageDescriptor findSeriesCoverImage(File tvShowNfoFile) {
        File seriesFolder = tvShowNfoFile.getParentFile();
        // flatMap turns each Optional into a zero- or one-element stream, so findFirst skips base
        // names with no image; the stream is lazy, so findImage stops being called once a match is
        // found.
        Optional<File> coverImageFile = seriesCoverFileNames.stream().map(fnb -> findImage(fnb, seriesFolder)).flatMap(o -> o.map(Stream::of).orElseGet(Stream::empty)).findFirst();
        return coverImageFile.map(ci -> {
            try {
                ImageInfo imageInfo = Imaging.getImageInfo(ci);
                return new ImageDescriptor(FileUtils.readFileBytes(ci), imageInfo.getMimeType());
            } catch (Exception e) {
                log.warn(String.format("Cannot read series cover image %s: %s", new Object[] { ci.getName(), e.getMessage() }));
            }return null;
        }).orElse(null);
    }

    /**
     * Existence is checked per extension with png first, so a base name with both files returns
     * the PNG.
     */
    private Optional<File> findImage(String fileNameBase, File folder) {
        File pngFile = new File(folder, fileNameBase + ".png");
        File jpgFile = new File(folder, fileNameBase + ".jpg");
        if (FileUtils.fileExists(pngFile)) {
            return Optional.of(pngFile);
        }
        if (FileUtils.fileExists(jpgFile)) {
            return Optional.of(jpgFile);
        }
        return Optional.empty();
    }

    /**
     * Empty input, or text the yyyy-MM-dd formatter cannot parse, gives null; the parse failure is
     * only logged at debug level.
     */
    private Date parseDate(String date) {
        if (ObjectValidator.isNotEmpty(date)) {
            try {
                return DATE_FORMAT2.parse(date);
            }
            catch (ParseException e) {
                log.debug("Cannot parse release date: " + date);
            }
        }
        return null;
    }

    /**
     * Collects the trimmed text of each Genres/Genre element; the set removes duplicates and does
     * not keep document order.
     */
    private Set<String> getGenres(Node node) throws XPathExpressionException {
        Set<String> genres = new HashSet();
        NodeList genreNodes = XPathUtil.getNodeSet(node, "Genres/Genre");
        for (int i = 0; i < genreNodes.getLength(); i++) {
            genres.add(StringUtils.trim(genreNodes.item(i).getTextContent()));
        }
        return genres;
    }
}
