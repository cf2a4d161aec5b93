/*
 * Stand-in for the Huawei push SDK (HMS Push Kit): the service base class that receives new push
 * tokens and data messages. Own code, written from the app's calls.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push receiver service. Here a delivery is a start of the service: an intent carrying
 * EXTRA_TOKEN reaches onNewToken, one carrying EXTRA_MESSAGE_DATA (the message's data string)
 * reaches onMessageReceived.
 */
public class HmsMessageService extends Service {

    /** Intent extra: a new push token for onNewToken. */
    public static final String EXTRA_TOKEN = "com.huawei.hms.push.token";
    /** Intent extra: the data string of a message for onMessageReceived. */
    public static final String EXTRA_MESSAGE_DATA = "com.huawei.hms.push.message_data";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            }
            if (intent.hasExtra(EXTRA_MESSAGE_DATA)) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_DATA)));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new push token of this app. */
    public void onNewToken(String token) {
    }

    /** Called with each message pushed to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
