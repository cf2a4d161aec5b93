package com.elvario.taoanservice.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.login.StartActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Sign in and out of an activity on site. AMap calls back only to the first client in a JVM, so this
 * class runs in a JVM of its own (pom.xml: the surefire execution "amap-alone").
 */
public class SignOnSiteTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** On site at activity 8 (after AMap's conversion), and far from it in Beijing. */
    private static final double[] ON_SITE = {30.25, 120.2}, FAR = {39.9087, 116.3975};

    /** Runs the clock with the real time until the condition holds; with a fix, feeds it as a GPS fix every 2 s. */
    private void until(BooleanSupplier condition, double[] fix) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            if (fix != null && i % 20 == 0) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(fix[0]);
                l.setLongitude(fix[1]);
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(gps).simulateLocation(l);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String button(HuoDongDetailActivity d) {
        return ((TextView) d.findViewById(R.id.statusBtnTv)).getText().toString();
    }

    @Test
    public void signInAndOutOnTheNextFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        type(start, R.id.phoneEt, "13800000001");
        type(start, R.id.pwdEt, "123456");
        click(start, R.id.loginView);
        waitForStarted(start);
        HuoDongDetailActivity d = launch(HuoDongDetailActivity.class, new Intent().putExtra("ID", 8));
        waitFor(() -> button(d).equals("签到"));
        JsonArray records = server.data().getAsJsonArray("activitySignRecords");

        // no GPS yet: the first fix fails, which drops the tap and closes its progress dialog
        click(d, R.id.statusBtnTv);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        until(() -> !progress.isShowing(), null);
        assertEquals(0, records.size());
        assertEquals("签到", button(d));

        // a fix far from the activity: the server refuses the record with its message
        click(d, R.id.statusBtnTv);
        until(() -> ShadowToast.showedToast("不在活动地点1公里范围内，不能签到"), FAR);
        assertEquals(0, records.size());
        assertEquals("can_sign", server.data().getAsJsonArray("activities").get(7).getAsJsonObject()
                .getAsJsonArray("workers").get(0).getAsJsonObject().get("flowState").getAsString());

        // with a fix: sign in, then sign back
        click(d, R.id.statusBtnTv);
        until(() -> button(d).equals("签退"), ON_SITE);
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        click(d, R.id.statusBtnTv);
        until(() -> button(d).equals("已签退"), ON_SITE);
        assertEquals("签退成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(2, records.size());
        for (int i = 0; i < 2; i++) {
            JsonObject r = records.get(i).getAsJsonObject();
            assertEquals(8, r.get("activityId").getAsInt());
            assertEquals(String.valueOf(i + 1), r.get("state").getAsString());
            assertEquals(30.25, r.get("lat").getAsDouble(), 0.01);
            assertEquals(120.2, r.get("lng").getAsDouble(), 0.01);
            assertFalse(r.get("deviceNo").getAsString().isEmpty());
        }
    }
}
