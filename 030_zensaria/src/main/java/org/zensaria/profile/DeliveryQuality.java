package org.zensaria.profile;

import org.zensaria.delivery.resource.transcode.TranscodingConfiguration;

/**
 * One quality a profile can deliver content in, with the transcoding configurations that apply to
 * it.
 */
public class DeliveryQuality {

	public enum QualityType {
		ORIGINAL, MEDIUM, LOW;
	}

	private final QualityType type;
	private final TranscodingConfiguration transcodingConfiguration;
	private final TranscodingConfiguration onlineTranscodingConfiguration;
	private final TranscodingConfiguration genericTranscodingConfiguration;
	private final TranscodingConfiguration audioTrackRewrappingConfiguration;

	public DeliveryQuality(QualityType type, TranscodingConfiguration transcodingConfiguration, TranscodingConfiguration onlineTranscodingConfiguration,
			TranscodingConfiguration genericTranscodingConfiguration, TranscodingConfiguration audioTrackRewrappingConfiguration) {
		this.type = type;
		this.transcodingConfiguration = transcodingConfiguration;
		this.onlineTranscodingConfiguration = onlineTranscodingConfiguration;
		this.genericTranscodingConfiguration = genericTranscodingConfiguration;
		this.audioTrackRewrappingConfiguration = audioTrackRewrappingConfiguration;
	}

	public QualityType getType() {
		return type;
	}

	public TranscodingConfiguration getTranscodingConfiguration() {
		return transcodingConfiguration;
	}

	public TranscodingConfiguration getOnlineTranscodingConfiguration() {
		return onlineTranscodingConfiguration;
	}

	public TranscodingConfiguration getGenericTranscodingConfiguration() {
		return genericTranscodingConfiguration;
	}

	public TranscodingConfiguration getAudioTrackRewrappingConfiguration() {
		return audioTrackRewrappingConfiguration;
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
