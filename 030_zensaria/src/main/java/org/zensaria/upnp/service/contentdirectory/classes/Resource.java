package org.zensaria.upnp.service.contentdirectory.classes;

import org.zensaria.delivery.HostInfo;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.profile.DeliveryQuality;

/**
 * A DIDL-Lite res element: one way to retrieve a media item, cover image, subtitle, manifest or
 * segment over HTTP. Its URL path is built by ResourceURLBuilder and parsed back by the transport
 * protocol handlers.
 */
public class Resource {

	public enum ResourceType {
		MEDIA_ITEM, COVER_IMAGE, SUBTITLE, MANIFEST, SEGMENT;
	}

	private final ResourceType resourceType;
	private final Long resourceId;
	private final MediaFormatProfile version;
	private final Integer protocolInfoIndex;
	private final DeliveryQuality.QualityType quality;
	private final Boolean transcoded;

	private String protocolInfo;
	private Long size;
	private Integer duration;
	private Integer bitrate;
	private Integer sampleFrequency;
	private Integer nrAudioChannels;
	private String resolution;
	private Integer colorDepth;

	public Resource(ResourceType resourceType, Long resourceId, MediaFormatProfile version, Integer protocolInfoIndex,
			DeliveryQuality.QualityType quality, Boolean transcoded) {
		this.resourceType = resourceType;
		this.resourceId = resourceId;
		this.version = version;
		this.protocolInfoIndex = protocolInfoIndex;
		this.quality = quality;
		this.transcoded = transcoded;
	}

	/**
	 * The URL of this resource on the host the client talks to.
	 */
	public String getGeneratedURL(HostInfo hostInfo) throws InvalidResourceException {
		return ResourceURLBuilder.buildURL(hostInfo, resourceType, resourceId, getPathParameters());
	}

	/**
	 * The path segments after the id and type: version, protocol info index, quality and the
	 * transcoded flag for media and manifests; nothing for other resources.
	 */
	protected String getPathParameters() throws InvalidResourceException {
		if (resourceType == ResourceType.MEDIA_ITEM || resourceType == ResourceType.MANIFEST) {
			if (version == null || quality == null) {
				throw new InvalidResourceException(String.format("Resource %s of item %s has no version or quality", resourceType, resourceId));
			}
			return String.format("%s/%s/%s/%s", version.toString(), protocolInfoIndex != null ? protocolInfoIndex : 0, quality.name(),
					Boolean.TRUE.equals(transcoded));
		}
		return null;
	}

	/**
	 * The same resource as another type and quality, e.g. a manifest entry pointing to the media
	 * stream.
	 */
	public Resource clone(ResourceType type, DeliveryQuality.QualityType newQuality) throws InvalidResourceException {
		if (resourceId == null) {
			throw new InvalidResourceException("Resource without id cannot be cloned");
		}
		Resource r = new Resource(type, resourceId, version, protocolInfoIndex, newQuality, transcoded);
		r.protocolInfo = protocolInfo;
		r.size = size;
		r.duration = duration;
		r.bitrate = bitrate;
		r.sampleFrequency = sampleFrequency;
		r.nrAudioChannels = nrAudioChannels;
		r.resolution = resolution;
		r.colorDepth = colorDepth;
		return r;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public MediaFormatProfile getVersion() {
		return version;
	}

	public Integer getProtocolInfoIndex() {
		return protocolInfoIndex;
	}

	public DeliveryQuality.QualityType getQuality() {
		return quality;
	}

	public boolean isTranscoded() {
		return Boolean.TRUE.equals(transcoded);
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	public void setProtocolInfo(String protocolInfo) {
		this.protocolInfo = protocolInfo;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	/**
	 * Duration in seconds.
	 */
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	/**
	 * The duration as DIDL-Lite writes it, H:MM:SS.000; null when unknown.
	 */
	public String getDurationFormatted() {
		if (duration == null) {
			return null;
		}
		int d = duration.intValue();
		return String.format("%d:%02d:%02d.000", d / 3600, (d % 3600) / 60, d % 60);
	}

	/**
	 * Bitrate in bytes per second.
	 */
	public Integer getBitrate() {
		return bitrate;
	}

	public void setBitrate(Integer bitrate) {
		this.bitrate = bitrate;
	}

	public Integer getSampleFrequency() {
		return sampleFrequency;
	}

	public void setSampleFrequency(Integer sampleFrequency) {
		this.sampleFrequency = sampleFrequency;
	}

	public Integer getNrAudioChannels() {
		return nrAudioChannels;
	}

	public void setNrAudioChannels(Integer nrAudioChannels) {
		this.nrAudioChannels = nrAudioChannels;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public Integer getColorDepth() {
		return colorDepth;
	}

	public void setColorDepth(Integer colorDepth) {
		this.colorDepth = colorDepth;
	}

	@Override
	public String toString() {
		return String.format("Resource [type=%s, id=%s, version=%s, quality=%s, index=%s]", resourceType, resourceId, version, quality,
				protocolInfoIndex);
	}
}
