/*
 * Stand-in for the esafirm ImagePicker library (com.esafirm.imagepicker): a small working
 * replacement that lets the user pick image files from the device's pictures folder. Own code,
 * written from the app's calls.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Starts the picker (ImagePickerActivity) for a result and reads the picked images back out of
 * the result intent.
 */
public class ImagePicker {

    static final String EXTRA_SINGLE = "com.esafirm.imagepicker.single";
    static final String EXTRA_ORIGIN = "com.esafirm.imagepicker.origin";
    static final String EXTRA_IMAGES = "com.esafirm.imagepicker.images";

    private final Activity activity;
    private boolean single;
    private ArrayList<Image> origin = new ArrayList<>();

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** One image: a tap on it ends the pick. Without it several can be ticked. */
    public ImagePicker single() {
        single = true;
        return this;
    }

    /** Images shown as already picked. */
    public ImagePicker origin(ArrayList<Image> images) {
        origin = images == null ? new ArrayList<Image>() : images;
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with requestCode. */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_SINGLE, single);
        intent.putParcelableArrayListExtra(EXTRA_ORIGIN, origin);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The first picked image of a picker result, or null when there is none. */
    public static Image getFirstImageOrNull(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<Image> images = data.getParcelableArrayListExtra(EXTRA_IMAGES);
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
