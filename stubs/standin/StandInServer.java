// Stand-in for the servers the app talks to: the game server, the CDN and the ad server (none is
// rebuilt). The app's hosts stay as the code names them; the JVM's http.proxyHost/http.proxyPort
// bring every request here. Answers come from a data folder (stubs/data unless one is given).
// Run: java -cp target/classes standin.StandInServer [port] [dataDir]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    /** Each request as "METHOD uri body", in the order they came. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final File dataDir;
    private final HttpServer server;

    public StandInServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's http proxy at the server, so the app's hosts reach it. */
    public StandInServer asProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(exchange.getRequestMethod() + " " + uri + " " + body);
        String path = uri.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] answer;
        if ("type=vercheck".equals(uri.getQuery())) {
            answer = read(new File(dataDir, "vercheck.json"));                      // game server
        } else if (path.startsWith("/game/android/packages/") && name.endsWith(".zip")) {
            answer = zip(new File(dataDir, "packages/" + name.substring(0, name.length() - 4))); // CDN
        } else if (name.equals("start") || name.equals("heart") || name.equals("event")) {
            answer = read(new File(dataDir, name + ".json"));                       // ad server
        } else {
            answer = read(new File(dataDir, "files" + path));                       // downloads
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] zip(File dir) throws IOException {
        if (!dir.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<Path> files = new ArrayList<>();
            Files.walk(dir.toPath()).filter(Files::isRegularFile).forEach(files::add);
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(dir.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInServer server = new StandInServer(dataDir, port);
        System.out.println("stand-in servers on 127.0.0.1:" + server.port() + " serving " + dataDir);
    }
}
