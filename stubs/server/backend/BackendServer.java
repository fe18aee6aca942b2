// Stand-in for the app's backend (the REST API of BusinessService, its static files and OSS uploads), which can't be had here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 (ephemeral port) that answers the app's API from a data file
 * and the state that calls change. Answers are {"code":0,"msg":"...","data":...}; errors carry
 * the code and text of the data file's "errors" table. Checks, as the app's interceptors send
 * them: the "sign" header (PersonManager.buildSignature: md5 of the sorted query and form
 * parameters plus app_key, platform and timestamp, followed by the data's sign salt, the "PS" of
 * JniBridge), and the "access-token" header of calls that need a signed-in user.
 *
 * Besides the API it serves the data's files under /files/... (at a path of the data's
 * "system_files", a library of the machine's own, see Store.file), takes OSS uploads (PUT
 * /{bucket}/{key}, path style, as the OSS SDK sends them to an IP endpoint, or PUT /{key} as it
 * sends them to a custom domain) and serves them back, and takes the statistics posts (POST
 * /log). Unknown paths answer 404.
 *
 * The public methods below the lifecycle are hooks for tests: they read or drive what the real
 * backend's other parties would (the SMS gateway, the teacher's console, the clock).
 */
public class BackendServer {

    static final int PUBLIC = 0;
    static final int USER = 1;
    static final int OPTIONAL = 2;

    interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    private static final class Route {
        final int auth;
        final boolean unsigned;
        final Handler handler;

        Route(int auth, boolean unsigned, Handler handler) {
            this.auth = auth;
            this.unsigned = unsigned;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;

    private BackendServer(Path dataFile, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = Store.load(dataFile, "http://127.0.0.1:" + http.getAddress().getPort());
        AuthApi.register(this);
        ConfigApi.register(this);
        ClazzApi.register(this);
        LiveApi.register(this);
        ReplayApi.register(this);
        StudyApi.register(this);
        JenkinsFtp.register(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
    }

    /**
     * Starts the stand-in on the data file (its media lie in the "files" folder beside it), on the
     * given port of 127.0.0.1, or a free one for 0.
     */
    public static BackendServer start(Path dataFile, int port) throws IOException {
        BackendServer server = new BackendServer(dataFile, port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base url, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return store.base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** A value of a section of the data, e.g. ("app", "sign_salt"), ("nats", "user"), ("oss", "bucket"). */
    public String value(String section, String name) {
        synchronized (store) {
            return Store.str(store.data.getAsJsonObject(section), name);
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Stand-in hook: the last SMS or voice code the stand-in "sent" to the phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** Stand-in hook: the server's clock (epoch ms), which the times of the answers follow. */
    public long now() {
        synchronized (store) {
            return store.now();
        }
    }

    /** Stand-in hook: moves the server's clock (not the JVM's) forward or back. */
    public void advanceClock(long millis) {
        synchronized (store) {
            store.setNow(store.now() + millis);
        }
    }

    /** The NATS servers that /api/1/nats/info hands out (nats://127.0.0.1:port). */
    public void setNatsServers(List<String> servers) {
        synchronized (store) {
            store.natsServers = new ArrayList<>(servers);
        }
    }

    /**
     * Stand-in hook for the teacher's console: publishes an interaction of the plan's data in the
     * live room now (kind: votes, multitests, red_packets, speaking_tests, conversation_tests,
     * patrols, games, contests, connects). The heartbeat reports it, and answers to it are taken,
     * until its duration has passed. The NATS message that goes with it is the test's to send.
     */
    public void publish(Object clazzPlanId, String kind, Object id) {
        synchronized (store) {
            LiveApi.publish(store, String.valueOf(clazzPlanId), kind, String.valueOf(id));
        }
    }

    /** Stand-in hook for the teacher's console: ends the published interaction of the kind. */
    public void finish(Object clazzPlanId, String kind) {
        synchronized (store) {
            LiveApi.finish(store, String.valueOf(clazzPlanId), kind);
        }
    }

    /** Stand-in hook for the teacher's console: opens (1) or pauses (0) the running patrol's uploads and feedback, as the heartbeat reports them. */
    public void patrolOpen(Object clazzPlanId, int answerOpen, int feedbackOpen) {
        synchronized (store) {
            LiveApi.patrolOpen(store, String.valueOf(clazzPlanId), answerOpen, feedbackOpen);
        }
    }

    /** Stand-in hook for the teacher's console: the teacher's feedback on the student's patrol answer, which the heartbeat reports. */
    public void patrolFeedback(Object clazzPlanId, Object studentId, int feedback) {
        synchronized (store) {
            LiveApi.patrolFeedback(store, String.valueOf(clazzPlanId), String.valueOf(studentId), feedback);
        }
    }

    /** Stand-in hook: a chat message (IM text) posted in the plan's live room, which the poll call returns. */
    public void postChat(Object clazzPlanId, String fromAccount, String text) {
        synchronized (store) {
            LiveApi.postChat(store, String.valueOf(clazzPlanId), fromAccount, text);
        }
    }

    /**
     * Stand-in hook for the pay pages (RN/H5 with WeChat Pay or Alipay, outside the API): a
     * finished order of the product for the user with the phone, who joins the product's clazz.
     * Returns the order id.
     */
    public String buy(String phone, Object skuId) {
        synchronized (store) {
            JsonObject user = store.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user " + phone);
            }
            return Store.str(ConfigApi.buy(store, user, String.valueOf(skuId)), "order_id");
        }
    }

    /** What the stand-in stored for a kind and key (e.g. "vote", userId, voteId), as JSON text, or null. */
    public String stored(String kind, Object... key) {
        synchronized (store) {
            JsonObject r = store.record(kind, key);
            return r == null ? null : r.toString();
        }
    }

    /** The served profile of the user with the phone (changed by profile edits), as JSON text. */
    public String user(String phone) {
        synchronized (store) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? null : u.toString();
        }
    }

    /** The bodies of the statistics posts received so far. */
    public List<String> statistics() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject o : store.logsOf("statistics")) {
                out.add(Store.str(o, "body"));
            }
            return out;
        }
    }

    /** The bytes uploaded to OSS under the object key, or null. */
    public byte[] uploaded(String objectKey) {
        synchronized (store) {
            return store.uploads.get(objectKey);
        }
    }

    // ---------------------------------------------------------------- routing

    void route(String method, String path, int auth, Handler handler) {
        routes.put(method + " " + path, new Route(auth, false, handler));
    }

    /** A route that the app also calls through a client that does not sign (NetManager, SettingConfigManager). */
    void unsignedRoute(String method, String path, int auth, Handler handler) {
        routes.put(method + " " + path, new Route(auth, true, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        long start = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            String bucket = Store.str(store.data.getAsJsonObject("oss"), "bucket");
            if (("GET".equals(method) || "HEAD".equals(method)) && path.startsWith("/files/")) {
                serveFile(ex, decode(path.substring("/files/".length())));
                return;
            }
            if (path.startsWith("/" + bucket + "/")) {
                serveOss(ex, method, decode(path.substring(bucket.length() + 2)));
                return;
            }
            // an OSS client given a host name as a custom domain sends the key as the whole path
            boolean uploaded;
            synchronized (store) {
                uploaded = store.uploads.containsKey(decode(path.substring(1)));
            }
            if ("PUT".equals(method) || ("GET".equals(method) && uploaded)) {
                serveOss(ex, method, decode(path.substring(1)));
                return;
            }
            if ("POST".equals(method) && "/log".equals(path)) {
                synchronized (store) {
                    store.log("statistics", Store.object("body", new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8),
                            "time", store.nowIso()));
                }
                send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8), start);
                return;
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                send(ex, 404, "application/json", Store.object("code", 404, "msg", "not found: " + path).toString()
                        .getBytes(StandardCharsets.UTF_8), start);
                return;
            }
            JsonObject answer = call(ex, method, path, route);
            send(ex, 200, "application/json;charset=UTF-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), start);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Store.object("code", 500, "msg", String.valueOf(e)).toString()
                    .getBytes(StandardCharsets.UTF_8), start);
        }
    }

    private JsonObject call(HttpExchange ex, String method, String path, Route route) throws Exception {
        Headers headers = ex.getRequestHeaders();
        Map<String, String> query = parseParams(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String contentType = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
        Map<String, String> form = Collections.emptyMap();
        JsonObject body = null;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            form = parseParams(new String(raw, StandardCharsets.UTF_8));
        } else if (raw.length > 0 && contentType.contains("json")) {
            JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }
        synchronized (store) {
            Call call = new Call(method, path, query, form, body, store);
            try {
                checkSign(headers, query, form, route.unsigned);
                String token = headers.getFirst("access-token");
                String uid = token == null ? null : store.tokens.get(token);
                call.user = store.user(uid);
                call.token = uid == null ? null : token;
                if (route.auth == USER && call.user == null) {
                    throw store.error("not_logged_in");
                }
                JsonElement data = route.handler.handle(call);
                JsonObject ok = store.data.getAsJsonObject("errors").getAsJsonObject("ok");
                JsonObject answer = Store.object("code", ok.get("code"), "msg", call.msg != null ? call.msg : ok.get("msg").getAsString(),
                        "data", data == null ? JsonNull.INSTANCE : data);
                for (Map.Entry<String, JsonElement> extra : call.extra.entrySet()) {
                    answer.add(extra.getKey(), extra.getValue());
                }
                return answer;
            } catch (Store.ApiError e) {
                return Store.object("code", e.code, "msg", e.getMessage());
            }
        }
    }

    /**
     * The check of RequestVerifyInterceptor: app-key must be the data's app key, and sign must be
     * md5("k=v&..." sorted by name over the query and form parameters plus app_key, platform and
     * timestamp, followed by the sign salt). Requests without a sign are taken only on the routes
     * that the app also calls unsigned.
     */
    private void checkSign(Headers headers, Map<String, String> query, Map<String, String> form, boolean unsignedAllowed) {
        String sign = headers.getFirst("sign");
        if (sign == null) {
            if (unsignedAllowed) {
                return;
            }
            throw store.error("bad_sign");
        }
        String appKey = Store.str(store.app(), "app_key");
        if (!appKey.equals(headers.getFirst("app-key"))) {
            throw store.error("bad_sign");
        }
        Map<String, String> params = new TreeMap<>(query);
        params.putAll(form);
        params.put("app_key", appKey);
        params.put("platform", String.valueOf(headers.getFirst("platform")));
        params.put("timestamp", String.valueOf(headers.getFirst("timestamp")));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!Store.md5(b + Store.str(store.app(), "sign_salt")).equals(sign)) {
            throw store.error("bad_sign");
        }
    }

    // ---------------------------------------------------------------- files and uploads

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        long start = System.currentTimeMillis();
        Path file = store.file(relative);
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), start);
            return;
        }
        sendBytes(ex, Files.readAllBytes(file), contentType(relative), start);
    }

    private void serveOss(HttpExchange ex, String method, String key) throws IOException {
        long start = System.currentTimeMillis();
        byte[] raw = readAll(ex.getRequestBody());
        if ("PUT".equals(method)) {
            synchronized (store) {
                store.uploads.put(key, raw);
            }
            ex.getResponseHeaders().add("ETag", "\"" + Store.md5(raw) + "\"");
            ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(raw)));
            ex.getResponseHeaders().add("x-oss-request-id", "stand-in-" + key.hashCode());
            send(ex, 200, "application/xml", new byte[0], start);
            return;
        }
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(key);
        }
        if (!"GET".equals(method) || bytes == null) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), start);
            return;
        }
        sendBytes(ex, bytes, contentType(key), start);
    }

    /** Answers a GET with the bytes, honouring a single "Range: bytes=a-b" (the downloader resumes with it). */
    private void sendBytes(HttpExchange ex, byte[] bytes, String type, long start) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            long from = parts[0].isEmpty() ? bytes.length - Long.parseLong(parts[1]) : Long.parseLong(parts[0]);
            long to = parts[0].isEmpty() || parts[1].isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(parts[1]), bytes.length - 1);
            if (from < 0 || from > to || from >= bytes.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, type, new byte[0], start);
                return;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(bytes, (int) from, part, 0, part.length);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(ex, 206, type, part, start);
            return;
        }
        send(ex, 200, type, bytes, start);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body, long start) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Response-Time", String.valueOf(System.currentTimeMillis() - start));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.putIfAbsent(name, value);
        }
        return out;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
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

    /** CRC-64/XZ (ECMA-182 polynomial, reflected), the x-oss-hash-crc64ecma that OSS answers. */
    private static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }
}
