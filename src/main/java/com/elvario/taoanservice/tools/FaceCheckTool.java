/*
 * Wraps the face service for identity checks. init has to finish before startFaceCompare is used.
 * startFaceCompare calls the service off the main thread, parses its JSON reply into
 * ImageCompareModel and turns it into either a score or an error text. showErrorMessage maps a
 * liveness result code to a toast shown through DialogTool. The class keeps no state; each compare
 * makes its own main-thread Handler and thread.
 */
package com.elvario.taoanservice.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvario.taoanservice.entity.ImageCompareModel;
import com.elvario.taoanservice.interfaces.FaceCheckInitCallback;
import com.elvario.taoanservice.interfaces.FaceCompareCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.bean.BaseModel;

/**
 * Face check through the face service (CDPDataApi): setup, comparison of the liveness picture with the
 * applicant's name and ID number, and messages for a failed liveness check. Callbacks run on the main
 * thread.
 */
public class FaceCheckTool {

    /**
     * Forwards the service's init outcome unchanged to the caller's callback. No thread switch is
     * made here, so the callback runs on whatever thread the service uses.
     */
    public static void init(Context context, final FaceCheckInitCallback callback) {
        CDPDataApi.getInstance().init(context, new CDPDataApi.InitCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Compares the picture on a background thread; onSuccess gets the score (0 to 1).
     */
    public static void startFaceCompare(Activity activity, final String name, final String idCardNo,
                                        final Bitmap picture, final FaceCompareCallback callback) {
        // Created on the calling thread but bound to the main looper, so the result reaches the
        // caller on the main thread wherever the service's reply arrives.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CDPDataApi.getInstance().faceCompare(name, idCardNo, picture, new CDPDataApi.CompareCallback() {
                    @Override
                    public void onResult(String json) {
                        // Parsing happens on the thread that delivers the reply; only the finished
                        // model crosses to the main thread.
                        final ImageCompareModel model = parse(json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // There are three outcomes: an unreadable reply (null model), a
                                // code other than BaseModel.CODE_OK, and success with the score.
                                // The second case uses the server message, or a generic text when
                                // that message is empty.
                                if (model == null) {
                                    callback.onError("人脸比对结果无法识别");
                                } else if (model.getCode() != BaseModel.CODE_OK) {
                                    callback.onError(TextUtils.isEmpty(model.getMessage()) ? "人脸比对失败" : model.getMessage());
                                } else {
                                    callback.onSuccess(model.score);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for malformed JSON. Gson also yields null for null or empty text, so all of
     * these end up as the unreadable-result error.
     */
    private static ImageCompareModel parse(String json) {
        try {
            return new Gson().fromJson(json, ImageCompareModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Tells the user why the liveness check gave no picture.
     */
    public static void showErrorMessage(int resultCode, Activity activity) {
        String message;
        // Known codes get a specific text. Any other code is put into the message in parentheses,
        // so it can still be traced.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                message = "人脸识别已取消";
                break;
            case CDPDataApi.RESULT_NO_CAMERA:
                message = "无法打开相机，请检查相机权限";
                break;
            case CDPDataApi.RESULT_NO_PICTURE:
                message = "未采集到人脸照片，请重试";
                break;
            default:
                message = "人脸识别失败（" + resultCode + "）";
                break;
        }
        DialogTool.showToast(activity, message);
    }
}
