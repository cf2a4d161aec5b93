package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Orders: the paths of this area of the server stand-in. Going online and offline; the worker's
 * orders (new-order feed, lists by state and filters, search, history, detail, overview); and the
 * actions that move an order along its states: fresh → accepted (grab or accept) or rejected;
 * accepted → enroute; accepted or enroute → canceled (askCancel); enroute → working → finished;
 * finished (uncharged) or paid → done. An action its state does not allow is refused. A fresh
 * company order without a worker is open to every worker; any other order shows to its worker only.
 */
final class OrderRoutes {
    /** The states each action may start from. */
    private static final Map<String, List<String>> FROM = Map.of(
            "accepted", List.of("fresh"),
            "rejected", List.of("fresh"),
            "enroute", List.of("accepted"),
            "askCancel", List.of("accepted", "enroute"),
            "working", List.of("enroute"),
            "finished", List.of("working"),
            "done", List.of("finished", "paid"));
    private static final Map<String, String> DESC = Map.of("fresh", "待接单", "accepted", "已接单",
            "enroute", "已出发", "working", "服务中", "finished", "服务结束", "paid", "已收款", "done", "已完结",
            "canceled", "已取消", "rejected", "已拒单");
    private static final List<String> IN_LISTS = List.of("accepted", "enroute", "working", "finished", "paid", "done");
    private static final List<String> WORKING = List.of("working", "finished", "paid");

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        s.route("PUT", "api/v1/workers/action", call -> {
            JsonObject me = call.me();
            String action = call.str("action");
            if (action.equals("online")) {
                if (call.body.get("device") == null || call.body.get("device").isJsonNull()) {
                    throw new StubServer.ApiError(400, "缺少参数 device");
                }
                me.add("device", call.body.get("device"));
            } else if (!action.equals("offline")) {
                throw new StubServer.ApiError(400, "未知操作 " + action);
            }
            me.getAsJsonObject("profile").addProperty("onlineState", action);
            return null;
        });
        s.route("GET", "api/v1/workers/orders", call -> {
            int me = call.me().get("id").getAsInt();
            Map<String, String> q = call.query;
            return page(s, call, o -> visible(o, me)
                    && (!q.containsKey("state") || q.get("state").equals(str(o, "state")))
                    && (!q.containsKey("inStates") || Arrays.asList(q.get("inStates").split(",")).contains(str(o, "state")))
                    && (!q.containsKey("executantType") || q.get("executantType").equals(str(o, "executantType")))
                    && (!q.containsKey("type") || q.get("type").equals(str(data(o), "type")))
                    && (!q.containsKey("fromDate") || day(o).compareTo(q.get("fromDate")) >= 0)
                    && (!q.containsKey("toDate") || day(o).compareTo(q.get("toDate")) <= 0)
                    && (!q.containsKey("keywords") || matches(o, q.get("keywords"))));
        });
        s.route("GET", "api/v1/workers/orders/history", call -> {
            int me = call.me().get("id").getAsInt();
            return page(s, call, o -> mine(o, me) && List.of("done", "canceled").contains(str(o, "state"))
                    && str(o, "executantType").equals(call.query.get("executantType")));
        });
        s.route("GET", "api/v1/workers/orders/dataOverview", call -> {
            int me = call.me().get("id").getAsInt();
            JsonObject data = new JsonObject();
            for (String type : List.of("company", "person")) {
                data.addProperty(type + "OrderTotal", count(s.array("orders"), o -> mine(o, me)
                        && str(o, "executantType").equals(type) && IN_LISTS.contains(str(o, "state"))));
                data.addProperty(type + "OrderWorkingTotal", count(s.array("orders"), o -> mine(o, me)
                        && str(o, "executantType").equals(type) && WORKING.contains(str(o, "state"))));
            }
            // the activities (临保) the worker applied for: the worker's entries in their workers lists
            data.addProperty("activityOrderTotal", count(s.array("activities"),
                    a -> count(a.getAsJsonArray("workers"), w -> mine(w, me)) > 0));
            return data;
        });
        s.route("GET", "api/v1/workers/orders/(\\d+)", call -> order(s, call, Integer.parseInt(call.group(1))));
        s.route("PUT", "api/v1/workers/orders/(\\d+)/action", call -> {
            JsonObject o = order(s, call, Integer.parseInt(call.group(1)));
            String action = call.str("action");
            String state = str(o, "state");
            if (!FROM.containsKey(action)) {
                throw new StubServer.ApiError(400, "未知操作 " + action);
            }
            if (!FROM.get(action).contains(state)) {
                throw new StubServer.ApiError(400, "订单" + DESC.get(state) + "，不能执行该操作");
            }
            long now = System.currentTimeMillis();
            JsonObject data = data(o);
            switch (action) {
                case "accepted":
                    o.add("workerId", call.me().get("id"));
                    o.addProperty("acceptTime", time(now));
                    break;
                case "rejected":
                    if (!str(o, "executantType").equals("person")) {
                        throw new StubServer.ApiError(400, "公司订单不能拒单");
                    }
                    break;
                case "enroute":
                    o.addProperty("waygoingTime", time(now));
                    break;
                case "askCancel":
                    // an accepted instant order within 10 minutes of its acceptance, an accepted
                    // booking one until 30 minutes before the service
                    long left = str(data, "type").equals("booking") ? data.get("onsiteTime").getAsLong() - 1800000L - now
                            : millis(str(o, "acceptTime")) + 600000L - now;
                    if (state.equals("accepted") && left < 0) {
                        throw new StubServer.ApiError(400, "已超过可取消订单的时间");
                    }
                    break;
                case "working":
                    o.addProperty("serveStartTime", time(now));
                    o.add("serveStartImages", imageUrls(call));
                    break;
                case "finished":
                    o.addProperty("serveEndTime", time(now));
                    o.add("serveEndImages", imageUrls(call));
                    o.add("serveNote", call.body.get("serveNote"));
                    break;
                case "done":
                    if (state.equals("finished") && data.get("isCharged").getAsBoolean()) {
                        throw new StubServer.ApiError(400, "订单尚未收款");
                    }
                    o.addProperty("endTime", time(now));
                    break;
                default:
                    break;
            }
            String next = action.equals("askCancel") ? "canceled" : action;
            o.addProperty("state", next);
            o.addProperty("stateDesc", DESC.get(next));
            return null;
        });
    }

    /** The order with the id, if the worker may see it. */
    private static JsonObject order(StubServer s, StubServer.Call call, int id) throws StubServer.ApiError {
        int me = call.me().get("id").getAsInt();
        for (JsonElement e : s.array("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                if (!visible(o, me)) {
                    throw new StubServer.ApiError(400, "订单已被其他人接单");
                }
                return o;
            }
        }
        throw new StubServer.ApiError(404, "订单不存在");
    }

    /** One page of the matching orders: offset is the page number from 1, limit its size. */
    private static JsonObject page(StubServer s, StubServer.Call call, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.array("orders")) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e);
            }
        }
        return Routes.page(call, found);
    }

    private static int count(JsonArray array, Predicate<JsonObject> filter) {
        int n = 0;
        for (JsonElement e : array) {
            n += filter.test(e.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    private static boolean mine(JsonObject o, int me) {
        return !o.get("workerId").isJsonNull() && o.get("workerId").getAsInt() == me;
    }

    private static boolean visible(JsonObject o, int me) {
        return mine(o, me) || o.get("workerId").isJsonNull() && str(o, "state").equals("fresh")
                && str(o, "executantType").equals("company");
    }

    /** Keywords match the order number, customer, phone, address or a service name. */
    private static boolean matches(JsonObject o, String keywords) {
        JsonObject d = data(o);
        StringBuilder text = new StringBuilder(str(d, "no") + str(d, "customerName") + str(d, "telephone")
                + str(d, "serveAddressString"));
        for (JsonElement t : d.getAsJsonArray("serviceTypes")) {
            text.append(str(t.getAsJsonObject(), "name"));
        }
        return text.toString().contains(keywords);
    }

    private static JsonArray imageUrls(StubServer.Call call) {
        JsonElement urls = call.body.get("imageUrls");
        return urls != null && urls.isJsonArray() ? urls.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject data(JsonObject o) {
        return o.getAsJsonObject("orderData");
    }

    /** The day the order was created, "yyyy-MM-dd". */
    private static String day(JsonObject o) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(data(o).get("createdTime").getAsLong()));
    }

    private static long millis(String time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, new ParsePosition(0)).getTime();
    }

    /** The time as the app reads it, "yyyy-MM-dd HH:mm:ss". */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
