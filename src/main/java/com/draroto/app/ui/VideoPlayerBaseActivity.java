/*
 * Keeps the device screen on while any activity built on this class is showing, by adding the
 * keep-screen-on flag to its window when it is created.
 */
package com.draroto.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of the full-screen players: the screen stays on while one of them is open.
 */
public class VideoPlayerBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag sits on this activity's own window, so the platform honours it only while that
        // window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
