package org.zensaria.upnp.service.contentdirectory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zensaria.library.metadata.MediaFileType;

/**
 * The protocolInfo values ("http-get:*:mime:additional") a profile gives one media format
 * profile; one value per additional info.
 */
public class ProtocolInfo {

	private static final String PREFIX = "http-get:*:";

	private final String mimeType;
	private final List<? extends ProtocolAdditionalInfo> additionalInfos;

	public ProtocolInfo(String mimeType, List<? extends ProtocolAdditionalInfo> additionalInfos) {
		this.mimeType = mimeType;
		this.additionalInfos = additionalInfos;
	}

	public String getMimeType() {
		return mimeType;
	}

	public List<? extends ProtocolAdditionalInfo> getAdditionalInfos() {
		return additionalInfos;
	}

	public Set<String> getMediaProtocolInfo(boolean transcoded, boolean live, MediaFileType fileType, boolean durationAvailable) {
		Set<String> result = new LinkedHashSet<>();
		for (ProtocolAdditionalInfo info : additionalInfos) {
			result.add(PREFIX + mimeType + ":" + info.buildMediaProtocolInfo(transcoded, live, fileType, durationAvailable));
		}
		return result;
	}

	public Set<String> getProfileProtocolInfo(MediaFileType fileType) {
		Set<String> result = new LinkedHashSet<>();
		for (ProtocolAdditionalInfo info : additionalInfos) {
			result.add(PREFIX + mimeType + ":" + info.buildProfileProtocolInfo(fileType));
		}
		return result;
	}
}
