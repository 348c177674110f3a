package org.zensaria.upnp.webserver;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerMapper;
import org.apache.http.protocol.HttpService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The UPnP web server's HTTP service; requests no handler matches get 404.
 */
public class ZensariaHttpService extends HttpService {

	private static final Logger log = LoggerFactory.getLogger(ZensariaHttpService.class);

	public ZensariaHttpService(HttpProcessor processor, ConnectionReuseStrategy connStrategy, HttpResponseFactory responseFactory,
			HttpRequestHandlerMapper handlerMapper) {
		super(processor, connStrategy, responseFactory, handlerMapper);
	}

	@Override
	protected void handleException(HttpException ex, HttpResponse response) {
		log.debug("HTTP request failed: " + ex.getMessage());
		super.handleException(ex, response);
	}

	@Override
	protected void doService(org.apache.http.HttpRequest request, HttpResponse response, org.apache.http.protocol.HttpContext context)
			throws HttpException, java.io.IOException {
		super.doService(request, response, context);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_IMPLEMENTED) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
	}
}
