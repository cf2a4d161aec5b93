/*
 * Stand-in for the CDP face service SDK (library.cdpdata.com.cdplibrary): hands the picture taken
 * by the liveness check to the app. Own code, written from the app's calls.
 */
package library.cdpdata.com.cdplibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture of the last liveness check, kept as a PNG file in the app's files folder.
 */
public class IntentUtils {

    private static String picturePath;

    /** Keeps the liveness picture (called by the liveness screen). */
    public static void savePicture(Context context, Bitmap picture) throws IOException {
        File dir = new File(context.getFilesDir(), "cdp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "liveness.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!picture.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("picture not written");
            }
        } finally {
            out.close();
        }
        picturePath = file.getAbsolutePath();
    }

    /** The picture of the last successful liveness check, or null when there is none. */
    public static Bitmap getBimmapFromPath() {
        return picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
    }
}
