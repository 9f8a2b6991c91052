// Stand-in for the live-room SDK (com.zego.*, not served on Maven Central): only the members this app calls.
// The rooms live in this JVM: logins, published streams and room messages reach the other
// instances logged into the same room. Callbacks run on the main thread; no media is captured or rendered.
package com.zego.zegoliveroom;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoMediaSideCallback;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    private static final String TAG = "ZegoLiveRoom";
    private static final Map<String, List<ZegoLiveRoom>> sMembers = new HashMap<>();
    private static final Map<String, List<ZegoStreamInfo>> sStreams = new HashMap<>();
    private static String sUserID;
    private static String sUserName;
    private static long sMessageID;
    private static int sJoinSeq;
    private static final Map<Integer, IZegoResponseCallback> sJoinRequests = new HashMap<>();

    private IZegoLivePublisherCallback mPublisherCallback;
    private IZegoLivePlayerCallback mPlayerCallback;
    private IZegoRoomCallback mRoomCallback;
    private IZegoIMCallback mIMCallback;
    private IZegoMediaSideCallback mMediaSideCallback;
    private IZegoAudioPrepCallback mAudioPrepCallback;
    private final Map<Integer, ZegoStreamInfo> mPublishing = new HashMap<>();
    private boolean mInited;
    private boolean mUserStateUpdate;
    private String mRoomID;
    private String mUserID;
    private String mUserName;
    private int mRole;

    public static boolean setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
        return true;
    }

    /**
     * Unlike the SDK, which overlays this image on the published video, this stub ignores the
     * path, and the two rect setters below also do nothing.
     */
    public static void setWaterMarkImagePath(String path) {
    }

    public static void setPreviewWaterMarkRect(Rect rect, int channelIndex) {
    }

    public static void setPublishWaterMarkRect(Rect rect, int channelIndex) {
    }

    /**
     * This stub never checks appID or appSign, and onInitSDK always gets 0; the SDK verifies them
     * and reports a nonzero code when it rejects them.
     */
    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        mInited = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitSDK(0);
                }
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        mInited = false;
        return true;
    }

    /**
     * This stub ignores audienceCreateRoom, so any role creates a room on its first login; when
     * the flag is false, the SDK refuses an audience login to a room that has not been created.
     */
    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        mUserStateUpdate = userStateUpdate;
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomID, role, callback);
    }

    public boolean loginRoom(String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!mInited || sUserID == null) {
            Log.w(TAG, "loginRoom before initSDK/setUser");
            return false;
        }
        logoutRoom();
        mRoomID = roomID;
        mUserID = sUserID;
        mUserName = sUserName;
        mRole = role;
        final List<ZegoStreamInfo> streams = list(sStreams, roomID);
        final ZegoStreamInfo[] current = streams.toArray(new ZegoStreamInfo[0]);
        list(sMembers, roomID).add(this);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(0, current);
            }
        });
        notifyUser(1);
        return true;
    }

    public boolean logoutRoom() {
        if (mRoomID == null) {
            return false;
        }
        for (Integer channel : new ArrayList<>(mPublishing.keySet())) {
            stopPublishing(channel);
        }
        notifyUser(2);
        list(sMembers, mRoomID).remove(this);
        mRoomID = null;
        return true;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        return startPublishing2(streamID, title, flag, 0);
    }

    public boolean startPublishing2(final String streamID, String title, int flag, int channelIndex) {
        if (mRoomID == null) {
            return false;
        }
        stopPublishing(channelIndex);
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = mUserID;
        info.userName = mUserName;
        info.streamID = streamID;
        info.extraInfo = "";
        mPublishing.put(channelIndex, info);
        list(sStreams, mRoomID).add(info);
        post(new Runnable() {
            @Override
            public void run() {
                if (mPublisherCallback != null) {
                    mPublisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                }
            }
        });
        notifyStream(2001, info);
        return true;
    }

    public boolean stopPublishing() {
        return stopPublishing(0);
    }

    public boolean stopPublishing(int channelIndex) {
        ZegoStreamInfo info = mPublishing.remove(channelIndex);
        if (info == null) {
            return false;
        }
        list(sStreams, mRoomID).remove(info);
        notifyStream(2002, info);
        return true;
    }

    /**
     * The view is ignored, and onPlayStateUpdate always gets 0, even for a stream that no one
     * publishes; the SDK reports a failure code for a stream it cannot pull.
     */
    public boolean startPlayingStream(final String streamID, Object view) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerCallback != null) {
                    mPlayerCallback.onPlayStateUpdate(0, streamID);
                }
            }
        });
        return true;
    }

    /**
     * This returns true and does nothing else, whereas the SDK stops pulling the stream.
     */
    public boolean stopPlayingStream(String streamID) {
        return true;
    }

    public boolean sendRoomMessage(int type, int category, int priority, String content,
                                   final IZegoRoomMessageCallback callback) {
        if (mRoomID == null) {
            return false;
        }
        final String roomID = mRoomID;
        final ZegoRoomMessage message = new ZegoRoomMessage();
        message.fromUserID = mUserID;
        message.fromUserName = mUserName;
        message.messageID = ++sMessageID;
        message.content = content;
        message.messageType = type;
        message.messageCategory = category;
        message.messagePriority = priority;
        for (final ZegoLiveRoom other : others()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mIMCallback != null) {
                        other.mIMCallback.onRecvRoomMessage(roomID, new ZegoRoomMessage[]{message});
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendRoomMessage(0, roomID, message.messageID);
                }
            }
        });
        return true;
    }

    /** Asks the room's anchors (role 1) to let this user publish too; an anchor answers with respondJoinLiveReq. */
    public boolean requestJoinLive(IZegoResponseCallback callback) {
        if (mRoomID == null) {
            return false;
        }
        final int seq = ++sJoinSeq;
        sJoinRequests.put(seq, callback);
        final String roomID = mRoomID;
        for (final ZegoLiveRoom other : others()) {
            if (other.mRole == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.mPublisherCallback != null) {
                            other.mPublisherCallback.onJoinLiveRequest(seq, mUserID, mUserName, roomID);
                        }
                    }
                });
            }
        }
        return true;
    }

    /** rspResult 0 accepts the request seq, any other value refuses it. */
    public boolean respondJoinLiveReq(int seq, final int rspResult) {
        final IZegoResponseCallback request = sJoinRequests.remove(seq);
        if (request == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                request.onResponse(rspResult, mUserID, mUserName);
            }
        });
        return true;
    }

    /** Tells the room member userID that its joined publishing is over. */
    public boolean endJoinLive(String userID) {
        if (mRoomID == null) {
            return false;
        }
        final String roomID = mRoomID;
        for (final ZegoLiveRoom other : others()) {
            if (userID != null && userID.equals(other.mUserID)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.mPlayerCallback != null) {
                            other.mPlayerCallback.onRecvEndJoinLiveCommand(mUserID, mUserName, roomID);
                        }
                    }
                });
            }
        }
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean setPreviewView(Object view, int channelIndex) {
        return true;
    }

    public boolean setPreviewViewMode(int mode, int channelIndex) {
        return true;
    }

    public boolean startPreview(int channelIndex) {
        return true;
    }

    public boolean stopPreview(int channelIndex) {
        return true;
    }

    public boolean enableCamera(boolean enable, int channelIndex) {
        return true;
    }

    public boolean setFrontCam(boolean front, int channelIndex) {
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        mPublisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        mRoomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        mIMCallback = callback;
    }

    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        mMediaSideCallback = callback;
    }

    public void setZegoAudioPrepCallback(IZegoAudioPrepCallback callback) {
        mAudioPrepCallback = callback;
    }

    private void notifyUser(int updateFlag) {
        final ZegoUserState state = new ZegoUserState();
        state.userID = mUserID;
        state.userName = mUserName;
        state.updateFlag = updateFlag;
        state.roleFlag = mRole;
        for (final ZegoLiveRoom other : others()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mUserStateUpdate && other.mIMCallback != null) {
                        other.mIMCallback.onUserUpdate(new ZegoUserState[]{state}, 2);
                    }
                }
            });
        }
    }

    private void notifyStream(final int type, final ZegoStreamInfo info) {
        final String roomID = mRoomID;
        for (final ZegoLiveRoom other : others()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mRoomCallback != null) {
                        other.mRoomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, roomID);
                    }
                }
            });
        }
    }

    private List<ZegoLiveRoom> others() {
        List<ZegoLiveRoom> others = new ArrayList<>(list(sMembers, mRoomID));
        others.remove(this);
        return others;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String roomID) {
        List<T> list = map.get(roomID);
        if (list == null) {
            list = new ArrayList<>();
            map.put(roomID, list);
        }
        return list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
