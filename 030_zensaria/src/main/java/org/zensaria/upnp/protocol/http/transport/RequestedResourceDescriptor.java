package org.zensaria.upnp.protocol.http.transport;

import java.util.Arrays;

import org.zensaria.profile.DeliveryQuality;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;

/**
 * What a resource URL asks for. The URL path holds ".../{id}/{TYPE}" followed, for media and
 * manifests, by "/{formatProfile}/{protocolInfoIndex}/{quality}/{transcoded}" and, for segments,
 * by the segment's path (see Resource.getGeneratedURL).
 */
public class RequestedResourceDescriptor {

	private final Long resourceId;
	private final Resource.ResourceType resourceType;
	private final String targetProfileName;
	private final Integer protocolInfoIndex;
	private final DeliveryQuality.QualityType qualityType;
	private final String path;

	public RequestedResourceDescriptor(Long resourceId, Resource.ResourceType resourceType, String targetProfileName, Integer protocolInfoIndex,
			DeliveryQuality.QualityType qualityType, String path) {
		this.resourceId = resourceId;
		this.resourceType = resourceType;
		this.targetProfileName = targetProfileName;
		this.protocolInfoIndex = protocolInfoIndex;
		this.qualityType = qualityType;
		this.path = path;
	}

	/**
	 * Parses a request URI (path with optional query). Throws when no "{id}/{TYPE}" pair is found
	 * or the parameters are malformed.
	 */
	public static RequestedResourceDescriptor parse(String requestUri) throws InvalidResourceRequestException {
		if (requestUri == null) {
			throw new InvalidResourceRequestException("No resource requested");
		}
		String uri = requestUri;
		int query = uri.indexOf('?');
		if (query > -1) {
			uri = uri.substring(0, query);
		}
		String[] segments = uri.split("/");
		for (int i = 1; i < segments.length; i++) {
			Resource.ResourceType type = getType(segments[i]);
			if (type != null && segments[i - 1].matches("-?\\d+")) {
				Long id = Long.valueOf(segments[i - 1]);
				String[] rest = Arrays.copyOfRange(segments, i + 1, segments.length);
				try {
					if ((type == Resource.ResourceType.MEDIA_ITEM || type == Resource.ResourceType.MANIFEST) && rest.length >= 3) {
						return new RequestedResourceDescriptor(id, type, rest[0], Integer.valueOf(rest[1]),
								DeliveryQuality.QualityType.valueOf(rest[2]), null);
					}
				} catch (IllegalArgumentException e) {
					throw new InvalidResourceRequestException(String.format("Invalid resource parameters in %s", requestUri));
				}
				String path = rest.length > 0 ? String.join("/", rest) : null;
				return new RequestedResourceDescriptor(id, type, null, null, null, path);
			}
		}
		throw new InvalidResourceRequestException(String.format("Request %s names no resource", requestUri));
	}

	private static Resource.ResourceType getType(String segment) {
		for (Resource.ResourceType t : Resource.ResourceType.values()) {
			if (t.name().equals(segment)) {
				return t;
			}
		}
		return null;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public Resource.ResourceType getResourceType() {
		return resourceType;
	}

	/**
	 * Name of the requested MediaFormatProfile, or null.
	 */
	public String getTargetProfileName() {
		return targetProfileName;
	}

	public Integer getProtocolInfoIndex() {
		return protocolInfoIndex;
	}

	public DeliveryQuality.QualityType getQualityType() {
		return qualityType;
	}

	/**
	 * The path after the type for resources addressed within a folder (segments), or null.
	 */
	public String getPath() {
		return path;
	}
}
