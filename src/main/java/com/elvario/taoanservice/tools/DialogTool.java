package com.elvario.taoanservice.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toasts and dialogs of the app. The get* methods build an android.app.AlertDialog and return it
 * unshown; showProgress shows its dialog.
 */
public class DialogTool {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a failed request's message; without one, a message by code (-1: no response).
     */
    public static void showError(int code, String error, Context context) {
        String message = error;
        if (TextUtils.isEmpty(message)) {
            message = code == -1 ? "网络异常，请检查您的网络！" : "请求失败（" + code + "）";
        }
        showToast(context, message);
    }

    public static ProgressDialog showProgress(Context context, String title, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Dialog with a positive and a negative button (a null listener just closes it).
     */
    public static AlertDialog getAlertDialog(Context context, String title, String message,
                                             String positive, DialogInterface.OnClickListener positiveListener,
                                             String negative, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }

    /**
     * Dialog with one button.
     */
    public static AlertDialog getOKAlertDialog(Context context, String title, String message, String ok,
                                               DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, listener)
                .create();
    }

    /**
     * Dialog with one button and no title.
     */
    public static AlertDialog getOKAlertDialog(Context context, String message, String ok,
                                               DialogInterface.OnClickListener listener) {
        return getOKAlertDialog(context, null, message, ok, listener);
    }

    /**
     * Dialog holding the given EditText, with a positive and a negative button.
     */
    public static AlertDialog getEditDialog(Context context, String title, String message, EditText editText,
                                            String positive, DialogInterface.OnClickListener positiveListener,
                                            String negative, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }
}
