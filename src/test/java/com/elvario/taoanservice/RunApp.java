/*
 * Drives the app from its launch screen through the first-start terms screen and a login against
 * the stub server, printing the visible text of each screen it reaches. Robolectric does not open
 * one activity from another on its own. So each step waits for the intent the current activity
 * started, builds that activity from it, and passes results back by hand.
 */
package com.elvario.taoanservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvario.taoanservice.login.GuidActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): the app from its launcher against the server stand-in, printing what each
 * screen shows. Run with `mvn -q test -Dtest=RunApp`; its name matches no Surefire pattern, so
 * `mvn test` leaves it out.
 */
public class RunApp extends ServerTest {

    @Test
    public void run() throws Exception {
        // GuidActivity is built directly; every later screen comes from follow or waitForStarted
        // on the screen before it.
        Activity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
        print(guid);
        Activity start = follow(guid);
        // first start: the terms dialog, agreed
        Intent terms = waitForStarted(start);
        Activity privacy = Robolectric.buildActivity(activityClass(terms), terms).setup().get();
        print(privacy);
        click(privacy, R.id.agree);
        // The terms screen was built as a separate activity, so its result code and intent must be
        // handed to start by hand; without this, start never learns that the terms were agreed.
        shadowOf(start).receiveResult(terms, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        print(start);
        type(start, R.id.phoneEt, "13800000001");
        type(start, R.id.pwdEt, "123456");
        click(start, R.id.loginView);
        print(follow(start));
    }

    /**
     * Builds the activity named by the next intent that from started, lets the looper run once so
     * its first replies can land, and returns it.
     */
    private Activity follow(Activity from) {
        Intent next = waitForStarted(from);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(next), next).setup();
        // The condition is true at once, so this only idles the main looper one time.
        waitFor(() -> true);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Assumes an explicit intent; an implicit one has no component and fails here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(Activity activity) {
        waitFor(() -> true);
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        // Hidden or gone views are skipped together with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint instead, so input boxes still appear in the printout.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append("  ").append(s).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
