/*
 * getDeviceId prefers the system ANDROID_ID. Otherwise it falls back to a UUID that is generated
 * once and saved in a private preferences file, so later calls on the same install return the same
 * value.
 */
package com.elvario.taoanservice.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device: ANDROID_ID, or when there is none a random UUID kept in preferences.
 */
public class DeviceIdUtil {
    private static final String PREF_NAME = "taoan_device";
    private static final String KEY_UUID = "device_uuid";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID leads to the fallback.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // The UUID is made only on the first fallback call. apply() writes to disk later, but the
        // preferences in memory hold the value at once for the next read.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
