// Stand-in for the web servers behind www.toolsite.example and framework.example, which
// 010_cleaner (Help > Check for newer version) and 011_framework (CheckVersionOnline.main) ask for
// their version properties files. It serves a folder over HTTP on 127.0.0.1 and also answers
// proxy requests, so a program started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
// gets the file for the path of the URL it names, whatever its host.
package local.stubs.toolsite;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer {

	/** Arguments: the folder to serve, and the port (default 8056). */
	public static void main(String[] args) throws Exception {
		final File root = new File(args.length > 0 ? args[0] : "site").getCanonicalFile();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8056;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
			boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
			System.out.println(exchange.getRequestURI() + " -> " + (found ? file : "404"));
			exchange.sendResponseHeaders(found ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Serving " + root + " on http://127.0.0.1:" + port + "/");
	}
}
