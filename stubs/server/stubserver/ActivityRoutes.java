package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Activities (临保): the paths of this area of the server stand-in. An activity's "workers" hold each
 * worker's record in it with the flow state; without a record the flow follows the activity's state
 * (2 enrolment not started, 3 enrolling, later ones enrolment over). Lists page by offset (1-based
 * page) and limit, newest first. A sign record counts only within 1 km of the activity's place
 * (its lat, lng).
 */
final class ActivityRoutes {
    private ActivityRoutes() {
    }

    /** The flow states that each workerActivityState (1 applied, 2 not started, 3 on, 4 done, 5 cancelled) holds. */
    private static final List<List<String>> MINE = Arrays.asList(Arrays.asList("apply_wait", "unPass"),
            Arrays.asList("pass", "will_start"), Arrays.asList("can_sign", "can_sign_back"),
            Arrays.asList("sign_back_finished", "done"), Arrays.asList("canceled"));
    /** A list row's workerStateFlag (its status icon) by the worker's flow state. */
    private static final Map<String, String> FLAGS = Map.of("apply_wait", "3", "unPass", "4", "pass", "5",
            "will_start", "5", "can_sign", "6", "can_sign_back", "7");
    private static final String[] ITEM = {"id", "title", "homePageUrl", "city", "area", "address", "startDate", "endDate"};

    static void register(StubServer s) {
        s.route("GET", "api/v1/activities", call -> {
            JsonObject me = call.me();
            String state = call.query.get("activityState");
            return page(s, call, me, a -> state == null || a.get("activityState").getAsString().equals(state));
        });
        s.route("GET", "api/v1/activities/workerActivitys", call -> {
            JsonObject me = call.me();
            List<String> flows = MINE.get(Integer.parseInt(call.query.get("workerActivityState")) - 1);
            return page(s, call, me, a -> record(a, me) != null && flows.contains(flow(a, me)));
        });
        s.route("GET", "api/v1/activities/(\\d+)", call -> {
            JsonObject me = call.me();
            JsonObject a = activity(s, call.group(1));
            JsonObject d = a.deepCopy();
            d.remove("workers");
            d.addProperty("applyNum", applyNum(a));
            d.addProperty("workersFlowState", flow(a, me));
            JsonObject r = record(a, me);
            if (r != null) {
                d.add("auditComment", r.get("auditComment"));
                d.add("stateRemark", r.get("stateRemark"));
            }
            return d;
        });
        s.route("POST", "api/v1/activities/orders", call -> {
            JsonObject me = call.me();
            JsonObject a = activity(s, call.str("activityId"));
            String flow = flow(a, me);
            if (!flow.equals("apply")) {
                throw new StubServer.ApiError(400, record(a, me) != null ? "您已报名该活动"
                        : flow.equals("apply_unStart") ? "报名还未开始" : "报名已结束");
            }
            if (applyNum(a) >= a.get("recruitNumber").getAsInt()) {
                throw new StubServer.ApiError(400, "报名人数已满");
            }
            JsonObject r = new JsonObject();
            r.add("workerId", me.get("id"));
            r.addProperty("mobile", call.str("mobile"));
            r.addProperty("flowState", "apply_wait");
            a.getAsJsonArray("workers").add(r);
            return null;
        });
        s.route("PUT", "api/v1/activities/canceled/(\\d+)", call -> {
            JsonObject me = call.me();
            JsonObject a = activity(s, call.group(1));
            String flow = flow(a, me);
            if (!flow.equals("apply_wait") && !flow.equals("pass")) {
                throw new StubServer.ApiError(400, "当前状态不能取消");
            }
            record(a, me).addProperty("flowState", "canceled");
            return null;
        });
        s.route("POST", "api/v1/activities/signs/records", call -> {
            JsonObject me = call.me();
            JsonObject a = activity(s, call.str("activityId"));
            boolean in = call.str("state").equals("1");
            if (!flow(a, me).equals(in ? "can_sign" : "can_sign_back")) {
                throw new StubServer.ApiError(400, in ? "当前不能签到" : "当前不能签退");
            }
            if (metres(a, Double.parseDouble(call.str("lat")), Double.parseDouble(call.str("lng"))) > 1000) {
                throw new StubServer.ApiError(400, "不在活动地点1公里范围内，不能" + (in ? "签到" : "签退"));
            }
            record(a, me).addProperty("flowState", in ? "can_sign_back" : "sign_back_finished");
            JsonObject sign = call.body.deepCopy();
            sign.add("workerId", me.get("id"));
            s.array("activitySignRecords").add(sign);
            return null;
        });
    }

    private static JsonObject page(StubServer s, StubServer.Call call, JsonObject me, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("activities")) {
            if (keep.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> a.get("createdTime").getAsString()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject a : found) {
            JsonObject item = new JsonObject();
            for (String key : ITEM) {
                item.add(key, a.get(key));
            }
            item.addProperty("workerStateFlag", FLAGS.get(flow(a, me)));
            items.add(item);
        }
        return Routes.page(call, items);
    }

    private static JsonObject activity(StubServer s, String id) throws StubServer.ApiError {
        for (JsonElement e : s.array("activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "活动不存在");
    }

    private static JsonObject record(JsonObject activity, JsonObject worker) {
        for (JsonElement e : activity.getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("workerId").equals(worker.get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String flow(JsonObject activity, JsonObject worker) {
        JsonObject r = record(activity, worker);
        if (r != null) {
            return r.get("flowState").getAsString();
        }
        int state = activity.get("activityState").getAsInt();
        return state < 3 ? "apply_unStart" : state == 3 ? "apply" : "apply_finished";
    }

    /** Distance in metres from the activity's place (lat, lng) to the point (haversine). */
    private static double metres(JsonObject activity, double lat, double lng) {
        double dLat = Math.toRadians(lat - activity.get("lat").getAsDouble());
        double dLng = Math.toRadians(lng - activity.get("lng").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(activity.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Workers applied and not cancelled. */
    private static int applyNum(JsonObject activity) {
        int n = 0;
        for (JsonElement e : activity.getAsJsonArray("workers")) {
            n += e.getAsJsonObject().get("flowState").getAsString().equals("canceled") ? 0 : 1;
        }
        return n;
    }
}
