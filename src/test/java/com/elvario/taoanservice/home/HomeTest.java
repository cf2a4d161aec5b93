/*
 * Screen tests for the home activity and its tabs, the push token, the home page's banners,
 * notices and activity list, the messages list, and push messages. Before each test the first
 * seeded worker is logged in through storeToken. Each test then drives activities and the message
 * service with Robolectric and checks both what the screens show and what the stub server's JSON
 * data holds afterwards. Small helpers read the current tab page and the first worker's stored
 * fields, deliver push payloads, and fire notification taps.
 */
package com.elvario.taoanservice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.BannerDetailActivity;
import com.elvario.taoanservice.entity.MessageModel;
import com.elvario.taoanservice.huodong.HuoDongDetailActivity;
import com.elvario.taoanservice.login.StartActivity;
import com.elvario.taoanservice.messages.MessageDetailActivity;
import com.elvario.taoanservice.messages.MessagesActivity;
import com.elvario.taoanservice.mine.MineFragment;
import com.elvario.taoanservice.order.OrderFragment;
import com.elvario.taoanservice.push.TaoAnMessageService;
import com.elvario.taoanservice.service.ServiceFragment;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;

import org.junit.Before;
import com.elvario.taoanservice.entity.ActivityItem;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Home: home tabs, push token, home page, messages, push messages. */
public class HomeTest extends ServerTest {
    /**
     * The Robolectric application, used for notifications, preferences and the activities the app
     * starts from outside a screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        storeToken("13800000001");
    }

    /**
     * Idles first so that fragment transactions queued by a tab click are committed before the
     * container is looked up.
     */
    private Fragment page(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_fl);
    }

    /**
     * Reads one field of the first entry in the server's workers array; returns null while the
     * field is absent, so a wait can poll it before the server has stored anything.
     */
    private String worker1(String key) {
        JsonElement e = server.data().getAsJsonArray("workers").get(0).getAsJsonObject().get(key);
        return e == null ? null : e.getAsString();
    }

    @Test
    public void tabsShowTheirPagesAndChooseIntentOpensLinBao() throws Exception {
        // The controller is kept so that onNewIntent can be driven later through newIntent.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertTrue(page(home) instanceof HomeFragment);
        assertEquals("临保", ((TextView) home.findViewById(R.id.tab_service).findViewById(R.id.tab_title_tv)).getText());
        click(home, R.id.tab_service);
        assertTrue(page(home) instanceof ServiceFragment);
        click(home, R.id.tab_order);
        assertTrue(page(home) instanceof OrderFragment);
        click(home, R.id.tab_mine);
        assertTrue(page(home) instanceof MineFragment);
        // the 临保 and 订单 pages took their own pager pages with them
        assertEquals(List.of(page(home)), home.getSupportFragmentManager().getFragments());

        // HuoDongDetailActivity's "see other" intent carries FLAG_ACTIVITY_CLEAR_TOP only: it reaches
        // the running HomeActivity's onNewIntent because HomeActivity is singleTask.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                home.getPackageManager().getActivityInfo(home.getComponentName(), 0).launchMode);
        // The CHOOSE extra makes the screen switch to the 临保 tab and pass the flag on in that
        // fragment's arguments, as the next two checks show.
        c.newIntent(new Intent(home, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("CHOOSE", true));
        Fragment service = page(home);
        assertTrue(service instanceof ServiceFragment);
        assertTrue(service.getArguments().getBoolean("CHOOSE"));

        // asked while the 临保 tab is already shown, the page opens on its second pager page too
        click(home, R.id.tab_home);
        // Going home first and then back to 临保 makes that page the shown one before the intent
        // arrives, so this covers the already-shown case.
        click(home, R.id.tab_service);
        c.newIntent(new Intent(home, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("CHOOSE", true));
        assertTrue(page(home).getArguments() != null && page(home).getArguments().getBoolean("CHOOSE"));
        // Item 1 is the pager's second page, where a CHOOSE request lands.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void pushTokenIsPostedByHomeAndByNewToken() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Fetches the same push token the home screen asked for, so the wait compares the server's
        // stored value against it.
        String token = HmsInstanceId.getInstance(app).getToken("taoanservice", "HCM");
        waitFor(() -> token.equals(worker1("pushToken")));

        // A start intent carrying EXTRA_TOKEN makes the message service treat it as a new token
        // and post it for the logged-in worker.
        Robolectric.buildService(TaoAnMessageService.class,
                new Intent().putExtra(HmsMessageService.EXTRA_TOKEN, "renewed-token")).create().startCommand(0, 1);
        waitFor(() -> "renewed-token".equals(worker1("pushToken")));
    }

    @Test
    public void homePageOpensBannersNoticesMessagesAndMore() {
        HomeActivity home = launch(HomeActivity.class, null);
        TextView count = home.findViewById(R.id.msgCountTv);
        // The unread count comes from the server; the seeded messages give 2.
        waitFor(() -> "2".equals(count.getText().toString()));

        ViewPager banners = home.findViewById(R.id.bannerVp);
        // Three banner pages; before any turn, the child at index 1 opens the banner with the
        // first title below.
        waitFor(() -> banners.getChildCount() == 3);
        banners.getChildAt(1).performClick();
        assertEquals("平安护航志愿者招募", shadowOf(home).getNextStartedActivity().getStringExtra("TITLE"));
        // the banners turn by themselves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        frames(banners);
        banners.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("接单规范", detail.getStringExtra("TITLE"));
        BannerDetailActivity shown = launch(BannerDetailActivity.class, detail);
        // Trimmed so that whitespace around the shown content does not matter.
        assertEquals("接单后请按时到达服务现场。", ((TextView) shown.findViewById(R.id.contentTv)).getText().toString().trim());

        LinearLayout notices = home.findViewById(R.id.noticeLl);
        waitFor(() -> notices.getChildCount() == 1);
        notices.getChildAt(0).performClick();
        assertEquals("系统维护通知", shadowOf(home).getNextStartedActivity().getStringExtra("TITLE"));

        ListView rows = home.findViewById(R.id.huodongLv);
        // The click passes position 0, and the started intent must carry that row's id as its ID
        // extra.
        waitFor(() -> rows.getCount() == 5);
        rows.performItemClick(null, 0, 0);
        Intent row = shadowOf(home).getNextStartedActivity();
        assertEquals(HuoDongDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(((ActivityItem) rows.getItemAtPosition(0)).getId(), row.getIntExtra("ID", -1));

        click(home, R.id.msgLl);
        assertEquals(MessagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.moreTv);
        // The 更多 link switches tabs in place rather than starting an activity.
        assertTrue(page(home) instanceof ServiceFragment);
    }

    @Test
    public void messagesPageRefreshAndMarkReadLowersHomeCount() {
        // Forty copies of the first message, with ids 100 to 139, are put in front, so the list
        // spans several pages; the seeded messages follow from index 40.
        int copies = 40;
        for (int i = 0; i < copies; i++) {
            JsonObject m = server.data().getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
            m.addProperty("id", 100 + i);
            server.data().getAsJsonArray("messages").asList().add(0, m);
        }
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView count = homeController.get().findViewById(R.id.msgCountTv);
        waitFor(() -> "2".equals(count.getText().toString()));

        MessagesActivity messages = launch(MessagesActivity.class, null);
        ListView lv = messages.findViewById(R.id.lv);
        // getCount includes the list's header and footer views, unlike the item count loadMore
        // checks; this is the first page.
        waitFor(() -> lv.getCount() == 22);
        // 40 items means exactly the second page has been added.
        loadMore(lv, 40);
        // a refresh that fails keeps the two pages, and the next page after them comes
        failedRefresh(messages.findViewById(R.id.srl), "messages");
        // 43 is the forty copies plus the seeded messages, so the failed refresh neither dropped
        // rows nor repeated any.
        loadMore(lv, 43);
        JsonObject latest = server.data().getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
        latest.addProperty("id", 200);
        latest.addProperty("title", "最新消息");
        // The new message is appended at the array's end but is expected at list position 1. So
        // the order comes from the server's reply, not from the array order.
        server.data().getAsJsonArray("messages").add(latest);
        // pull to refresh: what a finished pull calls (its spinner animation never ends without real frames)
        refresh(messages.findViewById(R.id.srl));
        // After a refresh the list is back to a single page.
        waitFor(() -> lv.getCount() == 22);
        assertEquals("最新消息", ((MessageModel) lv.getItemAtPosition(1)).getTitle());

        // The row at position 2 is the seeded 订单消息 message. Opening its detail marks it read on
        // the server.
        lv.performItemClick(null, 2, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        MessageDetailActivity detail = launch(MessageDetailActivity.class, open);
        assertEquals("订单消息", ((TextView) detail.findViewById(R.id.titleTv)).getText());
        assertEquals("您有一个新的订单待处理。", ((TextView) detail.findViewById(R.id.contentTv)).getText());
        // Index copies + 2 skips the forty copies and the first two seeded entries, which is the
        // record with id 3.
        JsonObject read = server.data().getAsJsonArray("messages").get(copies + 2).getAsJsonObject();
        assertEquals(3, read.get("id").getAsInt());
        waitFor(() -> "read".equals(read.get("state").getAsString()));

        // Pausing and resuming the home screen makes it fetch the unread count again, now one
        // lower.
        homeController.pause().resume();
        waitFor(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void pushMessageNotifiesAndTapOpensByAction() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload that is not JSON and a JSON array are both ignored, so no notification is
        // posted for either.
        deliver("not json");
        deliver("[{\"title\":\"活动审核通过\"}]");
        assertEquals(0, shadowOf(nm).size());
        // an earlier message not tapped yet: the tap opens the newest one's target
        deliver("{\"title\":\"报名成功\",\"action\":\"activityApproved\",\"data\":{\"id\":5}}");
        String json = "{\"title\":\"活动审核通过\",\"body\":\"请按时到场\",\"action\":\"activityApproved\",\"data\":{\"id\":7}}";
        deliver(json);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("活动审核通过", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请按时到场", n.extras.getString(Notification.EXTRA_TEXT));

        // The tap intent reaches exactly one broadcast receiver in the app, which chooses the
        // screen to open.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(shadowOf(n.contentIntent).getSavedIntent(), 0).size());
        tap(n);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HuoDongDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("ID", 0));
        // Handling the tap also clears the notification.
        assertEquals(0, shadowOf(nm).size());

        // With the session cleared, the same tap opens the login screen instead, and nothing else
        // is started after it.
        SharedPreferenceTool.clearSession(app);
        deliver(json);
        tap(shadowOf(nm).getNotification(0));
        assertEquals(StartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Draws the screen for 1 s of frames: the pager's scroll advances only on drawing. */
    private static void frames(View v) {
        // 60 frames of 16 ms each make about one second, enough for the pager's scroll to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.getRootView().draw(canvas);
        }
    }

    /**
     * Starts the message service with a data-message payload, the path a push message takes.
     */
    private void deliver(String data) {
        Robolectric.buildService(TaoAnMessageService.class,
                new Intent().putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, data)).create().startCommand(0, 1);
    }

    private void tap(Notification n) {
        try {
            // The short idle after send lets the receiver's work on the main looper run before the
            // test looks for the started activity.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
