/*
 * Stand-in for the app's back-end services (consult, escort, medical, pharmacy, ... hosts): a small
 * HTTP server on the JDK's com.sun.net.httpserver. The app's interceptor sends every request here
 * with its path and query unchanged (Protocols.SERVER). Data is loaded from data.json beside this
 * file into memory and changed by writes; every answer is computed from the request and that data,
 * in the envelope HttpResult reads: {"code": 0 on success, "msg", "data"}.
 * The signed-in user is the one whose token the request carries in its "token" header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class StubServer {
    /** A request as the handlers see it. */
    public static class Req {
        public String method, path, rest, rawBody = "";
        public final Map<String, String> query = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();
        public JsonObject user;
        public Map<String, List<String>> headers;

        public String q(String k) { return query.get(k); }

        public String s(String k) { JsonElement e = body.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }

        public int i(String k, int def) { String v = s(k); return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v); }
    }

    /** An answer with a non-zero code. */
    public static class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A success with no data and a message saying why. */
    public static class NoData {
        final String msg;
        public NoData(String msg) { this.msg = msg; }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    public final JsonObject db;
    public final List<Req> log = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer() throws IOException {
        db = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
        OrderRoutes.register(this);
        HomeRoutes.register(this);
        AppRoutes.register(this);
        PharmacyRoutes.register(this);
        FeedbackRoutes.register(this);
        VipRoutes.register(this);
        TeachingRoutes.register(this);
    }

    /** Adds a route; a path ending in '/' also takes the rest of the path (Req.rest). */
    public void on(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() { if (http != null) http.stop(0); }

    public JsonArray table(String name) { return db.getAsJsonArray(name); }

    public JsonObject find(String table, Predicate<JsonObject> p) {
        for (JsonElement e : table(table)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    public List<JsonObject> all(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject me(Req r) {
        if (r.user == null) throw new Fail(401, "请先登录");
        return r.user;
    }

    /** The next number of a sequence, with its prefix: C1001, C1002, ... */
    public String seq(String prefix) {
        int n = db.has("seq") ? db.get("seq").getAsInt() + 1 : 1001;
        db.addProperty("seq", n);
        return prefix + n;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static boolean has(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** One page (1-based) of a list. */
    public static JsonArray page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray a = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNum * pageSize; i++) a.add(rows.get(i));
        return a;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        String qs = ex.getRequestURI().getRawQuery();
        if (qs != null) for (String kv : qs.split("&")) {
            String[] p = kv.split("=", 2);
            r.query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        r.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (r.rawBody.startsWith("{")) r.body = JsonParser.parseString(r.rawBody).getAsJsonObject();
        String token = ex.getRequestHeaders().getFirst("token");
        r.user = token == null ? null : find("users", u -> token.equals(u.get("token").getAsString()));
        JsonObject out = new JsonObject();
        int status = 200;
        synchronized (this) {
            log.add(r);
            Handler h = routes.get(r.method + " " + r.path);
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String key = e.getKey();
                if (h == null && key.endsWith("/") && (r.method + " " + r.path).startsWith(key)) {
                    h = e.getValue();
                    r.rest = (r.method + " " + r.path).substring(key.length());
                }
            }
            try {
                if (h == null) { status = 404; throw new Fail(404, "no such endpoint: " + r.method + " " + r.path); }
                Object data = h.handle(r);
                out.addProperty("code", 0);
                out.addProperty("msg", data instanceof NoData ? ((NoData) data).msg : "success");
                out.add("data", data == null || data instanceof NoData ? JsonNull.INSTANCE : gson.toJsonTree(data));
            } catch (Fail f) {
                if (f.code >= 500) status = 500;
                out.addProperty("code", f.code);
                out.addProperty("msg", f.getMessage());
            } catch (Exception e) {
                status = 500;
                out.addProperty("code", 500);
                out.addProperty("msg", String.valueOf(e));
            }
        }
        byte[] b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
