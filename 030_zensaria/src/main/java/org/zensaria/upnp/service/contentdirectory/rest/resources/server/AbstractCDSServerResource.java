/*
 * Base class for the content directory REST resources that fixes how every request is handled and
 * every response is shaped. doInit marks each response as not cacheable, and doConditionalHandle
 * runs the normal Restlet handling only while the media server status is STARTED, adding CORS
 * headers to the response afterwards. Raw HTTP headers are read and written through the Restlet
 * attribute named by ORG_RESTLET_HTTP_HEADERS. getResourceUrl joins getHostInfo and
 * buildCDSUrlParameters to turn a Resource into a URL under the /cds/resource path.
 */
package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.CacheDirective;
import org.restlet.data.Method;
import org.restlet.data.Header;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;
import org.zensaria.MediaServer;
import org.zensaria.UPnPServerStatus;
import org.zensaria.delivery.HostInfo;
import org.zensaria.restlet.AbstractProEditionServerResource;
import org.zensaria.restlet.ServerUnavailableException;
import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.util.CaseInsensitiveMap;
import org.zensaria.util.StringUtils;

/**
 * Superclass implements common functionality for all CDS REST resources.
 * 
 */
public abstract class AbstractCDSServerResource extends AbstractProEditionServerResource {

	/**
	 * Attribute key under which Restlet keeps the raw HTTP header series; getRequestHeaders reads
	 * it from the request and setCustomHeader creates or extends it on the response.
	 */
	private static final String ORG_RESTLET_HTTP_HEADERS = "org.restlet.http.headers";
	/**
	 * Header names for client identity, shared with subclasses.
	 */
	protected static final String X_ZENSARIA_CLIENTID_HEADER = "X-Zensaria-ClientId";
	protected static final String X_ZENSARIA_CLIENTNAME_HEADER = "X-Zensaria-ClientName";

	@Override
	protected void doInit() throws ResourceException {
		// Sends Cache-Control: no-cache on every response of these resources.
		Response response = getResponse();
		response.setCacheDirectives(Collections.singletonList(new CacheDirective("no-cache")));
	}

	@Override
	protected Representation doConditionalHandle() {
		// Checked on every request: with any status other than STARTED the resource method never
		// runs and ServerUnavailableException is thrown instead.
		if (MediaServer.getStatus() == UPnPServerStatus.STARTED) {
			Representation rep = super.doConditionalHandle();
			// Runs only after super returns normally, so a response from a thrown exception gets
			// no CORS headers.
			setOriginHeaders();
			return rep;
		} else {
			// Zensaria server has not started up yet
			throw new ServerUnavailableException();
		}
	}

	// Make sure to set CORS headers for every response
	private void setOriginHeaders() {
		// add headers
		setCustomHeader(getResponse(), "Access-Control-Allow-Origin", "*");
		// Only OPTIONS requests also advertise the allowed methods and the Content-Type request
		// header; every other method gets just Allow-Origin *.
		if (getRequest().getMethod().equals(Method.OPTIONS)) {
			setCustomHeader(getResponse(), "Access-Control-Allow-Methods", "GET,POST,PUT,HEAD,OPTIONS");
			setCustomHeader(getResponse(), "Access-Control-Allow-Headers", "Content-Type");
		}
	}

	protected Map<String, String> getRequestHeaders(Request request) {
		// Expects the request to carry the header series attribute, since the loop below iterates
		// it directly.
		Series<Header> headerSeries = (Series) request.getAttributes().get(ORG_RESTLET_HTTP_HEADERS);
		// Lookups in the result ignore case; when a name repeats, put replaces the earlier value
		// so the last header wins.
		Map<String, String> headers = new CaseInsensitiveMap<String>(); 
		for (Header header : headerSeries) {
			headers.put(header.getName(), header.getValue());
		}
		return headers;
	}

	protected void setCustomHeader(Response response, String name, String value) {
		@SuppressWarnings("unchecked")
		Series<Header> headers = (Series<Header>) response.getAttributes().get(ORG_RESTLET_HTTP_HEADERS);
		// The response may not have a header series yet; putIfAbsent keeps a series installed
		// meanwhile by another caller, so headers added there are not lost.
		if (headers == null) {
			headers = new Series<Header>(Header.class);
			Series<Header> prev = (Series<Header>) response.getAttributes().putIfAbsent(ORG_RESTLET_HTTP_HEADERS,
					headers);
			if (prev != null) {
				headers = prev;
			}
		}

		// add appends, so setting the same name twice produces two header entries instead of
		// replacing one.
		headers.add(name, value);
	}

	/**
	 * Compares lower-cased names one entry at a time, so it works on any map, not only
	 * case-insensitive ones; the first match in iteration order is returned, or null if none
	 * match.
	 */
	protected Object getHeaderValue(String headerName, Map<String, ? extends Object> headers) {
		String lowercaseHeaderName = StringUtils.localeSafeToLowercase(headerName);
		for (Map.Entry<String, ? extends Object> header : headers.entrySet()) {
			if (lowercaseHeaderName.equals(StringUtils.localeSafeToLowercase(header.getKey()))) {
				return header.getValue();
			}
		}
		return null;
	}

	protected String getHeaderStringValue(String headerName, Map<String, ? extends Object> headers) {
		Object value = getHeaderValue(headerName, headers);
		return value != null ? value.toString() : null;
	}

	/**
	 * With includeHost false the protocol, host and port all stay null and only the /cds/resource
	 * path is set; with true they come from the request's host reference and protocol.
	 */
	protected HostInfo getHostInfo(boolean includeHost) {
		String host = null;
		String protocol = null;
		Integer port = null;
		if (includeHost) {
			host = getRequest().getHostRef().getHostDomain();
			port = getRequest().getHostRef().getHostPort();
			protocol = getRequest().getProtocol().getName();
		}
		return new HostInfo(protocol, host, port, "/cds/resource");
	}

	protected CDSUrlParameters buildCDSUrlParameters(boolean withSharedAuthentication, String profileId,
			Integer audioTrackId, String clientName, String clientId, Integer startSecond) {
		return new CDSUrlParameters(withSharedAuthentication, profileId, audioTrackId, clientName, clientId,
				startSecond);
	}

	/**
	 * Uses host info without host details and parameters carrying only the profile id, with shared
	 * authentication off; returns null for a null resource or, after a warning, for an invalid
	 * one.
	 */
	protected String getResourceUrl(Resource resource, String profileId) {
		if (resource != null) {
			try {
				return resource.getGeneratedURL(getHostInfo(false).withUrlParameters(
						buildCDSUrlParameters(false, profileId, null, null, null, null)));
			} catch (InvalidResourceException e) {
				log.warn("Cannot generate resource URL because the resource is invalid.");
			}
		}
		return null;
	}
}
