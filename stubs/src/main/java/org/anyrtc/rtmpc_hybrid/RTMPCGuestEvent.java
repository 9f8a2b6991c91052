// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public interface RTMPCGuestEvent extends RTMPCAudioGuestEvent {
    void onRTCOpenVideoRender(String peerId, String publishId, String userId, String userData);

    void onRTCCloseVideoRender(String peerId, String publishId, String userId);
}
