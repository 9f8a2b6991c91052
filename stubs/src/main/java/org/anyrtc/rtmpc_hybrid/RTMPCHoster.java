// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class RTMPCHoster {
    /** Guests on the line at once; one more is refused with 602. */
    private static final int MAX_LINE_GUESTS = 3;
    final List<RTMPCAudioGuestKit> mGuests = new ArrayList<>();
    final Map<String, RTMPCAudioGuestKit> mApplies = new LinkedHashMap<>();
    final List<RTMPCAudioGuestKit> mLineGuests = new ArrayList<>();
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

    public boolean acceptRTCLine(final String peerId) {
        RTMPCAudioGuestKit guest = mApplies.remove(peerId);
        if (guest == null) {
            return false;
        }
        if (mLineGuests.size() >= MAX_LINE_GUESTS) {
            guest.onApplyResult(602);
            RTMPCHybrid.post(new Runnable() {
                @Override
                public void run() {
                    if (mEvent != null) {
                        mEvent.onRTCCancelLine(602, peerId);
                    }
                }
            });
            return false;
        }
        mLineGuests.add(guest);
        guest.onApplyResult(0);
        for (RTMPCAudioGuestKit other : mLineGuests) {
            if (other != guest) {
                guest.onLineChanged(other, true);
            }
        }
        lineChanged(guest, true);
        return true;
    }

    public void rejectRTCLine(String peerId) {
        RTMPCAudioGuestKit guest = mApplies.remove(peerId);
        if (guest != null) {
            guest.onApplyResult(601);
        }
    }

    public void hangupRTCLine(String peerId) {
        for (RTMPCAudioGuestKit guest : mLineGuests) {
            if (guest.mPeerId.equals(peerId)) {
                closeLine(guest);
                guest.onHangup();
                return;
            }
        }
    }

    public boolean sendUserMessage(int type, String userId, String userName, String header, String content) {
        sendMessage(this, type, userId, userName, header, content);
        return true;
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
        mApplies.clear();
        mLineGuests.clear();
    }

    void applyLine(final RTMPCAudioGuestKit guest) {
        mApplies.put(guest.mPeerId, guest);
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCApplyToLine(guest.mPeerId, guest.mUserId, guest.mUserData);
                }
            }
        });
    }

    /** A guest hangs up: an open application is withdrawn, a held line is closed. */
    void cancelLine(final RTMPCAudioGuestKit guest) {
        if (mApplies.remove(guest.mPeerId) != null) {
            RTMPCHybrid.post(new Runnable() {
                @Override
                public void run() {
                    if (mEvent != null) {
                        mEvent.onRTCCancelLine(0, guest.mPeerId);
                    }
                }
            });
        } else {
            closeLine(guest);
        }
    }

    private void closeLine(RTMPCAudioGuestKit guest) {
        if (mLineGuests.remove(guest)) {
            lineChanged(guest, false);
        }
    }

    /** Tells the host and every other guest of the room that the guest's line opened or closed. */
    private void lineChanged(final RTMPCAudioGuestKit guest, final boolean open) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent instanceof RTMPCVideoHosterEvent) {
                    RTMPCVideoHosterEvent event = (RTMPCVideoHosterEvent) mEvent;
                    if (open) {
                        event.onRTCOpenVideoRender(guest.mPeerId, guest.mPeerId, guest.mUserId, guest.mUserData);
                    } else {
                        event.onRTCCloseVideoRender(guest.mPeerId, guest.mPeerId, guest.mUserId);
                    }
                } else if (mEvent != null) {
                    if (open) {
                        mEvent.onRTCOpenAudioLine(guest.mPeerId, guest.mUserId, guest.mUserData);
                    } else {
                        mEvent.onRTCCloseAudioLine(guest.mPeerId, guest.mUserId);
                    }
                }
            }
        });
        for (RTMPCAudioGuestKit other : mGuests) {
            if (other != guest) {
                other.onLineChanged(guest, open);
            }
        }
    }

    /** Delivers a chat message to everyone in the room but its sender. */
    void sendMessage(Object sender, final int type, final String userId, final String userName,
                     final String header, final String content) {
        if (sender != this) {
            RTMPCHybrid.post(new Runnable() {
                @Override
                public void run() {
                    if (mEvent != null) {
                        mEvent.onRTCUserMessage(type, userId, userName, header, content);
                    }
                }
            });
        }
        for (RTMPCAudioGuestKit guest : mGuests) {
            if (guest != sender) {
                guest.onMessage(type, userId, userName, header, content);
            }
        }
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
