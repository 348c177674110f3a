/*
 * Reads a mymovies.xml file from a video's folder and fills a VideoMetadata as a movie.
 * getMetadataFile finds the file and checks for a Title element directly under the root.
 * retrieveMetadata then parses it again and takes title, people, description, rating, genres and
 * an IMDB id from that Title node. Person roles come from a Type attribute: the first Person with
 * Type 2 becomes the single director, and each Person with Type 1 becomes an actor.
 */
package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XPathUtil;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Metadata extractor reading MyMovies.xml files in folders
 */
public class MyMoviesExtractor extends AbstractLocalFileExtractor {

    public ExtractorType getExtractorType() {
        return ExtractorType.MYMOVIES;
    }

    public Set<MediaFileType> supportedMediaFileTypes() {
        return Collections.singleton(MediaFileType.VIDEO);
    }

    protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository) throws IOException {
        if (fileType == MediaFileType.VIDEO) {
            // No parent folder, or a parent that is not an existing directory, means no metadata.
            File folder = mediaFile.getParentFile();
            if (folder == null || !folder.exists() || !folder.isDirectory()) {
                return null;
            }
            File xmlFile = findFileInFolder(folder, "mymovies.xml", true);
            if (xmlFile != null) {
                // The file is parsed here only to confirm the Title node; retrieveMetadata parses
                // it again.
                boolean validFile = validateMyMoviesFile(xmlFile);
                if (validFile) {
                    log.debug("Found MyMovies file. Will try to extract metadata from it.");

                    MetadataFile metadataFile = new MetadataFile(getExtractorType(), FileUtils.getLastModifiedDate(xmlFile), getIdentifier(xmlFile), mediaFile);
                    return metadataFile;
                }
            }
        }
        return null;
    }

    /**
     * Requires metadata to be a VideoMetadata because of the cast. Unlike the MCM reader, Title is
     * looked up directly under the root rather than anywhere in the document, and no date, MPAA
     * rating or TMDB id is read.
     */
    protected void retrieveMetadata(LocalItemMetadata metadata, File xmlFile, File mediaFile) throws IOException, InvalidMediaFormatException {
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                VideoMetadata vd = (VideoMetadata)metadata;
                Node titleNode = XPathUtil.getNode(rootNode, "Title");
                // The configuration switch picks OriginalTitle or LocalTitle; the other is not
                // used as a fallback when the chosen one is empty.
                if (Configuration.isMetadataUseOriginalTitle()) {
                    vd.setTitle(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "OriginalTitle")));
                } else {
                    vd.setTitle(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "LocalTitle")));
                }
                // Only the first Person whose Type attribute is 2 is kept, wrapped in a
                // one-element list.
                vd.setDirectors(Collections.singletonList(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Persons/Person[@Type='2'][1]/Name"))));
                vd.setActors(getActors(titleNode));
                vd.setDescription(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Description")));
                vd.setRating(StringUtils.trim(XPathUtil.getNodeValue(titleNode, "Rating")));
                vd.setGenres(getGenres(titleNode));
                vd.setContentType(ContentType.MOVIE);
                // The IMDB id is added only when present, trimmed with String.trim after the empty
                // check.
                String imdbId = XPathUtil.getNodeValue(titleNode, "IMDB");
                if (ObjectValidator.isNotEmpty(imdbId)) {
                    vd.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId.trim());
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

    /**
     * Recognition is by exact file name only, without reading content.
     */
    public boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes) {
        if (mediaFileTypes.contains(MediaFileType.VIDEO)) {
            return metadataFile.getName().equals("mymovies.xml");
        }
        return false;
    }

    public String[] supportedFileExtensions() {
        return new String[] { "xml" };
    }

    /**
     * Uses the same Title lookup as retrieveMetadata, so a file accepted here has the node that
     * method reads. XPath errors are logged and give false, while an IOException from opening the
     * file propagates.
     */
    private boolean validateMyMoviesFile(File xmlFile) throws IOException {
        log.debug(String.format("Checking if file '%s' is a MyMovies XML file",new Object[] { xmlFile.getName() }));
        InputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
            Node rootNode = XPathUtil.getRootNode(xmlStream);
            if (rootNode != null) {
                Node titleNode = XPathUtil.getNode(rootNode, "Title");
                if (titleNode != null) {
                    log.debug(String.format("File '%s' is a valid MyMovies XML file", new Object[] { xmlFile.getName() }));

                    return true;
                }
            }

            log.debug(String.format("File '%s' is not a MyMovies XML file",new Object[] { xmlFile.getName() }));
        }
        catch (XPathExpressionException e) {
            log.error(String.format("File '%s' couldn't be parsed: %s", new Object[] { xmlFile.getPath(), e.getMessage() }));
            return false;
        } finally {
            FileUtils.closeQuietly(xmlStream);
        }
        return false;
    }

    /**
     * Collects one trimmed name per Person whose Type attribute is 1, in document order; when none
     * match the result is an empty list, not null.
     */
    private List<String> getActors(Node titleNode) throws XPathExpressionException {
        List<String> result = new ArrayList();
        NodeList actorsNodeList = XPathUtil.getNodeSet(titleNode, "Persons/Person[@Type='1']");
        if ((actorsNodeList != null) && (actorsNodeList.getLength() > 0)) {
            for (int i = 0; i < actorsNodeList.getLength(); i++) {
                Node personNode = actorsNodeList.item(i);

                result.add(StringUtils.trim(XPathUtil.getNodeValue(personNode, "Name")));
            }
        }
        return result;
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
