/*
 * Walks registration against the test server. Step one covers the SMS code, the passwords and the
 * notice dialog. Step two is the profile form with pickers, pictures and ID number, saved as a
 * draft or sent on. Step three is the face check through a liveness stub, and step four submits
 * for review. The page for a rejected application is checked last. Each picker or dialog is
 * launched by hand from the intent its owner started, driven, and its result fed back with
 * receiveResult. Outcomes are checked both on screen and in the server's "workers" JSON, found by
 * mobile.
 */
package com.elvario.taoanservice.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.AreaChooseActivity;
import com.elvario.taoanservice.base.SearchCompanyActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.base.SingleChooseDialogActivity;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import library.cdpdata.com.cdplibrary.LivenessStubActivity;

/** Registration: the four steps, review and the rejected page. */
public class RegisterTest extends ServerTest {
    /**
     * Valid ID number; the one typed first in the draft test differs only in its last character
     * and is refused.
     */
    private static final String ID = "11010519491231002X";

    /**
     * Linear search of the server's workers by mobile; null when none matches, which the
     * declined-notice test relies on.
     */
    private JsonObject worker(String mobile) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Step 1 as the user drives it: code, passwords, the notice answered by the button; returns the screen. */
    private RegisterFirstActivity registerAs(String mobile, int answer) {
        // The controller is kept so the screen can be torn down once the notice result has been
        // delivered.
        ActivityController<RegisterFirstActivity> c = Robolectric.buildActivity(RegisterFirstActivity.class).setup();
        RegisterFirstActivity first = c.get();
        type(first, R.id.phoneEt, mobile);
        click(first, R.id.pinCodeBtn);
        assertFalse(first.findViewById(R.id.pinCodeBtn).isEnabled());
        waitFor(() -> server.lastSmsCode(mobile) != null);
        type(first, R.id.pinEt, server.lastSmsCode(mobile));
        type(first, R.id.pwdEt, "abc123");
        type(first, R.id.pwdEt2, "abc123");
        click(first, R.id.commitView);
        // Commit only opens the notice dialog; what happens next depends on the result the dialog
        // returns.
        Intent notice = shadowOf(first).getNextStartedActivity();
        RegisterNoticeDialogActivity dialog = launch(RegisterNoticeDialogActivity.class, notice);
        // The answer is a view id, R.id.agree or R.id.disagree, clicked inside the dialog.
        click(dialog, answer);
        // Only the result code is handed back; the notice sends no data.
        shadowOf(first).receiveResult(notice, shadowOf(dialog).getResultCode(), null);
        // Callers still read the screen's started intents after it is destroyed, to see whether
        // step two opened.
        c.pause().stop().destroy();
        return first;
    }

    /**
     * Returns the intent StartActivity starts after login, so tests can see where each worker
     * state leads.
     */
    private Intent login(String mobile, String password) {
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        type(start, R.id.phoneEt, mobile);
        type(start, R.id.pwdEt, password);
        click(start, R.id.loginView);
        return waitForStarted(start);
    }

    /** Opens the picker the view starts, lets the user act on it, and hands its result back. */
    private <T extends Activity> void choose(Activity owner, int viewId, Class<T> type, Consumer<T> act) {
        click(owner, viewId);
        Intent intent = shadowOf(owner).getNextStartedActivity();
        T picker = launch(type, intent);
        act.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(owner).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void tapRow(ListView list, int position) {
        // The adapter's own row view is clicked, with both position and id set to the row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void tapRow(Activity a, int position) {
        tapRow((ListView) a.findViewById(R.id.chooseLv), position);
    }

    private void pickImage(Activity owner, int viewId) {
        click(owner, viewId);
        pickPicture(owner);
    }

    /**
     * For pickers that list checkable rows under motherView: the first row is ticked and the
     * choice confirmed with the OK button.
     */
    private void tick(Activity owner, int viewId, Class<? extends Activity> type) {
        choose(owner, viewId, type, p -> {
            ((ViewGroup) p.findViewById(R.id.motherView)).getChildAt(0).performClick();
            click(p, R.id.okBtn);
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerStepOneCreatesWorkerAndOpensStepTwo() {
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        click(start, R.id.registerView);
        assertEquals(RegisterFirstActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        RegisterFirstActivity first = registerAs("13900000001", R.id.agree);
        // Step one ends by opening step two, and the worker now exists in the "register" state
        // with a device id tag and a stored refresh token.
        assertEquals(RegisterTwoActivity.class.getName(), waitForStarted(first).getComponent().getClassName());
        JsonObject w = worker("13900000001");
        assertEquals("register", w.get("state").getAsString());
        assertTrue(w.getAsJsonObject("deviceTags").has("deviceId"));
        assertNotNull(SharedPreferenceTool.getRefreshToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registeredPhoneGetsServerErrorAndDeclinedNoticeRegistersNothing() {
        // A mobile that is already registered gets the server's error toast and leaves no access
        // token.
        registerAs("13800000001", R.id.agree);
        waitForToast("该手机号已注册");
        assertNull(SharedPreferenceTool.getAccessToken(RuntimeEnvironment.getApplication()));

        // Declining the notice starts nothing and creates no worker for the mobile.
        RegisterFirstActivity first = registerAs("13900000002", R.id.disagree);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(worker("13900000002"));
    }

    /** On a 360x640 dp phone the view has a height and lies in a ScrollView, so it can be scrolled to. */
    private static void reachable(Activity a, int id) {
        // The view must be visible and laid out with a height. Its parents are then walked up to a
        // ScrollView; reaching the root without one fails the assertion.
        View v = a.findViewById(id);
        assertTrue(v.isShown() && v.getHeight() > 0);
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof ScrollView)) {
            p = p.getParent();
        }
        assertNotNull(p);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void applicationIsKeptAsDraftRestoredAndTakenToStepThree() throws Exception {
        putPicture("card.jpg");
        waitForStarted(registerAs("13900000003", R.id.agree));
        RegisterTwoActivity two = launch(RegisterTwoActivity.class, null);
        // Each try clicks the address view again and reads the picker intent it starts. The area
        // list is loaded once that intent carries three entries.
        waitFor(() -> {
            click(two, R.id.addressView);
            return shadowOf(two).getNextStartedActivity().getParcelableArrayListExtra("DATA").size() == 3;
        });
        // The commit label reads "保存" while the form can only be saved as a draft; it changes to
        // "下一步" once the form is complete.
        waitFor(() -> text(two, R.id.commitView).equals("保存"));
        type(two, R.id.nameEt, "赵六");
        choose(two, R.id.sexView, SingleChooseDialogActivity.class, p -> tapRow(p, 0));
        choose(two, R.id.personTypeView, SingleChooseDialogActivity.class, p -> tapRow(p, 0));
        choose(two, R.id.company2View, SearchCompanyActivity.class, p -> {
            // The company picker first lists two companies, and the search narrows them to one.
            waitFor(() -> ((ListView) p.findViewById(R.id.chooseLv)).getCount() == 2);
            type(p, R.id.search_et, "西湖");
            ((TextView) p.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> ((ListView) p.findViewById(R.id.chooseLv)).getCount() == 1);
            tapRow(p, 0);
        });
        reachable(two, R.id.companyTv);
        reachable(two, R.id.idCardEt);
        // For the first person type the driver card and army picture views stay hidden.
        assertFalse(two.findViewById(R.id.driverCardView1).isShown() || two.findViewById(R.id.armyImageView).isShown());
        choose(two, R.id.personTypeView, SingleChooseDialogActivity.class, p -> tapRow(p, 1));
        // Switching to the second person type hides the company field.
        assertFalse(two.findViewById(R.id.companyTv).isShown());
        tick(two, R.id.addressView, AreaChooseActivity.class);
        tick(two, R.id.serviceView, ServiceTypesChooseActivity.class);
        pickImage(two, R.id.nameAndIdView);

        type(two, R.id.idCardEt, "110105194912310021");
        click(two, R.id.commitView);
        // The ID number with the wrong last character is refused with a toast before any saving.
        waitForToast("身份证号错误！");
        type(two, R.id.idCardEt, ID);
        // With the ID card pictures still missing, the form can still only be saved as a draft.
        assertEquals("保存", text(two, R.id.commitView));
        click(two, R.id.commitView);
        // The save is finished when its progress dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        JsonObject profile = worker("13900000003").getAsJsonObject("profile");
        // The draft flag is "1" and the worker stays in "register". The company chosen before the
        // type switch is kept, and the in-hand picture was uploaded to the server's files.
        assertEquals("1", profile.get("draft").getAsString());
        assertEquals("register", worker("13900000003").get("state").getAsString());
        assertEquals("西湖安保集团", profile.get("companyName").getAsString());
        assertTrue(profile.get("idcardInHandImageUrl").getAsString().startsWith(server.baseUrl() + "files/"));
        assertNull(shadowOf(two).getNextStartedActivity());

        // a draft that holds empty picture addresses has no pictures there
        profile.addProperty("idcardFrontImageUrl", "");
        profile.addProperty("idcardBackImageUrl", "");
        // A fresh launch must restore the form from the server's draft.
        RegisterTwoActivity again = launch(RegisterTwoActivity.class, null);
        waitFor(() -> text(again, R.id.nameEt).equals("赵六"));
        assertEquals("保存", text(again, R.id.commitView));
        // The restored sex and person type match the rows tapped before.
        assertEquals("男", text(again, R.id.sexTv));
        assertEquals("平安志愿者", text(again, R.id.personTypeTv));
        assertEquals(ID, text(again, R.id.idCardEt));
        assertEquals("西湖安保集团", text(again, R.id.companyTv));
        assertTrue(text(again, R.id.addressTv).contains("江干区"));
        pickImage(again, R.id.idCardView1);
        pickImage(again, R.id.idCardView2);
        // Adding both ID card sides completes the form, so the label changes.
        assertEquals("下一步", text(again, R.id.commitView));
        click(again, R.id.commitView);
        Intent three = waitForStarted(again);
        assertEquals(RegisterThreeActivity.class.getName(), three.getComponent().getClassName());
        // The model handed to step three carries the new upload and reuses the in-hand picture
        // address from the draft.
        UploadApplyModel model = three.getParcelableExtra("APPLY_MODEL");
        assertEquals("赵六", model.getFullName());
        assertTrue(model.getIdcardBackImageUrl().startsWith(server.baseUrl() + "files/"));
        assertEquals(profile.get("idcardInHandImageUrl").getAsString(), model.getIdcardInHandImageUrl());
    }

    private Intent stepThree(String mobile) {
        // Registers a fresh mobile, then builds the step-three intent with only a name and ID
        // number in its model.
        waitForStarted(registerAs(mobile, R.id.agree));
        UploadApplyModel model = new UploadApplyModel();
        model.setFullName("赵六");
        model.setIdcardNo(ID);
        return new Intent(RuntimeEnvironment.getApplication(), RegisterThreeActivity.class).putExtra("APPLY_MODEL", model);
    }

    /** Starts the face check with a picture of one colour; returns the screen. */
    private RegisterThreeActivity faceCheck(int colour) {
        // Permissions are granted up front so the screen goes straight to the face check instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterThreeActivity three = launch(RegisterThreeActivity.class, stepThree("13900000004"));
        assertEquals("确认赵**本人操作", text(three, R.id.nameTv));
        // A commit background appears once the screen is ready to start the check.
        waitFor(() -> three.findViewById(R.id.commitView).getBackground() != null);
        click(three, R.id.commitView);
        Intent liveness = shadowOf(three).getNextStartedActivity();
        // The liveness stub starts its own camera activity. That request is answered with a
        // 120x160 bitmap of one colour under "data", and the stub's result is then passed to step
        // three.
        LivenessStubActivity camera = launch(LivenessStubActivity.class, liveness);
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        face.eraseColor(colour);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", face));
        shadowOf(three).receiveResult(liveness, shadowOf(camera).getResultCode(), null);
        return three;
    }

    @Test
    public void faceCheckUploadsTheFaceAndOpensStepFour() {
        // With this colour the check leads to step four and a face picture uploaded to the
        // server's files.
        RegisterThreeActivity three = faceCheck(Color.rgb(224, 172, 140));
        Intent four = waitForStarted(three);
        assertEquals(RegisterFourActivity.class.getName(), four.getComponent().getClassName());
        UploadApplyModel model = four.getParcelableExtra("APPLY_MODEL");
        assertTrue(model.getIdFaceUrl().startsWith(server.baseUrl() + "files/"));
    }

    @Test
    public void lowFaceScoreShowsRetryDialog() {
        // With this colour the screen shows the retry dialog and starts nothing.
        RegisterThreeActivity three = faceCheck(Color.rgb(40, 80, 200));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "人脸比对失败,请再次尝试！".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(three).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionShowsItsMessage() {
        RegisterThreeActivity three = launch(RegisterThreeActivity.class, stepThree("13900000005"));
        Intent[] bridge = new Intent[1];
        // Without granted permissions the screen starts a permission bridge activity, which the
        // wait captures.
        waitFor(() -> (bridge[0] = shadowOf(three).getNextStartedActivity()) != null);
        BridgeActivity ask = launch(BridgeActivity.class, bridge[0]);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        ask.onRequestPermissionsResult(1, asked, new int[asked.length]);
        waitForToast(three.getString(R.string.permissionFail));
    }

    @Test
    public void submittedApplicationGoesToReviewAndLoginShowsItSubmitted() {
        Intent three = stepThree("13900000006");
        // Step four is opened straight from step three's extras by copying the intent and
        // retargeting its class.
        RegisterFourActivity four = launch(RegisterFourActivity.class, new Intent(three).setClass(
                RuntimeEnvironment.getApplication(), RegisterFourActivity.class));
        assertEquals("提交", text(four, R.id.commitTv));
        click(four, R.id.commitView);
        waitFor(() -> text(four, R.id.line1Tv).equals("您的信息申请已提交"));
        // Submitting moves the worker to "apply", clears the draft flag to "0" and stores the
        // name.
        assertEquals("apply", worker("13900000006").get("state").getAsString());
        assertEquals("0", worker("13900000006").getAsJsonObject("profile").get("draft").getAsString());
        assertEquals("赵六", worker("13900000006").getAsJsonObject("profile").get("fullName").getAsString());

        // Logging in as that worker leads back to step four. That screen then shows the submitted
        // state, and its button returns to the login screen.
        Intent again = login("13900000006", "abc123");
        assertEquals(RegisterFourActivity.class.getName(), again.getComponent().getClassName());
        RegisterFourActivity submitted = launch(RegisterFourActivity.class, again);
        assertEquals("首页登录", text(submitted, R.id.commitTv));
        // The label sits inside commitView, so clicking the container acts as pressing that
        // button.
        assertSame(submitted.findViewById(R.id.commitView), submitted.findViewById(R.id.commitTv).getParent());
        click(submitted, R.id.commitView);
        assertEquals(StartActivity.class.getName(),
                shadowOf(submitted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectedApplicationShowsCommentAndLeadsToStepTwoOrHome() {
        // A worker that is rejected in the server's data shows the audit comment, and the fix
        // button opens step two.
        FailPassActivity fail = launch(FailPassActivity.class, login("13800000002", "123456"));
        assertEquals("身份证照片不清晰", text(fail, R.id.reasonTv));
        click(fail, R.id.fixView);
        assertEquals(RegisterTwoActivity.class.getName(),
                shadowOf(fail).getNextStartedActivity().getComponent().getClassName());

        // An audit result added by hand to another worker shows its own comment, and here the
        // button leads to the home screen.
        JsonObject audit = new JsonObject();
        audit.addProperty("state", "reject");
        audit.addProperty("lastAuditComment", "工作证过期");
        worker("13800000001").add("auditResult", audit);
        FailPassActivity home = launch(FailPassActivity.class, login("13800000001", "123456"));
        assertEquals("工作证过期", text(home, R.id.reasonTv));
        assertEquals("进入首页", text(home, R.id.fixTv));
        click(home, R.id.fixView);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
