// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public interface RTMPCAudioGuestEvent {
    void onRtmpPlayerOk();

    void onRtmpPlayerStart();

    void onRtmpPlayerStatus(int cacheTime, int curBitrate);

    void onRtmpPlayerLoading(int percent);

    void onRtmpPlayerClosed(int code);

    void onRTCJoinLineResult(int code);

    void onRTCApplyLineResult(int code);

    void onRTCHangupLine();

    void onRTCLineLeave(int code);

    void onRTCOpenAudioLine(String peerId, String userId, String userData);

    void onRTCCloseAudioLine(String peerId, String userId);

    void onRTCAudioActive(String peerId, String userId, int time);

    void onRTCAVStatus(String peerId, boolean audio, boolean video);

    void onRTCMemberNotify(String serverId, String roomId, int total);

    void onRTCUserMessage(int type, String customId, String customName, String customHeader, String message);

    void onRTCUserShareOpen(int type, String userId, String userName, String shareId);

    void onRTCUserShareClose();
}
