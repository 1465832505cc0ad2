package updates;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's update server: serves the files of one folder over HTTP (the version file
 * gupiao-version-lately.txt, the APKs gupiao-release.v<version>.apk), 404 for any other path. It points
 * the JVM's proxy settings at itself, so the app's URLs reach it as they are written.
 */
public final class UpdateServer implements Closeable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public UpdateServer(File folder) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(folder, new File(path).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
