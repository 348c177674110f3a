package org.zensaria.upnp.service.contentdirectory;

import org.zensaria.library.metadata.MediaFileType;

/**
 * The fourth field of a protocolInfo value (after protocol, network and mime type).
 */
public interface ProtocolAdditionalInfo {

	/**
	 * For a res element of a media resource.
	 */
	String buildMediaProtocolInfo(boolean transcoded, boolean live, MediaFileType fileType, boolean durationAvailable);

	/**
	 * For the ConnectionManager's list of supported formats.
	 */
	String buildProfileProtocolInfo(MediaFileType fileType);
}
