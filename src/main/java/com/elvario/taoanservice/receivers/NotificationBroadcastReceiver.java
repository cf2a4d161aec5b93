/*
 * Handles taps on push notifications. It cancels the tapped notification by the id carried in the
 * intent, then opens a screen chosen by the message's action. When no access token is stored, it
 * restarts the app at StartActivity in a fresh task instead.
 */
package com.elvario.taoanservice.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvario.taoanservice.entity.PushMessage;
import com.elvario.taoanservice.huodong.HuoDongDetailActivity;
import com.elvario.taoanservice.login.StartActivity;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NOTIFY_ID gives -1, which matches no notification posted by
        // TaoAnMessageService, because that service always uses id 0.
        manager.cancel(intent.getIntExtra("NOTIFY_ID", -1));

        PushMessage message = intent.getParcelableExtra("NOTIFY_DATA");

        if (message != null) {
            handleMessage(context, message);
        }
    }

    private void handleMessage(Context context, PushMessage message) {
        // A message with no action only dismisses the notification.
        if (TextUtils.isEmpty(message.getAction())) {
            return;
        }

        if (SharedPreferenceTool.getAccessToken(context) == null) {
            Intent intent = new Intent(context, StartActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // drops whatever screens were open.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return;
        }

        Intent intent = null;
        // Only "activityApproved" is handled, and it opens HuoDongDetailActivity with the id from
        // the message data. Any other action leaves intent null, so nothing opens.
        switch (message.getAction()) {
            case "activityApproved": {
                intent = new Intent(context, HuoDongDetailActivity.class);
                intent.putExtra("ID", message.getData().getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
