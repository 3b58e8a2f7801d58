// API server stand-in: a small working replacement of the app's backend, which can't be had here.
// It serves the endpoints of api/services/*.java, GET /ping and the /ws websocket from in-memory
// state (reference data from seed.json) in the envelope of model/rest/ResponseHolder.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server: routing, envelope, websocket sessions and the hooks tests use to act as the other
 * side. Areas: {@link Reference} (rates, charts, news, cities), {@link Accounts} (users, tokens,
 * settings, push tokens, uploads), {@link Market} (adverts, chats, alerts).
 */
public final class ApiServer {

    static final ObjectMapper JSON = new ObjectMapper();
    /** Held so that its level (no log line per request) stays set. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<Integer, Set<WebSocket>> sockets = new HashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    final long started = System.currentTimeMillis();
    final JsonNode seed;
    final Reference reference;
    final Accounts accounts;
    final Market market;

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.readTree(in);
        }
        reference = new Reference(this);
        accounts = new Accounts(this);
        market = new Market(this);
        on("GET", "/ping", r -> new MockResponse().setBody("pong\n"));
        on("GET", "/ws", r -> socket());
    }

    /** Starts a server with fresh state on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.dispatch(request);
            }
        });
        api.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return api;
    }

    /** Base url, e.g. "http://127.0.0.1:PORT" (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /* ************************** hooks: tests acting as the other side */

    /** User {@code email} contacts the owner of an advert; returns the chat room id. */
    public synchronized int openChat(String email, int advertId, String text) {
        return market.openChat(accounts.byEmail(email).id, advertId, text).id;
    }

    /** User {@code email} posts to a chat; the other participant gets it over the websocket. */
    public synchronized int sendMessage(String email, int roomId, String text) {
        return market.send(accounts.byEmail(email).id, roomId, text).get("id").asInt();
    }

    /** Stores a new rate; active alerts it meets are pushed to their owners. */
    public synchronized void setRate(int bankId, int currencyId, double buy, double sell) {
        reference.setRate(bankId, currencyId, buy, sell);
        market.checkAlerts(bankId, currencyId, buy, sell);
    }

    /** The temporary password last "mailed" by a recovery query, or null. */
    public synchronized String tempPassword(String email) {
        return accounts.byEmail(email).tmpPassword;
    }

    /** The settings the server holds for the user. */
    public synchronized JsonNode settingsOf(String email) {
        return accounts.byEmail(email).settings;
    }

    /** Replaces the settings the server holds for the user, as another device of theirs would. */
    public synchronized void putSettings(String email, JsonNode settings) {
        accounts.byEmail(email).settings = settings;
    }

    /** Push tokens the user has registered. */
    public synchronized List<String> pushTokens(String email) {
        return new ArrayList<>(accounts.byEmail(email).pushTokens.keySet());
    }

    /** Pushes sent to registered push tokens so far: {token, type, data (JSON text)}. */
    public synchronized List<Map<String, String>> pushes() {
        return new ArrayList<>(pushes);
    }

    /** Number of authenticated websocket sessions of the user. */
    public synchronized int socketCount(String email) {
        Set<WebSocket> set = sockets.get(accounts.byEmail(email).id);
        return set == null ? 0 : set.size();
    }

    /* ************************** events */

    /** Sends {type, data} to the user's websocket sessions and push tokens. */
    void push(int userId, String type, JsonNode data) {
        String text = obj("type", type, "data", data).toString();
        for (WebSocket ws : sockets.getOrDefault(userId, new CopyOnWriteArraySet<>())) ws.send(text);
        for (String token : accounts.user(userId).pushTokens.keySet()) {
            Map<String, String> push = new LinkedHashMap<>();
            push.put("token", token);
            push.put("type", type);
            push.put("data", data.toString());
            pushes.add(push);
        }
    }

    private MockResponse socket() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (ApiServer.this) {
                    Accounts.User user = null;
                    try {
                        JsonNode auth = JSON.readTree(text);
                        if ("auth".equals(auth.path("type").asText()))
                            user = accounts.byToken(auth.path(Accounts.SOCKET_TOKEN).asText());
                    } catch (IOException ignored) {
                    }
                    if (user == null) ws.close(4001, "Unauthorized");
                    else sockets.computeIfAbsent(user.id, k -> new CopyOnWriteArraySet<>()).add(ws);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(ws);
            }
        });
    }

    private synchronized void drop(WebSocket ws) {
        for (Set<WebSocket> set : sockets.values()) set.remove(ws);
    }

    /* ************************** routing and envelope */

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** Registers a handler; {@code path} is a regex whose groups are the path parameters. */
    void on(String method, String path, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(path), handler});
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = "/" + String.join("/", url.pathSegments());
        boolean known = false;
        try {
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(path);
                if (!m.matches()) continue;
                known = true;
                if (!route[0].equals(request.getMethod())) continue;
                Object data = ((Handler) route[2]).handle(new Req(request, m));
                return data instanceof MockResponse ? (MockResponse) data : envelope(200, "OK", data, null);
            }
            throw known ? fail(405, "Method not allowed") : fail(404, "Not found");
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null, f.errors);
        } catch (IOException | RuntimeException e) {
            return envelope(400, "Bad request: " + e.getMessage(), null, null);
        }
    }

    private static MockResponse envelope(int code, String message, Object data, Map<String, String> errors) {
        ObjectNode body = obj("message", message, "errors", errors == null ? new HashMap<>() : errors);
        if (data != null) body.set("data", JSON.valueToTree(data));
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** A refused request: HTTP code, message and the {@code errors} map of the envelope. */
    static final class Fail extends RuntimeException {
        final int code;
        final Map<String, String> errors = new HashMap<>();

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** {@code fail(400, "Limit reached", "status", "…")}: key/value pairs fill {@code errors}. */
    static Fail fail(int code, String message, String... errors) {
        Fail f = new Fail(code, message);
        for (int i = 0; i + 1 < errors.length; i += 2) f.errors.put(errors[i], errors[i + 1]);
        return f;
    }

    /** A request with its path groups, query, form fields, JSON body and multipart parts. */
    static final class Req {
        final RecordedRequest raw;
        final Matcher path;
        final byte[] body;
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();

        Req(RecordedRequest raw, Matcher path) throws IOException {
            this.raw = raw;
            this.path = path;
            this.body = raw.getBody().readByteArray();
            String type = String.valueOf(raw.getHeader("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            } else if (type.startsWith("multipart/")) {
                // ISO-8859-1 maps bytes 1:1, so file parts keep their bytes.
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                    int split = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                    if (split < 0 || !name.find() || name.start() > split) continue;
                    String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                    parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    if (name.group(3) != null) form.put(name.group(1) + ".filename", name.group(3));
                    else form.put(name.group(1), new String(parts.get(name.group(1)), StandardCharsets.UTF_8));
                }
            }
        }

        int pathInt(int group) {
            return Integer.parseInt(path.group(group));
        }

        String query(String name) {
            return raw.getRequestUrl().queryParameter(name);
        }

        /** An int query parameter; absent or empty gives {@code def}. */
        Integer queryInt(String name, Integer def) {
            String v = query(name);
            return v == null || v.isEmpty() ? def : Integer.valueOf(v);
        }

        /** A required form field. */
        String field(String name) {
            String v = form.get(name);
            if (v == null) throw fail(400, "Missing " + name, name, "required");
            return v;
        }

        JsonNode json() throws IOException {
            JsonNode n = JSON.readTree(body);
            if (n == null || !n.isObject()) throw fail(400, "JSON object expected");
            return n;
        }

        /** The token of an {@code Authorization: Bearer <token>} header, or null. */
        String bearer() {
            String h = raw.getHeader("Authorization");
            return h != null && h.startsWith("Bearer ") ? h.substring(7) : null;
        }
    }

    /* ************************** JSON helpers */

    /** An object from key/value pairs. */
    static ObjectNode obj(Object... kv) {
        ObjectNode n = JSON.createObjectNode();
        for (int i = 0; i + 1 < kv.length; i += 2) n.set((String) kv[i], JSON.valueToTree(kv[i + 1]));
        return n;
    }

    /** One page (1-based) of {@code all}, as the pagination object {list, page, limit, total}. */
    static ObjectNode page(List<? extends JsonNode> all, Integer page, Integer limit) {
        int p = page == null || page < 1 ? 1 : page;
        int l = limit == null || limit < 1 ? all.size() : limit;
        ArrayNode list = JSON.createArrayNode();
        for (int i = (p - 1) * l; i < Math.min(all.size(), (long) p * l); i++) list.add(all.get(i));
        return obj("list", list, "page", p, "limit", l, "total", all.size());
    }

    /** UTC time in the API's format yyyy-MM-dd'T'HH:mm:ss'Z'. */
    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
