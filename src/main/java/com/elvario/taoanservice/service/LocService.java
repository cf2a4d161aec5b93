/*
 * Runs a started, sticky service that keeps an AMap location client reporting in the background
 * and posts each callback to the server as an "online" work-status request for this device.
 * onCreate reads the device id and sets up the client with a background notification. Every start
 * command raises ConstantUtil.needSendLoc and starts locating. The listener uploads a request on
 * each callback, whether or not the fix succeeded. onDestroy tears the client down. The
 * notification channel is created at most once per service instance and is shared by the initial
 * setup and the permission-error retry.
 */
package com.elvario.taoanservice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.RefreshModel;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.ConstantUtil;
import com.elvario.taoanservice.tools.DeviceIdUtil;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LocService extends Service {

    private String TAG = "LocService";
    /**
     * Static and written in onCreate, so it is in place before any location callback builds a
     * request.
     */
    private static String deviceNo;     //用于生成人员状态请求中的设备UUID
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        //定位回调
        public void onLocationChanged(AMapLocation loc) {
            // 回调定位信息
            Log.e(TAG, "onLocationChanged");

            TakeWorkStatuRequest takeWorkStatuRequest = new TakeWorkStatuRequest();
            takeWorkStatuRequest.setAction("online");

            TakeWorkStatuRequest.DeviceBean deviceBean = new TakeWorkStatuRequest.DeviceBean();

            // Coordinates start at 0.0, so a failed or null fix still produces a request, sent
            // with lat and lng of 0.0 and the device uuid.
            deviceBean.setLng(0.0);
            deviceBean.setLat(0.0);
            deviceBean.setUuid(deviceNo);

            takeWorkStatuRequest.setDevice(deviceBean);

            if (loc != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (loc.getErrorCode() == 0) {
                    takeWorkStatuRequest.getDevice().setLat(loc.getLatitude());
                    takeWorkStatuRequest.getDevice().setLng(loc.getLongitude());
                    takeWorkStatuRequest.getDevice().setUuid(deviceNo);
                    InfoTool.setTakeWorkStatuRequest(takeWorkStatuRequest);

                    sb.append("定位成功" + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");

                    //缺少定位权限时重新开启后台定位
                    if (loc.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        // locationClient is null once destroyLocation has run, so a late callback
                        // does not touch a destroyed client.
                        if (locationClient != null) {
                            //开启后台定位
                            locationClient.enableBackgroundLocation(2001, buildNotification());
                        }
                    }
                }
                sb.append("****************").append("\n");
                Log.e("成功定位", sb.toString());
            } else {
                Log.e("定位失败", "loc is null");
            }

            // startLocation sets needSendLoc on every start command. The first successful upload
            // after that clears it, stores the taking-orders flag (the tab that shows it may be
            // gone) and broadcasts LOC_ACTION with true. Later uploads take the else branch, send
            // the same request and only log.
            if (ConstantUtil.needSendLoc) {
                //上传到服务器
                HashMap<String, String> headers = new HashMap<>();
                // The access token is read fresh on each callback, so a token stored after the
                // service started is used by the next upload.
                headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
                try {
                    ApiTool.takeWorker(getApplicationContext(),
                            headers, takeWorkStatuRequest, new RestCallback() {
                                @Override
                                public void success(Object o) {
                                    Log.e("bkOnline", "OK");
                                    Log.e("needSendLoc", ConstantUtil.needSendLoc + "");

                                    ConstantUtil.needSendLoc = false;
                                    SharedPreferenceTool.setTakeOrders(getApplicationContext(), true);
                                    sendLocBroadcast(true);
                                }

                                @Override
                                public void failed(ErrorModel model) {
                                    // A failed first upload leaves needSendLoc true, so the next
                                    // callback takes this branch again and retries the upload and
                                    // the broadcast.
                                    Log.e("bkOnline", model.getError());
                                }
                            });
                } catch (UnsupportedEncodingException e) {
                    // The encoding failure is only printed and needSendLoc is left unchanged, so
                    // the next fix tries again.
                    e.printStackTrace();
                }
            } else {
                //后台持续上传
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
                try {
                    // Results here are only logged; a failed upload is not repeated until the next
                    // callback sends a fresh request.
                    ApiTool.takeWorker(getApplicationContext(),
                            headers, takeWorkStatuRequest, new RestCallback() {
                                @Override
                                public void success(Object o) {
                                    Log.e(TAG, "后台一直上传API");
                                }

                                @Override
                                public void failed(ErrorModel model) {
                                    Log.e(TAG, "后台一直上传API " + model.getError());
                                }
                            });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private static final String NOTIFICATION_CHANNEL_NAME = "淘安锁匠后台定位";

    /**
     * 两分钟进行一次定位
     */
    private static final int TIME_GAP = 2 * 60 * 1000;

    private NotificationManager notificationManager = null;
    /**
     * Set once buildNotification has created the channel, so only the first call in this instance
     * creates it.
     */
    boolean isCreateChannel = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read before initLocation registers the listener, so every request carries a device id.
        deviceNo =  DeviceIdUtil.getDeviceId(getApplicationContext());     //用于生成人员状态请求中的设备UUID

        initLocation();
        Log.e("start Loc", "coming");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command, even a repeat one for a service already running, makes the next
        // successful upload count as the first one and calls startLocation again. START_STICKY
        // asks the system to recreate the service after it is killed.
        startLocation();
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    /**
     * Needs initLocation to have run, which onCreate does before any onStartCommand.
     */
    private void startLocation() {
        ConstantUtil.needSendLoc = true;

        Log.e("LocService", "startLocation");
        locationClient.startLocation();
    }

    //初始化定位
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // Options, listener and background mode are all set before startLocation is first called
        // from onStartCommand.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //开启后台定位
        locationClient.enableBackgroundLocation(2001, buildNotification());

        Log.e(TAG, "initLocation");
    }

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        // Builds the client options: GPS first and an interval of TIME_GAP, that is 2 * 60 * 1000
        // = 120000 ms. Every other option keeps AMap's default.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(true);
        //设置定位间隔
        mOption.setInterval(TIME_GAP);
        return mOption;
    }

    private void sendLocBroadcast(boolean flag) {
        // Implicit broadcast with action LOC_ACTION and a LOC_FLAG boolean, delivered to any
        // receiver registered for that action.
        Intent locIntent = new Intent("LOC_ACTION");
        locIntent.putExtra("LOC_FLAG", flag);
        sendBroadcast(locIntent);
    }


    private void doRefreshToken() {
        String refreshToken = SharedPreferenceTool.getRefreshToken(getApplicationContext());

        if (refreshToken != null) {
            final RefreshModel refreshModel = new RefreshModel();
            refreshModel.setRefreshToken(refreshToken);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyLocation runs after super.onDestroy and does nothing if the client is already
        // null.
        destroyLocation();
        Log.e("stop Loc", "coming");
    }

    private void destroyLocation() {
        if (null != locationClient) {
            // The steps run in order: leave background mode, stop locating, remove the listener,
            // destroy the client. The fields are then nulled, so a second call does nothing.
            locationClient.disableBackgroundLocation(true);
            //停止定位
            locationClient.stopLocation();
            //销毁定位客户端
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Builds the notification that AMap shows while locating in the background. On API 26 and
     * later it first makes sure a channel whose id is the package name exists. The manager is
     * fetched only on that path, because older releases need no channel.
     */
    private Notification buildNotification() {
        Notification.Builder builder;//构造
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            //安卓8.0版本更新了通知栏机制，要想实现和之前版本的兼容必须要先创建一个跟启动时相同的通道
            String channelId = this.getPackageName();
            if (!isCreateChannel) {

                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//开启通知指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //是否在桌面图标上显示此渠道的角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);

        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(InfoTool.getAppName(this))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());
        Notification notification;
        // build() exists from API 16 on, and getNotification() covers older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }
}
