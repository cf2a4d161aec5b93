/*
 * Drives the launch and login screens under Robolectric against the server held by ServerTest,
 * checking which activity each screen starts. GuidActivity is checked for its delayed hand-off and
 * for routing by the stored access token. StartActivity is checked for the terms round-trip
 * through PrivacyDialogActivity, the offline alert, and the login form's input checks and routing.
 * Within a test, what is written through SharedPreferenceTool (token, host, agreed terms) decides
 * what the next activity built there does.
 */
package com.elvario.taoanservice.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.PrivacyDialogActivity;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start from GuidActivity, the terms on first start, and logging in. */
public class StartAndLoginTest extends ServerTest {
    /**
     * Application context used for every SharedPreferenceTool read and write, so values saved here
     * are the ones the activities under test see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh GuidActivity each call and returns the class name of the Intent that
     * waitForStarted yields for it, so one test can try several stored tokens in turn.
     */
    private String routeFromGuid() {
        GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
        return waitForStarted(guid).getComponent().getClassName();
    }

    @Test
    public void startWithoutTokenOpensStartAfterDelay() {
        // With no token, nothing is started after 1900 ms of looper time but StartActivity is
        // started by 2100 ms, which pins the hand-off delay between the two.
        GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // peekNextStartedActivity leaves the queue intact, so the later getNextStartedActivity
        // still sees the Intent if one had been queued.
        assertEquals(null, shadowOf(guid).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), shadowOf(guid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guid.isFinishing());
    }

    @Test
    public void startWithTokenRoutesByWorkerState() throws Exception {
        // The three phone numbers stand for workers whose server records lead to HomeActivity,
        // FailPassActivity and StartActivity respectively, so the route follows the worker's state
        // rather than the mere presence of a token.
        storeToken("13800000001");
        assertEquals(HomeActivity.class.getName(), routeFromGuid());
        storeToken("13800000002");
        assertEquals(FailPassActivity.class.getName(), routeFromGuid());
        storeToken("13800000003");
        assertEquals(StartActivity.class.getName(), routeFromGuid());
        // A token not obtained through storeToken also falls back to StartActivity.
        SharedPreferenceTool.saveAccessToken(app, "unknown-token");
        assertEquals(StartActivity.class.getName(), routeFromGuid());
    }

    @Test
    public void termsAreAskedUntilAgreed() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // On a first start no terms are stored, so the first Intent StartActivity starts is the
        // terms dialog, carrying the agreement page under the server's base URL.
        Intent dialog = waitForStarted(start);
        assertEquals(PrivacyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/agreement.html", dialog.getStringExtra("userProtocolUrl"));

        // the dialog's agreement link opens AboutActivity with the option's URL
        PrivacyDialogActivity privacy = Robolectric.buildActivity(PrivacyDialogActivity.class, dialog).setup().get();
        // Collects the ClickableSpans in the first 100 characters of the terms text; the links
        // must lie in that range or links[0] throws.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) ((android.widget.TextView)
                privacy.findViewById(R.id.privacy_content)).getText()).getSpans(0, 100, android.text.style.ClickableSpan.class);
        // onClick is given a null view; only the Intent it starts is checked.
        links[0].onClick(null);
        Intent about = shadowOf(privacy).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Either page is accepted because the test does not fix which link comes first in the
        // text.
        assertTrue(about.getStringExtra("LINK").endsWith("pages/privacy.html") || about.getStringExtra("LINK").endsWith("pages/agreement.html"));

        // agreeing saves the options: the next start asks no more
        click(privacy, R.id.agree);
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        // The dialog and StartActivity were built separately, so the dialog's result is handed to
        // StartActivity by hand with receiveResult.
        shadowOf(start).receiveResult(dialog, Activity.RESULT_OK, shadowOf(privacy).getResultIntent());
        assertFalse(SharedPreferenceTool.getUserPrivacyProtocol(app).isEmpty());
        // A second start, given pending work and 500 ms of looper time, starts nothing: stored
        // terms mean the dialog is not asked again.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> true);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void disagreeingClosesAndFailedFetchShowsNetworkDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent dialog = waitForStarted(start);
        // A result of RESULT_OK whose isAgree extra is false still finishes StartActivity, so
        // consent is read from the extra, not the result code.
        shadowOf(start).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("isAgree", false));
        assertTrue(start.isFinishing());

        // Port 1 on loopback makes the fetch fail, which is what brings up the network alert.
        SharedPreferenceTool.saveHost(app, "http://127.0.0.1:1/");
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前网络异常,请检查您的网络！", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void loginChecksInputThenRoutesByState() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitForStarted(start);
        // Each row holds phone, password and the expected toast: empty phone, a five-digit phone,
        // empty password, then a five-character password.
        String[][] bad = {{"", "123456", "请输入手机号！"}, {"12345", "123456", "请输入正确手机号！"},
                {"13800000001", "", "请输入密码！"}, {"13800000001", "12345", "密码至少6位！"}};
        for (String[] b : bad) {
            type(start, R.id.phoneEt, b[0]);
            type(start, R.id.pwdEt, b[1]);
            click(start, R.id.loginView);
            assertEquals(b[2], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        type(start, R.id.phoneEt, "13800000001");
        type(start, R.id.pwdEt, "654321");
        // Clears earlier toasts so a toast left over from the loop cannot satisfy the check on the
        // server's reply.
        org.robolectric.shadows.ShadowToast.reset();
        click(start, R.id.loginView);
        waitForToast("手机号或密码错误");
        // A rejected password stores no access token.
        assertEquals(null, SharedPreferenceTool.getAccessToken(app));

        type(start, R.id.pwdEt, "123456");
        click(start, R.id.loginView);
        assertEquals(HomeActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
        assertNotNull(SharedPreferenceTool.getAccessToken(app));
        assertNotNull(SharedPreferenceTool.getRefreshToken(app));

        StartActivity rejected = Robolectric.buildActivity(StartActivity.class).setup().get();
        // waitForStarted first consumes the new StartActivity's terms dialog Intent, so the Intent
        // taken after the login click is the login's own route.
        waitForStarted(rejected);
        type(rejected, R.id.phoneEt, "13800000002");
        type(rejected, R.id.pwdEt, "123456");
        click(rejected, R.id.loginView);
        Intent fail = waitForStarted(rejected);
        assertEquals(FailPassActivity.class.getName(), fail.getComponent().getClassName());
        // Worker 2's rejection reason reaches FailPassActivity under the COMMENT extra.
        assertEquals("身份证照片不清晰", fail.getStringExtra("COMMENT"));
    }
}
