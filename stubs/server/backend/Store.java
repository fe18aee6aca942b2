// Stand-in for the app's backend: the data the stand-in serves (loaded from the data file) and the state that calls change.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file (JSON) with the server's own url put in for "{base}", the md5 of the file served
 * at /files/{path} for "{md5 path}" and the relative times ("now", "now-2d+90m") turned into ISO
 * times of the server's clock at load, plus the state the calls change. The users of the data
 * file are copied into the state, so a profile edit changes the served profile; the file on disk
 * is never written. Every access runs under the server's lock (see BackendServer.dispatch).
 */
public class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern RELATIVE_TIME = Pattern.compile("now((?:[+-]\\d+[smhd])*)");
    private static final Pattern RELATIVE_PART = Pattern.compile("([+-])(\\d+)([smhd])");
    private static final Pattern MD5_OF = Pattern.compile("\\{md5 (.+)}");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    final JsonObject data;
    final Path filesDir;
    final Map<String, Path> systemFiles = new HashMap<>(); // files/ path -> the machine's library served there
    final String base;
    final ZoneOffset zone;
    private long clockOffset;
    final Random random = new Random(7);

    // --- state ---
    final Map<String, JsonObject> users = new LinkedHashMap<>();          // id -> user (mutable copy)
    final Map<String, String> tokens = new HashMap<>();                   // access token -> user id
    final Map<String, String[]> codes = new HashMap<>();                  // phone -> {code, purpose}
    final Map<String, String> lastCodes = new HashMap<>();                // phone -> last code sent
    final Map<String, String> pendingPhone = new HashMap<>();             // user id -> new phone
    final Map<String, JsonObject> wechatBinds = new HashMap<>();          // bind id -> wechat account
    final Map<String, JsonObject> records = new LinkedHashMap<>();        // "kind:key" -> stored record
    final Map<String, List<JsonObject>> logs = new LinkedHashMap<>();     // "kind" -> posted records
    final Map<String, byte[]> uploads = new LinkedHashMap<>();            // OSS object key -> bytes
    final Map<String, JsonObject> published = new LinkedHashMap<>();      // "plan:kind" -> interaction
    final Map<String, Integer> roomVersions = new HashMap<>();            // plan id -> state version
    List<String> natsServers = new ArrayList<>();
    private int nextId = 900000;

    Store(String json, Path filesDir, String base) throws IOException {
        this.filesDir = filesDir;
        this.base = base;
        JsonObject parsed = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        JsonObject app = parsed.getAsJsonObject("app");
        this.zone = ZoneOffset.of(app.get("time_zone").getAsString());
        for (Map.Entry<String, JsonElement> f : parsed.getAsJsonObject("system_files").entrySet()) {
            systemFiles.put(f.getKey(), systemLibrary(f.getValue().getAsString()));
        }
        long start = System.currentTimeMillis();
        this.data = (JsonObject) resolveTimes(parsed, start);
        for (JsonElement user : arr(data, "users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            users.put(str(copy, "id"), copy);
        }
    }

    static Store load(Path dataFile, String base) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return new Store(json, dataFile.toAbsolutePath().getParent().resolve("files"), base);
    }

    /**
     * The machine's own library of that name beside the libc this JVM runs on (from
     * /proc/self/maps), so that it suits the machine, x86 or Arm.
     */
    private static Path systemLibrary(String name) throws IOException {
        for (String line : Files.readAllLines(Paths.get("/proc/self/maps"))) {
            if (line.endsWith("/libc.so.6")) {
                return Paths.get(line.substring(line.indexOf('/'))).resolveSibling(name);
            }
        }
        throw new IOException("no libc.so.6 in /proc/self/maps for " + name);
    }

    /** The file served at /files/{relative}: the library "system_files" names for it, else the one in the files folder (null outside it). */
    Path file(String relative) {
        Path file = filesDir.resolve(relative).normalize();
        return systemFiles.getOrDefault(relative, file.startsWith(filesDir.normalize()) ? file : null);
    }

    private JsonElement resolveTimes(JsonElement e, long start) throws IOException {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), resolveTimes(entry.getValue(), start));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(resolveTimes(item, start));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher md5 = MD5_OF.matcher(e.getAsString());
            if (md5.matches()) {
                return new JsonPrimitive(md5(Files.readAllBytes(file(md5.group(1)))));
            }
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long t = start;
                Matcher part = RELATIVE_PART.matcher(m.group(1));
                while (part.find()) {
                    long n = Long.parseLong(part.group(2));
                    long unit = "s".equals(part.group(3)) ? 1000L : "m".equals(part.group(3)) ? 60000L
                            : "h".equals(part.group(3)) ? 3600000L : 86400000L;
                    t += ("-".equals(part.group(1)) ? -1 : 1) * n * unit;
                }
                return new JsonPrimitive(iso(t));
            }
        }
        return e;
    }

    // --- clock ---

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    void setNow(long epochMillis) {
        clockOffset = epochMillis - System.currentTimeMillis();
    }

    String iso(long millis) {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), zone).format(ISO);
    }

    static long millis(String iso) {
        return OffsetDateTime.parse(iso).toInstant().toEpochMilli();
    }

    String nowIso() {
        return iso(now());
    }

    int newId() {
        return ++nextId;
    }

    // --- data lookups ---

    JsonObject app() {
        return data.getAsJsonObject("app");
    }

    JsonArray list(String name) {
        return arr(data, name);
    }

    /** The entry of a top-level list whose "id" (or another key) equals the value, or null. */
    JsonObject find(String listName, String key, Object value) {
        return find(list(listName), key, value);
    }

    JsonObject byId(String listName, Object id) {
        return find(listName, "id", id);
    }

    /** Like byId, but an unknown id is the data file's "not_found" error. */
    JsonObject need(String listName, Object id) {
        JsonObject found = id == null ? null : byId(listName, id);
        if (found == null) {
            throw error("not_found");
        }
        return found;
    }

    static JsonObject find(JsonArray array, String key, Object value) {
        if (array == null || value == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.toString().equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> filter(JsonArray array, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && value != null) {
            for (JsonElement e : array) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(key) && !o.get(key).isJsonNull() && value.toString().equals(o.get(key).getAsString())) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    List<JsonObject> where(String listName, String key, Object value) {
        return filter(list(listName), key, value);
    }

    JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject teacher(Object id) {
        return byId("teachers", id);
    }

    JsonObject plan(Object id) {
        return byId("clazz_plans", id);
    }

    JsonObject clazz(Object id) {
        return byId("clazzes", id);
    }

    /** The user's team in the clazz, or null when the user is not in it. */
    JsonObject teamOf(JsonObject user, Object clazzId) {
        for (JsonObject team : where("teams", "clazz_id", clazzId)) {
            for (JsonElement s : arr(team, "students")) {
                if (s.getAsString().equals(str(user, "id"))) {
                    return team;
                }
            }
        }
        return null;
    }

    /** The clazzes whose teams hold the user, in data order. */
    List<JsonObject> clazzesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : list("clazzes")) {
            if (teamOf(user, str(c.getAsJsonObject(), "id")) != null) {
                out.add(c.getAsJsonObject());
            }
        }
        return out;
    }

    List<JsonObject> plansOf(Object clazzId) {
        List<JsonObject> plans = where("clazz_plans", "clazz_id", clazzId);
        plans.sort((a, b) -> Integer.compare(num(a, "seq"), num(b, "seq")));
        return plans;
    }

    /** 0 not started, 1 live, 2 finished, from the plan's times and the server's clock. */
    int liveStatus(JsonObject plan) {
        long now = now();
        if (now < millis(str(plan, "start_time"))) {
            return 0;
        }
        return now < millis(str(plan, "stop_time")) ? 1 : 2;
    }

    /** The live room can be entered from 10 minutes before the start until the stop. */
    boolean canEnter(JsonObject plan) {
        long now = now();
        return now >= millis(str(plan, "start_time")) - 600000L && now < millis(str(plan, "stop_time"));
    }

    /** The interaction (vote, multitest...) of the data by id, looked up in every plan. */
    JsonObject interaction(String kind, Object id) {
        for (JsonElement p : list("clazz_plans")) {
            JsonObject found = find(arr(p.getAsJsonObject(), kind), "id", id);
            if (found != null) {
                return found;
            }
        }
        for (JsonElement a : list("auditions")) {
            JsonObject found = find(arr(a.getAsJsonObject(), kind), "id", id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The plan (or audition) that holds the interaction. */
    JsonObject planOf(String kind, Object id) {
        for (JsonElement p : list("clazz_plans")) {
            if (find(arr(p.getAsJsonObject(), kind), "id", id) != null) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject homeworkOfPlan(Object planId) {
        return find("homeworks", "clazz_plan_id", planId);
    }

    String fileUrl(String relative) {
        return base + "/files/" + relative;
    }

    String ossUrl(String objectKey) {
        return base + "/" + str(data.getAsJsonObject("oss"), "bucket") + "/" + objectKey;
    }

    // --- state records ---

    JsonObject record(String kind, Object... key) {
        return records.get(kind + ":" + join(key));
    }

    JsonObject putRecord(JsonObject value, String kind, Object... key) {
        records.put(kind + ":" + join(key), value);
        return value;
    }

    /** Records of the kind whose key starts with the given parts. */
    List<JsonObject> recordsOf(String kind, Object... keyPrefix) {
        String prefix = kind + ":" + (keyPrefix.length == 0 ? "" : join(keyPrefix) + ":");
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : records.entrySet()) {
            if (e.getKey().startsWith(prefix) || e.getKey().equals(prefix.substring(0, prefix.length() - 1))) {
                out.add(e.getValue());
            }
        }
        return out;
    }

    void removeRecord(String kind, Object... key) {
        records.remove(kind + ":" + join(key));
    }

    void log(String kind, JsonObject value) {
        logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
    }

    List<JsonObject> logsOf(String kind) {
        return logs.getOrDefault(kind, new ArrayList<>());
    }

    void touchRoom(Object planId) {
        roomVersions.merge(String.valueOf(planId), 1, Integer::sum);
    }

    int roomVersion(Object planId) {
        return roomVersions.getOrDefault(String.valueOf(planId), 0);
    }

    /** Adds coins to the user's balance and a line to the user's coin log. */
    void addCoins(JsonObject user, int num, String name, JsonObject plan) {
        if (num == 0) {
            return;
        }
        user.addProperty("coin", num(user, "coin") + num);
        JsonObject line = new JsonObject();
        line.addProperty("id", newId());
        line.addProperty("coin_name", name);
        line.addProperty("num", num);
        line.addProperty("create_time", nowIso());
        if (plan != null) {
            line.addProperty("clazz_id", num(plan, "clazz_id"));
            line.addProperty("clazz_plan_id", num(plan, "id"));
            line.addProperty("lesson_title", str(plan, "title"));
        }
        if (!user.has("coin_logs")) {
            user.add("coin_logs", new JsonArray());
        }
        user.getAsJsonArray("coin_logs").add(line);
    }

    // --- errors ---

    /** The error of the data file's "errors" table under the name. */
    ApiError error(String name) {
        JsonObject e = data.getAsJsonObject("errors").getAsJsonObject(name);
        return new ApiError(e.get("code").getAsInt(), e.get("msg").getAsString());
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // --- json helpers ---

    static String join(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) {
            if (b.length() > 0) {
                b.append(':');
            }
            b.append(p);
        }
        return b.toString();
    }

    static JsonArray arr(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static int num(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    static double dbl(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
    }

    static boolean bool(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    static JsonElement copy(JsonObject o, String name) {
        return o != null && o.has(name) ? o.get(name).deepCopy() : JsonNull.INSTANCE;
    }

    /** A JSON object from key/value pairs; values are JSON elements, strings, numbers, booleans or null. */
    static JsonObject object(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            out.add((String) kv[i], element(kv[i + 1]));
        }
        return out;
    }

    static JsonArray array(Iterable<?> items) {
        JsonArray out = new JsonArray();
        for (Object item : items) {
            out.add(element(item));
        }
        return out;
    }

    static JsonElement element(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Iterable) {
            return array((Iterable<?>) v);
        }
        return GSON.toJsonTree(v);
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder b = new StringBuilder();
            for (byte d : digest) {
                b.append(String.format("%02x", d & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
