package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Payment by QR code, a plain stand-in for the payment platform. requestPay takes a finished
 * charged order of the worker (by its superOrderId) and the QR type, and answers the URL of a QR
 * picture that this stand-in serves. The customer's payment is stood in for by the path
 * POST pay/{superOrderId}/paid (no token; for tests and manual runs): it makes the order "paid"
 * with its charge amount as the received fee.
 */
final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StubServer s) {
        s.route("POST", "api/v1/app/wallets/requestPay", call -> {
            int me = call.me().get("id").getAsInt();
            JsonObject o = bySuperId(s, Integer.parseInt(call.str("id")));
            if (o == null || o.get("workerId").isJsonNull() || o.get("workerId").getAsInt() != me) {
                throw new StubServer.ApiError(404, "订单不存在");
            }
            check(o);
            o.addProperty("secPayType", call.str("secPayType"));
            JsonObject success = new JsonObject();
            success.addProperty("qrcodeUrl", s.baseUrl() + "pay/" + o.get("superOrderId").getAsInt() + "/qr.png");
            JsonObject data = new JsonObject();
            data.add("success", success);
            return data;
        });
        s.route("GET", "pay/(\\d+)/qr\\.png", call -> {
            JsonObject o = bySuperId(s, Integer.parseInt(call.group(1)));
            if (o == null || !o.has("secPayType")) {
                throw new StubServer.ApiError(404, "二维码不存在");
            }
            return qr(o.get("superOrderId") + o.get("secPayType").getAsString());
        });
        s.route("POST", "pay/(\\d+)/paid", call -> {
            JsonObject o = bySuperId(s, Integer.parseInt(call.group(1)));
            if (o == null || !o.has("secPayType")) {
                throw new StubServer.ApiError(404, "未请求收款");
            }
            check(o);
            o.addProperty("state", "paid");
            o.addProperty("stateDesc", "已收款");
            o.add("receiveFee", o.getAsJsonObject("orderData").get("chargeAmount"));
            o.addProperty("receiveFeeTime", OrderRoutes.time(System.currentTimeMillis()));
            return null;
        });
    }

    private static void check(JsonObject o) throws StubServer.ApiError {
        if (!o.get("state").getAsString().equals("finished")) {
            throw new StubServer.ApiError(400, "订单" + o.get("stateDesc").getAsString() + "，不能收款");
        }
        if (!o.getAsJsonObject("orderData").get("isCharged").getAsBoolean()) {
            throw new StubServer.ApiError(400, "订单无需收费");
        }
    }

    private static JsonObject bySuperId(StubServer s, int id) {
        for (JsonElement e : s.array("orders")) {
            if (e.getAsJsonObject().get("superOrderId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A PNG of 25 x 25 black or white squares drawn from the text's hash (not a readable QR code). */
    private static byte[] qr(String text) {
        BufferedImage image = new BufferedImage(250, 250, BufferedImage.TYPE_BYTE_BINARY);
        long bits = text.hashCode() * 0x9E3779B97F4A7C15L;
        for (int i = 0; i < 625; i++) {
            bits = bits * 6364136223846793005L + 1442695040888963407L;
            int rgb = bits < 0 ? 0 : 0xFFFFFF;
            for (int p = 0; p < 100; p++) {
                image.setRGB(i % 25 * 10 + p % 10, i / 25 * 10 + p / 10, rgb);
            }
        }
        return png(image);
    }

    /** The image as PNG bytes. */
    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
