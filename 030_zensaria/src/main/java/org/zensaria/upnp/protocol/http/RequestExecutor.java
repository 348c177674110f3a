package org.zensaria.upnp.protocol.http;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultBHttpClientConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;
import org.apache.http.util.EntityUtils;
import org.zensaria.upnp.protocol.ssdp.SSDPConstants;

/**
 * Sends one HTTP request (e.g. a GENA NOTIFY, whose method HttpClient does not know) to the host
 * of a URL and reads the whole response.
 */
public class RequestExecutor {

	private static final int TIMEOUT = 5000;

	private static final HttpProcessor processor = HttpProcessorBuilder.create().add(new RequestContent()).add(new RequestTargetHost())
			.add(new RequestConnControl()).add(new RequestUserAgent(SSDPConstants.SERVER)).build();

	public static HttpResponse send(HttpRequest request, URL url) throws HttpException, IOException {
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
		HttpHost host = new HttpHost(url.getHost(), port, url.getProtocol());
		request.setHeader("Connection", "close");
		try (Socket socket = new Socket(url.getHost(), port)) {
			socket.setSoTimeout(TIMEOUT);
			DefaultBHttpClientConnection conn = new DefaultBHttpClientConnection(8 * 1024);
			conn.bind(socket);
			HttpCoreContext context = HttpCoreContext.adapt(new BasicHttpContext());
			context.setTargetHost(host);
			HttpRequestExecutor executor = new HttpRequestExecutor();
			executor.preProcess(request, processor, context);
			HttpResponse response = executor.execute(request, conn, context);
			if (response.getEntity() != null) {
				// read the body fully before the socket closes
				response.setEntity(new org.apache.http.entity.ByteArrayEntity(EntityUtils.toByteArray(response.getEntity())));
			}
			conn.close();
			return response;
		}
	}

	static boolean hasEntity(HttpRequest request) {
		return request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null;
	}
}
