// Stand-in for the platform's update server, which the launcher of part 008 asks for the JNLP of
// each environment and for the jars it names. It serves the files of a directory over HTTP on
// 127.0.0.1, the way a JNLP download server does: when the client accepts "pack200-gzip" and
// "<file>.pack.gz" exists, that is sent with Content-Encoding pack200-gzip; else when it accepts
// "gzip" and "<file>.gz" exists, that is sent with Content-Encoding gzip; else the file itself.
//   serve:  UpdateServer <directory> <port>
//   pack:   UpdateServer pack <jar>   (writes <jar>.gz and, when pack200 can hold its classes,
//           <jar>.pack.gz beside the jar)
package stub.dalralix.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarFile;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.java.util.jar.Pack200;

public final class UpdateServer {

    private UpdateServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && "pack".equals(args[0])) {
            pack(Paths.get(args[1]));
            return;
        }
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(final Path root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(root.toAbsolutePath().normalize(), exchange));
        server.start();
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        try {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            accept = accept == null ? "" : accept;
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            Path packed = Paths.get(file + ".pack.gz");
            Path gzipped = Paths.get(file + ".gz");
            if (accept.contains("pack200-gzip") && Files.isRegularFile(packed)) {
                file = packed;
                exchange.getResponseHeaders().set("Content-Encoding", "pack200-gzip");
            } else if (accept.contains("gzip") && Files.isRegularFile(gzipped)) {
                file = gzipped;
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".jnlp") ? "application/x-java-jnlp-file"
                    : "application/java-archive");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } finally {
            exchange.close();
        }
    }

    public static void pack(Path jar) throws IOException {
        try (InputStream in = Files.newInputStream(jar);
                OutputStream out = new GZIPOutputStream(Files.newOutputStream(Paths.get(jar + ".gz")))) {
            in.transferTo(out);
        }
        Path packed = Paths.get(jar + ".pack.gz");
        try (JarFile jarFile = new JarFile(jar.toFile());
                OutputStream out = new GZIPOutputStream(Files.newOutputStream(packed))) {
            Pack200.newPacker().pack(jarFile, out);
        } catch (RuntimeException e) {
            // pack200 knows no class attributes newer than Java 8 (nest members of inner classes)
            Files.delete(packed);
            System.out.println("No pack200 form of " + jar + ": " + e.getMessage());
        }
    }
}
