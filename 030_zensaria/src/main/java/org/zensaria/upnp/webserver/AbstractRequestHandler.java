package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HostInfo;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.RendererManager;
import org.zensaria.renderer.entities.Renderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the UPnP web server's handlers: checks the method, then handles the request.
 */
public abstract class AbstractRequestHandler implements HttpRequestHandler {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		try {
			checkMethod(request);
		} catch (MethodNotSupportedException e) {
			log.debug(e.getMessage());
			response.setStatusCode(HttpStatus.SC_METHOD_NOT_ALLOWED);
			return;
		}
		handleRequest(request, response, context);
	}

	/**
	 * Throws when the handler does not answer the request's method.
	 */
	protected abstract void checkMethod(HttpRequest request) throws MethodNotSupportedException;

	protected abstract void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException;

	/**
	 * The decoded path of the request URI, without the query.
	 */
	protected String getRequestUri(HttpRequest request) {
		String uri = request.getRequestLine().getUri();
		try {
			String path = new URI(uri).getPath();
			return path != null ? path : uri;
		} catch (URISyntaxException e) {
			int query = uri.indexOf('?');
			return query > -1 ? uri.substring(0, query) : uri;
		}
	}

	/**
	 * The path segments after the context (e.g. "/serviceEventing") and before the suffix, if
	 * given. With no segment the result holds one null, so the first field can always be read.
	 */
	protected String[] getRequestPathFields(String requestUri, String context, String suffix) {
		String path = requestUri;
		int contextIndex = path.indexOf(context);
		if (contextIndex > -1) {
			path = path.substring(contextIndex + context.length());
		}
		if (suffix != null && path.endsWith(suffix)) {
			path = path.substring(0, path.length() - suffix.length());
		}
		List<String> fields = new ArrayList<>();
		for (String f : path.split("/")) {
			if (f.length() > 0) {
				fields.add(f);
			}
		}
		if (fields.isEmpty()) {
			return new String[] { null };
		}
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * The client of the request: its stored renderer, found by IP address, and that renderer's
	 * profile. A client not yet stored, or stored only from its requests, is registered with the
	 * profile its HTTP headers match.
	 */
	protected Client getClient(HttpRequest request, HttpContext context) {
		String ip = (String) context.getAttribute(WebServer.CONTEXT_PARAM_REMOTE_IP);
		Renderer renderer = null;
		if (ip != null) {
			try {
				InetAddress address = InetAddress.getByName(ip);
				renderer = RendererManager.getInstance().getStoredRendererByIPAddress(address);
				// renderers known only from their requests are matched again, so that a changed
				// client on the same address gets its own profile
				if (renderer == null || (renderer.isManuallyAdded() && !renderer.isForcedProfile())) {
					RendererManager.getInstance().rendererAvailable(request.getAllHeaders(), ip);
					renderer = RendererManager.getInstance().getStoredRendererByIPAddress(address);
				}
			} catch (UnknownHostException e) {
				log.warn("Invalid client address: " + ip);
			}
		}
		Profile profile = ProfileManager.getProfile(renderer);
		return new Client(ip, ip, profile, HostInfo.defaultHostInfo(), renderer);
	}
}
