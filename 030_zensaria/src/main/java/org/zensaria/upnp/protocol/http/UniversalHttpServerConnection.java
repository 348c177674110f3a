package org.zensaria.upnp.protocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.config.MessageConstraints;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.impl.io.DefaultHttpRequestParserFactory;
import org.apache.http.message.BasicLineParser;

/**
 * A server connection that accepts any request method (see UniversalHttpRequestFactory) and can
 * close the stream of the last response entity, so that a stream left open by an aborted
 * transfer (e.g. a transcoding process) is released.
 */
public class UniversalHttpServerConnection extends DefaultBHttpServerConnection {

	private final String id;
	private volatile HttpEntity lastEntity;

	public UniversalHttpServerConnection(String id, int bufferSize) {
		super(bufferSize, bufferSize, null, null, MessageConstraints.DEFAULT, null, null,
				new DefaultHttpRequestParserFactory(BasicLineParser.INSTANCE, UniversalHttpRequestFactory.INSTANCE), null);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public void sendResponseEntity(HttpResponse response) throws HttpException, IOException {
		lastEntity = response.getEntity();
		super.sendResponseEntity(response);
	}

	/**
	 * The remote IP address, e.g. "192.168.1.20"; null when not connected.
	 */
	public String getSocketAddress() {
		SocketAddress address = getSocket() != null ? getSocket().getRemoteSocketAddress() : null;
		if (address instanceof InetSocketAddress) {
			return ((InetSocketAddress) address).getAddress().getHostAddress();
		}
		return null;
	}

	/**
	 * Closes the content stream of the last response sent; errors are ignored.
	 */
	public void closeEntityStream() {
		HttpEntity entity = lastEntity;
		lastEntity = null;
		if (entity != null && entity.isStreaming()) {
			try {
				InputStream content = entity.getContent();
				if (content != null) {
					content.close();
				}
			} catch (IOException | UnsupportedOperationException e) {
				// nothing left to release
			}
		}
	}
}
