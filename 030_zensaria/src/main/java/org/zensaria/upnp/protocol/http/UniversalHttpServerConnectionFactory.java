package org.zensaria.upnp.protocol.http;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.config.ConnectionConfig;

/**
 * Creates UniversalHttpServerConnections bound to accepted sockets.
 */
public class UniversalHttpServerConnectionFactory {

	private final ConnectionConfig config;

	public UniversalHttpServerConnectionFactory(ConnectionConfig config) {
		this.config = config != null ? config : ConnectionConfig.DEFAULT;
	}

	public UniversalHttpServerConnection createConnection(Socket socket, String id) throws IOException {
		UniversalHttpServerConnection conn = new UniversalHttpServerConnection(id, config.getBufferSize());
		conn.bind(socket);
		return conn;
	}
}
