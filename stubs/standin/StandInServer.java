// Stand-in for the SDK's servers: the channel SDK's sign-in, billing and content services and the
// game SDK's server; not the real servers. A local HTTP server on 127.0.0.1 that keeps its state in
// memory and answers from what it is sent.
package standin;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP plumbing, the sign check, the envelope {code, msg, data} and the in-memory state. The
 * routes of each part are registered by a class of their own (ChannelInitApi, GameServerApi).
 * Run standalone with main, or from a test with start() / stop().
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    static final String APP_INI = "src/main/assets/priterixApp.ini";
    static final String GAME_CONFIG = "src/main/assets/fsgame_config.ini";

    /** One route's answer (the JSON text) to a request. */
    interface Route {
        String answer(Request request) throws Exception;
    }

    /** A request as the routes see it: its path, its form and query fields, and this server. */
    static class Request {
        final String path;
        final Map<String, String> params;
        /** scheme://host:port the request was sent to, for the addresses an answer points back with. */
        final String base;
        final StandInServer server;

        Request(String path, Map<String, String> params, String base, StandInServer server) {
            this.path = path;
            this.params = params;
            this.base = base;
            this.server = server;
        }

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> signedRoutes = new HashSet<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final String fileGameKey;
    public final int port;

    /** access_token -> the openid it was issued for; the channel's login adds to it. */
    public final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    /** The game SDK server's users (openid -> uid), sessions (sid -> uid) and orders (orderid -> form). */
    final Map<String, Integer> gameUids = new ConcurrentHashMap<>();
    final Map<String, Integer> gameSessions = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> gameOrders = new ConcurrentHashMap<>();
    /** The channel SDK's accounts and orders, which the routes of each part share. */
    public final Accounts accounts = new Accounts(issuedTokens);
    public final Orders orders = new Orders();

    private StandInServer(int port) throws IOException {
        fileGameKey = readProperty(GAME_CONFIG, "LYQY_APP_KEY");
        if (fileGameKey == null && Settings.gameKey == null) {
            throw new IllegalStateException("no LYQY_APP_KEY in " + GAME_CONFIG + " and no Settings.gameKey");
        }
        ChannelInitApi.register(this);
        GameServerApi.register(this);
        ChannelLoginApi.register(this);
        ChannelPayApi.register(this);
        // After ChannelLoginApi and ChannelPayApi: the login and order addresses are shared, and
        // these pass the channel path's forms on to them.
        AccountApi.register(this);
        PayApi.register(this);
        FloatApi.register(this);
        ContentApi.register(this);
        // After ChannelInitApi: it adds the exit dialog's data to the init answer.
        WebPagesApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Starts on the port of server_host in priterixApp.ini, 18080 when it names none. */
    public static StandInServer start() {
        return start(settingPort());
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Runs until killed. Arguments name=value set the port and the Settings: port, gameKey,
     * loginPath, update, gameUpdate.
     */
    public static void main(String[] args) throws Exception {
        int port = settingPort();
        for (String arg : args) {
            String name = arg.substring(0, arg.indexOf('='));
            String value = arg.substring(arg.indexOf('=') + 1);
            if ("port".equals(name)) {
                port = Integer.parseInt(value);
            } else {
                Settings.class.getField(name).set(null, value);
            }
        }
        StandInServer server = start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.port
                + " (loginPath=" + Settings.loginPath + ", update=" + Settings.update
                + ", gameUpdate=" + Settings.gameUpdate + ")");
    }

    /** Registers a route; a signed route refuses a request whose sign is not the game key's. */
    void route(String path, boolean signed, Route route) {
        routes.put(path, route);
        if (signed) {
            signedRoutes.add(path);
        }
    }

    /** The forms received on path so far, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    String gameKey() {
        return Settings.gameKey != null ? Settings.gameKey : fileGameKey;
    }

    /**
     * The sign as RequestParamUtil.signParams makes it: the sorted non-empty fields as
     * "k=v&" (values trimmed), then the game key, md5 lowercase. The sign field itself is left out.
     */
    String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if (!"sign".equals(entry.getKey()) && value != null && value.length() > 0) {
                sb.append(entry.getKey()).append('=').append(value.trim()).append('&');
            }
        }
        sb.append(gameKey());
        return CommonUtil.Md5(sb.toString()).toLowerCase();
    }

    static String ok(Object data) {
        return envelope(200, "ok", data);
    }

    static String fail(int code, String msg) {
        return envelope(code, msg, new JSONObject());
    }

    private static String envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The failure answer naming the first of keys the request lacks, or null when it has them all. */
    static String missing(Request request, String... keys) {
        for (String key : keys) {
            if (request.param(key).isEmpty()) {
                return fail(400, "缺少参数 " + key);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
            // An address under a route's path (playSelect/{way}/...) is that route's.
            String routePath = path;
            Route route = routes.get(routePath);
            while (route == null && routePath.lastIndexOf('/') > 0) {
                routePath = routePath.substring(0, routePath.lastIndexOf('/'));
                route = routes.get(routePath);
            }
            if (route == null) {
                status = 404;
                body = fail(404, "接口不存在 " + path);
            } else if (signedRoutes.contains(routePath) && !sign(params).equals(params.get("sign"))) {
                body = fail(403, "签名错误");
            } else {
                body = route.answer(new Request(path, params, base, this));
            }
        } catch (Exception e) {
            status = 500;
            body = fail(500, "服务器错误 " + e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        if (body.startsWith("data:")) {
            // A data: answer ("data:image/png;base64,...") is sent as the bytes it holds.
            exchange.getResponseHeaders().set("Content-Type", body.substring(5, body.indexOf(';')));
            bytes = Base64.getDecoder().decode(body.substring(body.indexOf(',') + 1));
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** The port of server_host in priterixApp.ini, or 18080. */
    static int settingPort() {
        String host = readProperty(APP_INI, "server_host");
        int port = host == null ? -1 : URI.create(host).getPort();
        return port > 0 ? port : DEFAULT_PORT;
    }

    /** A value of a config file under the project folder, or null when the file or key is absent. */
    static String readProperty(String file, String key) {
        try (InputStream in = new FileInputStream(file)) {
            Properties p = new Properties();
            p.load(in);
            String value = p.getProperty(key);
            return value == null ? null : value.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
