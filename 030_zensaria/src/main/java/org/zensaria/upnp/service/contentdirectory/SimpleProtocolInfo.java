package org.zensaria.upnp.service.contentdirectory;

import org.zensaria.library.metadata.MediaFileType;

/**
 * Protocol info without DLNA fields: the additional info is "*".
 */
public class SimpleProtocolInfo implements ProtocolAdditionalInfo {

	public String buildMediaProtocolInfo(boolean transcoded, boolean live, MediaFileType fileType, boolean durationAvailable) {
		return "*";
	}

	public String buildProfileProtocolInfo(MediaFileType fileType) {
		return "*";
	}
}
