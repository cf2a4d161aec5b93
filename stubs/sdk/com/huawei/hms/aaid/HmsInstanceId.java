/*
 * Stand-in for the Huawei push SDK (HMS Push Kit): the source of this app instance's push token.
 * Own code, written from the app's calls. The token is made here (random, UUID based) and kept
 * in the app's SharedPreferences "hms_stub", so it stays the same until the app data is cleared.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Push identity of this app instance.
 */
public class HmsInstanceId {

    private static final String PREFS = "hms_stub";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * This instance's push token for the app id; made on the first call and the same afterwards.
     *
     * @throws ApiException when the app id or the scope is empty
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("app id is empty");
        }
        if (TextUtils.isEmpty(scope)) {
            throw new ApiException("scope is empty");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (HmsInstanceId.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
