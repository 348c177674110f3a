package org.zensaria.upnp.service.contentdirectory.classes;

import org.zensaria.delivery.HostInfo;

/**
 * Builds resource URLs: [protocol://host:port]contextPath/id/TYPE[/parameters][?query]. The
 * transport protocol handlers parse the same layout back.
 */
public class ResourceURLBuilder {

	public static final String DEFAULT_CONTEXT_PATH = "/resource";

	public static String buildURL(HostInfo hostInfo, Resource.ResourceType type, Long resourceId, String pathParameters)
			throws InvalidResourceException {
		if (type == null || resourceId == null) {
			throw new InvalidResourceException("Resource type and id are required to build its URL");
		}
		StringBuilder url = new StringBuilder();
		String contextPath = DEFAULT_CONTEXT_PATH;
		String query = null;
		if (hostInfo != null) {
			if (hostInfo.getHost() != null) {
				url.append(hostInfo.getProtocol() != null ? hostInfo.getProtocol().toLowerCase() : "http").append("://").append(hostInfo.getHost());
				if (hostInfo.getPort() != null) {
					url.append(':').append(hostInfo.getPort());
				}
			}
			if (hostInfo.getContextPath() != null) {
				contextPath = hostInfo.getContextPath();
			}
			query = hostInfo.getUrlQuery();
		}
		url.append(contextPath).append('/').append(resourceId).append('/').append(type.name());
		if (pathParameters != null && pathParameters.length() > 0) {
			url.append('/').append(pathParameters);
		}
		if (query != null && query.length() > 0) {
			url.append('?').append(query);
		}
		return url.toString();
	}
}
