// Replacement for the app's image host, which can't be had here: HTTP on port 80 and HTTPS on 443 (Servers) answering
// GET /img/{file} with that file from the FTP folder (the picture URLs the app stores after an upload).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

public class ImageHost implements HttpHandler {
    private final Path folder;

    public ImageHost(Path folder) { this.folder = folder; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        Path file = folder.resolve(name);
        boolean get = ex.getRequestMethod().equalsIgnoreCase("GET");
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)
                || !(get || ex.getRequestMethod().equalsIgnoreCase("HEAD"))) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, get ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) { if (get) os.write(bytes); }
    }
}
