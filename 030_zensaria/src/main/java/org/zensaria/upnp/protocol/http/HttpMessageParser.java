package org.zensaria.upnp.protocol.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.io.DefaultHttpRequestParser;
import org.apache.http.impl.io.DefaultHttpResponseParser;
import org.apache.http.impl.io.HttpTransportMetricsImpl;
import org.apache.http.impl.io.SessionInputBufferImpl;
import org.apache.http.message.BasicLineParser;

/**
 * Parses HTTP messages that arrive as datagrams (SSDP): request or status line and headers.
 */
public class HttpMessageParser {

	public static HttpRequest parseHttpRequest(String message) throws HttpException, IOException {
		return parseHttpRequest(message.getBytes(StandardCharsets.UTF_8));
	}

	public static HttpRequest parseHttpRequest(byte[] message) throws HttpException, IOException {
		DefaultHttpRequestParser parser = new DefaultHttpRequestParser(buffer(message), BasicLineParser.INSTANCE,
				UniversalHttpRequestFactory.INSTANCE, (org.apache.http.config.MessageConstraints) null);
		return parser.parse();
	}

	public static HttpResponse parseHttpResponse(String message) throws HttpException, IOException {
		return parseHttpResponse(message.getBytes(StandardCharsets.UTF_8));
	}

	public static HttpResponse parseHttpResponse(byte[] message) throws HttpException, IOException {
		DefaultHttpResponseParser parser = new DefaultHttpResponseParser(buffer(message), BasicLineParser.INSTANCE,
				DefaultHttpResponseFactory.INSTANCE, (org.apache.http.config.MessageConstraints) null);
		return parser.parse();
	}

	private static SessionInputBufferImpl buffer(byte[] message) {
		SessionInputBufferImpl buffer = new SessionInputBufferImpl(new HttpTransportMetricsImpl(), Math.max(message.length, 64));
		buffer.bind(new ByteArrayInputStream(message));
		return buffer;
	}
}
