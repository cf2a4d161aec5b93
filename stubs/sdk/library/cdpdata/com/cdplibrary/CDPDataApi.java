/*
 * Stand-in for the CDP face service SDK (library.cdpdata.com.cdplibrary): liveness check with the
 * camera and comparison of the face with the applicant's ID record. Own code, written from the
 * app's calls. There is no ID photo registry here: the comparison scores how much of the
 * picture's centre shows skin-coloured pixels, the part of a face check that a picture alone can
 * answer. A picture filled by a face scores near 1, one without a face near 0.
 */
package library.cdpdata.com.cdplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import library.cdpdata.com.cdplibrary.bean.BaseModel;

/**
 * Entry point of the face service: init, the liveness screen (result to the caller's
 * onActivityResult with request code 0) and the face comparison.
 */
public class CDPDataApi {

    /** Liveness result code: no camera could be used. */
    public static final int RESULT_NO_CAMERA = 2;
    /** Liveness result code: the camera gave no picture. */
    public static final int RESULT_NO_PICTURE = 3;

    private static final int REQUEST_LIVENESS = 0;
    private static final int SAMPLES = 20;
    private static final CDPDataApi INSTANCE = new CDPDataApi();

    private CDPDataApi() {
    }

    public static CDPDataApi getInstance() {
        return INSTANCE;
    }

    /** Prepares the service's working folder; the callback says whether it is ready. */
    public void init(Context context, InitCallback callback) {
        File dir = new File(context.getFilesDir(), "cdp");
        if (dir.isDirectory() || dir.mkdirs()) {
            callback.onSuccess();
        } else {
            callback.onError("人脸识别初始化失败");
        }
    }

    /** Opens the liveness screen; its result comes to activity.onActivityResult with code 0. */
    public void startInteractiveActivity(Activity activity, Context context) {
        activity.startActivityForResult(new Intent(context, LivenessStubActivity.class), REQUEST_LIVENESS);
    }

    /**
     * Compares the picture with the person of the name and 18-character ID number. The answer,
     * given to the callback before this returns, is the service's JSON: {"code", "message",
     * "score"}, code 0 with score from 0 to 1, or another code with the reason in message
     * (read it into a BaseModel subclass).
     */
    public void faceCompare(String name, String idCardNo, Bitmap picture, CompareCallback callback) {
        JSONObject answer = new JSONObject();
        try {
            if (TextUtils.isEmpty(name) || idCardNo == null || idCardNo.length() != 18) {
                answer.put("code", 1).put("message", "姓名或身份证号码不正确");
            } else if (picture == null || picture.getWidth() == 0 || picture.getHeight() == 0) {
                answer.put("code", 2).put("message", "没有人脸照片");
            } else {
                answer.put("code", BaseModel.CODE_OK).put("message", "").put("score", skinShare(picture));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResult(answer.toString());
    }

    /** Share of skin-coloured points on a grid over the middle 60% of the picture. */
    private static double skinShare(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int skin = 0;
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                int x = (int) (width * (0.2 + 0.6 * (i + 0.5) / SAMPLES));
                int y = (int) (height * (0.2 + 0.6 * (j + 0.5) / SAMPLES));
                if (isSkin(picture.getPixel(x, y))) {
                    skin++;
                }
            }
        }
        return skin / (double) (SAMPLES * SAMPLES);
    }

    /** The usual RGB skin rule for daylight pictures. */
    private static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    public interface InitCallback {
        void onSuccess();

        void onError(String message);
    }

    public interface CompareCallback {
        void onResult(String json);
    }
}
