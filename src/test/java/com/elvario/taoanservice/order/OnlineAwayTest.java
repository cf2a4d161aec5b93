package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.service.LocService;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import org.junit.Test;

/**
 * The first fix after going online arrives while the 订单 tab (and its LOC_ACTION receiver) is
 * gone: the tab must still show online when it comes back. In a JVM of its own, as OnlineTest.
 */
public class OnlineAwayTest extends OrdersBase {

    @Test
    public void firstFixWhileTheTabIsGoneStillShowsOnline() throws Exception {
        login(1);
        Application application = (Application) app;
        HomeActivity home = orderTab();
        goOnline(home);
        click(home, R.id.tab_mine);
        waitFor(() -> true);
        shadowOf(application).clearStartedServices();
        while (shadowOf(application).getNextStoppedService() != null) {
            // what the tabs asked before
        }

        gpsFix(30.2741, 120.1551);
        until(() -> SharedPreferenceTool.isTakeOrders(app));
        assertEquals("online", worker(1).getAsJsonObject("profile").get("onlineState").getAsString());
        click(home, R.id.tab_order);
        waitFor(() -> true);
        assertEquals("在线接单中", ((TextView) home.findViewById(R.id.takeOrderStatus)).getText().toString());
        assertNull(shadowOf(application).getNextStoppedService());
        assertEquals(LocService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
