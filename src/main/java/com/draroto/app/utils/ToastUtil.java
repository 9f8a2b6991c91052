/*
 * Toast helpers that default to a short duration at the system's usual position, with an optional
 * gravity.
 */
package com.draroto.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    /**
     * The int is a Gravity (Gravity.CENTER, Gravity.BOTTOM ...); 0 keeps the default place.
     */
    public static void show(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_SHORT, gravity);
    }

    /**
     * Callers pass the duration (Toast.LENGTH_SHORT or LENGTH_LONG) and the gravity in either
     * order, so an int other than those two durations is taken as the gravity.
     */
    public static void show(Context context, String msg, int duration, int gravity) {
        if (context == null) { // the answer came after its screen or dialog was closed
            return;
        }
        // For example, show(ctx, msg, Gravity.CENTER, Toast.LENGTH_LONG) sees 17 as no duration,
        // swaps the two values, and shows a long toast in the centre.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            int g = duration;
            duration = gravity;
            gravity = g;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        // NO_GRAVITY (0) leaves the toast where the system puts it by default.
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
