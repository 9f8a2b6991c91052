/*
 * Adds the viewer's flow on top of the shared live room: after login the room's streams are
 * played, and either publish control calls doPublish. Joining goes through three steps in order:
 * requestJoinLive asks the anchor, createPublishStream gets a stream alias from the server, and
 * startPublish publishes it between the beforePublish and afterPublish hooks, afterPublish running
 * only once the SDK reports success. Leaving reverses it: stopPublish stops the stream locally and
 * then closes it on the server, whether the viewer or the anchor ended it.
 */
package com.draroto.app.zego.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LiveBean;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.zego.support.RoomInfo;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A viewer's live room: plays the room's streams (those of LIST_STREAM right away) and, once the anchor
 * allows it, publishes the viewer's own stream (tvApplyLine) until either side ends it.
 * Extras: ROOM_ID, LIST_STREAM, live_bean.
 */
public abstract class BasePlayActivity extends BaseLiveActivity {

    /**
     * Stream ids passed in LIST_STREAM; null when the extra is absent.
     */
    protected List<String> mOldSavedStreamList;
    protected TextView tvApplyLine;
    protected View mRlytPlayBackground;
    protected TextView mTvMediaSideInfo;

    protected abstract void beforePublish();

    protected abstract void afterPublish();

    public static ArrayList<String> getStremListFromRoomInfo(RoomInfo roomInfo) {
        // A new ArrayList, so changes to the returned list do not reach the RoomInfo.
        return new ArrayList<>(roomInfo.getStreamInfo());
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_live_play;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        super.doBusiness(savedInstanceState);
        mOldSavedStreamList = getIntent().getStringArrayListExtra("LIST_STREAM");
        mPublishTitle = PreferenceUtil.getInstance().getUserName();
        mRlytPlayBackground = findViewById(R.id.rlyt_play_background);
        mTvMediaSideInfo = (TextView) findViewById(R.id.tv_media_side_info);
        // This and the inherited publish control both call doPublish, so either one starts the
        // same flow.
        tvApplyLine = (TextView) findViewById(R.id.tv_apply_line);
        tvApplyLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublish();
            }
        });
    }

    protected void handleAudienceLoginRoomSuccess(ZegoStreamInfo[] streamList) {
        recordLog("logged in to " + mRoomID + " as audience");
        // startPlay drops blank, already shown or overflowing ids, so the login list can be passed
        // in whole.
        for (ZegoStreamInfo info : streamList) {
            startPlay(info.streamID);
        }
        initPublishControlText();
    }

    protected void handleAudienceLoginRoomFail(int errorCode) {
        recordLog("login to " + mRoomID + " failed: " + errorCode);
        ToastUtil.show(this, "登录直播间失败", Gravity.CENTER);
    }

    protected void handleConfigurationChanged(Configuration newConfig) {
        recordLog("orientation: " + newConfig.orientation);
        changePlayMode();
    }

    /** Asks the anchor to let this viewer publish; when allowed, the stream is created and published. */
    protected void requestJoinLive() {
        recordLog("request to join the live");
        mZegoLiveRoom.requestJoinLive(new IZegoResponseCallback() {
            @Override
            public void onResponse(int result, String fromUserID, String fromUserName) {
                // Result 0 means allowed, matching the 0 the anchor's screen sends when it agrees;
                // any other value counts as a refusal and gives both controls back.
                if (result == 0) {
                    createPublishStream();
                } else {
                    ToastUtil.show(BasePlayActivity.this, fromUserName + " 拒绝了您的连麦请求", Gravity.CENTER);
                    mTvPublisnControl.setEnabled(true);
                    tvApplyLine.setEnabled(true);
                }
            }
        });
    }

    private void createPublishStream() {
        // Needs the live_bean extra; without it liveBean is null and the field lookups below
        // throw.
        LiveBean liveBean = (LiveBean) getIntent().getSerializableExtra("live_bean");
        Map<String, String> map = new HashMap<>();
        map.put("mstr", MSTR);
        map.put("create_user_id", PreferenceUtil.getInstance().getUserID());
        map.put("meeting_id", String.valueOf(liveBean.mMeetingId));
        map.put("lesson_id", String.valueOf(liveBean.mLessonId));
        map.put("stream_type", "0");
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_create_stream", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // On status 1 the server's stream_alias becomes mPublishStreamID before
                // startPublish reads it; otherwise a toast is shown and both controls are enabled
                // again.
                if (jsonObject.getInt("status") == 1) {
                    mPublishStreamID = jsonObject.getJSONObject("data").getString("stream_alias");
                    startPublish();
                } else {
                    ToastUtil.show(BasePlayActivity.this, "连麦失败，请检查网络", Gravity.CENTER);
                    mTvPublisnControl.setEnabled(true);
                    tvApplyLine.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void startPublish() {
        // beforePublish runs even when the base call then finds no free slot and returns without
        // publishing.
        beforePublish();
        super.startPublish();
    }

    @Override
    protected void handlePublishSucc(String streamID, HashMap<String, Object> streamInfo) {
        super.handlePublishSucc(streamID, streamInfo);
        // Runs for every reported stream, not only the own one, since it does not check the id the
        // way the base does.
        tvApplyLine.setEnabled(true);
        afterPublish();
    }

    /** Also closes the viewer's stream on the server. */
    @Override
    protected void stopPublish() {
        // Checked here as well because the base guard cannot stop the server call below; the base
        // then clears mIsPublishing, so a second call does nothing.
        if (!mIsPublishing) {
            return;
        }
        super.stopPublish();
        Map<String, String> map = new HashMap<>();
        map.put("mstr", MSTR);
        // The alias is still the one just published, since only createPublishStream replaces it.
        map.put("stream_alias", mPublishStreamID);
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_close_stream", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                recordLog("stream closed: " + jsonObject.getInt("status"));
            }
        });
    }

    /** The anchor ended this viewer's joined publishing. */
    protected void handleEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
        recordLog(fromUserName + " ended the joined live");
        // Does nothing when the viewer is not publishing.
        stopPublish();
    }
}
