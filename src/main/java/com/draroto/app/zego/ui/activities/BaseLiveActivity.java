/*
 * Runs the room-client work shared by anchor and viewer screens: onCreate sets the subclass's
 * layout and calls doBusiness, which binds the publish control and four ViewLive slots; subclasses
 * then hook the SDK callbacks to the handle* methods. Streams reach slots through startPlay and
 * startPublish, which claim the first free slot, and leave them through releaseLiveView when a
 * stop or deletion is reported. Publish state is split: startPublish only requests publishing,
 * handlePublishSucc sets mIsPublishing, and stopPublish and handlePublishStop clear it. close
 * stops everything and logs out of the room.
 */
package com.draroto.app.zego.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.zego.ui.widgets.ViewLive;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the anchor's and the audience's live-room screens share: the room client, the video slots
 * (ViewLive), publishing on channel 0, playing the room's streams and the room's chat messages.
 * Subclasses wire the SDK callbacks to the handle* methods in doBusiness.
 */
public abstract class BaseLiveActivity extends BaseActivity {

    private static final String LOG_TAG = "LiveRoom";
    /**
     * Sent as the mstr field of every form these activities post to the server.
     */
    static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";

    protected ZegoLiveRoom mZegoLiveRoom;
    protected String mRoomID;
    protected String mPublishTitle;
    protected String mPublishStreamID;
    /**
     * Passed unchanged to startPublishing2 as its flag argument; this class never assigns it, so
     * it stays 0 unless a subclass sets it.
     */
    protected int mPublishFlag;
    /**
     * Cleared by stopPublish and by handlePublishStop for the own stream; stopPublish reads it to
     * decide whether to act at all.
     */
    protected boolean mIsPublishing;
    protected boolean mEnableFrontCam = true;
    protected TextView mTvPublisnControl;
    protected TextView mTvPublishSetting;
    /**
     * Filled in doBusiness in the order big view, then the three small ones, which is also the
     * order in which free slots are handed out.
     */
    private final List<ViewLive> mListViewLive = new ArrayList<>();
    /**
     * Starts true, so the first doMute turns the speaker off.
     */
    private boolean mEnableSpeaker = true;

    protected abstract int getContentViewLayout();

    protected abstract void initPublishControlText();

    protected abstract void initPublishConfigs();

    protected abstract void initPlayConfigs(ViewLive viewLive, String streamID);

    protected abstract void hidePlayBackground();

    protected abstract void doPublish();

    protected abstract void sendRoomMessage();

    protected abstract void showEndJoinLiveDailog(String streamID);

    protected abstract void changePlayMode();

    protected abstract void UpdateMixStreamLayout(String mixStreamID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before doBusiness, whose findViewById calls look up views
        // inside it.
        setContentView(getContentViewLayout());
        doBusiness(savedInstanceState);
    }

    /** Takes the room client, the room id and the views; subclasses then log in and set the callbacks. */
    protected void doBusiness(Bundle savedInstanceState) {
        mZegoLiveRoom = ZegoApiManager.getInstance().getZegoLiveRoom();
        mRoomID = getIntent().getStringExtra("ROOM_ID");
        mTvPublisnControl = (TextView) findViewById(R.id.tv_publish_control);
        mTvPublishSetting = (TextView) findViewById(R.id.tv_publish_settings);
        mTvPublisnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublish();
            }
        });
        for (int id : new int[]{R.id.vl_big_view, R.id.vl_small_view1, R.id.vl_small_view2, R.id.vl_small_view3}) {
            final ViewLive viewLive = (ViewLive) findViewById(id);
            // Tapping another user's video offers to end that user's joined publishing.
            viewLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!viewLive.isFree() && !viewLive.isPublishView()) {
                        showEndJoinLiveDailog(viewLive.getStreamID());
                    }
                }
            });
            mListViewLive.add(viewLive);
        }
    }

    /**
     * Returns the first free slot, so the big view is used before the small ones; null once all
     * four hold streams.
     */
    protected ViewLive getFreeViewLive() {
        for (ViewLive viewLive : mListViewLive) {
            if (viewLive.isFree()) {
                return viewLive;
            }
        }
        return null;
    }

    /**
     * Frees every slot showing streamID; a null id frees nothing, and an id that no slot shows is
     * a no-op.
     */
    protected void releaseLiveView(String streamID) {
        for (ViewLive viewLive : mListViewLive) {
            if (streamID != null && streamID.equals(viewLive.getStreamID())) {
                viewLive.setFree();
            }
        }
    }

    /**
     * Callers must pass a non-null id; startPlay checks this before calling.
     */
    private boolean isShown(String streamID) {
        for (ViewLive viewLive : mListViewLive) {
            if (streamID.equals(viewLive.getStreamID())) {
                return true;
            }
        }
        return false;
    }

    /** Plays a stream of the room in a free slot; blank ids and streams already shown are skipped. */
    protected void startPlay(String streamID) {
        // The literal text null is skipped as well; the isShown check keeps a stream from taking
        // two slots when startPlay is called twice for it, for example from the login list and
        // from handleStreamAdded.
        if (TextUtils.isEmpty(streamID) || "null".equals(streamID) || isShown(streamID)) {
            return;
        }
        ViewLive viewLive = getFreeViewLive();
        // With all four slots taken the stream is logged and not played; it is not queued for a
        // later free slot.
        if (viewLive == null) {
            recordLog("no free view for " + streamID);
            return;
        }
        // The slot is claimed and shown before initPlayConfigs, so the subclass already sees it
        // with its stream id set.
        viewLive.setStreamID(streamID);
        viewLive.setPublishView(false);
        initPlayConfigs(viewLive, streamID);
        recordLog("start playing(" + streamID + ")");
        mZegoLiveRoom.startPlayingStream(streamID, viewLive.getTextureView());
    }

    /** Publishes mPublishStreamID on channel 0 with the camera preview in a free slot. */
    protected void startPublish() {
        ViewLive viewLive = getFreeViewLive();
        if (viewLive == null) {
            recordLog("no free view to publish " + mPublishStreamID);
            return;
        }
        viewLive.setStreamID(mPublishStreamID);
        // Marking the slot as the publish view makes its click handler ignore taps and keeps close
        // from calling stopPlayingStream on it.
        viewLive.setPublishView(true);
        initPublishConfigs();
        recordLog("start publishing(" + mPublishStreamID + ")");
        // Disabled until the SDK reports the publish state.
        mTvPublisnControl.setEnabled(false);
        // Camera choice, preview target and preview all go to channel 0 before publishing starts
        // on the same channel.
        mZegoLiveRoom.setFrontCam(mEnableFrontCam, 0);
        mZegoLiveRoom.setPreviewView(viewLive.getTextureView(), 0);
        mZegoLiveRoom.startPreview(0);
        mZegoLiveRoom.startPublishing2(mPublishStreamID, mPublishTitle, mPublishFlag, 0);
    }

    protected void stopPublish() {
        // Acts only after handlePublishSucc has set mIsPublishing; before that, the call returns
        // without touching the SDK.
        if (!mIsPublishing) {
            return;
        }
        recordLog("stop publishing(" + mPublishStreamID + ")");
        // The slot is freed first, then preview and publishing are stopped and the preview view
        // cleared, all on channel 0 except stopPublishing, which takes no channel.
        releaseLiveView(mPublishStreamID);
        mZegoLiveRoom.stopPreview(0);
        mZegoLiveRoom.stopPublishing();
        mZegoLiveRoom.setPreviewView(null, 0);
        mIsPublishing = false;
        initPublishControlText();
    }

    protected void handlePublishSucc(String streamID, HashMap<String, Object> streamInfo) {
        recordLog("publish succeeded(" + streamID + ")");
        // Reports for other stream ids are only logged; only the own stream re-enables the control
        // that startPublish disabled.
        if (streamID.equals(mPublishStreamID)) {
            mIsPublishing = true;
            mTvPublisnControl.setEnabled(true);
            initPublishControlText();
        }
    }

    protected void handlePublishStop(int stateCode, String streamID) {
        recordLog("publish stopped(" + streamID + "): " + stateCode);
        // Any stopped stream frees its slot, but publish state and the control change only for the
        // own stream; a null id changes neither.
        releaseLiveView(streamID);
        if (streamID != null && streamID.equals(mPublishStreamID)) {
            mIsPublishing = false;
            mTvPublisnControl.setEnabled(true);
            initPublishControlText();
        }
    }

    protected void handlePlaySucc(String streamID) {
        recordLog("play succeeded(" + streamID + ")");
        hidePlayBackground();
    }

    protected void handlePlayStop(int stateCode, String streamID) {
        recordLog("play stopped(" + streamID + "): " + stateCode);
        // The stopped stream's slot is freed without calling stopPlayingStream, unlike
        // handleStreamDeleted.
        releaseLiveView(streamID);
    }

    protected void handlePublishQualityUpdate(String streamID, int quality, double videoFps, double videoBitrate) {
        Log.d(LOG_TAG, "publish quality(" + streamID + "): " + quality + ", " + videoFps + " fps, " + videoBitrate + " kbps");
    }

    protected void handlePlayQualityUpdate(String streamID, int quality, double videoFps, double videoBitrate) {
        Log.d(LOG_TAG, "play quality(" + streamID + "): " + quality + ", " + videoFps + " fps, " + videoBitrate + " kbps");
    }

    protected void handleVideoSizeChanged(String streamID, int width, int height) {
        recordLog("video size(" + streamID + "): " + width + "x" + height);
    }

    /** No audio is mixed into the published stream. */
    protected AuxData handleAuxCallback(int dataLen) {
        return null;
    }

    protected void handleStreamAdded(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo info : streamList) {
            recordLog(info.userName + " published(" + info.streamID + ")");
            startPlay(info.streamID);
        }
    }

    protected void handleStreamDeleted(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo info : streamList) {
            recordLog(info.userName + " stopped publishing(" + info.streamID + ")");
            // Playback is stopped before the slot is freed, so the stream no longer renders into a
            // TextureView that the next stream may be given.
            mZegoLiveRoom.stopPlayingStream(info.streamID);
            releaseLiveView(info.streamID);
        }
    }

    protected void handleUserUpdate(ZegoUserState[] userList, int updateType) {
        for (ZegoUserState user : userList) {
            // An updateFlag of 1 is logged as joined; every other value is logged as left.
            recordLog(user.userName + (user.updateFlag == 1 ? " joined" : " left"));
        }
    }

    protected void handleRecvRoomMsg(String roomID, ZegoRoomMessage[] messageList) {
        for (ZegoRoomMessage message : messageList) {
            recordLog(message.fromUserName + ": " + message.content);
        }
    }

    protected void handleRecvConversationMsg(String roomID, String conversationID, ZegoConversationMessage message) {
        recordLog("conversation message(" + conversationID + ")");
    }

    protected void handleDisconnect(int errorCode, String roomID) {
        recordLog("disconnected from " + roomID + ": " + errorCode);
        ToastUtil.show(this, "与直播间的连接已断开", Gravity.CENTER);
    }

    protected void doMute() {
        mEnableSpeaker = !mEnableSpeaker;
        mZegoLiveRoom.enableSpeaker(mEnableSpeaker);
    }

    /**
     * Sends a chat message to the room: text as "text&@@@&iconUrl" (type 1, chat), effects as their key
     * (type 100). Text is also kept in the lesson's chat log, whose row id the message then takes.
     */
    protected void doSendRoomMsgByBean(final MessageBean bean) {
        // Effects are recognised by msgType send_effects; they go only to the room and skip the
        // chat log, as the early return below shows.
        boolean effect = "send_effects".equals(bean.msgType);
        // The room message goes out before the server call and without waiting for it, so it never
        // carries the row id that is stored later.
        mZegoLiveRoom.sendRoomMessage(effect ? 100 : 1, 1, 2, effect ? bean.content : bean.content + "&@@@&" + bean.iconUrl,
                new IZegoRoomMessageCallback() {
                    @Override
                    public void onSendRoomMessage(int errorCode, String roomID, long messageID) {
                        recordLog("room message " + messageID + " sent: " + errorCode);
                    }
                });
        if (effect) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mstr", MSTR);
        map.put("meeting_id", bean.meetingId);
        map.put("lesson_id", bean.lessonId);
        map.put("user_id", String.valueOf(bean.userId));
        map.put("type", bean.msgType);
        map.put("mid", bean.mid);
        map.put("user_status", bean.userStatus);
        map.put("msg", bean.content);
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_add_chat_log", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only a status of 1 stores the returned data.id on the bean; any other status
                // just logs the info text.
                if (jsonObject.get("status").equals(1)) {
                    bean.setId(jsonObject.getJSONObject("data").getInt("id"));
                } else {
                    recordLog("chat log not kept: " + jsonObject.optString("info"));
                }
            }
        });
    }

    protected void recordLog(String msg) {
        Log.i(LOG_TAG, msg);
    }

    /** Stops publishing and playing and leaves the room. */
    protected void close() {
        // stopPublish runs first; the loop then stops playback of every non-publish slot and frees
        // all four slots, a publish slot still pending included, before logging out.
        stopPublish();
        for (ViewLive viewLive : mListViewLive) {
            if (!viewLive.isFree() && !viewLive.isPublishView()) {
                mZegoLiveRoom.stopPlayingStream(viewLive.getStreamID());
            }
            viewLive.setFree();
        }
        mZegoLiveRoom.logoutRoom();
    }
}
