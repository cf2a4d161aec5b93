package com.elvario.taoanservice.tools;

import android.app.Activity;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Picking images through the image picker; the result comes back to the activity's onActivityResult
 * with the given request code (read with ImagePicker.getFirstImageOrNull).
 */
public class ImageVideoTool {

    /**
     * Opens the picker for one image; selected are the images shown as already chosen.
     */
    public static void startPickImages(Activity activity, ArrayList<Image> selected, int requestCode) {
        ImagePicker.create(activity)
                .single()
                .origin(selected)
                .start(requestCode);
    }
}
