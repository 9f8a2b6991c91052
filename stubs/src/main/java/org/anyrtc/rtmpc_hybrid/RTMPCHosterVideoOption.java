// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

import org.anyrtc.common.enums.AnyRTCVideoQualityMode;

public class RTMPCHosterVideoOption {
    private AnyRTCVideoQualityMode mVideoMode = AnyRTCVideoQualityMode.AnyRTCVideoQuality_Medium1;

    public void setmVideoMode(AnyRTCVideoQualityMode mode) {
        mVideoMode = mode;
    }

    public AnyRTCVideoQualityMode getmVideoMode() {
        return mVideoMode;
    }
}
