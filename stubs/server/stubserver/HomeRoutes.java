package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/** Home page, messages and push: the paths of this area of the server stand-in. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        // the pictures that the seed names: a plain placeholder each, of one colour of its own,
        // served by the files route like an uploaded file
        int n = 0;
        for (String list : new String[]{"banners", "notices"}) {
            for (JsonElement e : s.array(list)) {
                BufferedImage image = new BufferedImage(360, 160, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.getHSBColor(n++ * 0.3f, 0.5f, 0.85f));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                s.files.put(e.getAsJsonObject().get("imageUrl").getAsString().substring("files/".length()),
                        PayRoutes.png(image));
            }
        }
        s.route("GET", "api/v1/activities/(banners|notices)", call -> {
            call.me();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array(call.group(1))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("imageUrl", s.baseUrl() + o.get("imageUrl").getAsString());
                list.add(o);
            }
            return Routes.page(call, list);
        });
        s.route("GET", "api/v1/workers/messages", call -> Routes.page(call, messages(s, call.me())));
        s.route("GET", "api/v1/workers/messages/count", call -> {
            int count = 0;
            for (JsonElement e : messages(s, call.me())) {
                if (!"read".equals(e.getAsJsonObject().get("state").getAsString())) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
        s.route("PUT", "api/v1/workers/messages/(\\d+)/read", call -> {
            for (JsonElement e : messages(s, call.me())) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.group(1))) {
                    e.getAsJsonObject().addProperty("state", "read");
                    return null;
                }
            }
            throw new StubServer.ApiError(404, "消息不存在");
        });
        s.route("POST", "api/v1/app/pushes/tokens", call -> {
            call.me().addProperty("pushToken", call.str("token"));
            return null;
        });
    }

    /** The worker's messages, newest (last added) first. */
    private static JsonArray messages(StubServer s, JsonObject me) {
        JsonArray all = s.array("messages");
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("workerId").equals(me.get("id"))) {
                list.add(all.get(i));
            }
        }
        return list;
    }
}
