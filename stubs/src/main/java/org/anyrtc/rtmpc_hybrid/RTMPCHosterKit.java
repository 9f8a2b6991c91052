// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
// No camera or renderer here: the capturer, record url and render bindings are only kept.
package org.anyrtc.rtmpc_hybrid;

import java.util.HashMap;
import java.util.Map;

public class RTMPCHosterKit extends RTMPCHoster {
    private final RTMPCHosterVideoOption mOption;
    private final Map<String, Long> mRenders = new HashMap<>();
    private long mCapturer;
    private String mRecordUrl;
    private boolean mFrontCamera = true;
    private boolean mVideoEnabled = true;

    public RTMPCHosterKit(RTMPCVideoHosterEvent event, RTMPCHosterVideoOption option) {
        super(event);
        mOption = option;
    }

    public void setLocalVideoCapturer(long renderPointer) {
        mCapturer = renderPointer;
    }

    public void setRtmpRecordUrl(String url) {
        mRecordUrl = url;
    }

    public void setRTCVideoRender(String publishId, long renderPointer) {
        if (renderPointer == 0) {
            mRenders.remove(publishId);
        } else {
            mRenders.put(publishId, renderPointer);
        }
    }

    public void connectPeerScreen(String peerScreenId) {
        // Screens are only offered through onRTCLanScreenFound, which has no LAN to find one on here.
    }

    public void setLocalVideoEnable(boolean enable) {
        mVideoEnabled = enable;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }
}
