/*
 * Receives HMS push callbacks. A new push token is uploaded to the server under the stored access
 * token. Each data message whose payload is valid JSON is parsed into a PushMessage and shown as a
 * notification. doNotify fetches the NotificationManager lazily and, on Android 8.0 and later,
 * creates the message channel once per service instance before it builds the notification. The tap
 * action is a broadcast PendingIntent from makeIntent, which carries the message and the
 * notification id to NotificationBroadcastReceiver so the receiver can cancel the notification.
 */
package com.elvario.taoanservice.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.PushMessage;
import com.elvario.taoanservice.entity.PushTokenModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.receivers.NotificationBroadcastReceiver;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.GsonTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TaoAnMessageService extends HmsMessageService {
    private static final String TAG = "HmsMessageService";
    private static final String NOTIFICATION_CHANNEL_NAME = "淘安服务消息";
    /**
     * Fetched on the first doNotify and reused after that.
     */
    private NotificationManager notificationManager;
    /**
     * Set once the channel is created, so later messages in the same service instance skip
     * createNotificationChannel; a new instance of the service creates it again with the same id.
     */
    private boolean isCreateChannel = false;

    @Override
    public void onNewToken(String token) {
        // An empty or null token is ignored. Without a stored access token nothing is sent, and no
        // later retry is queued here.
        if (!TextUtils.isEmpty(token)) {
            String accessToken = SharedPreferenceTool.getAccessToken(getApplicationContext());

            if (TextUtils.isEmpty(accessToken)) {
                return;
            }

            HashMap<String, String> headers = new HashMap<>();
            // The server call is authenticated by the access token in this header, not by the push
            // token being uploaded.
            headers.put("X-Auth-Token", accessToken);
            try {
                ApiTool.uploadToken(getApplicationContext(),
                        headers, new PushTokenModel(token),
                        true, new RestCallback() {
                            @Override
                            public void success(Object o) {
                                Log.e("Service token success", token);
                            }

                            @Override
                            public void failed(ErrorModel model) {
                                Log.e("Service token failed", model.getError());
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Payloads that are empty or fail the JSON check are dropped without a notification. Only
        // the data string of the message is read.
        if (!TextUtils.isEmpty(message.getData())) {
            if (GsonTool.isGoodJson(message.getData())) {
                Log.e(TAG, "Message data payload: " + message.getData());
                doNotify(GsonTool.fromJson(message.getData(), PushMessage.class));
            }
        }
    }

    private void doNotify(PushMessage message) {
        Notification.Builder builder;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // Channels exist from API 26. The channel id is the package name plus ".message", which
        // keeps it apart from the package-name channel that LocService uses for its background
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 安卓8.0版本更新了通知栏机制，要想实现和之前版本的兼容必须要先创建一个跟启动时相同的通道
            String messageChannel = this.getPackageName() + ".message";

            if (!isCreateChannel) {
                NotificationChannel channel = new NotificationChannel(messageChannel, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), messageChannel);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        // Title and text come straight from the pushed JSON, and setWhen stamps the notification
        // with the local time of arrival.
        builder
                .setSmallIcon(R.mipmap.ic_question)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo2))
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setWhen(System.currentTimeMillis());

        Notification notification;
        // build() is used from API 16 on, and older releases only have getNotification(). Both
        // branches attach the same broadcast PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.setContentIntent(makeIntent(message)).build();
        } else {
            notification = builder.setContentIntent(makeIntent(message)).getNotification();
        }

        // 通知的ID固定为0
        notificationManager.notify(0, notification);
    }

    /**
     * A tap sends a broadcast rather than opening an activity, so the receiver can cancel the
     * notification and pick the target screen. NOTIFY_ID must match the id given to notify().
     * FLAG_ONE_SHOT lets the PendingIntent fire only once, and FLAG_UPDATE_CURRENT puts this
     * message's extras into a PendingIntent still pending from an earlier one.
     */
    private PendingIntent makeIntent(PushMessage message) {
        // The explicit component targets the app's own receiver, and that receiver does not check
        // the action string.
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");// Action描述
        intent.putExtra("NOTIFY_ID", 0);// 将消息的编号一同传入到 BroadcastReceiver 中
        // The message goes in as a Parcelable extra, which the receiver reads back with
        // getParcelableExtra.
        intent.putExtra("NOTIFY_DATA", message);// 将消息内容一同传入到 BroadcastReceiver 中
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
