package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's backend, which can't be had here: a small working replacement that
 * serves the api/v1 paths the app calls, on 127.0.0.1, with in-memory state loaded from seed.json
 * beside this file. Accounts and tokens (X-Auth-Token, 401 for an unknown one), SMS codes (made at
 * random, printed on the console and readable through {@link #lastSmsCode}, never sent), worker
 * state, and what the routes of each area add (see Routes).
 * <p>
 * Start alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080}; tests start it in-process with {@link #start}.
 */
public class StubServer {
    public static final String SEED = "stubs/server/seed.json";

    interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A refused request: its HTTP status and the message sent as {"code", "error"}. */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: path groups, query, JSON body, and the worker the token names. */
    class Call {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        byte[] raw;
        String contentType;
        JsonObject worker;

        String group(int i) {
            return path.group(i);
        }

        String str(String key) throws ApiError {
            JsonElement e = body == null ? null : body.get(key);
            if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
                throw new ApiError(400, "缺少参数 " + key);
            }
            return e.getAsString();
        }

        JsonObject me() throws ApiError {
            if (worker == null) {
                throw new ApiError(401, "登录已失效，请重新登录");
            }
            return worker;
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final JsonObject db;
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public StubServer(String seedPath) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Routes.register(this);
    }

    void route(String method, String regex, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(regex);
        r.handler = handler;
        routes.add(r);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's host setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS code made for the phone, as the console prints it. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The seeded and current data, for tests that check what a request changed. */
    public JsonObject data() {
        return db;
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    String newToken(int workerId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, workerId);
        return token;
    }

    JsonObject workerById(int id) {
        for (JsonElement e : db.getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject workerByMobile(String mobile) {
        for (JsonElement e : db.getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    int nextId(String counter) {
        JsonObject ids = db.getAsJsonObject("nextIds");
        int id = ids.get(counter).getAsInt();
        ids.addProperty(counter, id + 1);
        return id;
    }

    JsonArray array(String name) {
        return db.getAsJsonArray(name);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/", "");
        Object reply;
        int status = 200;
        try {
            Call call = new Call();
            call.raw = readAll(ex.getRequestBody());
            call.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        call.query.put(pair.substring(0, i),
                                URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            if (call.contentType != null && call.contentType.startsWith("application/json") && call.raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8));
                call.body = e.isJsonObject() ? e.getAsJsonObject() : null;
            }
            String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            if (token != null && tokens.containsKey(token)) {
                call.worker = workerById(tokens.get(token));
            }
            reply = dispatch(ex.getRequestMethod(), path, call);
            if (reply instanceof byte[]) {
                byte[] bytes = (byte[]) reply;
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject err = new JsonObject();
            err.addProperty("code", e.status);
            err.addProperty("error", e.getMessage());
            reply = err;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("code", 500);
            err.addProperty("error", String.valueOf(e));
            reply = err;
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(String method, String path, Call call) throws ApiError {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    call.path = m;
                    Object data = r.handler.handle(call);
                    if (data instanceof byte[]) {
                        return data;
                    }
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 0);
                    reply.add("data", gson.toJsonTree(data));
                    return reply;
                }
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, "未知接口 " + method + " " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer s = new StubServer(args.length > 1 ? args[1] : SEED);
        s.start(port);
        System.out.println("[stub-server] listening on " + s.baseUrl());
    }
}
