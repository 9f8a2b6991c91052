// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

import java.util.ArrayList;
import java.util.List;

abstract class RTMPCHoster {
    final List<RTMPCAudioGuestKit> mGuests = new ArrayList<>();
    RTMPCAudioHosterEvent mEvent;
    String mAnyrtcId;
    String mPushUrl;
    boolean mAudioEnabled;

    RTMPCHoster(RTMPCAudioHosterEvent event) {
        mEvent = event;
    }

    public boolean startPushRtmpStream(String url) {
        mPushUrl = url;
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRtmpStreamOk();
                }
            }
        });
        return true;
    }

    public boolean createRTCLine(String anyrtcId, String userId, String userData, String liveInfo) {
        mAnyrtcId = anyrtcId;
        RTMPCHybrid.sLines.put(anyrtcId, this);
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCCreateLineResult(0);
                }
            }
        });
        return true;
    }

    public void hangupRTCLine(String peerId) {
        // Only guests that applied and were accepted hold a line; this engine takes no applications.
    }

    public void setLocalAudioEnable(boolean enable) {
        mAudioEnabled = enable;
    }

    public void clear() {
        mEvent = null;
        if (mAnyrtcId != null && RTMPCHybrid.sLines.get(mAnyrtcId) == this) {
            RTMPCHybrid.sLines.remove(mAnyrtcId);
            for (RTMPCAudioGuestKit guest : new ArrayList<>(mGuests)) {
                guest.onHosterLeft();
            }
        }
        mGuests.clear();
    }

    void notifyMembers() {
        final int total = mGuests.size();
        final String roomId = mAnyrtcId;
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCMemberNotify("", roomId, total);
                }
            }
        });
        for (RTMPCAudioGuestKit guest : mGuests) {
            guest.onMembers(roomId, total);
        }
    }
}
