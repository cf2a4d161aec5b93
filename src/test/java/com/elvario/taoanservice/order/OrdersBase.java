package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.service.LocService;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the order screen tests: a logged-in session as the login leaves it, list rows, dialogs. */
abstract class OrdersBase extends ServerTest {
    protected final Context app = RuntimeEnvironment.getApplication();

    /** Logs the worker in: stores the token and the worker's record, as a session holds them. */
    protected void login(int id) throws Exception {
        storeToken("1380000000" + id);
        SharedPreferenceTool.saveWorkerInfo(app, new Gson().fromJson(worker(id).get("profile"), UploadApplyModel.class));
    }

    /** The home screen on its 订单 tab. */
    protected HomeActivity orderTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tab_order);
        waitFor(() -> true);
        return home;
    }

    /** Runs LocService as the tab asked to start it, with location allowed. */
    protected ServiceController<LocService> startedLocService() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent start = shadowOf((Application) app).getNextStartedService();
        assertEquals(LocService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(LocService.class, start).create().startCommand(0, 1);
    }

    /** Turns the 订单 tab's switch on, confirms going online and runs LocService as the tab asked. */
    protected ServiceController<LocService> goOnline(HomeActivity home) {
        home.findViewById(R.id.switch_button).performClick();
        assertEquals("确认上线接单？", confirm());
        return startedLocService();
    }

    /** The fragments of the home screen's tab page, where its pager keeps its pages. */
    protected static FragmentManager pages(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fl).getChildFragmentManager();
    }

    /** The list of a pager's page (MyPagerAdapter's tag). */
    protected static ListView page(FragmentManager fm, int index) {
        return fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView().findViewById(R.id.lv);
    }

    /** Waits until both pages of the pager have their rows (a page gets all of them in one reply). */
    protected void loaded(FragmentManager fm) {
        waitFor(() -> !rows(page(fm, 0)).isEmpty() && !rows(page(fm, 1)).isEmpty());
    }

    /** The order numbers the list shows, in order. */
    protected static List<String> rows(ListView lv) {
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) != null) {
                nos.add(((TextView) row(lv, i).findViewById(R.id.orderNo)).getText().toString());
            }
        }
        return nos;
    }

    protected static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static View row(ListView lv, String no) {
        return row(lv, rows(lv).indexOf(no));
    }

    protected static String no(int id) {
        return String.format("TA2025%04d", id);
    }

    protected JsonObject order(int id) {
        return server.data().getAsJsonArray("orders").get(id - 1).getAsJsonObject();
    }

    protected String state(int id) {
        return order(id).get("state").getAsString();
    }

    /**
     * Runs the clock in small steps until the condition holds; AMap works from its own thread, in
     * real time, and hands its fixes to the main thread. Fails after 30 s.
     */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Gives the device one GPS fix once AMap listens for it (it starts listening from its thread). */
    protected void gpsFix(double lat, double lng) throws InterruptedException {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        until(() -> !lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lm.simulateLocation(fix);
    }

    protected JsonObject worker(int id) {
        return server.data().getAsJsonArray("workers").get(id - 1).getAsJsonObject();
    }

    /** Waits for a toast with the text. */
    protected void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses the positive button of the dialog on screen and returns its message. */
    protected static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
