// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
