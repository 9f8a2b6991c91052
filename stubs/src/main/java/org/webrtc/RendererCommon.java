// Stand-in for the RTC library fork shipped with org.anyrtc (org.webrtc.*, not served on Maven Central): only the members this app calls.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
