package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The api/v1 paths of the server stand-in, by area. Each handler returns the reply's data, or
 * throws an ApiError that is sent as {"code", "error"} with its HTTP status.
 */
final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        start(s);
        common(s);
        RegisterRoutes.register(s);
        HomeRoutes.register(s);
        OrderRoutes.register(s);
        PayRoutes.register(s);
        ActivityRoutes.register(s);
        MineRoutes.register(s);
        WalletRoutes.register(s);
    }

    /**
     * Start and login: site options, login, worker state, and the pages the options link to; the
     * reference data and companies that registration and the profile pick from.
     */
    private static void start(StubServer s) {
        s.route("GET", "api/v1/siteOptions/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("siteOptions")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("value", s.baseUrl() + o.get("value").getAsString());
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.route("GET", "pages/(\\w+)\\.html", call -> ("<html><body><h1>" + call.group(1)
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        s.route("POST", "api/v1/workers/login", call -> {
            JsonObject worker = s.workerByMobile(call.str("mobile"));
            if (worker == null || !worker.get("password").getAsString().equals(call.str("password"))) {
                throw new StubServer.ApiError(400, "手机号或密码错误");
            }
            return tokens(s, worker);
        });
        s.route("GET", "api/v1/workers/state", call -> {
            JsonObject me = call.me();
            JsonObject data = new JsonObject();
            data.add("state", me.get("state"));
            data.add("lastAuditComment", me.get("lastAuditComment"));
            data.add("auditResult", me.get("auditResult"));
            return data;
        });
        s.route("GET", "api/v1/workers", call -> profile(call.me()));
    }

    /**
     * Shared by several areas: SMS codes (made at random, printed, never sent) and uploaded files,
     * kept in memory and served back at the URLs the upload returns.
     */
    private static void common(StubServer s) {
        s.route("POST", "api/v1/public/sms/(\\d+)/send", call -> {
            s.newSmsCode(call.group(1));
            return null;
        });
        s.route("POST", "api/v1/common/(files/upload|images)", call -> {
            call.me();
            JsonArray list = new JsonArray();
            for (Multipart.Part part : Multipart.parse(call.contentType, call.raw)) {
                if (part.filename == null) {
                    continue;
                }
                String name = s.files.size() + "-" + part.filename;
                s.files.put(name, part.data);
                JsonObject info = new JsonObject();
                info.addProperty("name", part.filename);
                info.addProperty("url", s.baseUrl() + "files/" + name);
                list.add(info);
            }
            if (list.size() == 0) {
                throw new StubServer.ApiError(400, "没有上传文件");
            }
            return list;
        });
        s.route("GET", "files/(.+)", call -> {
            byte[] data = s.files.get(java.net.URLDecoder.decode(call.group(1), StandardCharsets.UTF_8));
            if (data == null) {
                throw new StubServer.ApiError(404, "文件不存在");
            }
            return data;
        });
    }

    /** Page `offset` (from 1) of `limit` items, as the app's paged lists ask: {list, total}. */
    static JsonObject page(StubServer.Call call, JsonArray all) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "20"));
        int from = (Integer.parseInt(call.query.getOrDefault("offset", "1")) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + limit; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return data;
    }

    /** The worker's record (GET api/v1/workers): the profile with its id and mobile. */
    static JsonObject profile(JsonObject worker) {
        JsonObject p = worker.getAsJsonObject("profile").deepCopy();
        p.add("id", worker.get("id"));
        p.add("mobile", worker.get("mobile"));
        return p;
    }

    static JsonObject tokens(StubServer s, JsonObject worker) {
        JsonObject data = new JsonObject();
        data.addProperty("token", s.newToken(worker.get("id").getAsInt()));
        data.addProperty("refreshToken", s.newToken(worker.get("id").getAsInt()));
        return data;
    }
}
