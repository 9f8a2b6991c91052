// Stand-in for the RTC library fork shipped with org.anyrtc (org.webrtc.*, not served on Maven Central): only the members this app calls.
// A render target known to the engine by its pointer; nothing is drawn.
package org.webrtc;

public class VideoRenderer {
    private static long sNextPointer = 1;
    private final long mPointer;

    public VideoRenderer() {
        synchronized (VideoRenderer.class) {
            mPointer = sNextPointer++;
        }
    }

    public long GetRenderPointer() {
        return mPointer;
    }
}
