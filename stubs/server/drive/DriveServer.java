// Stand-in for Google Drive, the catalogue server: serves the files in stubs/drive on 127.0.0.1,
// a download by its id (the catalogue under the id that the string "link" holds) and any other
// file by its path (the page images that the catalogue names).
package drive;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveServer {
    /**
     * Plain HTTP on a fixed local port, where Drive is served over HTTPS.
     */
    public static final int PORT = 8765;
    private static final Path ROOT = Paths.get("stubs/drive").toAbsolutePath().normalize();
    private static final Pattern ID = Pattern.compile("(?:^|&)id=([^&]+)");

    private DriveServer() {
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Matcher id = ID.matcher(query == null ? "" : query);
            String name = id.find() ? id.group(1) : exchange.getRequestURI().getPath().substring(1);
            Path file = ROOT.resolve(name).normalize();
            if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                // Sends no Content-Type header, where Drive's responses name the file's type.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
