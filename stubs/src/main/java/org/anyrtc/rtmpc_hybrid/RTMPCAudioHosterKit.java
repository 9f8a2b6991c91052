// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public class RTMPCAudioHosterKit extends RTMPCHoster {
    private final boolean mAudioOnly;

    public RTMPCAudioHosterKit(RTMPCAudioHosterEvent event, boolean audioOnly) {
        super(event);
        mAudioOnly = audioOnly;
    }
}
