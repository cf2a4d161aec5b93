package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * Wallet: the paths of this area of the server stand-in. A wallet ("wallets", one per worker) has
 * a state, the withdraw password and amounts in fen. Bank cards ("bankAccounts") are bound in two
 * steps: the card details make a "pending" card and a CPCN code, made like an SMS code for the
 * card's phone; the code makes it "active" and the wallet's bound card. A withdrawal takes the
 * amount off the available balance and adds an "outgoing" bill.
 */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "api/v1/app/wallets", call -> {
            JsonObject data = wallet(s, call.me()).deepCopy();
            data.remove("password");
            data.remove("workerId");
            return data;
        });
        s.route("POST", "api/v1/app/wallets/active", call -> {
            JsonObject w = wallet(s, call.me());
            if (!w.get("state").getAsString().equals("inactive")) {
                throw new StubServer.ApiError(400, "钱包已激活");
            }
            setPassword(s, call, w);
            w.addProperty("state", "normal");
            w.addProperty("stateDesc", "正常");
            return null;
        });
        s.route("POST", "api/v1/app/wallets/resetPassword", call -> {
            setPassword(s, call, normal(s, call));
            return null;
        });
        s.route("POST", "api/v1/app/wallets/verifyPassword", call -> {
            if (!call.str("password").equals(normal(s, call).get("password").getAsString())) {
                throw new StubServer.ApiError(400, "钱包密码错误");
            }
            return null;
        });
        s.route("GET", "api/v1/app/wallets/bills/list", call -> {
            JsonArray newestFirst = new JsonArray();
            for (JsonElement bill : mine(s, "bills", call.me())) {
                newestFirst.asList().add(0, bill);
            }
            return Routes.page(call, newestFirst);
        });
        s.route("GET", "api/v1/app/banks/list", call -> {
            call.me();
            JsonObject data = new JsonObject();
            data.add("list", s.array("banks"));
            return data;
        });
        s.route("POST", "api/v1/app/bankAccounts/requestCpcnSmsCode(?:/\\d+)?", call -> {
            JsonObject me = call.me();
            JsonObject bank = null;
            for (JsonElement e : s.array("banks")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(call.str("bankCode"))) {
                    bank = e.getAsJsonObject();
                }
            }
            if (bank == null) {
                throw new StubServer.ApiError(400, "不支持该银行");
            }
            String account = call.str("account");
            if (!account.matches("\\d{12,19}")) {
                throw new StubServer.ApiError(400, "银行卡号格式错误");
            }
            if (!call.str("accountName").equals(me.getAsJsonObject("profile").get("fullName").getAsString())) {
                throw new StubServer.ApiError(400, "持卡人须为本人");
            }
            for (JsonElement e : mine(s, "bankAccounts", me)) {
                if (e.getAsJsonObject().get("account").getAsString().equals(account)
                        && e.getAsJsonObject().get("state").getAsString().equals("active")) {
                    throw new StubServer.ApiError(400, "该银行卡已绑定");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", nextId(s.array("bankAccounts")));
            card.add("workerId", me.get("id"));
            card.addProperty("account", account);
            card.addProperty("accountName", call.str("accountName"));
            card.addProperty("bankCode", bank.get("code").getAsString());
            card.addProperty("bankName", bank.get("name").getAsString());
            card.addProperty("bankBranchName", call.str("bankBranchName"));
            card.addProperty("mobile", call.str("mobile"));
            card.addProperty("state", "pending");
            s.array("bankAccounts").add(card);
            s.newSmsCode(call.str("mobile"));
            JsonObject data = new JsonObject();
            data.add("bankAccountId", card.get("id"));
            data.addProperty("state", "3");
            data.addProperty("stateDesc", "验证码已发送至银行预留手机号");
            return data;
        });
        s.route("POST", "api/v1/app/bankAccounts/(\\d+)/activeBankCard", call -> {
            JsonObject card = card(s, call, "pending");
            String mobile = card.get("mobile").getAsString();
            if (!call.str("code").equals(s.smsCodes.get(mobile))) {
                throw new StubServer.ApiError(400, "验证码错误");
            }
            s.smsCodes.remove(mobile);
            card.addProperty("state", "active");
            wallet(s, call.me()).add("bankAccountId", card.get("id"));
            JsonObject data = new JsonObject();
            data.add("id", card.get("id"));
            return data;
        });
        s.route("GET", "api/v1/app/bankAccounts/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : mine(s, "bankAccounts", call.me())) {
                if (e.getAsJsonObject().get("state").getAsString().equals("active")) {
                    list.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.route("GET", "api/v1/app/bankAccounts/(\\d+)", call -> card(s, call, "active"));
        s.route("DELETE", "api/v1/app/bankAccounts/(\\d+)", call -> {
            JsonObject card = card(s, call, "active");
            s.array("bankAccounts").remove(card);
            JsonObject w = wallet(s, call.me());
            if (w.get("bankAccountId").equals(card.get("id"))) {
                w.addProperty("bankAccountId", 0);
            }
            return null;
        });
        s.route("PUT", "api/v1/app/wallets/bindFirstBankAccount/(\\d+)", call -> {
            wallet(s, call.me()).add("bankAccountId", card(s, call, "active").get("id"));
            return null;
        });
        s.route("POST", "api/v1/app/withdraws/applications", call -> {
            JsonObject w = normal(s, call);
            long amount = Long.parseLong(call.str("amount"));
            long available = w.get("availableBalance").getAsLong();
            if (amount <= 0) {
                throw new StubServer.ApiError(400, "提现金额必须大于0");
            }
            if (amount > available) {
                throw new StubServer.ApiError(400, "可提现余额不足");
            }
            JsonObject card = null;
            for (JsonElement e : mine(s, "bankAccounts", call.me())) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.str("bankAccountId"))
                        && e.getAsJsonObject().get("state").getAsString().equals("active")) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null) {
                throw new StubServer.ApiError(400, "请先绑定银行卡");
            }
            w.addProperty("balance", w.get("balance").getAsLong() - amount);
            w.addProperty("availableBalance", available - amount);
            w.addProperty("withdrawingBalance", w.get("withdrawingBalance").getAsLong() + amount);
            String now = OrderRoutes.time(System.currentTimeMillis());
            JsonObject withdraw = new JsonObject();
            withdraw.addProperty("id", nextId(s.array("withdraws")));
            withdraw.add("workerId", call.me().get("id"));
            withdraw.addProperty("amount", amount);
            withdraw.add("bankAccountId", card.get("id"));
            withdraw.addProperty("state", "applying");
            withdraw.addProperty("createdTime", now);
            s.array("withdraws").add(withdraw);
            JsonObject bill = new JsonObject();
            bill.addProperty("id", nextId(s.array("bills")));
            bill.add("workerId", call.me().get("id"));
            bill.addProperty("createdTime", now);
            bill.addProperty("amount", -amount);
            bill.addProperty("type", "outgoing");
            s.array("bills").add(bill);
            return null;
        });
    }

    private static JsonObject wallet(StubServer s, JsonObject me) throws StubServer.ApiError {
        JsonArray mine = mine(s, "wallets", me);
        if (mine.size() == 0) {
            throw new StubServer.ApiError(404, "钱包不存在");
        }
        return mine.get(0).getAsJsonObject();
    }

    /** The caller's wallet, refused with its state's text unless it is "normal". */
    private static JsonObject normal(StubServer s, StubServer.Call call) throws StubServer.ApiError {
        JsonObject w = wallet(s, call.me());
        if (!w.get("state").getAsString().equals("normal")) {
            throw new StubServer.ApiError(400, w.get("stateDesc").getAsString());
        }
        return w;
    }

    /** Takes mobile, SMS code and password from the body: the worker's own mobile, its last code, 6 digits. */
    private static void setPassword(StubServer s, StubServer.Call call, JsonObject w) throws StubServer.ApiError {
        String mobile = call.str("mobile");
        if (!mobile.equals(call.me().get("mobile").getAsString())) {
            throw new StubServer.ApiError(400, "请使用本人注册手机号");
        }
        if (!call.str("code").equals(s.smsCodes.get(mobile))) {
            throw new StubServer.ApiError(400, "验证码错误");
        }
        if (!call.str("password").matches("\\d{6}")) {
            throw new StubServer.ApiError(400, "钱包密码必须为6位数字");
        }
        s.smsCodes.remove(mobile);
        w.addProperty("password", call.str("password"));
    }

    /** The caller's card of the path's id in the given state, or 404. */
    private static JsonObject card(StubServer s, StubServer.Call call, String state) throws StubServer.ApiError {
        for (JsonElement e : mine(s, "bankAccounts", call.me())) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("id").getAsString().equals(call.group(1)) && card.get("state").getAsString().equals(state)) {
                return card;
            }
        }
        throw new StubServer.ApiError(404, "银行卡不存在");
    }

    /** The entries of the array that belong to the worker (workerId), in seed order. */
    private static JsonArray mine(StubServer s, String name, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array(name)) {
            if (e.getAsJsonObject().get("workerId").equals(me.get("id"))) {
                list.add(e);
            }
        }
        return list;
    }

    private static int nextId(JsonArray array) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }
}
