/*
 * Recognises WPL playlists by a first line that starts with "<?wpl", and reads their SMIL XML body
 * into a titled list of media paths. Both matches and parsePlaylist decode the bytes through
 * readPlaylistContent. Parsing then uses XPath to find the smil element, the head title and every
 * body/seq/media entry.
 */
package org.zensaria.library.playlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FilenameUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.XPathUtil;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Strategy to parse a WPL playlist
 */
public class WplParserStrategy extends AbstractPlaylistParserStrategy {

	@Override
	public ParsedPlaylist parsePlaylist(byte[] playlist, String playlistLocation) throws CannotParsePlaylistException {
		String content = readPlaylistContent(playlist);
		try {
			Node smilNode = XPathUtil.getNode(content, "smil");
			if (smilNode != null) {
				String title = XPathUtil.getNodeValue(smilNode, "head/title");
				if (ObjectValidator.isEmpty(title)) {
					// Without a title, the playlist file's base name is used, e.g.
					// /music/party.wpl gives party.
					title = FilenameUtils.getBaseName(playlistLocation);
				}
				ParsedPlaylist pl = new ParsedPlaylist(title);
				NodeList mediaNodesList = XPathUtil.getNodeSet(smilNode, "body/seq/media");
				for (Node mediaNode : XPathUtil.getListOfNodes(mediaNodesList)) {
					// Each src attribute is resolved against the playlist location, and items are
					// added in document order.
					pl.addItem(getAbsoluteFilePath(mediaNode.getAttributes().getNamedItem("src").getTextContent(),
						playlistLocation));
				}
				return pl;
			} else {
				// A document with no smil element is rejected rather than returned as an empty
				// playlist.
				throw new CannotParsePlaylistException(PlaylistType.WPL, playlistLocation,
					"Cannot find SMIL element");
			}
		} catch (XPathExpressionException e) {
			// XPath errors are rethrown as a playlist exception that carries the parser's message.
			throw new CannotParsePlaylistException(PlaylistType.WPL, playlistLocation,
				XPathUtil.getParseExceptionMessage(e));
		}
	}

	@Override
	public boolean matches(byte[] playlist, String playlistLocation) {
		String content = readPlaylistContent(playlist);

		// Only the first line is checked, so anything before the wpl instruction, such as an XML
		// declaration, stops a match. Null content and read errors also give false.
		if (content != null) {
			BufferedReader reader = new BufferedReader(new StringReader(content));
			try {
				String firstLine = reader.readLine();
				return firstLine != null && firstLine.startsWith("<?wpl");
			} catch (IOException e) {
				return false;
			}
		} else {
			return false;
		}
	}
}
