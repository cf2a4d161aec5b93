/*
 * getPushToken reads the push app id from the manifest and asks HmsInstanceId for a token on a new
 * thread, because that call blocks. It then posts either onSuccess or onError to a main-thread
 * Handler. An empty token counts as an error, so onSuccess only ever receives a non-empty string.
 */
package com.elvario.taoanservice.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvario.taoanservice.interfaces.GetPushTokenCallback;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

/**
 * Gets this device's push token from the push service (HMS) on a background thread; the callback runs
 * on the main thread.
 */
public class PushTool {
    /**
     * Manifest meta-data holding the push app id ("appid=..." or the bare id).
     */
    private static final String APP_ID_META = "com.huawei.hms.client.appid";
    /**
     * Token scope passed to getToken together with the app id.
     */
    private static final String TOKEN_SCOPE = "HCM";

    public static void getPushToken(Context context, final GetPushTokenCallback callback) {
        // Only the application context is kept, so the background thread holds no reference to an
        // activity.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String error = null;
                try {
                    token = HmsInstanceId.getInstance(appContext).getToken(getAppId(appContext), TOKEN_SCOPE);
                } catch (ApiException e) {
                    error = "get push token failed: " + e.getMessage();
                }
                // A call that returns without throwing but yields null or empty text still ends in
                // onError.
                if (error == null && TextUtils.isEmpty(token)) {
                    error = "push token is empty";
                }
                // Final copies let the posted Runnable read the outcome.
                final String result = token;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the app id meta-data and strips an "appid=" prefix, e.g. "appid=123" gives "123". A
     * missing entry or a failed package lookup gives an empty id, which is passed to getToken as
     * it is.
     */
    private static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(APP_ID_META);
            if (value != null) {
                String id = value.toString();
                return id.startsWith("appid=") ? id.substring("appid=".length()) : id;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall through
        }
        return "";
    }
}
