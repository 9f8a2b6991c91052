// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public class RTMPCAudioGuestKit {
    private RTMPCAudioGuestEvent mEvent;
    private RTMPCHoster mLine;
    private boolean mAudioEnabled;

    public RTMPCAudioGuestKit(RTMPCAudioGuestEvent event) {
        mEvent = event;
    }

    public boolean startRtmpPlay(String url) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRtmpPlayerOk();
                    mEvent.onRtmpPlayerStart();
                }
            }
        });
        return true;
    }

    public void stopRtmpPlay() {
    }

    public boolean joinRTCLine(String anyrtcId, String userId, String userData) {
        final RTMPCHoster line = RTMPCHybrid.sLines.get(anyrtcId);
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCJoinLineResult(line != null ? 0 : 101);
                }
            }
        });
        if (line != null) {
            leave();
            mLine = line;
            line.mGuests.add(this);
            line.notifyMembers();
        }
        return true;
    }

    public void hangupRTCLine() {
        // Only an accepted application puts a guest on the line; this engine takes none.
    }

    public void setLocalAudioEnable(boolean enable) {
        mAudioEnabled = enable;
    }

    public void clear() {
        leave();
        mEvent = null;
    }

    private void leave() {
        if (mLine != null) {
            mLine.mGuests.remove(this);
            mLine.notifyMembers();
            mLine = null;
        }
    }

    void onHosterLeft() {
        mLine = null;
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCLineLeave(0);
                }
            }
        });
    }

    void onMembers(final String roomId, final int total) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCMemberNotify("", roomId, total);
                }
            }
        });
    }
}
