// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public interface RTMPCAudioHosterEvent {
    void onRtmpStreamOk();

    void onRtmpStreamReconnecting(int times);

    void onRtmpStreamStatus(int delayMs, int netBand);

    void onRtmpStreamFailed(int code);

    void onRtmpStreamClosed();

    void onRTCCreateLineResult(int code);

    void onRTCApplyToLine(String peerId, String customId, String userData);

    void onRTCCancelLine(int code, String peerId);

    void onRTCLineClosed(int code);

    void onRTCOpenAudioLine(String peerId, String userId, String userData);

    void onRTCCloseAudioLine(String peerId, String userId);

    void onRTCAudioActive(String peerId, String userId, int time);

    void onRTCAVStatus(String peerId, boolean audio, boolean video);

    void onRTCMemberNotify(String serverId, String roomId, int total);

    void onRTCUserMessage(int type, String customId, String customName, String customHeader, String message);

    void onRTCLanScreenFound(String peerScreenId, String userId, String userData);

    void onRTCLanScreenClosed(String peerScreenId);
}
