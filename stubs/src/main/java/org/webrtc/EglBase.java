// Stand-in for the RTC library fork shipped with org.anyrtc (org.webrtc.*, not served on Maven Central): only the members this app calls.
package org.webrtc;

public class EglBase {
    private final Context mContext = new Context();

    public Context getEglBaseContext() {
        return mContext;
    }

    public static class Context {
    }
}
