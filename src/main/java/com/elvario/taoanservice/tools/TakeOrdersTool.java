package com.elvario.taoanservice.tools;

import android.content.Context;
import android.content.Intent;

import com.elvario.taoanservice.login.StartActivity;
import com.elvario.taoanservice.service.LocService;

/**
 * Taking orders: going online runs LocService (which locates and reports "online"), going offline stops
 * it. Also the log out, which ends taking orders and the session.
 */
public class TakeOrdersTool {

    /**
     * Starts LocService. The taking-orders flag is stored once the first location upload succeeded
     * (by LocService, which then sends LOC_ACTION to OrderFragment).
     */
    public static void startTakeOrders(Context context) {
        context.startService(new Intent(context, LocService.class));
    }

    /**
     * Stops LocService and clears the taking-orders flag.
     */
    public static void stopTakeOrders(Context context) {
        context.stopService(new Intent(context, LocService.class));
        SharedPreferenceTool.setTakeOrders(context, false);
    }

    /**
     * Restores the stored state: LocService runs while the worker is taking orders, else it is stopped.
     */
    public static void autoStartOrStopTakeOrders(Context context) {
        if (SharedPreferenceTool.isTakeOrders(context)) {
            startTakeOrders(context);
        } else {
            context.stopService(new Intent(context, LocService.class));
        }
    }

    /**
     * Stops taking orders, forgets the session (tokens, worker info, last location) and opens the login
     * screen as a new task.
     */
    public static void logOut(Context context) {
        stopTakeOrders(context);
        SharedPreferenceTool.clearSession(context);
        InfoTool.setTakeWorkStatuRequest(null);
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
