// Stand-in for the app's servers (address list, static config host, video and episode lists,
// images, share pages, HLS playlists, access log, APK), which can't be had here.
// Serves data folders (roots, searched in order; default stubs/data) on 127.0.0.1, GET /P:
//  P (or P/index.html for P/) is sent as is; P.gz64.json holds plain JSON sent as Base64(gzip)
//  (GzipUtil's format), P.gz64b.json the same wrapped as b'...'; P.<code> answers that code with
//  its content as body, or for 3xx as the Location. {{SERVER}} in any file becomes 127.0.0.1:port.
//  A plain-http proxy request for another host H is served from H/P. A POST to an existing P
//  prints its form field "record" decoded (Base64, gunzip). Each request is printed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ServerStandIn {
    public static final Path DATA = Paths.get("stubs/data");
    /** While true, answers wait (a slow network), so a screen before an answer can be seen. */
    public volatile boolean hold;
    /** The access log records received (decoded), in order. */
    public final List<String> records = new CopyOnWriteArrayList<>();
    private final Path[] roots;
    private final HttpServer server;

    /** Serves the roots (looked up in order) on 127.0.0.1:port, port 0 = a free one. */
    public ServerStandIn(int port, Path... roots) throws IOException {
        this.roots = roots.length > 0 ? roots : new Path[]{DATA};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", what {{SERVER}} in the data becomes. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/")) path += "index.html";
        // a plain-http proxy request for another host is served from the folder named after it
        String name = (host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost") ? "" : host) + path;
        int code = 404;
        byte[] body = null;
        for (int i = 0; i < roots.length && body == null; i++) {
            Path f = roots[i].resolve(name.replaceFirst("^/", ""));
            if ((body = read(f, "")) == null && (body = read(f, ".gz64.json")) != null) body = gzip64(body, false);
            if (body == null && (body = read(f, ".gz64b.json")) != null) body = gzip64(body, true);
            for (code = 200; body == null && code < 600; code++) {
                if ((body = read(f, "." + code)) != null) break;
            }
        }
        if (body == null) {
            code = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else if (code >= 300 && code < 400) {
            ex.getResponseHeaders().add("Location", new String(body, StandardCharsets.UTF_8).trim());
            body = new byte[0];
        } else if (code == 200 && ex.getRequestMethod().equals("POST")) {
            for (String field : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("record=")) {
                    records.add(gunzip(Base64.getMimeDecoder().decode(URLDecoder.decode(field.substring(7), "UTF-8"))));
                    System.out.println("[server] access log record: " + records.get(records.size() - 1));
                }
            }
        }
        while (hold) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        ex.getResponseHeaders().add("Content-Type", type(path, body));
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
        System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
    }

    /** The bytes of the data file f + suffix with {{SERVER}} filled in, or null if there is none. */
    private byte[] read(Path f, String suffix) throws IOException {
        f = f.resolveSibling(f.getFileName() + suffix);
        if (!Files.isRegularFile(f)) return null;
        // ISO-8859-1 maps bytes 1:1, so binary and UTF-8 files pass unchanged
        String s = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
        return s.replace("{{SERVER}}", address()).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** gzip then Base64 (GzipUtil's format), optionally wrapped as b'…'. */
    private static byte[] gzip64(byte[] plain, boolean wrap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
            gos.write(plain);
        }
        String s = Base64.getEncoder().encodeToString(bos.toByteArray());
        return (wrap ? "b'" + s + "'" : s).getBytes(StandardCharsets.US_ASCII);
    }

    private static String gunzip(byte[] b) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String type(String path, byte[] body) {
        if (body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G') return "image/png";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return path.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
    }
}
