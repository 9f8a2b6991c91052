// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.common.enums;

public enum AnyRTCVideoQualityMode {
    AnyRTCVideoQuality_Medium1,
    AnyRTCVideoQuality_Medium2,
    AnyRTCVideoQuality_Height1
}
