// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
package org.anyrtc.rtmpc_hybrid;

public class RTMPCAudioGuestKit {
    private static int sNextPeer = 1;
    final String mPeerId = "peer-" + sNextPeer++;
    String mUserId;
    String mUserData;
    private RTMPCAudioGuestEvent mEvent;
    private RTMPCHoster mLine;
    private boolean mAudioEnabled;

    public RTMPCAudioGuestKit(RTMPCAudioGuestEvent event) {
        mEvent = event;
    }

    /**
     * The url is ignored, and onRtmpPlayerOk and onRtmpPlayerStart always follow; the library
     * connects to that RTMP address before reporting.
     */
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

    /**
     * The body is empty in this stub, while the library stops the RTMP player.
     */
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
            mUserId = userId;
            mUserData = userData;
            mLine = line;
            line.mGuests.add(this);
            line.notifyMembers();
        }
        return true;
    }

    public boolean applyRTCLine(String userData) {
        if (mLine == null) {
            return false;
        }
        mUserData = userData;
        mLine.applyLine(this);
        return true;
    }

    /** Withdraws this guest's application, or leaves the line it holds. */
    public void hangupRTCLine() {
        if (mLine != null) {
            mLine.cancelLine(this);
        }
    }

    public boolean sendUserMessage(int type, String userId, String userName, String header, String content) {
        if (mLine == null) {
            return false;
        }
        mLine.sendMessage(this, type, userId, userName, header, content);
        return true;
    }

    /**
     * The flag is only stored here, while the library mutes or unmutes the local microphone on the
     * line.
     */
    public void setLocalAudioEnable(boolean enable) {
        mAudioEnabled = enable;
    }

    public void clear() {
        leave();
        mEvent = null;
    }

    private void leave() {
        if (mLine != null) {
            mLine.cancelLine(this);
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

    void onApplyResult(final int code) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCApplyLineResult(code);
                }
            }
        });
    }

    void onHangup() {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCHangupLine();
                }
            }
        });
    }

    void onLineChanged(final RTMPCAudioGuestKit guest, final boolean open) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent instanceof RTMPCGuestEvent) {
                    RTMPCGuestEvent event = (RTMPCGuestEvent) mEvent;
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
    }

    void onMessage(final int type, final String userId, final String userName, final String header, final String content) {
        RTMPCHybrid.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    mEvent.onRTCUserMessage(type, userId, userName, header, content);
                }
            }
        });
    }
}
