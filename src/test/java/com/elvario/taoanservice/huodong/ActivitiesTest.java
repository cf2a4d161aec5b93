/*
 * Screen tests for the 临保 activities: the browse lists on the service tab by activity state, the
 * worker's own lists by their state, paging and refresh, and the detail screen's button for each
 * flow state, including apply and cancel. Most tests log in through the real StartActivity so the
 * app stores its token and mobile itself. Rows are read straight from the wrapped list adapters
 * and compared with the stub server's activities array, which tests also edit in place to set up
 * cases. Pager pages are found by the tags FragmentPagerAdapter gives them.
 */
package com.elvario.taoanservice.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.entity.ActivityItem;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.login.StartActivity;
import com.elvario.taoanservice.service.ServiceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Activities (临保): browse activities, my activities, apply, cancel, and the detail by flow state. */
public class ActivitiesTest extends ServerTest {

    /** Worker 1 logs in through StartActivity, which stores the tokens and the mobile. */
    private void login() {
        // The first waitForStarted takes the screen StartActivity opens on its own. The second
        // waits for the screen opened once the login succeeds.
        StartActivity start = launch(StartActivity.class, null);
        waitForStarted(start);
        type(start, R.id.phoneEt, "13800000001");
        type(start, R.id.pwdEt, "123456");
        click(start, R.id.loginView);
        waitForStarted(start);
    }

    /**
     * Half a second of looper time lets pagers, fragment transactions and delayed posts settle
     * before views are read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Page i of the screen's pager, or of the home screen's tab page, which keeps its pages. */
    private static ListView page(FragmentActivity a, int i) {
        settle();
        Fragment tab = a.getSupportFragmentManager().findFragmentById(R.id.container_fl);
        // On the home screen the pager sits inside the tab fragment, so its pages are in that
        // fragment's child manager; other screens hold them directly.
        FragmentManager fm = tab != null ? tab.getChildFragmentManager() : a.getSupportFragmentManager();
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives each page it
        // adds, so page i is found without going through the adapter.
        return fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView().findViewById(R.id.lv);
    }

    private static ListAdapter rows(ListView lv) {
        // Unwraps the header and footer adapter so that counts and indexes cover the activity rows
        // only.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            t.add(((ActivityItem) rows(lv).getItem(i)).getTitle());
        }
        return t;
    }

    /** The status icon the row shows (0: none). */
    private static int icon(ListView lv, String title) {
        // Builds the row's view fresh from the adapter instead of finding it on screen, so rows
        // outside the visible area can be checked too.
        ImageView iv = rows(lv).getView(titles(lv).indexOf(title), null, lv).findViewById(R.id.statusIv);
        // A hidden status image counts as 0; otherwise the result is the resource id the drawable
        // was created from.
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    private static void open(ListView lv, String title) {
        // Adds the header count because item clicks count header views, but titles does not.
        lv.performItemClick(null, titles(lv).indexOf(title) + lv.getHeaderViewsCount(), 0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private HuoDongDetailActivity detail(int id) {
        HuoDongDetailActivity d = launch(HuoDongDetailActivity.class, new Intent().putExtra("ID", id));
        // A filled name field shows that the detail reply has arrived and been shown.
        waitFor(() -> !text(d, R.id.nameTv).isEmpty());
        return d;
    }

    private JsonObject activity(int id) {
        // Relies on the seeded ids running 1, 2, 3 … in array order, so id n sits at index n − 1.
        return server.data().getAsJsonArray("activities").get(id - 1).getAsJsonObject();
    }

    @Test
    public void browseByActivityStateWithRefreshAndMore() {
        JsonArray acts = server.data().getAsJsonArray("activities");
        // Twenty copies of activity 2, with ids 100 to 119, new titles and rising creation times,
        // give its state list more than one page.
        for (int i = 0; i < 20; i++) {
            JsonObject a = activity(2).deepCopy();
            a.addProperty("id", 100 + i);
            a.addProperty("title", "更多活动" + i);
            a.addProperty("createdTime", "2025-06-" + (10 + i) + " 10:00:00");
            acts.add(a);
        }
        login();
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tab_service);
        ListView upcoming = page(home, 0);
        ListView enrolling = page(home, 1);
        ListView on = page(home, 2);
        // The three state pages fill on their own: 1 upcoming, 20 (one page) enrolling, 5 ongoing.
        waitFor(() -> titles(upcoming).size() == 1 && titles(enrolling).size() == 20 && titles(on).size() == 5);
        assertEquals(Arrays.asList("车展现场秩序维护", "体育馆演唱会安保", "地铁站高峰疏导", "江干区社区联防", "运河灯会安保"), titles(on));
        // each row shows the icon of the worker's state in it
        assertEquals(R.mipmap.waiting, icon(enrolling, "亚运场馆巡逻"));
        assertEquals(R.mipmap.unpassed, icon(enrolling, "武林广场夜间值守"));
        assertEquals(R.mipmap.wait_sign, icon(on, "江干区社区联防"));
        assertEquals(0, icon(enrolling, "钱塘江国际马拉松安保"));

        // scrolling to the end loads the next page (out of touch mode the list starts at its end)
        enrolling.scrollListBy(-10000);
        // Each pass scrolls 200 px further. Once the end is reached the next page is requested,
        // and the wait stops at 25 rows, with the first copy last.
        waitFor(() -> {
            enrolling.scrollListBy(200);
            return titles(enrolling).size() == 25;
        });
        assertEquals("更多活动0", titles(enrolling).get(24));

        // pulling down reloads the page from the server
        activity(12).addProperty("activityState", 2);
        // pull needs the SwipeRefreshLayout, which is the list's parent.
        pull((ViewGroup) upcoming.getParent());
        waitFor(() -> titles(upcoming).size() == 2);

        open(enrolling, "杭州动漫节安保");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HuoDongDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("ID", 0));
    }

    @Test
    public void myActivitiesByMyState() {
        login();
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.tab_service);
        settle();
        // The workingLl entry on the service page opens the worker's ongoing activities with that
        // title.
        click(home, R.id.workingLl);
        Intent working = shadowOf(home).getNextStartedActivity();
        assertEquals("进行中活动", working.getStringExtra("TITLE"));
        HuodongListActivity list = launch(HuodongListActivity.class, working);
        ListView lv = list.findViewById(R.id.lv);
        waitFor(() -> titles(lv).size() == 2);
        assertEquals("进行中活动", text(list, R.id.titleTv));
        assertEquals(Arrays.asList("地铁站高峰疏导", "江干区社区联防"), titles(lv));
        assertEquals(R.mipmap.signed, icon(lv, "地铁站高峰疏导"));
        assertEquals(R.mipmap.wait_sign, icon(lv, "江干区社区联防"));
        open(lv, "江干区社区联防");
        assertEquals(8, shadowOf(list).getNextStartedActivity().getIntExtra("ID", 0));

        // 我的 → 我的临保活动: five tabs by my state
        click(home, R.id.tab_mine);
        settle();
        ((ListView) home.findViewById(R.id.extraItemsLv)).performItemClick(null, 1, 0);
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(MyHuoDongActivity.class.getName(), mine.getComponent().getClassName());
        MyHuoDongActivity my = launch(MyHuoDongActivity.class, mine);
        // Expected titles for each tab, in tab order; each tab is waited for separately because
        // each loads on its own.
        String[][] tabs = {{"武林广场夜间值守", "亚运场馆巡逻"}, {"运河灯会安保", "杭州动漫节安保"},
                {"地铁站高峰疏导", "江干区社区联防"}, {"春节庙会安保", "体育馆演唱会安保"}, {"城市书展秩序维护"}};
        for (int i = 0; i < 5; i++) {
            ListView tab = page(my, i);
            List<String> want = Arrays.asList(tabs[i]);
            waitFor(() -> titles(tab).equals(want));
        }
        assertEquals(R.mipmap.coming_soon, icon(page(my, 1), "运河灯会安保"));
        // The cancel tab button moves the pager to its last page, index 4.
        click(my, R.id.cancelLi);
        assertEquals(4, ((ViewPager) my.findViewById(R.id.viewPager)).getCurrentItem());
        open(page(my, 4), "城市书展秩序维护");
        assertEquals(6, shadowOf(my).getNextStartedActivity().getIntExtra("ID", 0));
    }

    @Test
    public void failedRefreshKeepsPagingMyActivities() {
        JsonArray acts = server.data().getAsJsonArray("activities");
        // 43 copies of activity 8, with ids 200 to 242, plus the two seeded rows make 45 in each
        // list, more than two pages.
        for (int i = 0; i < 43; i++) {
            JsonObject a = activity(8).deepCopy();
            a.addProperty("id", 200 + i);
            a.addProperty("title", "社区联防" + i);
            acts.add(a);
        }
        login();
        // Both this list and page 2 of the worker's screen show the same rows, so one loop checks
        // both.
        HuodongListActivity list = launch(HuodongListActivity.class, new Intent().putExtra("PERSONAL_STATUS", 3));
        MyHuoDongActivity my = launch(MyHuoDongActivity.class, null);
        for (ListView lv : new ListView[]{list.findViewById(R.id.lv), page(my, 2)}) {
            waitFor(() -> titles(lv).size() == 20);
            loadMore(lv, 40);
            // The list's parent is its SwipeRefreshLayout.
            failedRefresh((View) lv.getParent(), "activities");
            // the next page after the 40 rows still shown, none of them twice
            loadMore(lv, 45);
            // The set is as large as the list, so no title appeared twice.
            assertEquals(45, new HashSet<>(titles(lv)).size());
        }
    }

    @Test
    public void applyWithTheLoggedInMobile() {
        login();
        // Activity 2 starts with no applicants, so the button offers 报名.
        HuoDongDetailActivity d = detail(2);
        assertEquals("钱塘江国际马拉松安保", text(d, R.id.nameTv));
        assertEquals("活动日期：2025-09-03 ~ 2025-09-04", text(d, R.id.dateTv));
        assertEquals("活动时间段：09:00 ~ 17:00", text(d, R.id.timeTv));
        assertEquals("报名截止时间：2025-08-12 18:00:00", text(d, R.id.endApplyTimeTv));
        assertEquals("杭州市江干区钱江路20号", text(d, R.id.addressTv));
        assertEquals("安保", text(d, R.id.tagsTv));
        assertEquals("0/10", text(d, R.id.applyNumTv));
        assertTrue(text(d, R.id.contentTv).contains("负责现场秩序与安全巡查"));
        assertEquals("报名", text(d, R.id.statusBtnTv));

        // the phone dialog holds the logged-in worker's number and checks what is typed
        String[][] tries = {{"", "请输入手机号!"}, {"1390000", "请输入正确手机号!"}};
        for (String[] t : tries) {
            click(d, R.id.statusBtnTv);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText phone = (EditText) shadowOf(dialog).getView();
            assertEquals("13800000001", phone.getText().toString());
            phone.setText(t[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles so that the toast posted by the button handler exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }

        // a refusal shows the server's message; then the application goes through
        for (int recruit : new int[]{0, 10}) {
            activity(2).addProperty("recruitNumber", recruit);
            click(d, R.id.statusBtnTv);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("13900000009");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (recruit == 0) {
                waitFor(() -> "报名结果".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
                assertEquals("报名人数已满", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
        // After success the button shows the waiting text and the count rises to 1/10. The server
        // record holds the typed number, not the login one, with flowState apply_wait.
        waitFor(() -> text(d, R.id.statusBtnTv).equals("已报名，等待结果中~"));
        assertEquals("1/10", text(d, R.id.applyNumTv));
        assertEquals(View.VISIBLE, d.findViewById(R.id.statusLabel).getVisibility());
        JsonObject record = activity(2).getAsJsonArray("workers").get(0).getAsJsonObject();
        assertEquals("13900000009", record.get("mobile").getAsString());
        assertEquals("apply_wait", record.get("flowState").getAsString());
    }

    @Test
    public void cancelAfterConfirming() {
        login();
        HuoDongDetailActivity d = detail(5);
        assertEquals("取消活动", text(d, R.id.statusBtnTv));
        // Negative first: the dialog closes and the record keeps flowState pass; the positive
        // button then cancels.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            click(d, R.id.statusBtnTv);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确认取消当前活动？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                assertEquals("pass", activity(5).getAsJsonArray("workers").get(0).getAsJsonObject().get("flowState").getAsString());
            }
        }
        waitFor(() -> text(d, R.id.statusBtnTv).equals("查看其他活动"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.statusLabel).getVisibility());
        assertEquals("canceled", activity(5).getAsJsonArray("workers").get(0).getAsJsonObject().get("flowState").getAsString());
    }

    @Test
    public void detailFollowsEachFlowStateAndSeeOtherReturnsToLinbao() {
        login();
        // The expected button text for ids 1 to 12, at index id − 1; null entries are skipped.
        String[] buttons = {"报名将于08月02日 09:00开始", null, "已报名，等待结果中~", "查看其他活动", null, "查看其他活动",
                "活动即将开始", "签到", "签退\n(迟到10分钟)", "已签退", "查看其他活动", "查看其他活动"};
        for (int id = 1; id <= 12; id++) {
            if (buttons[id - 1] != null) {
                HuoDongDetailActivity d = detail(id);
                assertEquals(buttons[id - 1], text(d, R.id.statusBtnTv));
                // Only activity 4 shows the reason row; every other one has it GONE.
                assertEquals(id == 4 ? View.VISIBLE : View.GONE, d.findViewById(R.id.reasonLl).getVisibility());
                assertEquals(id == 4, d.findViewById(R.id.reasonTv).isShown());
            }
        }
        assertEquals("技能不符", text(detail(4), R.id.reasonTv));
        HuoDongDetailActivity early = detail(1);
        click(early, R.id.statusBtnTv);
        // Enrolment for activity 1 has not opened yet, so a click only shows a toast.
        assertEquals("报名还未开始!", ShadowToast.getTextOfLatestToast());
        // a flow state the screen does not know leaves the button as it was
        activity(3).getAsJsonArray("workers").get(0).getAsJsonObject().addProperty("flowState", "paused");
        HuoDongDetailActivity unknown = detail(3);
        assertEquals("报名", text(unknown, R.id.statusBtnTv));
        // Clicking the unchanged button starts nothing.
        click(unknown, R.id.statusBtnTv);
        assertEquals(null, shadowOf(unknown).getNextStartedActivity());

        // an activity over: "查看其他活动" returns to HomeActivity on the 临保 tab
        HuoDongDetailActivity done = detail(11);
        click(done, R.id.statusBtnTv);
        Intent other = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getBooleanExtra("CHOOSE", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, other.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fresh home controller receives the intent through newIntent, as the running singleTask
        // screen would.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.newIntent(other);
        settle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.container_fl) instanceof ServiceFragment);
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
