// Stand-in for the app's backend (https://api.skiapp.example/api/v2/), which can't be had here: a
// small HTTP server on this machine that answers each ApiService endpoint the app calls, in the
// envelope {code, request_id, data, error_code, error_message} its repositories parse. Login codes
// and tokens are made per phone; records, uploads and the analytics logs the app's SLS producer posts
// (to <base>/sls/<project>/logstores/<logstore>) are kept so a run can read them back under /_stub/.
// The rest comes from stubs/backend/data.json.
// Start: BackendStub.start(port) from a test, or java -cp <test classpath> stub.BackendStub <port>.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    private static BackendStub running;

    private final JsonObject data;
    private final int port;
    private final Random random = new Random();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final JsonArray logs = new JsonArray();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> refusals = new LinkedHashMap<>();
    private final Map<String, Integer> refusalStatuses = new LinkedHashMap<>();
    private final ThreadLocal<Integer> httpStatus = new ThreadLocal<>();

    private BackendStub(int port, JsonObject data) {
        this.port = port;
        this.data = data;
    }

    /** Starts the stand-in once per JVM; when the port is taken by an earlier start, that one serves. */
    public static synchronized void start(int port) throws IOException {
        if (running != null) {
            return;
        }
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        BackendStub stub = new BackendStub(port, data);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = stub;
        System.out.println("[backend] listening on http://127.0.0.1:" + port + "/api/v2/");
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            if (!path.startsWith("/_stub/")) requests.add(method + " " + uri + " auth=" + ex.getRequestHeaders().getFirst("Authorization")
                    + " device=" + ex.getRequestHeaders().getFirst("X-DEVICE-TYPE"));
        }
        Object reply;
        try {
            reply = route(method, path, query(uri), body, ex);
        } catch (RuntimeException e) {
            reply = envelope(500, null, "SERVER_ERROR", String.valueOf(e));
        }
        byte[] out = (reply instanceof String ? (String) reply : new Gson().toJson((JsonElement) reply))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().add("X-Request-ID", UUID.randomUUID().toString());
        Integer status = httpStatus.get();
        httpStatus.remove();
        ex.sendResponseHeaders(status == null ? 200 : status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object route(String method, String path, Map<String, String> query, byte[] body,
                                      HttpExchange ex) {
        if (path.startsWith("/_stub/")) {
            return inspect(path.substring(7), query);
        }
        if (path.startsWith("/sls/")) {
            JsonObject log = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            log.addProperty("path", path);
            log.addProperty("authorization", ex.getRequestHeaders().getFirst("Authorization"));
            logs.add(log);
            return "{}";
        }
        if (!path.startsWith("/api/v2/")) {
            return envelope(404, null, "NOT_FOUND", path);
        }
        String p = path.substring(8);
        String route = method + " " + p;
        if (refusals.containsKey(route)) {
            Integer status = refusalStatuses.remove(route);
            if (status != null) httpStatus.set(status);
            return envelope(400, null, "REFUSED", refusals.remove(route));
        }
        if (route.equals("POST Login/send")) {
            String phone = json(body).get("phone").getAsString();
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("[backend] code for " + phone + ": " + code);
            return envelope(200, null, null, null);
        }
        if (route.equals("POST Login/verify")) {
            JsonObject req = json(body);
            String phone = req.get("phone").getAsString();
            if (!req.get("code").getAsString().equals(codes.get(phone))) {
                return envelope(400, null, "INVALID_CODE", "验证码错误");
            }
            codes.remove(phone);
            boolean isNew = !users.containsKey(phone);
            JsonObject user = users.computeIfAbsent(phone, this::newUser);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            d.addProperty("is_new_user", isNew);
            d.add("user", user);
            d.add("overview_stat", data.get("overview_stat"));
            return envelope(200, d, null, null);
        }
        if (route.equals("GET Version")) {
            JsonObject version = data.getAsJsonObject("version").deepCopy();
            String current = ex.getRequestHeaders().getFirst("X-APP-VERSION");
            version.addProperty("compatibility", older(current, version.get("compatible").getAsString()) ? "INCOMPATIBLE"
                    : older(current, version.get("latest").getAsString()) ? "COMPATIBLE_NOT_LATEST" : "LATEST");
            version.addProperty("current", current);
            return envelope(200, version, null, null);
        }
        if (route.equals("GET log/token")) {
            JsonObject sts = data.getAsJsonObject("sts").deepCopy();
            sts.addProperty("endpoint", "http://127.0.0.1:" + port + "/sls");
            sts.addProperty("security_token", UUID.randomUUID().toString());
            return envelope(200, sts, null, null);
        }
        if (route.equals("GET Resort")) {
            return envelope(200, data.get("resorts"), null, null);
        }
        Matcher zones = Pattern.compile("GET Resort/cross_zone/(.+)").matcher(route);
        if (zones.matches()) {
            JsonObject all = data.getAsJsonObject("zones");
            return all.has(zones.group(1)) ? all.get(zones.group(1)) : new JsonArray();
        }
        // everything below needs a signed-in user
        String phone = tokens.get(bearer(ex));
        if (phone == null) {
            return envelope(401, null, "UNAUTHORIZED", "登录已过期，请重新登录");
        }
        JsonObject user = users.get(phone);
        switch (route) {
            case "GET User/current": {
                JsonObject d = new JsonObject();
                d.add("user", user);
                d.addProperty("token", bearer(ex));
                d.addProperty("is_new_user", false);
                d.add("overview_stat", data.get("overview_stat"));
                return envelope(200, d, null, null);
            }
            case "PUT User/dispose":
                user.addProperty("disposed", true);
                return envelope(200, user, null, null);
            case "GET Marketing/home":
                return envelope(200, data.get("marketing"), null, null);
            case "GET Report/Snowboard/current":
                return envelope(200, data.get("snowboard_current"), null, null);
            case "POST Record/start": {
                String id = "rec-" + (records.size() + 1);
                JsonObject rec = json(body);
                rec.addProperty("record_id", id);
                rec.addProperty("user_id", user.get("user_id").getAsString());
                rec.addProperty("status", "RECORDING");
                rec.add("events", new JsonArray());
                rec.add("uploads", new JsonArray());
                records.put(id, rec);
                return envelope(200, new com.google.gson.JsonPrimitive(id), null, null);
            }
            default:
                break;
        }
        Matcher history = Pattern.compile("GET Report/(Ski|Snowboard)/history(?:/(.+))?").matcher(route);
        if (history.matches()) {
            JsonObject kind = data.getAsJsonObject("history").getAsJsonObject(history.group(1));
            if (history.group(2) == null) {
                JsonObject d = new JsonObject();
                d.add("date", kind.getAsJsonObject("by_date").keySet().stream()
                        .collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
                d.add("latest_record", kind.get("latest_record"));
                return envelope(200, d, null, null);
            }
            JsonElement day = kind.getAsJsonObject("by_date").get(history.group(2));
            return day == null ? envelope(404, null, "NOT_FOUND", "该日期没有滑雪记录") : envelope(200, day, null, null);
        }
        Matcher record = Pattern.compile("POST Record/([^/]+)/(pause|resume|complete|upload)").matcher(route);
        if (record.matches()) {
            JsonObject rec = records.get(record.group(1));
            if (rec == null) {
                return envelope(404, null, "RECORD_NOT_FOUND", "记录不存在");
            }
            String action = record.group(2);
            if (action.equals("upload")) {
                JsonObject upload = new JsonObject();
                upload.addProperty("type", query.get("type"));
                upload.addProperty("content", multipartFile(body, ex));
                rec.getAsJsonArray("uploads").add(upload);
                return envelope(200, new com.google.gson.JsonPrimitive("uploaded"), null, null);
            }
            rec.getAsJsonArray("events").add(action);
            rec.addProperty("status", action.equals("pause") ? "PAUSED" : action.equals("resume") ? "RECORDING" : "COMPLETED");
            return envelope(200, new com.google.gson.JsonPrimitive(record.group(1)), null, null);
        }
        return envelope(404, null, "NOT_FOUND", route);
    }

    /**
     * What tests and runs read back: code?phone=, records, logs, requests; refuse?route=&message= refuses that route's next call
     * (&status= answers it with that HTTP status, else 200);
     * version?latest=&compatible= set the versions GET Version compares the app's X-APP-VERSION with.
     */
    private JsonElement inspect(String what, Map<String, String> query) {
        Gson gson = new Gson();
        switch (what) {
            case "code":
                return gson.toJsonTree(codes.get(query.get("phone")));
            case "records":
                return gson.toJsonTree(records);
            case "logs":
                return logs;
            case "requests":
                return gson.toJsonTree(requests);
            case "refuse":
                refusals.put(query.get("route"), query.get("message"));
                if (query.containsKey("status")) refusalStatuses.put(query.get("route"), Integer.valueOf(query.get("status")));
                return gson.toJsonTree(refusals);
            case "version":
                for (String key : new String[] {"latest", "compatible"}) {
                    if (query.containsKey(key)) data.getAsJsonObject("version").addProperty(key, query.get(key));
                }
                return data.get("version");
            default:
                return envelope(404, null, "NOT_FOUND", what);
        }
    }

    /** Whether dotted version a comes before b; a version that can't be read counts as oldest. */
    private static boolean older(String a, String b) {
        if (a == null || !a.matches("\\d+(\\.\\d+)*")) return true;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    private JsonObject newUser(String phone) {
        JsonObject user = data.getAsJsonObject("user_template").deepCopy();
        user.addProperty("phone", phone);
        user.addProperty("user_id", "u" + phone.substring(phone.length() - 4) + (users.size() + 1));
        user.addProperty("user_name", "雪友" + phone.substring(phone.length() - 4));
        return user;
    }

    private static JsonObject envelope(int code, JsonElement d, String errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("request_id", UUID.randomUUID().toString());
        o.add("data", d);
        o.addProperty("error_code", errorCode);
        o.addProperty("error_message", message);
        return o;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String kv : uri.getRawQuery().split("&")) {
                String[] parts = kv.split("=", 2);
                q.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    /** The content of the first file part of a multipart/form-data body. */
    private static String multipartFile(byte[] body, HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.UTF_8);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end);
    }
}
