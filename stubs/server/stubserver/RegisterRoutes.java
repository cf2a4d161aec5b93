package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/** Registration, password reset and the host's files: the paths of this area of the server stand-in. */
final class RegisterRoutes {
    private RegisterRoutes() {
    }

    static void register(StubServer s) {
        s.route("POST", "api/v1/workers/register", call -> {
            String mobile = call.str("mobile");
            if (s.workerByMobile(mobile) != null) {
                throw new StubServer.ApiError(400, "该手机号已注册");
            }
            useSmsCode(s, mobile, call.str("code"));
            JsonObject worker = new JsonObject();
            worker.addProperty("id", s.nextId("worker"));
            worker.addProperty("mobile", mobile);
            worker.addProperty("password", call.str("password"));
            worker.addProperty("state", "register");
            worker.add("lastAuditComment", JsonNull.INSTANCE);
            worker.add("auditResult", JsonNull.INSTANCE);
            worker.add("deviceTags", call.body.get("deviceTags"));
            worker.add("profile", new JsonObject());
            s.array("workers").add(worker);
            return Routes.tokens(s, worker);
        });
        s.route("POST", "api/v1/workers/forgetPassword", call -> {
            JsonObject worker = s.workerByMobile(call.str("mobile"));
            if (worker == null) {
                throw new StubServer.ApiError(400, "该手机号未注册");
            }
            useSmsCode(s, call.str("mobile"), call.str("code"));
            worker.addProperty("password", call.str("password"));
            return null;
        });
        s.route("GET", "api/v1/workers/refConfigData", call -> {
            call.me();
            return s.db.get("refConfig");
        });
        s.route("GET", "api/v1/companies", call -> {
            call.me();
            String name = call.query.getOrDefault("name", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("companies")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(name)) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The application: with draft "1" it is kept as a draft; without, it goes to review ("apply").
        s.route("POST", "api/v1/workers/enrolling", call -> {
            JsonObject me = call.me();
            String state = me.get("state").getAsString();
            if (!state.equals("register") && !state.equals("reject")) {
                throw new StubServer.ApiError(400, "当前状态不能提交申请");
            }
            if (call.body == null) {
                throw new StubServer.ApiError(400, "缺少申请资料");
            }
            JsonObject profile = me.getAsJsonObject("profile");
            for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                profile.add(e.getKey(), e.getValue());
            }
            profile.add("companyName", JsonNull.INSTANCE);
            for (JsonElement c : s.array("companies")) {
                if (c.getAsJsonObject().get("id").equals(profile.get("companyId"))) {
                    profile.add("companyName", c.getAsJsonObject().get("name"));
                }
            }
            boolean draft = call.body.has("draft") && "1".equals(call.body.get("draft").getAsString());
            profile.addProperty("draft", draft ? "1" : "0");
            if (!draft) {
                me.addProperty("state", "apply");
                me.add("lastAuditComment", JsonNull.INSTANCE);
            }
            return null;
        });
    }

    /** Checks the code last sent to the phone; a code serves once. */
    private static void useSmsCode(StubServer s, String mobile, String code) throws StubServer.ApiError {
        if (!code.equals(s.lastSmsCode(mobile))) {
            throw new StubServer.ApiError(400, "验证码错误");
        }
        s.smsCodes.remove(mobile);
    }
}
