// Stand-in for the vendor's web server (the book index, the local ads and the audio zips), which
// can't be reached here. It listens on loopback, serves those three from a data folder whatever
// the host name, answers 404 to anything else, and is made this JVM's HTTP proxy, so the app's
// own URLs reach it unchanged.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class VendorServer implements HttpHandler {
    private final File data;

    private VendorServer(File data) {
        this.data = data;
    }

    /** Starts a server for the data folder and points http.proxyHost/http.proxyPort at it. */
    public static HttpServer startAsProxy(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new VendorServer(data));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request carries an absolute URI: only its path and query count.
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        File file = null;
        if (path.endsWith("/qasas_process.php") && "action=Index".equals(query)) {
            file = new File(data, "index.json");
        } else if (path.endsWith("/our_other_apps_process.php") && "action=localAds".equals(query)) {
            file = new File(data, "localads.json");
        } else if (path.startsWith("/admin/qasas_ul_ambiya/audio/") && path.endsWith(".zip")) {
            file = new File(new File(data, "audio"), new File(path).getName());
        }
        if (file != null && file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
