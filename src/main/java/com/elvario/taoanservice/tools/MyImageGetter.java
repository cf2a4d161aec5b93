/*
 * Html.fromHtml calls getDrawable once per image and keeps the returned drawable inside the text.
 * That same LevelListDrawable is later filled in place, so the downloaded picture appears without
 * rebuilding the spans. Each image downloads on its own new thread. show then runs on the main
 * thread, where it resizes the drawable and resets the TextView's text to force a new layout.
 */
package com.elvario.taoanservice.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Html.ImageGetter for the HTML shown in a TextView: each &lt;img&gt; starts empty, is downloaded on a
 * background thread, scaled to the given width (never enlarged) and then shown by laying out the text
 * again. A relative src is taken from the server host.
 */
public class MyImageGetter implements Html.ImageGetter {
    private static final String TAG = "MyImageGetter";
    private final Context context;
    private final TextView textView;
    /**
     * Width budget that still includes the TextView's horizontal padding; show subtracts that
     * padding before scaling.
     */
    private final int maxWidth;

    public MyImageGetter(Context context, TextView textView, int maxWidth) {
        this.context = context;
        this.textView = textView;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Level 0 is a transparent placeholder with 1x1 bounds, so an image takes almost no room
        // until it loads. It stays that way if src is empty or the download fails.
        drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
        drawable.setBounds(0, 0, 1, 1);
        if (source == null || source.isEmpty()) {
            return drawable;
        }
        // Absolute http or https sources are used as they are. Otherwise the host and source are
        // joined with one leading slash dropped, e.g. "/img/a.png" becomes host + "img/a.png".
        final String url = source.startsWith("http://") || source.startsWith("https://") ? source
                : SharedPreferenceTool.getHost(context) + (source.startsWith("/") ? source.substring(1) : source);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed or undecodable download leaves the placeholder showing and posts
                // nothing.
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(drawable, bitmap);
                    }
                });
            }
        }).start();
        return drawable;
    }

    private void show(LevelListDrawable drawable, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scaling keeps the aspect ratio. With maxWidth 1080 and 30 px padding on each side, limit
        // is 1020, so a 2040x1000 bitmap becomes 1020x500. A narrower bitmap keeps its size, and a
        // limit of 0 or less turns scaling off.
        int limit = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        if (limit > 0 && width > limit) {
            height = Math.round(height * (limit / (float) width));
            width = limit;
        }
        // Level 1 holds the bitmap. The bounds are set before the relayout because the text
        // measures the drawable by its bounds.
        drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
        drawable.setBounds(0, 0, width, height);
        drawable.setLevel(1);
        // Setting the same text again lays it out with the new image size.
        textView.setText(textView.getText());
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any non-2xx status counts as no image; decodeStream itself returns null when the
            // bytes are not an image.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Every failure is logged and returns null; the finally releases the connection either
            // way.
            Log.e(TAG, "image not loaded: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
