/*
 * Exercises the 我的 tab of HomeActivity and the screens it opens, logging worker 1 in through
 * StartActivity at the start of each test and checking both the UI and the server's JSON data.
 * Helpers start each screen from the Intent the previous screen started, feed a child's result
 * back to its opener by hand, and press dialog buttons. server.data() is read and edited directly,
 * both to set up the worker's profile before a screen fetches it and to verify what a submit
 * wrote. Most submits are checked through the ticketType of the worker's last ticket.
 */
package com.elvario.taoanservice.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.AreaChooseActivity;
import com.elvario.taoanservice.base.SearchCompanyActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.base.SingleSkillChooseDialogActivity;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.huodong.MyHuoDongActivity;
import com.elvario.taoanservice.login.AboutActivity;
import com.elvario.taoanservice.login.StartActivity;
import com.elvario.taoanservice.order.HistoryOrderActivity;
import com.elvario.taoanservice.service.LocService;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** The 我的 tab, the account menu, ID photo, skill tags, order types, work card, personal info. */
public class MineTest extends ServerTest {
    /**
     * Application context shared by every SharedPreferenceTool read and write in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept from openMine so a test can pause and resume HomeActivity to make the tab fetch its
     * header again.
     */
    private ActivityController<HomeActivity> homeController;

    /**
     * Puts card.jpg before each test; the pickPicture calls and the URL checks ending in card.jpg
     * rely on it.
     */
    @Before
    public void putPictures() throws Exception {
        putPicture("card.jpg");
    }

    /** Logs worker 1 in through the start screen (agreeing to the terms) and opens the 我的 tab. */
    private HomeActivity openMine() {
        // The first Intent StartActivity starts is the terms dialog; answering it with isAgree
        // true lets the login form be used.
        StartActivity start = launch(StartActivity.class, null);
        shadowOf(start).receiveResult(waitForStarted(start), Activity.RESULT_OK, new Intent().putExtra("isAgree", true));
        type(start, R.id.phoneEt, "13800000001");
        type(start, R.id.pwdEt, "123456");
        click(start, R.id.loginView);
        // HomeActivity is built from the Intent the login started, so it gets whatever extras
        // login put there.
        homeController = Robolectric.buildActivity(HomeActivity.class, waitForStarted(start)).setup();
        HomeActivity home = homeController.get();
        click(home, R.id.tab_mine);
        // Waits until nameTv exists and holds worker 1's name, meaning the tab's view is up and
        // the profile has arrived.
        waitFor(() -> home.findViewById(R.id.nameTv) != null && "王小明".equals(text(home, R.id.nameTv)));
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row of extraItemsLv with a null view and the position as its id; used for both the
     * home tab's list and the account menu's list, which share that view id.
     */
    private static void row(Activity a, int position) {
        ((ListView) a.findViewById(R.id.extraItemsLv)).performItemClick(null, position, position);
    }

    /** Checks that the screen started type, and starts it. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started Intent, so each call moves one step along the queue; if
        // nothing was started this fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Clicks the view until the chooser it starts offers options under key (the reference data has come). */
    private Intent chooser(Activity a, int id, String key) {
        // A one-element array carries the Intent out of the lambda; each round of waitFor clicks
        // again and drops Intents whose list under key is still empty, since the reference data
        // may not have arrived yet.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            click(a, id);
            found[0] = shadowOf(a).getNextStartedActivity();
            return found[0] != null && !found[0].getExtras().getParcelableArrayList(key).isEmpty();
        });
        return found[0];
    }

    private static void back(Activity screen, Intent started, Activity child) {
        // The child must already be finishing; its result code and data are then delivered to the
        // opener for the Intent that started it.
        assertTrue(child.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private void pressDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the work the button posts run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForDialog(String message) {
        // Matches only a dialog that is showing with exactly this message, so an older, dismissed
        // dialog does not count.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    private JsonObject worker() {
        // The first entry of the server's workers array is worker 1, the one openMine logs in;
        // edits to it take effect on the next fetch.
        return server.data().getAsJsonArray("workers").get(0).getAsJsonObject();
    }

    private JsonObject profile() {
        return worker().getAsJsonObject("profile");
    }

    private String lastTicketType() {
        JsonArray tickets = worker().getAsJsonArray("tickets");
        // toString gives the JSON text, so string types come back quoted, as "\"photo\"", and a
        // JSON null as "null".
        return tickets.get(tickets.size() - 1).getAsJsonObject().get("ticketType").toString();
    }

    @Test
    public void headerShowsWorkerOnEveryResumeAndRowsOpenScreens() {
        HomeActivity home = openMine();
        assertEquals("杭州平安保安服务有限公司", text(home, R.id.companyTv));
        ViewGroup tags = home.findViewById(R.id.flowLayout);
        assertEquals("安保", ((TextView) tags.getChildAt(0).findViewById(R.id.tagTv)).getText().toString());

        // Indexes match extraItemsLv positions; the null at position 2 is skipped and not clicked.
        Class<?>[] screens = {HistoryOrderActivity.class, MyHuoDongActivity.class, null, MyServiceTypeActivity.class,
                MinePhotoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                row(home, i);
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
        click(home, R.id.tagLl);
        Intent tagIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineTagActivity.class.getName(), tagIntent.getComponent().getClassName());
        // The tag screen is told worker 1's id under ID.
        assertEquals(1, tagIntent.getIntExtra("ID", 0));
        click(home, R.id.mineCardView);
        assertEquals(AccountMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // back on the tab, the header is fetched again: no company shows 志愿者
        profile().add("companyName", null);
        profile().add("applySkills", new JsonArray());
        homeController.pause().resume();
        waitFor(() -> "志愿者".equals(text(home, R.id.companyTv)));
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void accountMenuOpensTermsAndLogOutClearsSession() {
        HomeActivity home = openMine();
        click(home, R.id.mineCardView);
        AccountMenuActivity menu = next(home, AccountMenuActivity.class);
        // Rows 0 to 3 open the ID photo screen, personal info and the two pages; row 4 logs out.
        row(menu, 0);
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        row(menu, 1);
        assertEquals(ChangePersonalInfoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        String[][] pages = {{"隐私政策", "pages/privacy.html"}, {"用户协议", "pages/agreement.html"}};
        for (int i = 0; i < pages.length; i++) {
            row(menu, 2 + i);
            Intent about = shadowOf(menu).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals(pages[i][0], about.getStringExtra("TITLE"));
            assertEquals(server.baseUrl() + pages[i][1], about.getStringExtra("LINK"));
        }

        // Set first so the log-out can be seen clearing it.
        SharedPreferenceTool.setTakeOrders(app, true);
        row(menu, 4);
        // The negative button cancels: the token stays.
        pressDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(SharedPreferenceTool.getAccessToken(app) != null);
        row(menu, 4);
        assertEquals("确认退出登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        Intent start = shadowOf(menu).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // The log-out starts StartActivity with FLAG_ACTIVITY_CLEAR_TASK, clears both tokens and
        // the take-orders flag, and stops LocService.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharedPreferenceTool.getAccessToken(app));
        assertNull(SharedPreferenceTool.getRefreshToken(app));
        assertTrue(!SharedPreferenceTool.isTakeOrders(app));
        assertEquals(LocService.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void idPhotoIsUploadedAndPutAsPhotoTicket() {
        HomeActivity home = openMine();
        click(home, R.id.mineCardView);
        AccountMenuActivity menu = next(home, AccountMenuActivity.class);
        row(menu, 0);
        TakePhotoActivity take = next(menu, TakePhotoActivity.class);
        click(take, R.id.commitTv);
        // Committing before a photo is picked only toasts and sends nothing.
        assertEquals("请设置证件照！", ShadowToast.getTextOfLatestToast());

        click(take, R.id.userIconView);
        pickPicture(take);
        click(take, R.id.commitTv);
        waitForDialog("提交审核成功！");
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(take.isFinishing());
        String url = profile().get("personIdImageUrl").getAsString();
        // The uploaded photo's URL lies under files/ on the server and keeps the picture's name.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/") && url.endsWith("card.jpg"));
        assertEquals("\"photo\"", lastTicketType());
    }

    private MineTagActivity openTags() {
        HomeActivity home = openMine();
        click(home, R.id.tagLl);
        return next(home, MineTagActivity.class);
    }

    @Test
    public void skillTagsDeleteOldAndAddOneWithPhoto() {
        MineTagActivity tags = openTags();
        ViewGroup old = tags.findViewById(R.id.flowLayout);
        // Delete icons stay hidden until changeTv turns on edit mode.
        assertEquals(View.GONE, old.getChildAt(0).findViewById(R.id.deleteIv).getVisibility());
        click(tags, R.id.changeTv);
        old.getChildAt(0).findViewById(R.id.deleteIv).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        // After the delete is confirmed, the tag leaves the layout and the server's applySkills is
        // emptied.
        waitFor(() -> old.getChildCount() == 0);
        assertEquals(0, profile().getAsJsonArray("applySkills").size());

        Intent choose = chooser(tags, R.id.addBtn, "LIST");
        SingleSkillChooseDialogActivity dialog = launch(SingleSkillChooseDialogActivity.class, choose);
        ((ListView) dialog.findViewById(R.id.chooseLv)).performItemClick(null, 1, 1);
        back(tags, choose, dialog);
        ViewGroup item = (ViewGroup) ((ViewGroup) tags.findViewById(R.id.tagsLl)).getChildAt(0);
        assertEquals("消防", ((TextView) item.findViewById(R.id.skillTv)).getText().toString());
        item.findViewById(R.id.addView).performClick();
        pickPicture(tags);
        click(tags, R.id.commitTv);
        waitForDialog("提交审核成功！");
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tags.isFinishing());
        assertEquals("消防", profile().getAsJsonArray("applySkills").get(0).getAsJsonObject().get("skillName").getAsString());
        assertEquals("\"tag\"", lastTicketType());
        // The first ticket's content carries the tags sent, each with the image URLs uploaded for
        // it.
        JsonObject sent = worker().getAsJsonArray("tickets").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonArray("tags").get(0).getAsJsonObject();
        assertTrue(sent.getAsJsonArray("imageUrls").get(0).getAsString().endsWith("card.jpg"));
    }

    @Test
    public void skillTagChecksAndPhotoForSkillWhoseIdIsARequestCode() {
        // Adds a skill with id 9015 whose insistImage is true; as the third option it is picked at
        // position 2, and the commit then asks for its photo.
        server.data().getAsJsonObject("refConfig").getAsJsonArray("applySkills")
                .add(JsonParser.parseString("{\"id\":9015,\"skillName\":\"驾驶\",\"insistImage\":true}"));
        MineTagActivity tags = openTags();
        click(tags, R.id.commitTv);
        // Committing with no skill chosen only toasts.
        assertEquals("请选择技能！", ShadowToast.getTextOfLatestToast());

        Intent choose = chooser(tags, R.id.addBtn, "LIST");
        SingleSkillChooseDialogActivity dialog = launch(SingleSkillChooseDialogActivity.class, choose);
        ((ListView) dialog.findViewById(R.id.chooseLv)).performItemClick(null, 2, 2);
        back(tags, choose, dialog);
        click(tags, R.id.commitTv);
        assertEquals("请补充认证照片！", ShadowToast.getTextOfLatestToast());

        // the photo goes to the skill with id 9015, not taken for the skill chooser's result
        ViewGroup item = (ViewGroup) ((ViewGroup) tags.findViewById(R.id.tagsLl)).getChildAt(0);
        assertEquals("驾驶", ((TextView) item.findViewById(R.id.skillTv)).getText().toString());
        item.findViewById(R.id.addView).performClick();
        pickPicture(tags);
        // Picking the picture adds no second skill row, and the row's picLl grows to two children.
        assertEquals(1, ((ViewGroup) tags.findViewById(R.id.tagsLl)).getChildCount());
        assertEquals(2, ((ViewGroup) item.findViewById(R.id.picLl)).getChildCount());

        // opened without the worker's tags, the add button still offers the skills
        chooser(launch(MineTagActivity.class, null), R.id.addBtn, "LIST");
    }

    /**
     * Row 3 opens MyServiceTypeActivity; in the chooser the first box is already checked for the
     * worker's current type, and each listed index is clicked before okBtn returns the choice.
     */
    private MyServiceTypeActivity chooseServiceTypes(int... boxes) {
        HomeActivity home = openMine();
        row(home, 3);
        MyServiceTypeActivity types = next(home, MyServiceTypeActivity.class);
        Intent choose = chooser(types, R.id.skillsView, "DATA");
        ServiceTypesChooseActivity chooser = launch(ServiceTypesChooseActivity.class, choose);
        ViewGroup options = chooser.findViewById(R.id.motherView);
        assertTrue(((android.widget.CheckBox) options.getChildAt(0)).isChecked());
        for (int box : boxes) {
            options.getChildAt(box).performClick();
        }
        click(chooser, R.id.okBtn);
        back(types, choose, chooser);
        return types;
    }

    @Test
    public void orderTypesArePutAsTakeOrderTicketAndLogOut() {
        // Box 2 adds 跑腿 to 临保, so the ticket lists ids 1 and 3; a successful submit then logs out
        // to StartActivity.
        MyServiceTypeActivity types = chooseServiceTypes(2);
        assertEquals("提交审核", text(types, R.id.commitTv));
        click(types, R.id.commitTv);
        waitForDialog("提交审核成功！");
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(StartActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferenceTool.getAccessToken(app));
        assertEquals("[{\"id\":1,\"serviceName\":\"临保\"},{\"id\":3,\"serviceName\":\"跑腿\"}]",
                profile().get("applyServiceType").toString());
        assertEquals("\"takeOrder\"", lastTicketType());
    }

    @Test
    public void driverServiceNeedsBothLicencePhotos() {
        // Box 1 adds 代驾, which turns the commit button into a link to ChangeServiceTypeActivity
        // for licence photos.
        MyServiceTypeActivity types = chooseServiceTypes(1);
        assertEquals("完善驾照信息", text(types, R.id.commitTv));
        click(types, R.id.commitTv);
        ChangeServiceTypeActivity change = next(types, ChangeServiceTypeActivity.class);
        waitFor(() -> "王小明".equals(text(change, R.id.nameEt)));
        assertEquals("信息不完整", text(change, R.id.commitView));
        // incomplete, the button sends nothing (a commit shows its progress first)
        click(change, R.id.commitView);
        // No progress dialog shows, so nothing was sent while the form is incomplete.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(change, R.id.driverCardView1);
        pickPicture(change);
        // One licence photo is not enough; the label changes only after the second.
        assertEquals("信息不完整", text(change, R.id.commitView));
        click(change, R.id.driverCardView2);
        pickPicture(change);
        assertEquals("提交审核", text(change, R.id.commitView));
        click(change, R.id.commitView);
        waitForDialog("提交审核成功！");
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(StartActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("代驾", profile().getAsJsonArray("applyServiceType").get(1).getAsJsonObject().get("serviceName").getAsString());
        assertTrue(profile().get("driverLicenseSideImageUrl").getAsString().endsWith("card.jpg"));
        assertEquals("\"takeOrder\"", lastTicketType());
    }

    @Test
    public void workCardShowsWorker() {
        HomeActivity home = openMine();
        row(home, 4);
        MinePhotoActivity card = next(home, MinePhotoActivity.class);
        waitFor(() -> "王小明".equals(text(card, R.id.userNameTv)));
        assertEquals("杭州平安保安服务有限公司", text(card, R.id.companyTv));
        assertEquals("身份证：330106********1234", text(card, R.id.idCardTv));
        // Expected age is the whole years from that birth date to today's date, so the value
        // follows the clock.
        assertEquals("年龄：" + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), text(card, R.id.ageTv));
        assertEquals("等级：三级", text(card, R.id.yearTv));
    }

    @Test
    public void personalInfoShowsRecordAndUploadsEdit() {
        HomeActivity home = openMine();
        click(home, R.id.mineCardView);
        AccountMenuActivity menu = next(home, AccountMenuActivity.class);
        row(menu, 1);
        ChangePersonalInfoActivity info = next(menu, ChangePersonalInfoActivity.class);
        waitFor(() -> "王小明".equals(text(info, R.id.nameEt)));
        // armyImageView is not shown for this worker's record.
        assertFalse(info.findViewById(R.id.armyImageView).isShown());
        assertEquals("杭州平安保安服务有限公司", text(info, R.id.companyTv));
        assertEquals("临保", text(info, R.id.serviceTv));
        assertEquals("安保", text(info, R.id.skillsTv));

        Intent choose = chooser(info, R.id.addressView, "DATA");
        AreaChooseActivity areas = launch(AreaChooseActivity.class, choose);
        ((ViewGroup) areas.findViewById(R.id.motherView)).getChildAt(1).performClick();
        click(areas, R.id.okBtn);
        back(info, choose, areas);
        assertEquals("江干区，西湖区", text(info, R.id.addressTv));

        click(info, R.id.company2View);
        Intent search = shadowOf(info).getNextStartedActivity();
        SearchCompanyActivity companies = launch(SearchCompanyActivity.class, search);
        ListView list = companies.findViewById(R.id.chooseLv);
        // Waits for the company search to list its two entries; position 1 is 西湖安保集团, id 2 on the
        // server.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        back(info, search, companies);
        assertEquals("西湖安保集团", text(info, R.id.companyTv));

        click(info, R.id.personalView);
        pickPicture(info);
        // a 保安 needs the certificate number and its photo before the form can go
        assertEquals("信息不完整", text(info, R.id.commitView));
        type(info, R.id.baoanCardIdEt, "ZJ2020123");
        click(info, R.id.baoanCardIdView);
        pickPicture(info);
        assertEquals("提交审核", text(info, R.id.commitView));
        click(info, R.id.commitView);
        // A successful submit finishes the screen with RESULT_OK instead of showing a dialog.
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("西湖安保集团", profile().get("companyName").getAsString());
        assertEquals(2, profile().get("companyId").getAsInt());
        assertEquals("西湖区", profile().getAsJsonArray("applyServiceAreas").get(1).getAsJsonObject().get("areaName").getAsString());
        assertTrue(profile().get("personIdImageUrl").getAsString().endsWith("card.jpg"));
        assertEquals("ZJ2020123", profile().get("certificatesNumber").getAsString());
        // This edit is filed with a JSON null ticketType.
        assertEquals("null", lastTicketType());
        // Resuming the tab fetches the header again and shows the new company.
        homeController.pause().resume();
        waitFor(() -> "西湖安保集团".equals(text(home, R.id.companyTv)));
    }
}
