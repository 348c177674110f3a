package org.zensaria.upnp.protocol.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.ResponseContent;

/**
 * Sets the content headers of a response from its entity, replacing those a handler set. A
 * response without entity keeps a Content-Length its handler set (e.g. the answer to a HEAD
 * request for a media resource).
 */
public class UniversalResponseContent implements HttpResponseInterceptor {

	private final ResponseContent delegate = new ResponseContent(true);

	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
		if (response.getEntity() == null && response.containsHeader(HTTP.CONTENT_LEN)) {
			return;
		}
		delegate.process(response, context);
	}
}
