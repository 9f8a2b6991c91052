/*
 * Callback contract that gets both MotionEvents and velocities, returning a boolean result.
 */
package com.draroto.app.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
