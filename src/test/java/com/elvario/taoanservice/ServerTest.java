package com.elvario.taoanservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import com.elvario.taoanservice.entity.AccountContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.LoginModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the screen tests: a fresh server stand-in from the seed for every test, the app's host
 * setting pointed at it, and waits that run the main looper while replies come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(StubServer.SEED);
        server.start(0);
        SharedPreferenceTool.saveHost(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the worker in through the app's login call and stores the token, as the login screen does. */
    protected void storeToken(String mobile) throws Exception {
        String[] token = new String[1];
        ApiTool.login(RuntimeEnvironment.getApplication(), new LoginModel(mobile, "123456"), new RestCallback() {
            @Override
            public void success(Object o) {
                token[0] = ((AccountContent) o).getData().getToken();
            }

            @Override
            public void failed(ErrorModel error) {
                throw new AssertionError(error.getError());
            }
        });
        waitFor(() -> token[0] != null);
        SharedPreferenceTool.saveAccessToken(RuntimeEnvironment.getApplication(), token[0]);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one (the clock runs on, for delays) and returns that intent. */
    protected Intent waitForStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (found[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return found[0];
    }

    /** Waits until the latest toast says the text (an earlier toast may still be the latest at first). */
    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the list down. Robolectric draws no frames: the spinner's animation is dated back and drawn to its end. */
    protected static void pull(ViewGroup v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 10; y <= 600; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getAnimation() != null) {
                v.getChildAt(i).getAnimation().setStartTime(-1000);
            }
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        v.draw(canvas);
    }

    /** What a finished pull to refresh calls (without the gesture and its spinner). */
    protected static void refresh(View swipeRefresh) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipeRefresh, "mListener")).onRefresh();
    }

    /**
     * Refreshes the list while the server has lost the array, so the reply is an error, and waits
     * until the list gives up; then gives the array back.
     */
    protected void failedRefresh(View swipeRefresh, String array) {
        JsonElement saved = server.data().remove(array);
        refresh(swipeRefresh);
        waitFor(() -> !((SwipeRefreshLayout) swipeRefresh).isRefreshing());
        server.data().add(array, saved);
    }

    /** Puts a small picture file in the device's pictures folder, where the image picker finds it. */
    protected static void putPicture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
    }

    /** Picks the first picture in the image picker the screen has just started, and hands the result back. */
    protected static void pickPicture(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        ImagePickerActivity picker = launch(ImagePickerActivity.class, started);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Scrolls the list to its top and back to its end, which loads the next page, until it shows
     * that many items; it goes back to the end only while they are not all there (replies come in
     * only while the looper runs), so no further page starts.
     */
    protected void loadMore(ListView lv, int items) {
        BooleanSupplier shown = () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == items;
        waitFor(() -> {
            lv.setSelection(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!shown.getAsBoolean()) {
                lv.setSelection(lv.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            return shown.getAsBoolean();
        });
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }
}
