/*
 * Returns the current display height in pixels, read from the context's resource metrics.
 */
package com.draroto.app.utils;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
