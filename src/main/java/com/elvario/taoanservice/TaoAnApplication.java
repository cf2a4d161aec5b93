package com.elvario.taoanservice;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: starts Fresco once, before any SimpleDraweeView is inflated.
 */
public class TaoAnApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
