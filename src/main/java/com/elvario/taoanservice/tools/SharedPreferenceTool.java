/*
 * Each static accessor opens the one private preferences file through prefs() and reads or writes
 * a single key, so callers share state only through that file. Every write uses Editor.apply, so a
 * value can be read back at once while the disk write finishes in the background. saveSiteOptions
 * and clearSession each change several keys in one editor, so those keys change together. Each
 * getter supplies its own default for an absent key.
 */
package com.elvario.taoanservice.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvario.taoanservice.entity.SiteOptionSubData;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The app's stored values (one SharedPreferences file): host, tokens, site option links, worker info,
 * mobile, taking-orders flag and wallet values.
 */
public class SharedPreferenceTool {
    /**
     * Name of the preferences file; changing it starts the app with an empty store.
     */
    private static final String PREF_NAME = "taoan_service";
    /**
     * Used until a host is saved in the host setting.
     */
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080/";

    /**
     * Key names are stored on disk, so renaming one makes the value saved under the old name
     * unreachable.
     */
    private static final String KEY_HOST = "host";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_POLICY = "policy";
    private static final String KEY_USER_PRIVACY_PROTOCOL = "user_privacy_protocol";
    private static final String KEY_WORKER_MESSAGE_PUSH_URL = "worker_message_push_url";
    private static final String KEY_WORKER_INFO = "worker_info";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_TAKE_ORDERS = "take_orders";
    private static final String KEY_BIND_CARD_ID = "bind_card_id";
    private static final String KEY_AVA_BALANCE = "ava_balance";

    /**
     * Going through the application context lets activities, services and receivers all reach the
     * same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android treats a null value in Editor.putString as removing the key, so saving null makes
     * the getter fall back to its default.
     */
    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Base URL of the server, ending with "/".
     */
    public static String getHost(Context context) {
        // A missing key and an empty saved host both fall back to DEFAULT_HOST.
        String host = prefs(context).getString(KEY_HOST, null);
        if (TextUtils.isEmpty(host)) {
            return DEFAULT_HOST;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static void saveHost(Context context, String host) {
        putString(context, KEY_HOST, host);
    }

    /**
     * null when nobody is logged in.
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public static void saveAccessToken(Context context, String token) {
        putString(context, KEY_ACCESS_TOKEN, token);
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString(KEY_REFRESH_TOKEN, null);
    }

    public static void saveRefreshToken(Context context, String token) {
        putString(context, KEY_REFRESH_TOKEN, token);
    }

    /**
     * Stores the links of the site options. Saving them means the user accepted the terms: until then
     * getUserPrivacyProtocol returns "".
     */
    public static void saveSiteOptions(Context context, SiteOptionSubData data) {
        if (data == null) {
            return;
        }
        // A getter that returns null here removes that key, and the matching getter then returns
        // "".
        prefs(context).edit()
                .putString(KEY_AGREEMENT, data.getAgreement())
                .putString(KEY_POLICY, data.getPolicy())
                .putString(KEY_USER_PRIVACY_PROTOCOL, data.getUserPrivacyProtocol())
                .putString(KEY_WORKER_MESSAGE_PUSH_URL, data.getWorkerMessagePushUrl())
                .apply();
    }

    public static String getAgreement(Context context) {
        return prefs(context).getString(KEY_AGREEMENT, "");
    }

    public static String getPolicy(Context context) {
        return prefs(context).getString(KEY_POLICY, "");
    }

    public static String getUserPrivacyProtocol(Context context) {
        return prefs(context).getString(KEY_USER_PRIVACY_PROTOCOL, "");
    }

    public static String getWorkerMessagePushUrl(Context context) {
        return prefs(context).getString(KEY_WORKER_MESSAGE_PUSH_URL, "");
    }

    /**
     * The logged-in worker's info as last saved (JSON), or null.
     */
    public static UploadApplyModel getWorkerInfo(Context context) {
        // Unlike the site option links, a missing worker info reads as null, not "".
        String json = prefs(context).getString(KEY_WORKER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Text that Gson rejects as bad JSON is treated as no saved worker.
        try {
            return new Gson().fromJson(json, UploadApplyModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void saveWorkerInfo(Context context, UploadApplyModel model) {
        // A null model removes the key, so getWorkerInfo then returns null.
        putString(context, KEY_WORKER_INFO, model == null ? null : new Gson().toJson(model));
    }

    /**
     * The logged-in worker's mobile number, or null.
     */
    public static String getMobile(Context context) {
        return prefs(context).getString(KEY_MOBILE, null);
    }

    public static void saveMobile(Context context, String mobile) {
        putString(context, KEY_MOBILE, mobile);
    }

    /**
     * Defaults to false, so a fresh install or a cleared session starts offline.
     */
    public static boolean isTakeOrders(Context context) {
        return prefs(context).getBoolean(KEY_TAKE_ORDERS, false);
    }

    public static void setTakeOrders(Context context, boolean takeOrders) {
        prefs(context).edit().putBoolean(KEY_TAKE_ORDERS, takeOrders).apply();
    }

    /**
     * Id of the bank account bound to the wallet; -1 when none.
     */
    public static int getBindCardId(Context context) {
        // saveBindCardId(-1) is the same to readers as no card bound.
        return prefs(context).getInt(KEY_BIND_CARD_ID, -1);
    }

    public static void saveBindCardId(Context context, int id) {
        prefs(context).edit().putInt(KEY_BIND_CARD_ID, id).apply();
    }

    /**
     * Available wallet balance in fen (分).
     */
    public static long getAvaBalance(Context context) {
        // Defaults to 0 when no balance has been saved or after clearSession.
        return prefs(context).getLong(KEY_AVA_BALANCE, 0L);
    }

    public static void saveAvaBalance(Context context, long balance) {
        prefs(context).edit().putLong(KEY_AVA_BALANCE, balance).apply();
    }

    /**
     * Forgets the logged-in session: tokens, worker info, mobile, taking-orders flag and wallet values.
     * Host and site options stay.
     */
    public static void clearSession(Context context) {
        // All seven removals go into one apply, so no reader sees a half-cleared session.
        prefs(context).edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_WORKER_INFO)
                .remove(KEY_MOBILE)
                .remove(KEY_TAKE_ORDERS)
                .remove(KEY_BIND_CARD_ID)
                .remove(KEY_AVA_BALANCE)
                .apply();
    }
}
