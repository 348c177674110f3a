package org.zensaria.upnp.protocol.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.ResponseConnControl;

/**
 * Sets the Connection header of a response, unless its handler already decided it.
 */
public class UniversalResponseConnControl implements HttpResponseInterceptor {

	private final ResponseConnControl delegate = new ResponseConnControl();

	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
		if (response.containsHeader(HTTP.CONN_DIRECTIVE)) {
			return;
		}
		delegate.process(response, context);
	}
}
