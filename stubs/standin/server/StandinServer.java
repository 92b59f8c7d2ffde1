package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plain stand-in for the servers the app calls; it is not part of the app. Tests start it in
 * process on 127.0.0.1:80 (the code's URLs carry no port; tests run as root), and stubs/hosts,
 * given to the test JVM with -Djdk.net.hosts.file (app/pom.xml, surefire argLine), points the
 * placeholder hosts at this machine.
 *
 * It listens on the address that the hosts file gives the placeholder hosts (127.0.0.1 here).
 *
 * Every request is recorded (method, host, path with query, body) and answered by the route whose
 * key, host + path prefix, is the longest prefix of the request's host + path; 404 without one.
 * Routes at start:
 * - POST mediation.example/api/v1 (?serviceid=1, form data/pkey/sign): the mediation config,
 *   read from stubs/standin/server/mediation-config.json;
 * - POST sts.example/commonstat (?pv=2, the stat line): 200;
 * - GET stat.mediation.example/stat/v1/filled/ and /stat/v1/req/ (fill and request stats): 200;
 * - POST experiments.example/common (?funid=1&rd=ms, form data/pkey/sign): the A/B tests, read
 *   from stubs/standin/server/ab-tests.json.
 * Later servers add theirs with {@link #route}.
 *
 * The config's numbers: ad_source names the network (1 obrivio through the default ZzAdapter,
 * 2 Facebook, 3 Unity, 4 Vungle, 5 AppLovin, 6 AdMob; AppLovin and AdMob read their placement type
 * from the request bundle keys mediation_sdk_placement_type_5 and _6). placement_type is the
 * format: 1 banner 320x50, 2 banner 300x250, 3 interstitial, 4 native, 5 rewarded video (ids used
 * for several formats carry their first). A placement lists its sources in the order they are tried.
 *
 * Use: StandinServer.start(); ... StandinServer.get().hits() ...; StandinServer.stop().
 */
public final class StandinServer {

    /** One request the server got. */
    public static final class Hit {
        public final String method;
        /** The Host header without a port. */
        public final String host;
        /** The path with its query, as sent. */
        public final String path;
        public final String body;

        Hit(String method, String host, String path, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (body.isEmpty() ? "" : " [" + body.length() + " chars]");
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body);
        }

        public static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body);
        }
    }

    /** Answers the requests of one route. */
    public interface Route {
        Reply handle(Hit hit) throws IOException;
    }

    private static StandinServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
    private final Map<String, Route> routes = Collections.synchronizedMap(new TreeMap<String, Route>());

    private StandinServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("mediation.example"), 80), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        route("mediation.example", "/api/v1", new Route() {
            @Override
            public Reply handle(Hit hit) throws IOException {
                return Reply.json(readData("mediation-config.json"));
            }
        });
        Route stat = new Route() {
            @Override
            public Reply handle(Hit hit) {
                return Reply.ok("ok");
            }
        };
        route("sts.example", "/commonstat", stat);
        route("stat.mediation.example", "/stat/v1/filled/", stat);
        route("stat.mediation.example", "/stat/v1/req/", stat);
        route("experiments.example", "/common", new Route() {
            @Override
            public Reply handle(Hit hit) throws IOException {
                return Reply.json(readData("ab-tests.json"));
            }
        });
        // The obrivio ad server: offers from a data file, each offer's video (a small file of
        // plain bytes: Robolectric's MediaPlayer does not decode), and the tracking, click and
        // end-page URLs the offers name, which are recorded like every request.
        route("ads.obrivio.example", "/api/v1/offers", new Route() {
            @Override
            public Reply handle(Hit hit) throws IOException {
                return Reply.json(readData("obrivio-offers.json"));
            }
        });
        route("ads.obrivio.example", "/video/", new Route() {
            @Override
            public Reply handle(Hit hit) {
                StringBuilder video = new StringBuilder();
                for (int i = 0; i < 256; i++) {
                    video.append(hit.path).append('\n');
                }
                return new Reply(200, "video/mp4", video.toString());
            }
        });
        route("ads.obrivio.example", "/", stat);
    }

    /** Starts the server, or returns the one already running. */
    public static synchronized StandinServer start() throws IOException {
        if (running == null) {
            StandinServer s = new StandinServer();
            s.server.start();
            running = s;
        }
        return running;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized StandinServer get() {
        return running;
    }

    /** Answers requests to host whose path starts with pathPrefix; replaces a route of that key. */
    public void route(String host, String pathPrefix, Route route) {
        routes.put(host + pathPrefix, route);
    }

    /** A copy of the requests got so far, oldest first. */
    public List<Hit> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public void clearHits() {
        hits.clear();
    }

    /** Reads a data file beside this class in stubs/standin/server. */
    public static String readData(String name) throws IOException {
        File file = new File(stubsDir(), "standin/server/" + name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // The stubs folder: where the hosts file the JVM was given lies, else ../stubs from app/.
    private static File stubsDir() {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            return new File(hostsFile).getAbsoluteFile().getParentFile();
        }
        return new File(System.getProperty("user.dir"), "../stubs");
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            Hit hit = new Hit(exchange.getRequestMethod(), host, query == null ? path : path + "?" + query,
                    readBody(exchange.getRequestBody()));
            hits.add(hit);
            Route route = find(host + path);
            Reply reply;
            try {
                reply = route == null ? new Reply(404, "text/plain", "no route") : route.handle(hit);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e));
            }
            byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private Route find(String target) {
        Route found = null;
        int foundLength = -1;
        synchronized (routes) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (target.startsWith(e.getKey()) && e.getKey().length() > foundLength) {
                    found = e.getValue();
                    foundLength = e.getKey().length();
                }
            }
        }
        return found;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
