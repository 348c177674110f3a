package org.zensaria.upnp.webserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerMapper;

/**
 * Finds the handler of a request by matching its path against regular expressions, in the order
 * they were registered.
 */
public class HttpRequestHandlerRegexRegistry implements HttpRequestHandlerMapper {

	private final Map<Pattern, HttpRequestHandler> handlers = new LinkedHashMap<>();

	public void register(String regex, HttpRequestHandler handler) {
		handlers.put(Pattern.compile(regex), handler);
	}

	public HttpRequestHandler lookup(HttpRequest request) {
		String uri = request.getRequestLine().getUri();
		int query = uri.indexOf('?');
		String path = query > -1 ? uri.substring(0, query) : uri;
		for (Map.Entry<Pattern, HttpRequestHandler> entry : handlers.entrySet()) {
			if (entry.getKey().matcher(path).matches()) {
				return entry.getValue();
			}
		}
		return null;
	}
}
