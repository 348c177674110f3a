package org.zensaria.upnp.protocol.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestFactory;
import org.apache.http.RequestLine;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;

/**
 * Accepts any request method, so that the UPnP ones (SUBSCRIBE, UNSUBSCRIBE, NOTIFY, M-SEARCH)
 * are parsed like the standard ones. POST, PUT and NOTIFY requests carry a body.
 */
public class UniversalHttpRequestFactory implements HttpRequestFactory {

	public static final UniversalHttpRequestFactory INSTANCE = new UniversalHttpRequestFactory();

	private static boolean hasBody(String method) {
		return method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT") || method.equalsIgnoreCase("NOTIFY");
	}

	public HttpRequest newHttpRequest(RequestLine requestline) {
		if (hasBody(requestline.getMethod())) {
			return new BasicHttpEntityEnclosingRequest(requestline);
		}
		return new BasicHttpRequest(requestline);
	}

	public HttpRequest newHttpRequest(String method, String uri) {
		if (hasBody(method)) {
			return new BasicHttpEntityEnclosingRequest(method, uri);
		}
		return new BasicHttpRequest(method, uri);
	}
}
