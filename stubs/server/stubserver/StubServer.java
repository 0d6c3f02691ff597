// Stand-in for the school's HTTP API, the news API and Alibaba OSS, for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 that answers the app's school API (paths as ApiService names them,
 * under "/"), the news API ("/news/get", pages at "/news/page/<id>"), the OSS STS URL ("/sts") and
 * OSS objects path-style ("/fly-elephant-img/<key>"). Everything is kept in memory.
 */
public final class StubServer {
    static final String BUCKET = "fly-elephant-img";

    private final HttpServer http;
    private final String url;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Oss oss = new Oss();
    private final School school;
    private final News news;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        School.Seed seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), School.Seed.class);
        }
        school = new School(seed, this);
        news = new News(seed.news, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on the given port of 127.0.0.1 (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't start on port " + port, e);
        }
    }

    public String url() {
        return url;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for the account, or null if none. */
    public String codeFor(String account) {
        return school.codeFor(account);
    }

    /** "oss:<key>" in the seed becomes the object's URL on this server. */
    String ossUrl(String ref) {
        if (ref == null || !ref.startsWith("oss:")) {
            return ref;
        }
        return objectUrl(ref.substring(4));
    }

    String objectUrl(String key) {
        return url + "/" + BUCKET + "/" + key;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/" + BUCKET + "/")) {
                oss.handle(ex, path.substring(BUCKET.length() + 2), body);
            } else if (path.equals("/sts")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(oss.sts()));
            } else if (path.equals("/news/get")) {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(news.get(query)));
            } else if (path.startsWith("/news/page/")) {
                String page = news.page(path.substring("/news/page/".length()));
                if (page == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found");
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page);
                }
            } else {
                Object res = school.handle(ex.getRequestMethod(), path, query,
                        ex.getRequestHeaders().getFirst("Authorization"),
                        new String(body, StandardCharsets.UTF_8));
                if (res == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(res));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8), false);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes, boolean head) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (head || bytes.length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Port from args[0] (default 8080); keeps running until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub server: " + server.url());
        System.out.println("  -Dteacher.server=" + server.url());
        School.Teacher t = server.school.seed.teachers.get(0);
        System.out.println("  teacher account " + t.account + ", password " + t.password);
        Thread.currentThread().join();
    }
}
