// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
// No camera or renderer here: the player, capturer and render bindings are only kept.
package org.anyrtc.rtmpc_hybrid;

import java.util.HashMap;
import java.util.Map;

public class RTMPCGuestKit extends RTMPCAudioGuestKit {
    private final Map<String, Long> mRenders = new HashMap<>();
    private long mPlayerRender;
    private long mCapturer;
    private boolean mVideoEnabled = true;
    private boolean mFrontCamera = true;

    public RTMPCGuestKit(RTMPCGuestEvent event) {
        super(event);
    }

    public boolean startRtmpPlay(String url, long renderPointer) {
        mPlayerRender = renderPointer;
        return startRtmpPlay(url);
    }

    public void setLocalVideoCapturer(long renderPointer) {
        mCapturer = renderPointer;
    }

    public void setRTCVideoRender(String publishId, long renderPointer) {
        if (renderPointer == 0) {
            mRenders.remove(publishId);
        } else {
            mRenders.put(publishId, renderPointer);
        }
    }

    public void setLocalVideoEnable(boolean enable) {
        mVideoEnabled = enable;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }
}
