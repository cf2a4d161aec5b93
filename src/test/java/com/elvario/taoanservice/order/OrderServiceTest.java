/*
 * Drives the order detail screen and the screens it opens against the test server, then checks
 * both what the views show and how the server's order records changed. Each test edits an order in
 * server.data() before opening it, so the screen loads the edited record. Child screens are
 * chained by hand: next() takes and launches the activity a screen just started, the test works
 * the child until it finishes, and back() hands its result to the parent, innermost child first.
 * detail() always passes list position 2, which assertResultPosition() then expects to see echoed
 * in the result.
 */
package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.base.ChoosePayTypeDialogActivity;
import com.elvario.taoanservice.zoomable.ZoomActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/** Order service: order detail, start and end of service, payment by QR code. */
public class OrderServiceTest extends ServerTest {

    /**
     * Runs before each test, so every test opens its screens with scene.jpg put in place and a
     * token stored for the phone number 13800000001.
     */
    @Before
    public void loginAndPutPicture() throws Exception {
        putPicture("scene.jpg");
        storeToken("13800000001");
    }

    /**
     * Finds the order by its id field, not by its index in the array, so a copy appended with a
     * new id such as 900 is found too. The object returned is the live record: edits to it reach
     * what the screens load, and states the server sets can be read back from it. Throws
     * AssertionError when no record has the id.
     */
    private JsonObject order(int id) {
        for (var e : server.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Reads the current text of the view with that id, which must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the order as the row at position 2 of a list, once it has loaded. */
    private ActivityController<OrderDetailActivity> detail(int id) {
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", id).putExtra("position", 2)).setup();
        // The detail loads its order after setup returns; waiting for the order number on screen
        // makes every later assertion see loaded data rather than the empty layout.
        String no = order(id).getAsJsonObject("orderData").get("no").getAsString();
        waitFor(() -> no.equals(text(c.get(), R.id.orderNo)));
        return c;
    }

    private void confirm() {
        // Presses OK on the most recent dialog, then drains the main looper so whatever the click
        // posted runs before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, so a second call gets the one after it; if nothing was
        // started the call stops with an exception rather than a failed assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity screen, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent identifies the request being answered; the result code and data
        // are whatever the child set before it finished, which the assertion above requires.
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Clicks the item at the position without a row view, passing the position as the item id as
     * well.
     */
    private static void tapRow(Activity a, int id, int position) {
        ((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
    }

    /** Taps the grid's add cell, picks the picture and hands it back. */
    private void pickPhoto(Activity screen, int gridId) {
        // Position 0 of the grid is its add cell, which the picture picked next answers.
        tapRow(screen, gridId, 0);
        pickPicture(screen);
    }

    /** Chooses the pay type (OK first with none chosen), hands it back and returns the QR screen started. */
    private Intent chooseAndShowQr(Activity screen, int row) {
        ChoosePayTypeDialogActivity choose = next(screen, ChoosePayTypeDialogActivity.class);
        // OK with nothing chosen only raises the toast and leaves the chooser usable, so a row can
        // still be picked and OK pressed again.
        click(choose, R.id.okBtn);
        waitForToast("请先选择支付方式");
        tapRow(choose, R.id.listView, row);
        click(choose, R.id.okBtn);
        back(screen, choose);
        // The parent starts the QR screen only after it handles the pay type result, so the test
        // waits for the start instead of reading it at once.
        Intent qr = waitForStarted(screen);
        assertEquals(QrCodeShowDialogActivity.class.getName(), qr.getComponent().getClassName());
        return qr;
    }

    private void assertResultPosition(Activity screen) {
        // RESULT_OK with position 2, the value detail() passed in, tells the caller which row the
        // order was opened from.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void detailShowsOrderAndCompletesPaidOrder() {
        // add() replaces any serveStartImages the record had, so the start strip holds exactly
        // this one URL at position 0.
        order(13).add("serveStartImages", new JsonArray());
        order(13).getAsJsonArray("serveStartImages").add(server.baseUrl() + "files/start.jpg");
        OrderDetailActivity d = detail(13).get();
        // The charge reads ￥80.0 and the left button shows 已收款 and stays disabled.
        assertEquals("￥80.0", text(d, R.id.chargeAmount));
        assertEquals("已收款", text(d, R.id.leftBtn));
        assertFalse(d.findViewById(R.id.leftBtn).isEnabled());
        // The phone row starts an intent with a tel: URI built from the order's telephone, and the
        // address row one with a geo: URI.
        click(d, R.id.phoneLinear);
        assertEquals("tel:" + order(13).getAsJsonObject("orderData").get("telephone").getAsString(),
                shadowOf(d).getNextStartedActivity().getDataString());
        click(d, R.id.addressLinear);
        assertTrue(shadowOf(d).getNextStartedActivity().getDataString().startsWith("geo:"));
        tapRow(d, R.id.startHorizontalListView, 0);
        Intent zoom = shadowOf(d).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/start.jpg", zoom.getStringExtra("URL"));

        assertEquals("完结", text(d, R.id.rightBtn));
        // Completing asks for confirmation; after OK the screen finishes with the position result
        // and the server marks order 13 done.
        click(d, R.id.rightBtn);
        confirm();
        waitFor(d::isFinishing);
        assertResultPosition(d);
        assertEquals("done", order(13).get("state").getAsString());
    }

    @Test
    public void buttonsFollowTimeRulesAndRefusedActionKeepsScreen() {
        // an accepted booking order: 2 h ahead only cancel, 20 min ahead only departure
        JsonObject far = order(6).getAsJsonObject("orderData");
        // 7200000 ms is 2 h; the record is changed before detail() opens the screen, so the screen
        // loads this time.
        far.addProperty("onsiteTime", System.currentTimeMillis() + 7200000L);
        OrderDetailActivity d = detail(6).get();
        assertEquals(View.GONE, d.findViewById(R.id.rightBtn).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.leftBtn).getVisibility());
        // 1200000 ms is 20 min; a second detail screen is opened so the changed time is loaded.
        far.addProperty("onsiteTime", System.currentTimeMillis() + 1200000L);
        d = detail(6).get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rightBtn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.leftBtn).getVisibility());

        // an accepted instant order long after its acceptance: the server refuses the cancel
        order(5).addProperty("acceptTime", "2025-01-01 10:00:00");
        // 3600000 ms puts the visit 1 h ahead.
        order(5).getAsJsonObject("orderData").addProperty("onsiteTime", System.currentTimeMillis() + 3600000L);
        d = detail(5).get();
        click(d, R.id.leftBtn);
        confirm();
        waitForToast("已超过可取消订单的时间");
        // The refused cancel shows the server's message as a toast, keeps the screen open and
        // leaves the order accepted.
        assertFalse(d.isFinishing());
        assertEquals("accepted", order(5).get("state").getAsString());
    }

    @Test
    public void startServiceUploadsScenePhotos() {
        OrderDetailActivity d = detail(8).get();
        assertEquals("开始服务", text(d, R.id.rightBtn));
        click(d, R.id.rightBtn);
        // The card's name is loaded after the screen opens, hence the wait; the ID number is shown
        // masked.
        MineEmployeeCardActivity card = next(d, MineEmployeeCardActivity.class);
        waitFor(() -> "王小明".equals(text(card, R.id.userNameTv)));
        assertEquals("身份证：330106********1234", text(card, R.id.idCardTv));
        click(card, R.id.takePhotoBtn);
        UploadScenePhotosActivity upload = next(card, UploadScenePhotosActivity.class);
        View uploadBtn = upload.findViewById(R.id.uploadBtn);
        // Until a photo is chosen the upload button is disabled and has no click listener, so
        // neither a user tap nor performClick could upload.
        assertFalse(uploadBtn.isEnabled() || uploadBtn.hasOnClickListeners());
        pickPhoto(upload, R.id.gridView);
        assertTrue(uploadBtn.isEnabled());
        uploadBtn.performClick();
        waitFor(upload::isFinishing);
        // Results go back innermost first: the upload screen to the card, then the card to the
        // detail, which then sets RESULT_OK with position 2.
        back(card, upload);
        back(d, card);
        assertResultPosition(d);
        assertEquals("working", order(8).get("state").getAsString());
        // The server holds one start image, for the one photo picked.
        assertEquals(1, order(8).getAsJsonArray("serveStartImages").size());
    }

    @Test
    public void endServiceOfChargedOrderSwitchesToQrAndCollects() throws Exception {
        // Gives the end screen one start image to show next to the end photos.
        order(10).add("serveStartImages", new JsonArray());
        order(10).getAsJsonArray("serveStartImages").add(server.baseUrl() + "files/start.jpg");
        OrderDetailActivity d = detail(10).get();
        assertEquals("服务结束", text(d, R.id.rightBtn));
        click(d, R.id.rightBtn);
        OrderGoingUploadFileActivity end = next(d, OrderGoingUploadFileActivity.class);
        // The end screen shows the order's start images in its own grid, here the single one added
        // above.
        waitFor(() -> ((AdapterView<?>) end.findViewById(R.id.serviceStartGridView)).getCount() == 1);
        View uploadBtn = end.findViewById(R.id.uploadBtn);
        assertFalse(uploadBtn.isEnabled() || uploadBtn.hasOnClickListeners());
        pickPhoto(end, R.id.serviceEndGridView);
        assertFalse(uploadBtn.isEnabled() || uploadBtn.hasOnClickListeners()); // the note is required too
        type(end, R.id.serviceDiscripteEt, "门锁已更换");
        uploadBtn.performClick();
        // For a charged order a finished upload keeps the screen open: the form is hidden and the
        // part holding the QR button is shown.
        waitFor(() -> end.findViewById(R.id.submitLinear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, end.findViewById(R.id.formRelativeLayout).getVisibility());
        assertEquals("finished", order(10).get("state").getAsString());
        assertEquals("门锁已更换", order(10).get("serveNote").getAsString());
        assertEquals(1, order(10).getAsJsonArray("serveEndImages").size());

        click(end, R.id.qrCodeBtn);
        // Choosing row 1 makes the server store alipay in secPayType and hand back the QR image's
        // URL.
        String url = chooseAndShowQr(end, 1).getStringExtra("qr_code_url");
        assertEquals("alipay", order(10).get("secPayType").getAsString());
        // ImageIO.read returns null when the data read is not an image it can decode, so this
        // checks that the URL serves a real image.
        assertNotNull(ImageIO.read(new URL(url)));
    }

    @Test
    public void endServiceOfUnchargedOrderReturnsToList() {
        // deepCopy leaves order 10 unchanged; the copy gets id 900 and isCharged false. The same
        // copy object is appended, so copy shows the state the server later sets.
        JsonObject copy = order(10).deepCopy();
        copy.addProperty("id", 900);
        copy.getAsJsonObject("orderData").addProperty("isCharged", false);
        server.data().getAsJsonArray("orders").add(copy);
        OrderDetailActivity d = detail(900).get();
        click(d, R.id.rightBtn);
        OrderGoingUploadFileActivity end = next(d, OrderGoingUploadFileActivity.class);
        pickPhoto(end, R.id.serviceEndGridView);
        type(end, R.id.serviceDiscripteEt, "已完成");
        // Without a charge the upload finishes the screen with RESULT_OK instead of offering the
        // QR step.
        click(end, R.id.uploadBtn);
        waitFor(end::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(end).getResultCode());
        assertEquals("finished", copy.get("state").getAsString());
    }

    @Test
    public void collectOnDetailThenPaidOrderIsCompleted() throws Exception {
        ActivityController<OrderDetailActivity> c = detail(12);
        OrderDetailActivity d = c.get();
        assertEquals("收款", text(d, R.id.rightBtn));
        click(d, R.id.rightBtn);
        // Choosing row 0 yields the QR image under pay/1012/.
        assertEquals(server.baseUrl() + "pay/1012/qr.png", chooseAndShowQr(d, 0).getStringExtra("qr_code_url"));

        // A POST to paid records the payment on the server, as paying by the code would, and must
        // answer 200.
        HttpURLConnection pay = (HttpURLConnection) new URL(server.baseUrl() + "pay/1012/paid").openConnection();
        pay.setRequestMethod("POST");
        assertEquals(200, pay.getResponseCode());
        // Cycles the screen through pause and resume; the wait below expects the paid state to
        // show after it.
        c.pause().resume();
        waitFor(() -> "完结".equals(text(d, R.id.rightBtn)));
        // The received fee reads ￥50.0, and completing then goes the same way as for an order paid
        // earlier.
        assertEquals("￥50.0", text(d, R.id.receiveFee));
        click(d, R.id.rightBtn);
        confirm();
        waitFor(d::isFinishing);
        assertEquals("done", order(12).get("state").getAsString());
    }
}
