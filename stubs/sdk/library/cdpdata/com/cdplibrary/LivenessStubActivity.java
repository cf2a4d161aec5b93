/*
 * Stand-in for the CDP face service SDK (library.cdpdata.com.cdplibrary): its liveness screen.
 * Own code. No liveness actions (blink, nod) are checked here: the screen takes one picture with
 * the device's camera app (MediaStore.ACTION_IMAGE_CAPTURE, whose small picture comes back in the
 * "data" extra) and keeps it for IntentUtils.getBimmapFromPath.
 */
package library.cdpdata.com.cdplibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;

import library.cdpdata.com.cdplibrary.util.IntentUtils;

/**
 * Result: RESULT_OK with the picture kept; RESULT_CANCELED when the user backs out;
 * CDPDataApi.RESULT_NO_CAMERA when no camera can be used; CDPDataApi.RESULT_NO_PICTURE when the
 * camera gave no picture.
 */
public class LivenessStubActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException | SecurityException e) {
                setResult(CDPDataApi.RESULT_NO_CAMERA);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
        } else {
            Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            int result = CDPDataApi.RESULT_NO_PICTURE;
            if (picture != null) {
                try {
                    IntentUtils.savePicture(this, picture);
                    result = RESULT_OK;
                } catch (IOException e) {
                    result = CDPDataApi.RESULT_NO_PICTURE;
                }
            }
            setResult(result);
        }
        finish();
    }
}
