/*
 * Checks the online switch on the 订单 tab end to end: worker 1 logs in, goes online through
 * LocService, and a GPS fix is fed in. The status text, the switch, and the server's device and
 * profile records must then follow, the state must survive leaving and reopening the tab, and
 * switching off must ask first, stop LocService and mark the worker offline.
 */
package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.service.LocService;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.SwitchButton;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

/**
 * Going online and offline on the 订单 tab, with LocService and AMap. Only the first AMap client in
 * a JVM calls back: Surefire runs this class in a JVM of its own (pom.xml).
 */
public class OnlineTest extends OrdersBase {

    @Test
    public void onlineAfterFirstFixSurvivesTheTabThenOffline() throws Exception {
        login(1);
        Application application = (Application) app;
        HomeActivity home = orderTab();
        TextView status = home.findViewById(R.id.takeOrderStatus);
        assertEquals("已暂停接单", status.getText().toString());
        // Opening the tab while not taking orders stops LocService.
        assertEquals(LocService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());

        ServiceController<LocService> service = goOnline(home);
        gpsFix(30.2741, 120.1551);
        // The status turns online only after the first fix arrives.
        until(() -> status.getText().toString().equals("在线接单中"));
        assertTrue(((SwitchButton) home.findViewById(R.id.switch_button)).isChecked());
        JsonObject device = worker(1).getAsJsonObject("device");
        // The stored latitude must be within 0.01 of the fix's 30.2741.
        assertEquals(30.27, device.get("lat").getAsDouble(), 0.01);
        assertEquals("online", worker(1).getAsJsonObject("profile").get("onlineState").getAsString());

        click(home, R.id.tab_mine);
        waitFor(() -> true);
        click(home, R.id.tab_order);
        waitFor(() -> true);
        // The switch is looked up again because the tab's view may be rebuilt on return.
        SwitchButton again = home.findViewById(R.id.switch_button);
        assertEquals("在线接单中", ((TextView) home.findViewById(R.id.takeOrderStatus)).getText().toString());
        assertTrue(again.isChecked());

        again.performClick();
        // Switching off asks this question first; only then is the take-orders flag cleared.
        assertEquals("确认不再接收新的订单？", confirm());
        waitFor(() -> !SharedPreferenceTool.isTakeOrders(app));
        assertEquals(LocService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        // Destroys the service controller from goOnline before the final checks of the status text
        // and the server's offline state.
        service.destroy();
        assertEquals("已暂停接单", ((TextView) home.findViewById(R.id.takeOrderStatus)).getText().toString());
        assertEquals("offline", worker(1).getAsJsonObject("profile").get("onlineState").getAsString());
    }
}
