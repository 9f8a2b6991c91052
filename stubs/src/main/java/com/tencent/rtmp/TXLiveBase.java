// Stand-in for the live/video SDK base class (com.tencent.rtmp.*, served only with ARM native code): only the members this app calls.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase sInstance = new TXLiveBase();
    private String mLicenceUrl;
    private String mLicenceKey;

    public static TXLiveBase getInstance() {
        return sInstance;
    }

    public static String getSDKVersionStr() {
        return "0.0.0";
    }

    /**
     * This stub only stores the licence, whereas the real SDK applies it.
     */
    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        mLicenceKey = key;
    }
}
