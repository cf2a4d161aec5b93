package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Mine: profile, tags, order types: the paths of this area of the server stand-in. */
final class MineRoutes {
    /** The profile fields a ticket without a type (the personal info form) may change. */
    private static final String[] INFO_FIELDS = {"fullName", "gender", "idcardNo", "workType", "isVeteran",
            "hasEbike", "certificatesNumber", "staffLevel", "applyServiceAreas", "applyServiceType", "applySkills",
            "veteranImageUrl", "personIdImageUrl", "certificatesImageUrl", "staffLevelImageUrl",
            "driverLicenseImageUrl", "driverLicenseSideImageUrl", "idcardInHandImageUrl", "idcardFrontImageUrl",
            "idcardBackImageUrl"};

    private MineRoutes() {
    }

    static void register(StubServer s) {
        s.route("DELETE", "api/v1/workers/(\\d+)/skill/(\\d+)", call -> {
            JsonObject me = call.me();
            if (me.get("id").getAsInt() != Integer.parseInt(call.group(1))) {
                throw new StubServer.ApiError(403, "无权修改他人的技能标签");
            }
            JsonArray skills = me.getAsJsonObject("profile").getAsJsonArray("applySkills");
            JsonElement skill = byId(skills, Integer.parseInt(call.group(2)));
            if (skill == null) {
                throw new StubServer.ApiError(404, "没有该技能标签");
            }
            skills.remove(skill);
            return null;
        });
        // A change to the profile: kept as a ticket with its ticketType (the audit queue) and
        // applied to the profile that GET api/v1/workers returns.
        s.route("PUT", "api/v1/workers/profile", call -> {
            JsonObject me = call.me();
            JsonObject profile = me.getAsJsonObject("profile");
            JsonObject ref = s.db.getAsJsonObject("refConfig");
            JsonObject b = call.body;
            if (b == null) {
                throw new StubServer.ApiError(400, "缺少个人信息");
            }
            JsonElement type = b.get("ticketType");
            String ticketType = type == null || type.isJsonNull() ? "" : type.getAsString();
            switch (ticketType) {
                case "photo":
                    profile.addProperty("personIdImageUrl", str(b.getAsJsonObject("personPhoto"),
                            "personIdImageUrl", "请上传个人证件照"));
                    break;
                case "tag":
                    JsonArray held = profile.getAsJsonArray("applySkills");
                    JsonArray added = new JsonArray();
                    for (JsonElement e : list(b, "tags", "请选择技能")) {
                        JsonObject tag = e.getAsJsonObject();
                        JsonElement skill = known(ref.getAsJsonArray("applySkills"), tag, "技能");
                        if (byId(held, tag.get("id").getAsInt()) != null) {
                            throw new StubServer.ApiError(400, "已有技能标签 " + skill.getAsJsonObject().get("skillName").getAsString());
                        }
                        if (skill.getAsJsonObject().get("insistImage").getAsBoolean() && !tag.has("imageUrls")) {
                            throw new StubServer.ApiError(400, "请补充认证照片");
                        }
                        added.add(skill.deepCopy());
                    }
                    held.addAll(added);
                    break;
                case "takeOrder":
                    JsonArray types = new JsonArray();
                    for (JsonElement e : list(b, "serviceTypes", "请选择接单类型")) {
                        types.add(known(ref.getAsJsonArray("applyServiceType"), e.getAsJsonObject(), "接单类型").deepCopy());
                    }
                    if (needsLicence(types)) {
                        JsonObject driver = b.getAsJsonObject("driverPhoto");
                        String front = str(driver, "driverLicenseImageUrl", "请上传驾驶证照片");
                        profile.addProperty("driverLicenseSideImageUrl", str(driver, "driverLicenseSideImageUrl", "请上传驾驶证照片"));
                        profile.addProperty("driverLicenseImageUrl", front);
                    }
                    profile.add("applyServiceType", types);
                    break;
                case "":
                    if (b.has("applyServiceType") && needsLicence(b.getAsJsonArray("applyServiceType"))) {
                        str(b, "driverLicenseImageUrl", "请上传驾驶证照片");
                        str(b, "driverLicenseSideImageUrl", "请上传驾驶证照片");
                    }
                    if (b.has("companyId")) {
                        int companyId = b.get("companyId").getAsInt();
                        JsonElement company = byId(s.array("companies"), companyId);
                        if (companyId != 0 && company == null) {
                            throw new StubServer.ApiError(400, "公司不存在");
                        }
                        profile.addProperty("companyId", companyId);
                        profile.add("companyName", company == null ? null : company.getAsJsonObject().get("name"));
                    }
                    for (String field : INFO_FIELDS) {
                        if (b.has(field)) {
                            profile.add(field, b.get(field).deepCopy());
                        }
                    }
                    break;
                default:
                    throw new StubServer.ApiError(400, "未知的工单类型 " + ticketType);
            }
            if (!me.has("tickets")) {
                me.add("tickets", new JsonArray());
            }
            JsonObject ticket = new JsonObject();
            ticket.add("ticketType", type);
            ticket.add("content", b.deepCopy());
            me.getAsJsonArray("tickets").add(ticket);
            return null;
        });
    }

    private static boolean needsLicence(JsonArray serviceTypes) {
        for (JsonElement e : serviceTypes) {
            if ("代驾".equals(e.getAsJsonObject().get("serviceName").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The reference entry with the id of the submitted item, or a 400 naming the kind. */
    private static JsonElement known(JsonArray refList, JsonObject item, String kind) throws StubServer.ApiError {
        JsonElement e = item.has("id") ? byId(refList, item.get("id").getAsInt()) : null;
        if (e == null) {
            throw new StubServer.ApiError(400, "未知的" + kind);
        }
        return e;
    }

    static JsonElement byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e;
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject o, String key, String message) throws StubServer.ApiError {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, message);
        }
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key, String message) throws StubServer.ApiError {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            throw new StubServer.ApiError(400, message);
        }
        return e.getAsString();
    }
}
