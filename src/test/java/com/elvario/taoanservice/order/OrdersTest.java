/*
 * Drives the home screen's order tab and the order list, search and history screens against the
 * test server, mostly through OrdersBase helpers that reach the pager's list fragments and read
 * each row's order number. Tests change server records, at times while a screen is open, to stand
 * for customers and other workers, then check the rows shown, the toast and confirm texts, and the
 * states the server stored. Each order id maps to its number through no(id) and to its record
 * through order(id). Screens reached from another one are built by hand from the intent that
 * screen started.
 */
package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.HistoryOrderListViewAdapter;
import com.elvario.taoanservice.adapters.OrderSearchListViewAdapter;
import com.elvario.taoanservice.adapters.OrderTemplateListViewAdapter;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Orders: order overview, the new-order feed, lists by state, search and history. */
public class OrdersTest extends OrdersBase {

    @Test
    public void overviewShowsTotalsAndCompanyEntryByWorkType() throws Exception {
        login(1);
        HomeActivity home = orderTab();
        LinearLayout company = home.findViewById(R.id.companyBadgeLayout);
        // Badges are filled once data arrives, so the test waits for the first child, which holds
        // the count: 7 here, 4 in the person badge and 9 in lingbaoNumber.
        waitFor(() -> company.getChildCount() > 0);
        assertEquals("7", ((TextView) company.getChildAt(0)).getText().toString());
        assertEquals("4", ((TextView) ((LinearLayout) home.findViewById(R.id.personBadgeLayout)).getChildAt(0)).getText().toString());
        assertEquals("9", ((TextView) home.findViewById(R.id.lingbaoNumber)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.companyLinear).getVisibility());

        // A fresh home screen after worker 2 logs in hides the company entry, so its visibility
        // follows the logged-in worker.
        login(2);
        assertEquals(View.GONE, orderTab().findViewById(R.id.companyLinear).getVisibility());
    }

    @Test
    public void feedGrabsAcceptsAndRejects() throws Exception {
        login(1);
        HomeActivity home = orderTab();
        loaded(pages(home));
        ListView companyFeed = page(pages(home), 0);
        ListView personFeed = page(pages(home), 1);
        // Page 0 lists orders 1 and 2, page 1 orders 3 and 4, in the order of the server records.
        assertEquals(List.of(no(1), no(2)), rows(companyFeed));
        assertEquals(List.of(no(3), no(4)), rows(personFeed));

        // Grabbing asks for confirmation, then the row leaves the feed and the server assigns
        // order 1 to worker 1.
        row(companyFeed, no(1)).findViewById(R.id.order_reciving).performClick();
        assertEquals("确认抢单？", confirm());
        toast("抢单成功");
        assertEquals(List.of(no(2)), rows(companyFeed));
        assertEquals("accepted", state(1));
        assertEquals(1, order(1).get("workerId").getAsInt());

        row(personFeed, no(3)).findViewById(R.id.order_reject).performClick();
        confirm();
        toast("拒单成功");
        row(personFeed, no(4)).findViewById(R.id.order_reciving).performClick();
        assertEquals("确认接单？", confirm());
        // getCount, unlike rows(), also counts items that are null, which is why the wait reads it
        // before the server states are checked.
        waitFor(() -> personFeed.getCount() == 1);
        assertEquals("rejected", state(3));
        assertEquals("accepted", state(4));
    }

    @Test
    public void feedRefreshesLoadsMoreAndShowsAgainWhenTheTabComesBack() throws Exception {
        login(1);
        // 24 copies of order 2 with ids 18 to 41 and their own numbers give 26 feed orders
        // together with orders 1 and 2, more than one page.
        for (int id = 18; id < 42; id++) {
            JsonObject copy = order(2).deepCopy();
            copy.addProperty("id", id);
            copy.getAsJsonObject("orderData").addProperty("no", no(id));
            server.data().getAsJsonArray("orders").add(copy);
        }
        HomeActivity home = orderTab();
        // getCount above 20 while rows() reads 20 shows that the list counts at least one null
        // item after the first page.
        waitFor(() -> page(pages(home), 0).getCount() > 20);
        ListView feed = page(pages(home), 0);
        assertEquals(20, rows(feed).size());
        // scrolled to the end, the next page comes
        loadMore(feed, 26);
        // 26 = 2 + 24, so the second page brings the last 6 orders.
        assertEquals(26, rows(feed).size());
        // the detail screen comes back with the order taken: its row goes, the loaded pages stay
        feed.performItemClick(null, 1, 0);
        // Position 1 is order 2; the detail intent carries that position, and a RESULT_OK result
        // echoing it removes just that row, 26 to 25, while the refresh indicator stays off.
        Intent detail = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("position", detail.getIntExtra("position", -1)));
        assertEquals(25, rows(feed).size());
        assertFalse(((SwipeRefreshLayout) feed.getParent()).isRefreshing());

        // another worker grabs order 2; pulling the list down reloads the first page without it
        order(2).addProperty("state", "accepted");
        order(2).addProperty("workerId", 2);
        // The list is put back at its top, and the clock is run, before pulling it down.
        feed.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull((ViewGroup) feed.getParent());
        // With order 2 taken, the reloaded first page has order 18 right after order 1.
        waitFor(() -> ((OrderListData.ListBean) feed.getItemAtPosition(1)).getOrderData().getNo().equals(no(18)));
        assertEquals(List.of(no(1), no(18)), rows(feed).subList(0, 2));

        // Leaving for the mine tab and coming back yields a list attached to the window again,
        // reloaded to a first page of 20 rows.
        click(home, R.id.tab_mine);
        waitFor(() -> true);
        click(home, R.id.tab_order);
        waitFor(() -> page(pages(home), 0).getCount() > 20);
        ListView again = page(pages(home), 0);
        assertTrue(again.isAttachedToWindow());
        assertEquals(20, rows(again).size());
    }

    @Test
    public void serverRefusesWhatTheOrderStateNoLongerAllows() throws Exception {
        login(1);
        HomeActivity home = orderTab();
        loaded(pages(home));
        ListView companyFeed = page(pages(home), 0);
        ListView personFeed = page(pages(home), 1);
        // meanwhile another worker grabbed order 2 and the customer cancelled order 4
        order(2).addProperty("state", "accepted");
        order(2).addProperty("workerId", 2);
        order(4).addProperty("state", "canceled");

        // The changes came after the lists loaded, so both rows still offer their actions; the
        // server refuses both with its own messages and both pages keep the rows they loaded.
        row(companyFeed, no(2)).findViewById(R.id.order_reciving).performClick();
        confirm();
        toast("订单已被其他人接单");
        row(personFeed, no(4)).findViewById(R.id.order_reciving).performClick();
        confirm();
        toast("订单已取消，不能执行该操作");
        assertEquals(List.of(no(1), no(2)), rows(companyFeed));
        assertEquals(List.of(no(3), no(4)), rows(personFeed));
    }

    private OrderListActivity companyList(HomeActivity home) {
        // The company entry starts OrderListActivity with category "company"; the screen is built
        // by hand from that intent.
        click(home, R.id.companyLinear);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("company", intent.getStringExtra("category"));
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    /**
     * Presses the tab at the index among the tab strip's children, counting from 0.
     */
    private static void tab(Activity a, int index) {
        ((ViewGroup) a.findViewById(R.id.my_table_layout_view)).getChildAt(index).performClick();
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        click(a, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is 1-based and DatePickerDialog's is 0-based, hence month - 1: a
        // month of 5 sets index 4 and the field then reads 05.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the picker's date listener runs before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsByStateWithDrawerFilters() throws Exception {
        login(1);
        OrderListActivity list = companyList(orderTab());
        FragmentManager fm = list.getSupportFragmentManager();
        waitFor(() -> page(fm, 0).getCount() > 1);
        // The first tab lists orders 5 and 6.
        assertEquals(List.of(no(5), no(6)), rows(page(fm, 0)));
        // Opens the drawer, picks jishiBtn and applies, which leaves order 5; then allBtn with the
        // picked date range leaves only order 6.
        click(list, R.id.filtrateBtn);
        click(list, R.id.jishiBtn);
        click(list, R.id.filtrateTv);
        waitFor(() -> rows(page(fm, 0)).equals(List.of(no(5))));
        click(list, R.id.allBtn);
        pickDate(list, R.id.startTimeLinear, 2025, 5, 11);
        pickDate(list, R.id.endTimeLinear, 2025, 5, 31);
        assertEquals("2025-05-11", ((TextView) list.findViewById(R.id.startTimeTv)).getText().toString());
        click(list, R.id.filtrateTv);
        waitFor(() -> rows(page(fm, 0)).equals(List.of(no(6))));
        // reset clears the filters and lists the tab's orders again
        click(list, R.id.resetTv);
        // Size 2 is orders 5 and 6 again, and the start date field is empty.
        waitFor(() -> rows(page(fm, 0)).size() == 2);
        assertEquals("", ((TextView) list.findViewById(R.id.startTimeTv)).getText().toString());

        // Tabs 1 to 3 expect order 8; orders 10, 11 and 13; and order 14.
        List<List<String>> tabs = List.of(List.of(no(8)), List.of(no(10), no(11), no(13)), List.of(no(14)));
        for (int i = 1; i <= 3; i++) {
            // A lambda cannot capture the loop variable i, which changes, so each pass copies it
            // into index.
            int index = i;
            tab(list, index);
            waitFor(() -> rows(page(fm, index)).equals(tabs.get(index - 1)));
        }

        // started without a category, the screen lists the person orders
        OrderListActivity person = launch(OrderListActivity.class, null);
        // With a null intent the title is 个人订单 and only order 7 is listed.
        assertEquals("个人订单", ((TextView) person.findViewById(R.id.titleTv)).getText().toString());
        waitFor(() -> rows(page(person.getSupportFragmentManager(), 0)).equals(List.of(no(7))));
    }

    /** A row view handed back by the list for another order (a recycled row) shows that order alone. */
    @Test
    public void recycledRowsShowTheirOwnOrder() throws Exception {
        // Rows are built straight from adapters over records parsed from the server data, with no
        // screen; the bean list holds orders 6, 14, 3, 13 and 15, so positions 0 to 4 map to those
        // ids.
        order(6).getAsJsonObject("orderData").addProperty("onsiteTime", System.currentTimeMillis() + 7200000L);
        order(3).getAsJsonObject("orderData").add("serviceTypes", new JsonArray());
        order(15).getAsJsonObject("orderData").add("serviceTypes", new JsonArray());
        ArrayList<OrderListData.ListBean> beans = new ArrayList<>();
        for (int id : new int[]{6, 14, 3, 13, 15}) {
            beans.add(new Gson().fromJson(order(id), OrderListData.ListBean.class));
        }
        // a booking order 2 hours ahead: its timer keeps start disabled
        OrderTemplateListViewAdapter orders = new OrderTemplateListViewAdapter(app, beans);
        // A fresh row for order 6; idling 2 s lets its timer run before the button is read.
        View row = orders.getView(0, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(row.findViewById(R.id.order_reciving).isEnabled());
        // then a done order (no button bar), then a fresh person order with no service types
        orders.getView(1, row, null);
        orders.getView(2, row, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same view was handed back for positions 1 and 2, so it now shows order 3; the checks
        // prove no hidden bar, countdown or disabled button carried over, and the emptied service
        // types give an empty description.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_reject).getVisibility());
        assertTrue(row.findViewById(R.id.order_reject).isEnabled() && row.findViewById(R.id.order_reciving).isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.countDownLayout).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.orderDescribe)).getText().toString());

        // The history and search adapters get the same check: the view made for order 13 at
        // position 3 is reused for order 15 at position 4, whose empty service types must leave
        // the description empty.
        BaseAdapter[] others = {new HistoryOrderListViewAdapter(app, beans), new OrderSearchListViewAdapter(app, beans)};
        for (BaseAdapter adapter : others) {
            View other = adapter.getView(3, null, null);
            adapter.getView(4, other, null);
            assertEquals("", ((TextView) other.findViewById(R.id.orderDescribe)).getText().toString());
        }
    }

    @Test
    public void listRowActionsFollowStateAndTimeRules() throws Exception {
        login(1);
        // 7200000 ms puts order 6's visit 2 h ahead.
        order(6).getAsJsonObject("orderData").addProperty("onsiteTime", System.currentTimeMillis() + 7200000L);
        OrderListActivity list = companyList(orderTab());
        FragmentManager fm = list.getSupportFragmentManager();
        waitFor(() -> page(fm, 0).getCount() > 1);
        ListView accepted = page(fm, 0);
        // an instant order accepted over 10 minutes ago can no longer be cancelled; a booking one
        // 2 hours ahead can be cancelled but not started yet
        View instant = row(accepted, no(5));
        // row() builds new views through the adapter rather than reading the ones on screen; the
        // looper is drained so their timers settle before the buttons are read.
        View booking = row(accepted, no(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, instant.findViewById(R.id.order_reject).isEnabled());
        assertEquals(true, instant.findViewById(R.id.order_reciving).isEnabled());
        assertEquals(true, booking.findViewById(R.id.order_reject).isEnabled());
        assertEquals(false, booking.findViewById(R.id.order_reciving).isEnabled());

        // Cancelling the booking and departing the instant order each drop their row, emptying the
        // tab, and the server holds canceled and enroute.
        booking.findViewById(R.id.order_reject).performClick();
        assertEquals("确认取消订单？", confirm());
        toast("取消订单成功");
        instant.findViewById(R.id.order_reciving).performClick();
        confirm();
        toast("已出发");
        assertEquals(List.of(), rows(accepted));
        assertEquals("canceled", state(6));
        assertEquals("enroute", state(5));

        // Tab 2 lists three orders; completing 11 and then 13 each asks for confirmation and drops
        // a row, leaving one, and the server marks both done.
        tab(list, 2);
        ListView working = page(fm, 2);
        waitFor(() -> rows(working).size() == 3);
        assertEquals("完结", ((TextView) row(working, no(11)).findViewById(R.id.order_reciving)).getText().toString());
        row(working, no(11)).findViewById(R.id.order_reciving).performClick();
        assertEquals("确认完结当前订单？", confirm());
        waitFor(() -> rows(working).size() == 2);
        row(working, no(13)).findViewById(R.id.order_reciving).performClick();
        confirm();
        waitFor(() -> rows(working).size() == 1);
        assertEquals("done", state(11));
        assertEquals("done", state(13));
    }

    @Test
    public void searchListsMatchingOrdersAndOpensDetail() throws Exception {
        login(1);
        OrderListActivity list = companyList(orderTab());
        click(list, R.id.searchTv);
        // The search screen is built from the intent the list started; before any query it shows
        // more than 4 rows.
        Intent intent = shadowOf(list).getNextStartedActivity();
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, intent).setup().get();
        ListView result = search.findViewById(R.id.lv);
        waitFor(() -> rows(result).size() > 4);
        // Searching 文三路 leaves orders 1, 5, 9 and 13; position 1 then opens order 5's detail by
        // order_id.
        type(search, R.id.searchEt, "文三路");
        click(search, R.id.searchImg);
        waitFor(() -> rows(result).size() == 4);
        assertEquals(List.of(no(1), no(5), no(9), no(13)), rows(result));
        result.performItemClick(row(result, 1), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("order_id", -1));
    }

    @Test
    public void historyListsEndedOrdersByTypeAndOpensDetail() throws Exception {
        login(1);
        // History is opened from the first item of the mine tab's extra list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tab_mine);
        waitFor(() -> true);
        ((ListView) home.findViewById(R.id.extraItemsLv)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup().get();
        FragmentManager fm = history.getSupportFragmentManager();
        loaded(fm);
        // Page 0 shows orders 14 and 16, page 1 order 15; tapping order 15 opens its detail with
        // order_id 15.
        assertEquals(List.of(no(14), no(16)), rows(page(fm, 0)));
        assertEquals(List.of(no(15)), rows(page(fm, 1)));
        page(fm, 1).performItemClick(null, 0, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(15, detail.getIntExtra("order_id", -1));
        // a done order offers no action: its button bar is hidden with both buttons
        OrderDetailActivity done = launch(OrderDetailActivity.class, detail);
        waitFor(() -> no(15).equals(((TextView) done.findViewById(R.id.orderNo)).getText().toString()));
        // isShown is false when the view or any ancestor is not visible, so a hidden bar alone
        // makes both buttons count as not shown.
        assertEquals(false, done.findViewById(R.id.leftBtn).isShown() || done.findViewById(R.id.rightBtn).isShown());
    }

    @Test
    public void offlineBeforeAnyLocationFix() throws Exception {
        login(1);
        // online from an earlier run of the app; no fix since it started
        SharedPreferenceTool.setTakeOrders(app, true);
        InfoTool.setTakeWorkStatuRequest(null);
        worker(1).getAsJsonObject("profile").addProperty("onlineState", "online");
        // The stored switch state and the server profile both read online, so the switch opens
        // checked although no location fix has come.
        HomeActivity home = orderTab();
        TextView status = home.findViewById(R.id.takeOrderStatus);
        SwitchButton switchButton = home.findViewById(R.id.switch_button);
        assertTrue(switchButton.isChecked());

        // Turning it off asks for confirmation, then the status text changes, the stored flag
        // clears and the server profile reads offline.
        switchButton.performClick();
        assertEquals("确认不再接收新的订单？", confirm());
        waitFor(() -> status.getText().toString().equals("已暂停接单"));
        assertEquals(false, SharedPreferenceTool.isTakeOrders(app));
        assertEquals("offline", worker(1).getAsJsonObject("profile").get("onlineState").getAsString());
    }
}
