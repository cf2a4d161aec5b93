/*
 * Runs one runtime permission request and reduces the library's outcome to a single boolean for
 * PermissionCallback.
 */
package com.elvario.taoanservice.tools;

import android.app.Activity;

import com.elvario.taoanservice.interfaces.PermissionCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Runtime permissions through AndPermission.
 */
public class PermissionTool {

    /**
     * Asks for the permission groups; the callback gets true when all are granted, false otherwise.
     */
    public static void askPermissions(Activity activity, final PermissionCallback callback, String[]... groups) {
        // Each group is an array of permission names. Which permissions were granted or denied is
        // dropped, since both actions ignore their list.
        AndPermission.with(activity)
                .runtime()
                .permission(groups)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callback.callback(true);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Any denial reports false.
                        callback.callback(false);
                    }
                })
                .start();
    }
}
