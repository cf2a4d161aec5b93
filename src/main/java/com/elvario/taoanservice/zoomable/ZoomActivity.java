package com.elvario.taoanservice.zoomable;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one image (extra URL) full screen.
 */
public class ZoomActivity extends AppCompatActivity {
}
