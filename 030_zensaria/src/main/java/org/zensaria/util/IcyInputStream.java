package org.zensaria.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The audio stream of a SHOUTcast/Icecast server. Such servers may answer "ICY 200 OK", which
 * HttpURLConnection does not accept, so the request is made on a plain socket and the response
 * headers are skipped. No in-band metadata is requested.
 */
public class IcyInputStream extends FilterInputStream {

	private final Socket socket;

	private IcyInputStream(Socket socket, InputStream in) {
		super(in);
		this.socket = socket;
	}

	public static InputStream create(String urlString) throws IOException {
		URL url = new URL(urlString);
		int port = url.getPort() > -1 ? url.getPort() : url.getDefaultPort();
		Socket socket = new Socket(url.getHost(), port);
		try {
			socket.setSoTimeout(30000);
			String path = ObjectValidator.isNotEmpty(url.getFile()) ? url.getFile() : "/";
			OutputStream out = socket.getOutputStream();
			String request = "GET " + path + " HTTP/1.0\r\n" + "Host: " + url.getHost() + "\r\n" + "User-Agent: Zensaria\r\n"
					+ "Icy-MetaData: 0\r\n" + "Connection: close\r\n\r\n";
			out.write(request.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();

			InputStream in = new BufferedInputStream(socket.getInputStream());
			String statusLine = readLine(in);
			if (statusLine == null || statusLine.split(" ").length < 2 || !statusLine.split(" ")[1].startsWith("2")) {
				throw new IOException(String.format("Stream %s returned: %s", urlString, statusLine));
			}
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				// skip the response headers
			}
			return new IcyInputStream(socket, in);
		} catch (IOException | RuntimeException e) {
			try {
				socket.close();
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			socket.close();
		}
	}
}
