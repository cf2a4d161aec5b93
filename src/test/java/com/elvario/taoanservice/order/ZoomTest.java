/*
 * Opens ZoomActivity for a picture path under Robolectric and sends it hand-made touch events that
 * spread two fingers apart. It then checks that the zoom image grew evenly to more than twice its
 * size and that back finishes the screen.
 */
package com.elvario.taoanservice.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.zoomable.ZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Zoom: the picture full screen, zoomed by a pinch, closed by back. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

    /**
     * Both pointers sit at y 300, spread pixels either side of x 600; a spread of 150 puts them at
     * 450 and 750, 300 apart.
     */
    private static MotionEvent event(long down, int action, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 600 + (i == 0 ? -spread : spread);
            coords[i].y = 300;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsAndBackCloses() {
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class,
                new Intent().putExtra("URL", "/sdcard/Pictures/a.jpg")).setup().get();
        View image = zoom.findViewById(R.id.zoomImage);
        long down = SystemClock.uptimeMillis();
        // The first finger lands at 450, where pointer 0 sits in the next event, so that pointer
        // does not jump when the second finger joins.
        zoom.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 450, 300, 0));
        // Pointer index 1 is shifted into the action's index bits, which marks the second finger
        // as the one going down.
        zoom.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150));
        // Spreads run from 170 to 500 in steps of 30, so the gap between the fingers widens from
        // 300 to 1000 pixels.
        for (int spread = 170; spread <= 500; spread += 30) {
            zoom.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, spread));
        }
        assertTrue(image.getScaleX() > 2f);
        assertEquals(image.getScaleX(), image.getScaleY(), 0.001f);
        zoom.onBackPressed();
        assertTrue(zoom.isFinishing());
    }
}
