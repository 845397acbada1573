package cws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the CWS product-list server (ServerLink.CWS), which is not reachable here. It
 * serves a folder of images, one sub-folder per product id, on 127.0.0.1:
 * <ul>
 * <li>GET /ws_dsa/bdi/getListByOrbGeo/{id}/{n} and /ws_dsa/bdi/getListByOrbGeo/{type}/{n}/{id}:
 * a JSON array of the product's n newest files, newest first, dated by their modification time in
 * UTC; 404 for a product without a folder.</li>
 * <li>GET /files/{id}/{name}: the file itself.</li>
 * </ul>
 * Run: java CwsServer [data folder, default stubs/cws/data] [port, default 8080].
 */
public class CwsServer {
    public static final String LIST_PATH = "/ws_dsa/bdi/getListByOrbGeo/";
    private static final String FILES_PATH = "/files/";

    private final File dataDir;
    private final HttpServer server;

    public CwsServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(LIST_PATH, this::list);
        server.createContext(FILES_PATH, this::file);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        CwsServer server = new CwsServer(new File(args.length > 0 ? args[0] : "stubs/cws/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("CWS stand-in at " + server.getListUrl());
    }

    /**
     * The value for ServerLink.CWS.
     */
    public String getListUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + LIST_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getPath().substring(LIST_PATH.length()).split("/");
        File[] files = null;
        int count = 0;
        if (segments.length == 2 || segments.length == 3) {
            try {
                count = Integer.parseInt(segments[1]);
            } catch (NumberFormatException e) {
                count = -1;
            }
            File productDir = new File(dataDir, segments[segments.length == 2 ? 0 : 2]);
            files = productDir.listFiles(File::isFile);
        }
        if (files == null || count < 0) {
            send(exchange, 404, "text/plain", "unknown product".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + FILES_PATH;
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < Math.min(count, files.length); i++) {
            File file = files[i];
            String path = file.getParentFile().getName() + "/" + file.getName();
            Date modified = new Date(file.lastModified());
            json.append(i > 0 ? "," : "")
                    .append("{\"url\":").append(quote(host + path))
                    .append(",\"description\":").append(quote(file.getName()))
                    .append(",\"fileDate\":").append(quote(day.format(modified)))
                    .append(",\"fileTime\":").append(quote(time.format(modified)))
                    .append(",\"fileSize\":").append(file.length())
                    .append(",\"filePath\":").append(quote(path))
                    .append("}");
        }
        send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
