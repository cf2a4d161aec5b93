/*
 * onCreate loads the image and builds a ScaleGestureDetector. onTouchEvent passes it the touches
 * that the screen's views leave unhandled, and each scale step multiplies the shared scale field
 * and applies the result to the image view.
 */
package com.elvario.taoanservice.zoomable;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shows one image (extra URL: an http URL or a file path) full screen; a pinch zooms it between
 * 1x and 5x, back closes it.
 */
public class ZoomActivity extends AppCompatActivity {
    private SimpleDraweeView imageView;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        imageView = findViewById(R.id.zoomImage);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        String url = getIntent().getStringExtra("URL");
        // Text containing "://" is parsed as a URI; anything else is taken as a file path, so
        // "/sdcard/a.jpg" becomes a file URI.
        imageView.setImageURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url)));
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply across gestures and are clamped: at 4x a factor of 1.5 gives 6,
                // which is held at 5; at 1x a pinch-in stays at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
