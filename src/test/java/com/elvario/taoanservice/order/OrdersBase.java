package com.elvario.taoanservice.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.ServerTest;
import com.elvario.taoanservice.entity.AccountContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.LoginModel;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the order screen tests: a logged-in session as the login leaves it, list rows, dialogs. */
abstract class OrdersBase extends ServerTest {
    protected final Context app = RuntimeEnvironment.getApplication();

    /** Logs the worker in and stores the token and the worker's record, as a session holds them. */
    protected void login(String mobile) throws Exception {
        Object[] got = new Object[1];
        RestCallback callback = new RestCallback() {
            @Override
            public void success(Object o) {
                got[0] = o;
            }

            @Override
            public void failed(ErrorModel error) {
                throw new AssertionError(error.getError());
            }
        };
        ApiTool.login(app, new LoginModel(mobile, "123456"), callback);
        waitFor(() -> got[0] != null);
        SharedPreferenceTool.saveAccessToken(app, ((AccountContent) got[0]).getData().getToken());
        got[0] = null;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(app));
        ApiTool.getWorkerInfo(app, headers, callback);
        waitFor(() -> got[0] != null);
        SharedPreferenceTool.saveWorkerInfo(app, ((UploadApplyContent) got[0]).getData());
    }

    /** The list of a pager's page (MyPagerAdapter's tag). */
    protected static ListView page(FragmentManager fm, int index) {
        return fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView().findViewById(R.id.lv);
    }

    /** The order numbers the list shows, in order. */
    protected static List<String> rows(ListView lv) {
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) != null) {
                nos.add(((TextView) row(lv, i).findViewById(R.id.orderNo)).getText().toString());
            }
        }
        return nos;
    }

    protected static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static View row(ListView lv, String no) {
        return row(lv, rows(lv).indexOf(no));
    }

    protected static String no(int id) {
        return String.format("TA2025%04d", id);
    }

    protected JsonObject order(int id) {
        return server.data().getAsJsonArray("orders").get(id - 1).getAsJsonObject();
    }

    protected String state(int id) {
        return order(id).get("state").getAsString();
    }

    /** Waits for a toast with the text. */
    protected void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses the positive button of the dialog on screen and returns its message. */
    protected static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
