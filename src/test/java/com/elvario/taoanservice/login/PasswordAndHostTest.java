/*
 * Drives the login screens against the server that ServerTest provides: a password reset by SMS
 * code, the local checks on the reset and registration forms, and the host setting screen. The
 * login helper launches StartActivity, types the credentials and waits until either an activity
 * start or a toast appears. It returns the started class name or the toast text, so one assertion
 * can cover both success and refusal. Tests read and edit the server's JSON data directly, and
 * check SharedPreferenceTool to see the effect on the app side.
 */
package com.elvario.taoanservice.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.SingleChooseDialogActivity;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.test.HostSettingActivity;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password reset and the host setting. */
public class PasswordAndHostTest extends ServerTest {
    /**
     * Application context used for the SharedPreferenceTool reads and writes; it is the same
     * application the launched activities run in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private String login(String mobile, String password) {
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        // Cleared first so a toast from an earlier step cannot end the wait below before this
        // login has answered.
        ShadowToast.reset();
        type(start, R.id.phoneEt, mobile);
        type(start, R.id.pwdEt, password);
        click(start, R.id.loginView);
        // A one-element array because the lambda cannot assign a local; the wait condition stores
        // the started intent as a side effect.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
        return next[0] != null ? next[0].getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Activity a, String phone, String pin, String pwd, String pwd2) {
        type(a, R.id.phoneEt, phone);
        type(a, R.id.pinEt, pin);
        type(a, R.id.pwdEt, pwd);
        type(a, R.id.pwdEt2, pwd2);
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        click(start, R.id.forgetTv);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ForgetActivity> c = Robolectric.buildActivity(ForgetActivity.class, intent).setup();
        ForgetActivity forget = c.get();
        type(forget, R.id.phoneEt, "13800000001");
        click(forget, R.id.pinCodeBtn);
        // The code button is disabled as soon as a valid phone requests a code, before the server
        // has replied.
        assertFalse(forget.findViewById(R.id.pinCodeBtn).isEnabled());
        // The code reaches the server asynchronously, so it is read only once the wait sees it.
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        fill(forget, "13800000001", server.lastSmsCode("13800000001"), "654321", "654321");
        click(forget, R.id.commitView);
        waitForToast("重置密码成功！");
        assertTrue(forget.isFinishing());
        // The reset screen is torn down before the two logins below reuse StartActivity.
        c.destroy();

        // After the reset the old password yields the server's refusal toast and the new one opens
        // HomeActivity.
        assertEquals("手机号或密码错误", login("13800000001", "123456"));
        assertEquals(HomeActivity.class.getName(), login("13800000001", "654321"));
        assertEquals("13800000001", SharedPreferenceTool.getMobile(app));
    }

    @Test
    public void phoneCodeAndPasswordChecksStopBeforeTheServer() {
        // Each row holds phone, code, password, confirmation and the expected toast. Every row
        // breaks one more rule than it fixes, keeping the fields before it valid: a nine-digit
        // phone, a five-digit code, a five-character password, a five-character confirmation, then
        // two that differ. So each toast also shows the earlier checks passed.
        String[][] bad = {{"1380000000", "123456", "abcdef", "abcdef", "请输入正确手机号！"},
                {"13800000001", "12345", "abcdef", "abcdef", "请输入6位验证码！"},
                {"13800000001", "123456", "abcde", "abcdef", "密码至少6位！"},
                {"13800000001", "123456", "abcdef", "abcde", "确认密码至少6位！"},
                {"13800000001", "123456", "abcdef", "abcdeg", "密码和确认密码不匹配！"}};
        // The same table runs on both forms, so both must apply the same checks in the same order.
        for (Class<? extends Activity> screen : java.util.List.of(ForgetActivity.class, RegisterFirstActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            type(a, R.id.phoneEt, "1380000000");
            // With a short phone the code request is refused locally and the button stays enabled.
            click(a, R.id.pinCodeBtn);
            assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
            assertTrue(a.findViewById(R.id.pinCodeBtn).isEnabled());
            for (String[] b : bad) {
                fill(a, b[0], b[1], b[2], b[3]);
                click(a, R.id.commitView);
                assertEquals(b[4], ShadowToast.getTextOfLatestToast());
            }
            // Nothing was started during the whole loop, so every bad row stopped before any
            // request.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // Well-formed input now reaches the server, which refuses first a wrong code and then a
        // phone that is not registered.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        fill(forget, "13800000001", "000000", "abcdef", "abcdef");
        ShadowToast.reset();
        click(forget, R.id.commitView);
        waitForToast("验证码错误");
        fill(forget, "13900000009", "000000", "abcdef", "abcdef");
        click(forget, R.id.commitView);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is unchanged after both refusals.
        assertEquals("123456", server.data().getAsJsonArray("workers").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void hostSettingSavesChosenOrTypedHostAndLogsOut() throws Exception {
        // A token is stored first so the test can show that confirming a host clears it.
        SharedPreferenceTool.saveAccessToken(app, "token");
        HostSettingActivity host = launch(HostSettingActivity.class, null);
        // Confirming with no host chosen or typed only shows a toast and starts nothing.
        click(host, R.id.confirm);
        assertEquals("请选择或设置HOST", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        click(host, R.id.chooseHostTv);
        Intent choose = shadowOf(host).getNextStartedActivity();
        SingleChooseDialogActivity list = launch(SingleChooseDialogActivity.class, choose);
        ListView lv = list.findViewById(R.id.chooseLv);
        // Tapping the second row of the picker; its result is then fed back to the host screen by
        // hand.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(host).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("http://203.0.113.60:7000/", ((android.widget.TextView) host.findViewById(R.id.chooseHostTv)).getText().toString());

        // A second server on a free port gives a typed host that can really be reached.
        StubServer other = new StubServer(StubServer.SEED);
        other.start(0);
        try {
            type(host, R.id.editHostEt, other.baseUrl());
            click(host, R.id.confirm);
            // The typed host is saved even though a listed host was chosen before.
            assertEquals(other.baseUrl(), SharedPreferenceTool.getHost(app));
            assertNull(SharedPreferenceTool.getAccessToken(app));
            Intent out = shadowOf(host).getNextStartedActivity();
            assertEquals(StartActivity.class.getName(), out.getComponent().getClassName());
            // NEW_TASK together with CLEAR_TASK makes the login screen replace the whole back
            // stack.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());

            StartActivity start = launch(StartActivity.class, out);
            // The screen StartActivity opens next gets a protocol address built on the new host.
            assertTrue(waitForStarted(start).getStringExtra("userProtocolUrl").startsWith(other.baseUrl()));
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            other.stop();
        }
    }
}
