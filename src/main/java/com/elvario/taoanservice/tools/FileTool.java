package com.elvario.taoanservice.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files made by the app.
 */
public class FileTool {

    /**
     * Writes the bitmap as a JPEG of the given quality (0 to 100) into a new temporary file.
     */
    public static File bitmapSaveToFile(Bitmap bitmap, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = File.createTempFile("img_", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("bitmap not written");
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
