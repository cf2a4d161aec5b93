/*
 * Robolectric tests of the wallet screens against a test server whose JSON data the tests read and
 * edit directly. Each test logs a worker in with openMine and launches the screens itself, feeding
 * started intents and results back by hand. It then checks toasts, view texts and the server's
 * stored wallet and bank account rows. The tests expect worker 1 (13800000001) to start with no
 * wallet password and no card. They expect worker 9 (13800000009) to have password 112233, a
 * balance of 123.45 and a bound card.
 */
package com.elvario.taoanservice.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Wallet: the wallet, its password, bank cards, withdrawals and bills. */
public class WalletTest extends ServerTest {
    /**
     * The same application context SharedPreferenceTool reads and writes, so stored worker info
     * and card ids can be checked here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in through the app's login call and opens 我的, which stores the worker info. */
    private HomeActivity openMine(String mobile) throws Exception {
        storeToken(mobile);
        // Clearing the stored info first means the wait below passes only once the 我的 tab has
        // loaded it afresh, not on data left by an earlier login.
        SharedPreferenceTool.saveWorkerInfo(app, null);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        click(home, R.id.tab_mine);
        waitFor(() -> SharedPreferenceTool.getWorkerInfo(app) != null);
        // Every queued start is drained, so later getNextStartedActivity and waitForStarted calls
        // see only the intents that the test's own clicks cause.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the permission request HomeActivity starts
        }
        return home;
    }

    /** Clicks the view and waits for the toast (other screens' toasts may come in between). */
    private void toast(String expected, Activity activity, int id) {
        // Without the reset, an identical toast shown earlier would satisfy the wait before the
        // click has had any effect.
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> ShadowToast.showedToast(expected));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A linear scan of the server's wallets by workerId. It returns the live object, so
     * addProperty on it changes what the server answers; it gives null when no wallet matches.
     */
    private JsonObject wallet(int workerId) {
        for (JsonElement e : server.data().getAsJsonArray("wallets")) {
            if (e.getAsJsonObject().get("workerId").getAsInt() == workerId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens the wallet home and waits until the wallet (and a bound card) has come in. */
    private MyWalletActivity walletHome() {
        MyWalletActivity wallet = launch(MyWalletActivity.class, new Intent());
        // This covers both workers: the balance must be filled, and then either the no-card panel
        // is visible or the card number has arrived.
        waitFor(() -> !text(wallet, R.id.personMoney).isEmpty()
                && (wallet.findViewById(R.id.noBankCardLayout).getVisibility() == View.VISIBLE
                || !text(wallet, R.id.idCardNumber).isEmpty()));
        return wallet;
    }

    /**
     * Robolectric records started activities without running them. The helper therefore checks
     * that the click started the expected class and then launches that class with the same intent.
     */
    private <T extends Activity> T follow(Activity from, int id, Class<T> type) {
        click(from, id);
        Intent next = waitForStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Picks the bank at the index in the bank chooser. */
    private void chooseBank(Activity activity, int index) {
        click(activity, R.id.chooseBankView);
        // The bank chooser is an androidx AlertDialog, so it is found through ShadowDialog and
        // cast to that type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the row picks the bank, and the positive button confirms it. Idling the main
        // looper runs the queued work, so the chosen bank shows before the caller asserts.
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of these fields is a compound view whose inner text box has the id contentEt.
     */
    private static void typeIn(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId).findViewById(R.id.contentEt)).setText(text);
    }

    /** A code of six digits that is not the one sent. */
    private static String wrong(String code) {
        // Swaps the first digit for 2 when it is 1 and for 1 otherwise, so "123456" becomes
        // "223456" and "345678" becomes "145678". The length stays the same and the code always
        // differs.
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    @Test
    public void openWalletRoutesByState() throws Exception {
        HomeActivity home = openMine("13800000001");
        assertEquals("王小明", SharedPreferenceTool.getWorkerInfo(app).getFullName());
        ListView menu = home.findViewById(R.id.extraItemsLv);
        // Row 2 of the 我的 menu is the wallet entry. Worker 1 has no password yet, so it routes to
        // setting one.
        menu.performItemClick(null, 2, 2);
        assertEquals(SetWithDrawPwdActivity.class.getName(), waitForStarted(home).getComponent().getClassName());

        // Freezing the wallet in the server data makes the same menu click show the state
        // description as a toast.
        wallet(1).addProperty("state", "freeze");
        wallet(1).addProperty("stateDesc", "钱包已冻结");
        ShadowToast.reset();
        menu.performItemClick(null, 2, 2);
        waitFor(() -> ShadowToast.showedToast("钱包已冻结"));

        HomeActivity home9 = openMine("13800000009");
        ((ListView) home9.findViewById(R.id.extraItemsLv)).performItemClick(null, 2, 2);
        assertEquals(WalletLoginActivity.class.getName(), waitForStarted(home9).getComponent().getClassName());
    }

    @Test
    public void setPasswordActivatesWallet() throws Exception {
        openMine("13800000001");
        // Built through a controller rather than launch, so the screen can be destroyed at the end
        // of the test.
        ActivityController<SetWithDrawPwdActivity> c = Robolectric.buildActivity(SetWithDrawPwdActivity.class).setup();
        SetWithDrawPwdActivity set = c.get();
        assertEquals("设置钱包密码", text(set, R.id.titleTv));
        type(set, R.id.phoneEt, "13800000001");
        click(set, R.id.pinCodeBtn);
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        String code = server.lastSmsCode("13800000001");
        type(set, R.id.pinEt, code);
        type(set, R.id.pwdEt, "135790");
        // The confirmation differs on purpose. The mismatch toast is expected even with a correct
        // code, so this check comes before the code is sent.
        type(set, R.id.pwdEt2, "135791");
        toast("密码和确认密码不匹配！", set, R.id.commitView);
        // With matching passwords, only the server's check of the wrong code is left to fail.
        type(set, R.id.pinEt, wrong(code));
        type(set, R.id.pwdEt2, "135790");
        toast("验证码错误", set, R.id.commitView);
        type(set, R.id.pinEt, code);
        click(set, R.id.commitView);
        waitFor(set::isFinishing);
        // The server now holds the wallet as normal, with the new password stored as typed.
        assertEquals("normal", wallet(1).get("state").getAsString());
        assertEquals("135790", wallet(1).get("password").getAsString());
        c.destroy();
    }

    @Test
    public void enterWalletWithPassword() throws Exception {
        openMine("13800000009");
        WalletLoginActivity login = launch(WalletLoginActivity.class, new Intent());
        // The expected order of checks is empty, then not six digits, then rejected by the server;
        // 654321 is well formed but is not worker 9's 112233.
        toast("请输入钱包密码！", login, R.id.commitView);
        type(login, R.id.pwdEt, "123");
        toast("钱包密码必须为6位数字！", login, R.id.commitView);
        type(login, R.id.pwdEt, "654321");
        toast("钱包密码错误", login, R.id.commitView);
        click(login, R.id.forgetView);
        // The forget screen is read at once without a wait, so that click is expected to start it
        // synchronously.
        assertEquals(ForgetWithDrawPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        type(login, R.id.pwdEt, "112233");
        click(login, R.id.commitView);
        assertEquals(MyWalletActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // The login screen finishes itself once it has opened the wallet.
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenEnter() throws Exception {
        openMine("13800000009");
        ActivityController<ForgetWithDrawPwdActivity> c = Robolectric.buildActivity(ForgetWithDrawPwdActivity.class).setup();
        ForgetWithDrawPwdActivity reset = c.get();
        type(reset, R.id.phoneEt, "13800000009");
        click(reset, R.id.pinCodeBtn);
        waitFor(() -> server.lastSmsCode("13800000009") != null);
        // The code is read only after the wait has shown that the server sent one to this number.
        type(reset, R.id.pinEt, server.lastSmsCode("13800000009"));
        type(reset, R.id.pwdEt, "445566");
        type(reset, R.id.pwdEt2, "445566");
        click(reset, R.id.commitView);
        waitFor(reset::isFinishing);
        c.destroy();

        // The login accepts the password set by the reset, so the reset must have reached the
        // server before this screen is launched.
        WalletLoginActivity login = launch(WalletLoginActivity.class, new Intent());
        type(login, R.id.pwdEt, "445566");
        click(login, R.id.commitView);
        assertEquals(MyWalletActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void walletHomeShowsBalanceAndCard() throws Exception {
        openMine("13800000009");
        MyWalletActivity wallet = walletHome();
        assertEquals("123.45", text(wallet, R.id.personMoney));
        assertEquals("中国工商银行", text(wallet, R.id.bankName));
        // The masked card numbers are compared literally, exactly as the server data and the
        // screen format them.
        assertEquals("****************123", text(wallet, R.id.idCardNumber));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bankCardView).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.noBankCardLayout).getVisibility());

        // no card: its panel and the withdraw button both lead to adding one
        openMine("13800000001");
        MyWalletActivity empty = walletHome();
        assertEquals(View.GONE, empty.findViewById(R.id.bankCardView).getVisibility());
        click(empty, R.id.noBankCardLayout);
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        // With no card, the withdraw button is expected to lead to adding one rather than to
        // withdrawing.
        click(empty, R.id.withdrawDeposit);
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addBankCardBindsIt() throws Exception {
        openMine("13800000001");
        MyWalletActivity wallet = walletHome();
        click(wallet, R.id.noBankCardLayout);
        Intent addIntent = shadowOf(wallet).getNextStartedActivity();
        AddBankCardActivity add = launch(AddBankCardActivity.class, addIntent);
        // The name comes from the worker info that openMine stored, not from anything typed here.
        assertEquals("王小明", ((TextView) add.findViewById(R.id.nameView).findViewById(R.id.contentEt)).getText().toString());
        // The expected order of checks is bank, card number, phone, then code. The first click
        // that passes them all sends the code and turns the button into 提交.
        toast("请选择所属银行！", add, R.id.nextTv);
        chooseBank(add, 1);
        assertEquals("中国建设银行", text(add, R.id.bankNameTv));
        toast("请输入本人银行卡卡号！", add, R.id.nextTv);
        typeIn(add, R.id.cardNumView, "6217000011112222");
        // A seven-digit number is rejected as a phone number.
        typeIn(add, R.id.phoneView, "1380000");
        toast("请输入正确手机号！", add, R.id.nextTv);
        typeIn(add, R.id.phoneView, "13800000001");
        toast("验证码已发送至银行预留手机号", add, R.id.nextTv);
        assertEquals("提交", text(add, R.id.nextTv));
        assertEquals(View.VISIBLE, add.findViewById(R.id.pinCodeView).getVisibility());
        toast("请输入短信验证码！", add, R.id.nextTv);
        String code = server.lastSmsCode("13800000001");
        type(add, R.id.pinEt, wrong(code));
        toast("验证码错误", add, R.id.nextTv);
        type(add, R.id.pinEt, code);
        click(add, R.id.nextTv);
        waitFor(add::isFinishing);
        // The new account is id 3. It is stored both locally and as the wallet's bankAccountId on
        // the server.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(3, SharedPreferenceTool.getBindCardId(app));
        assertEquals(3, wallet(1).get("bankAccountId").getAsInt());

        // the wallet shows the card on return
        shadowOf(wallet).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> "中国建设银行".equals(text(wallet, R.id.bankName)));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bankCardView).getVisibility());
        assertEquals("************2222", text(wallet, R.id.idCardNumber));
    }

    private int colorOfRow(ListView cards, int row) {
        // Each call builds a fresh row view from the adapter. The bound card is expected in
        // color_3C82FC and every other row in another color.
        return ((TextView) cards.getAdapter().getView(row, null, cards).findViewById(R.id.nameAndCardIdTv)).getCurrentTextColor();
    }

    @Test
    public void changeBoundCard() throws Exception {
        openMine("13800000009");
        MyWalletActivity wallet = walletHome();
        click(wallet, R.id.changeTv);
        Intent dialogIntent = shadowOf(wallet).getNextStartedActivity();
        ChangeCardDialogActivity dialog = launch(ChangeCardDialogActivity.class, dialogIntent);
        ListView cards = dialog.findViewById(R.id.cardItemsLv);
        // Worker 9 has two cards, and the bound one is expected in row 0.
        waitFor(() -> cards.getCount() == 2);
        int marked = app.getResources().getColor(R.color.color_3C82FC);
        assertEquals(marked, colorOfRow(cards, 0));

        // "add new": the new card is bound and the reloaded list marks it
        click(dialog, R.id.addNew);
        Intent addIntent = shadowOf(dialog).getNextStartedActivity();
        // The dialog passes the currently bound card id, 1, to the add screen.
        assertEquals(1, addIntent.getIntExtra("BIND_CARD_ID", -1));
        ChangeBankCardActivity add = launch(ChangeBankCardActivity.class, addIntent);
        chooseBank(add, 2);
        typeIn(add, R.id.cardNumView, "6228480011112222333");
        typeIn(add, R.id.phoneView, "13800000009");
        click(add, R.id.nextTv);
        // The button reads 提交 once the code has been sent, which is the point at which the code
        // field can be filled.
        waitFor(() -> "提交".equals(text(add, R.id.nextTv)));
        type(add, R.id.pinEt, server.lastSmsCode("13800000009"));
        click(add, R.id.nextTv);
        waitFor(add::isFinishing);
        shadowOf(dialog).receiveResult(addIntent, Activity.RESULT_OK, null);
        // After the result, the dialog reloads three cards and marks the new one at row 2 instead
        // of row 0.
        waitFor(() -> cards.getCount() == 3);
        assertEquals(3, wallet(9).get("bankAccountId").getAsInt());
        assertEquals(marked, colorOfRow(cards, 2));
        assertTrue(colorOfRow(cards, 0) != marked);

        // choosing a listed card binds it; the wallet shows it on return
        cards.performItemClick(null, 1, 1);
        waitFor(dialog::isFinishing);
        assertEquals(2, wallet(9).get("bankAccountId").getAsInt());
        shadowOf(wallet).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), null);
        waitFor(() -> "中国建设银行".equals(text(wallet, R.id.bankName)));

        // deleting a card removes it; deleting the bound one leaves the wallet without a card
        click(wallet, R.id.changeTv);
        dialogIntent = shadowOf(wallet).getNextStartedActivity();
        ChangeCardDialogActivity again = launch(ChangeCardDialogActivity.class, dialogIntent);
        ListView list = again.findViewById(R.id.cardItemsLv);
        waitFor(() -> list.getCount() == 3);
        // Rows are deleted bottom-up, so row 1 still means the same card after row 2 is gone. The
        // row number doubles as the expected server account count: 2 after the first delete and 1
        // after the second.
        for (int row : new int[]{2, 1}) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.delView).performClick();
            // The confirmation is a framework AlertDialog, which is why ShadowAlertDialog can find
            // it.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定删除银行卡?", shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the delete request start before the waits poll for its result.
            shadowOf(Looper.getMainLooper()).idle();
            // After the second delete the list is expected to stay at two rows. Row 1 is the bound
            // card chosen above, so the dialog closes instead of reloading.
            waitFor(() -> list.getCount() == 2 && server.data().getAsJsonArray("bankAccounts").size() == row);
        }
        waitFor(again::isFinishing);
        assertEquals(1, server.data().getAsJsonArray("bankAccounts").size());
        // A bankAccountId of 0 is how the server data records a wallet without a bound card.
        assertEquals(0, wallet(9).get("bankAccountId").getAsInt());
        shadowOf(wallet).receiveResult(dialogIntent, shadowOf(again).getResultCode(), null);
        waitFor(() -> wallet.findViewById(R.id.noBankCardLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.findViewById(R.id.bankCardView).getVisibility());
    }

    @Test
    public void withdrawTakesBalance() throws Exception {
        openMine("13800000009");
        MyWalletActivity wallet = walletHome();
        WithdrawActivity withdraw = follow(wallet, R.id.withdrawDeposit, WithdrawActivity.class);
        assertEquals("可提现余额：123.45元", text(withdraw, R.id.availableTv));
        toast("请输入提现金额！", withdraw, R.id.commitView);
        // A lone point counts as no amount at all, the same as an empty field.
        type(withdraw, R.id.amountEt, ".");
        toast("请输入提现金额！", withdraw, R.id.commitView);
        type(withdraw, R.id.amountEt, "0");
        toast("提现金额必须大于0！", withdraw, R.id.commitView);
        // One cent over the 123.45 balance must be refused.
        type(withdraw, R.id.amountEt, "123.46");
        toast("提现金额不能大于可提现余额！", withdraw, R.id.commitView);
        type(withdraw, R.id.amountEt, "23.45");
        toast("提现申请已提交", withdraw, R.id.commitView);
        // The screen finishes right away after the success toast.
        assertTrue(withdraw.isFinishing());
        // 123.45 minus 23.45 leaves 100, which the wallet is expected to show as "100.0".
        waitFor(() -> "100.0".equals(text(wallet, R.id.personMoney)));
        // The server keeps money in cents: 10000 still available and 2345 being withdrawn.
        assertEquals(10000, wallet(9).get("availableBalance").getAsLong());
        assertEquals(2345, wallet(9).get("withdrawingBalance").getAsLong());

        BalanceStatementActivity bills = follow(wallet, R.id.balanceDetail, BalanceStatementActivity.class);
        ListView lv = bills.findViewById(R.id.lv);
        // The newest entry comes first, so the new withdrawal heads the list as a negative amount.
        waitFor(() -> lv.getCount() > 1);
        View top = lv.getAdapter().getView(0, null, lv);
        assertEquals("提现", ((TextView) top.findViewById(R.id.type)).getText().toString());
        assertEquals("-23.45", ((TextView) top.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void billsPageThrough() throws Exception {
        openMine("13800000009");
        MyWalletActivity wallet = walletHome();
        BalanceStatementActivity bills = follow(wallet, R.id.balanceDetail, BalanceStatementActivity.class);
        assertEquals("余额明细", text(bills, R.id.titleTv));
        ListView lv = bills.findViewById(R.id.lv);
        // The footer is excluded from the count, so the first page holds exactly 20 bills.
        waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == 20);
        // Bills are expected newest first, each with a signed amount and its order type.
        String[][] rows = {{"2020-06-21 10:00:00", "个人订单", "+7.1"}, {"2020-06-20 10:00:00", "公司订单", "+7.0"}};
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.type)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.amount)).getText().toString());
        }
        // at the end of the list, a pull upwards loads the next page
        lv.setSelection(19);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return lv.getLastVisiblePosition() == lv.getCount() - 1;
        });
        View swipe = bills.findViewById(R.id.swipe_refresh);
        // A drag from y 300 up to y 100 over 50 ms is sent to the swipe layout; at the end of the
        // list it is expected to load the next page.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The second page adds one bill, the oldest one, dated 2020-06-01.
        waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == 21);
        View last = lv.getAdapter().getView(20, null, lv);
        assertEquals("2020-06-01 10:00:00", ((TextView) last.findViewById(R.id.date)).getText().toString());

        // recreated, as when the screen turns, it still holds one list
        ActivityController<BalanceStatementActivity> turned = Robolectric.buildActivity(BalanceStatementActivity.class).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment that onCreate added on every creation would come back from the saved state
        // and also be added again, leaving two after recreate.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }
}
