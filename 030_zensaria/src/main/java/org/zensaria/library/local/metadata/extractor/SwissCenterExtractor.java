/*
 * Reads XML sidecar files that sit next to video files and copies their movie or TV episode
 * details into video metadata. getMetadataFile looks in the video's folder for a file with the
 * video's base name plus ".xml", and accepts it only if its root has an sc:movie or sc:tv child.
 * retrieveMetadata later reads the file again and passes it to the movie parser or the episode
 * parser. Both paths read the file as UTF-8 and normalize it before any XPath query, and every
 * query resolves the "sc" prefix through one shared namespace context. Movies and episodes share
 * title, synopsis, actors, directors and genres; movies add a rating and a year-based date, and
 * episodes add series name, season and episode numbers.
 */
package org.zensaria.library.local.metadata.extractor;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathExpressionException;

import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XPathUtil;
import org.zensaria.util.XmlUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SwissCenterExtractor extends AbstractLocalFileExtractor {

	/**
	 * Shared by every XPath query in this class; only the "sc" prefix resolves to a namespace.
	 */
	private static final NamespaceContext namespaceContext = new SwissCenterNamespaceContext();
	/**
	 * Day/month/year pattern, used only by parseDate with strings built as "01/01/<year>".
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public ExtractorType getExtractorType() {
		return ExtractorType.SWISSCENTER;
	}

	@Override
	public Set<MediaFileType> supportedMediaFileTypes() {
		return Collections.singleton(MediaFileType.VIDEO);
	}

	@Override
	protected MetadataFile getMetadataFile(File mediaFile, MediaFileType fileType, Repository repository)
			throws IOException {
		// Non-video types return null before any file system access.
		if (fileType == MediaFileType.VIDEO) {
			File folder = mediaFile.getParentFile();
			if ((folder != null) && (folder.exists()) && (folder.isDirectory())) {
				// For example, "Heat.avi" gives "Heat.xml" in the same folder.
				String fileName = FileUtils.getFileNameWithoutExtension(mediaFile) + ".xml";

				File xmlFile = findFileInFolder(folder, fileName, false);
				if (xmlFile != null) {
					// The file is parsed here so that other XML files with a matching name are
					// rejected before a MetadataFile is built; retrieveMetadata parses it a second
					// time.
					boolean validFile = validateSwisscenterFile(xmlFile);
					if (validFile) {
						MetadataFile metadataFile = new MetadataFile(getExtractorType(),
								FileUtils.getLastModifiedDate(xmlFile), getIdentifier(xmlFile), mediaFile);
						return metadataFile;
					}
					return null;
				}
				return null;
			}
			return null;
		}
		return null;
	}

	@Override
	protected void retrieveMetadata(LocalItemMetadata metadata, File xmlFile, File mediaFile) throws IOException,
			InvalidMediaFormatException {
		try {
			Node rootNode = XPathUtil.getRootNode(readXML(xmlFile));
			if (rootNode != null) {
				Node movieNode = XPathUtil.getNode(rootNode, "sc:movie", namespaceContext);
				Node tvNode = XPathUtil.getNode(rootNode, "sc:tv", namespaceContext);
				// A movie node wins if both are present; if neither is present, the metadata is
				// left unchanged and nothing is thrown. The casts assume video metadata, which
				// supportedMediaFileTypes limits this extractor to.
				if (movieNode != null)
					retrieveMovieMetadata((VideoMetadata) metadata, movieNode);
				else if (tvNode != null)
					retrieveEpisodeMetadata((VideoMetadata) metadata, tvNode);
			}
		} catch (XPathExpressionException e) {
			// XPath errors are rethrown as InvalidMediaFormatException with the file path, so
			// callers see one exception type for bad content.
			throw new InvalidMediaFormatException(String.format("File '%s' couldn't be parsed: %s", new Object[] {
					xmlFile.getPath(), XPathUtil.getParseExceptionMessage(e) }));
		}
	}

	public boolean isLikelyMetadataFile(File metadataFile, Set<MediaFileType> mediaFileTypes) {
		if (mediaFileTypes.contains(MediaFileType.VIDEO)) {
			// Only the extension is checked, case-sensitively, so "XML" gives false; the content
			// is not read.
			return FileUtils.getFileExtension(metadataFile).equals("xml");
		}
		return false;
	}

	public String[] supportedFileExtensions() {
		return new String[] { "xml" };
	}

	private String readXML(File xmlFile) throws IOException {
		// The charset is fixed to UTF-8, whatever the XML declaration says.
		return XmlUtils.normalizeXML(StringUtils.readFileAsString(xmlFile, "UTF-8"));
	}

	/**
	 * XPath errors are logged and give false rather than being thrown, but an IOException from
	 * reading the file still propagates.
	 */
	private boolean validateSwisscenterFile(File xmlFile) throws IOException {
		this.log.debug(String.format("Checking if file '%s' is a Swisscenter file", new Object[] { xmlFile.getName() }));
		try {
			Node rootNode = XPathUtil.getRootNode(readXML(xmlFile));
			if (rootNode != null) {
				Node movieNode = XPathUtil.getNode(rootNode, "sc:movie", namespaceContext);
				Node tvNode = XPathUtil.getNode(rootNode, "sc:tv", namespaceContext);
				if ((movieNode != null) || (tvNode != null)) {
					this.log.debug(String.format("File '%s' is a valid Swisscenter file", new Object[] { xmlFile
							.getName() }));
					return true;
				}
				this.log.debug(String.format("File '%s' is not a Swisscenter file", new Object[] { xmlFile.getName() }));
				return false;
			}
			this.log.debug(String.format("File '%s' is not a Swisscenter file", new Object[] { xmlFile.getName() }));
			return false;
		} catch (XPathExpressionException e) {
			this.log.error(String.format("File '%s' couldn't be parsed:%s",
					new Object[] { xmlFile.getPath(), XPathUtil.getParseExceptionMessage(e) }));
		}
		return false;
	}

	private void retrieveMovieMetadata(VideoMetadata metadata, Node movieNode) throws IOException,
			InvalidMediaFormatException {
		this.log.debug("Parsing XML file for movie metadata");
		try {
			retrieveSharedData(metadata, movieNode);
			// The rating is set even when it is null, which clears any earlier value.
			metadata.setMPAARating(getMPAARating(movieNode));
			metadata.setContentType(ContentType.MOVIE);

			// only the year is known, so the date is set to January 1st of that year
			String year = StringUtils.trim(XPathUtil.getNodeValue(movieNode, "sc:year", namespaceContext));
			// A year such as "1995" becomes "01/01/1995", which parses to midnight on January 1st
			// in the default time zone; text that cannot be parsed makes parseDate return null,
			// and the date is then set to null.
			if (ObjectValidator.isNotEmpty(year))
				metadata.setDate(parseDate("01/01/" + year));
		} catch (XPathExpressionException e) {
			throw new InvalidMediaFormatException(String.format("Error during parsing SwissCenter movie XML file: %s",
					new Object[] { XPathUtil.getParseExceptionMessage(e) }));
		}
	}

	private void retrieveEpisodeMetadata(VideoMetadata metadata, Node tvNode) throws IOException,
			InvalidMediaFormatException {
		this.log.debug("Parsing XML file for TV metadata");
		try {
			retrieveSharedData(metadata, tvNode);

			// The series name is taken from sc:programme.
			metadata.setSeriesName(StringUtils.trim(XPathUtil.getNodeValue(tvNode, "sc:programme", namespaceContext)));

			// The season number is read from sc:series.
			String seasonNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "sc:series", namespaceContext));
			String episodeNumber = StringUtils.trim(XPathUtil.getNodeValue(tvNode, "sc:episode", namespaceContext));

			// Empty or missing numbers become null, but non-numeric text makes Integer.valueOf
			// throw NumberFormatException, which is reported as an invalid media format below.
			metadata.setSeasonNumber(ObjectValidator.isNotEmpty(seasonNumber) ? Integer.valueOf(seasonNumber) : null);
			metadata.setEpisodeNumber(ObjectValidator.isNotEmpty(episodeNumber) ? Integer.valueOf(episodeNumber) : null);

			metadata.setContentType(ContentType.EPISODE);
		} catch (XPathExpressionException e) {
			throw new InvalidMediaFormatException(String.format("Error during parsing SwissCenter TV XML file: %s",
					new Object[] { XPathUtil.getParseExceptionMessage(e) }));
		} catch (NumberFormatException e) {
			throw new InvalidMediaFormatException(String.format("Error during parsing SwissCenter TV XML file: %s",
					new Object[] { e.getMessage() }));
		}
	}

	/**
	 * Holds the fields that movie and TV files share; XPath exceptions are left for the caller to
	 * wrap with its own message.
	 */
	private void retrieveSharedData(VideoMetadata metadata, Node rootNode) throws XPathExpressionException {
		metadata.setTitle(StringUtils.trim(XPathUtil.getNodeValue(rootNode, "sc:title", namespaceContext)));
		metadata.setDescription(StringUtils.trim(XPathUtil.getNodeValue(rootNode, "sc:synopsis", namespaceContext)));

		metadata.setActors(getActors(XPathUtil.getNodeSet(rootNode, "sc:actors/sc:actor", namespaceContext)));
		metadata.setDirectors(getDirectors(XPathUtil.getNodeSet(rootNode, "sc:directors/sc:director", namespaceContext)));

		// A set, so repeated genres collapse into one entry and document order is lost.
		Set<String> genres = new HashSet();
		NodeList genreNodes = XPathUtil.getNodeSet(rootNode, "sc:genres/sc:genre", namespaceContext);
		for (int i = 0; i < genreNodes.getLength(); i++) {
			// Uses the genre element's own text content instead of a further XPath query.
			genres.add(StringUtils.trim(genreNodes.item(i).getTextContent()));
		}
		metadata.setGenres(genres);
	}

	/**
	 * Returns null for empty input or unparsable text, logging the failure only at debug level.
	 */
	private Date parseDate(String date) {
		if (ObjectValidator.isNotEmpty(date)) {
			try {
				return DATE_FORMAT.parse(date);
			} catch (ParseException e) {
				this.log.debug("Cannot parse release date: " + date);
			}
		}
		return null;
	}

	private MPAARating getMPAARating(Node movieNode) throws XPathExpressionException {
		// Reads only a certificate whose scheme attribute is exactly "MPAA".
		String rating = StringUtils.trim(XPathUtil.getNodeValue(movieNode,
				"sc:certificates/sc:certificate[@scheme='MPAA']", namespaceContext));
		if (ObjectValidator.isNotEmpty(rating)) {
			// Lowercasing lets "PG-13" and "pg-13" both match; any value not in the list below,
			// such as "Unrated", gives null.
			String normalizedRating = StringUtils.localeSafeToLowercase(rating);
			if (normalizedRating.equals("pg-13"))
				return MPAARating.PG13;
			if (normalizedRating.equals("pg"))
				return MPAARating.PG;
			if (normalizedRating.equals("g"))
				return MPAARating.G;
			if (normalizedRating.equals("r"))
				return MPAARating.R;
			if (normalizedRating.equals("nc-17")) {
				return MPAARating.NC17;
			}
		}
		return null;
	}

	/**
	 * Adds one entry per actor element, taken from its sc:name child, so duplicates are kept; a
	 * null or empty list gives an empty list, never null.
	 */
	private List<String> getActors(NodeList actorsNodeList) throws XPathExpressionException {
		List<String> result = new ArrayList();
		if ((actorsNodeList != null) && (actorsNodeList.getLength() > 0)) {
			for (int i = 0; i < actorsNodeList.getLength(); i++) {
				Node castNode = actorsNodeList.item(i);
				result.add(StringUtils.trim(XPathUtil.getNodeValue(castNode, "sc:name", namespaceContext)));
			}
			return result;
		}
		return result;
	}

	private List<String> getDirectors(NodeList directorsNodeList) throws XPathExpressionException {
		List<String> result = new ArrayList();
		if ((directorsNodeList != null) && (directorsNodeList.getLength() > 0)) {
			for (int i = 0; i < directorsNodeList.getLength(); i++) {
				Node castNode = directorsNodeList.item(i);
				// The expression "." reads the director element's own value, unlike actors, which
				// use a child name element.
				result.add(StringUtils.trim(XPathUtil.getNodeValue(castNode, ".", namespaceContext)));
			}
			return result;
		}
		return result;
	}

	private static class SwissCenterNamespaceContext implements NamespaceContext {
		public String getNamespaceURI(String prefix) {
			// Any other prefix maps to the empty string, meaning no namespace.
			if (prefix.equals("sc")) {
				return "http://www.swisscenter.co.uk";
			}
			return "";
		}

		public String getPrefix(String uri) {
			// Reverse lookup from a URI to a prefix is not supported and always throws.
			throw new UnsupportedOperationException();
		}

		public Iterator<String> getPrefixes(String uri) {
			throw new UnsupportedOperationException();
		}
	}
}
