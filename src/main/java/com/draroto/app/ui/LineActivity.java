/*
 * Shared base of the line live screens, steered by the mHoster and mVideo flags. onCreate reads
 * the live and this user's line data and finishes at once if either, or the signed-in profile, is
 * missing. Otherwise it binds the views, sets up the chat, the member list and the host or audio
 * parts, creates the audio manager and then calls the subclass's startLine. The kits report
 * through the inner event classes, which update the status texts, windows, guest row and chat.
 * onDestroy releases the kit, closes the audio manager and, for hosts, takes the live off the
 * server.
 */
package com.draroto.app.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LineBean;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.adapter.AudioLineAdapter;
import com.draroto.app.ui.adapter.LiveMessageAdapter;
import com.draroto.app.ui.fragment.LineFragment;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.utils.AnyRTCUtils;
import com.draroto.app.view.RTMPCVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCGuestEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCVideoHosterEvent;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Base of the four screens of an anyRTC line live (HosterActivity, GuestActivity, AudioHosterActivity,
 * AudioGuestActivity). Extras: "live_bean" (LiveBean) and "user_info" (this user's line data, JSON).
 * It shows the live's title bar, the chat and its keyboard and the member list, holds the audio manager
 * and handles the kit events the screens share (HosterEvents for the hosts, GuestEvents for the guests,
 * their Video* kinds for the video screens).
 * The hosts also share the line applications (LineFragment), the clock, the exit dialog and the live's
 * entry on the server; the audio screens the host block and the list of the guests on the line.
 */
public abstract class LineActivity extends BaseActivity {

    /** Told of the line applications and of the guests that leave. */
    public interface LineListener {
        void AddGuest(LineBean lineBean, RTMPCHosterKit hosterKit);

        void AddAudioGuest(LineBean lineBean, RTMPCAudioHosterKit hosterKit);

        /**
         * Called when the host's kit reports that a guest's application or line was cancelled,
         * with that guest's peer id.
         */
        void RemoveGuest(String peerId);
    }

    /**
     * Bound by ButterKnife in onCreate. The groups below are used only on the screens they are
     * marked for, through the mHoster and mVideo checks.
     */
    RelativeLayout rlRtmpcVideos;
    TextView tvTitle;
    ImageButton btnAudio;
    ImageButton btnClose;
    TextView tvRtmpOk;
    TextView tvRtmpStatus;
    TextView tvRtcOk;
    RecyclerView rvMsgList;
    ImageView ivMessage;
    View viewSpace;
    CircleImageView ivIcon;
    TextView tvRoomId;
    TextView tvMemberNum;
    RelativeLayout rlMember;
    // The hosts' views.
    ImageButton tvLineList;
    Chronometer chronometer;
    // The guests' view.
    TextView tvApplyLine;
    // The video screens' view.
    ImageButton btnJingxiang;
    // The audio screens' views.
    CircleImageView ciHost;
    CircleImageView ciHostH;
    LinearLayout llVHost;
    LinearLayout llHorHost;
    RecyclerView rvLineList;
    TextView tvHostV;
    TextView tvHostH;

    /**
     * The layout and the two flags are fixed by each subclass's constructor and steer every shared
     * branch below.
     */
    private final int mLayoutId;
    private final boolean mHoster;
    private final boolean mVideo;
    /**
     * Set from the extras in onCreate; a screen that reaches startLine always has a non-null
     * liveBean and a non-empty userInfo.
     */
    protected LiveBean liveBean;
    protected String userInfo;
    /**
     * Created by the video screens in startLine.
     */
    protected RTMPCVideoView mVideoView;
    /**
     * onCreate sets this to lineFragment on the host screens.
     */
    protected LineListener lineListener;
    /**
     * The audio screens' row of guests on the line; it is created only when mVideo is false.
     */
    protected AudioLineAdapter audioLineAdapter;
    /**
     * Created just before startLine, so being non-null means onCreate ran through; onDestroy
     * checks this.
     */
    private AnyRTCAudioManager mRtmpAudioManager;
    private LineFragment lineFragment;
    private LiveMessageAdapter mAdapter;
    private MemberListDialog memberListDialog;

    LineActivity(int layoutId, boolean hoster, boolean video) {
        mLayoutId = layoutId;
        mHoster = hoster;
        mVideo = video;
    }

    /** Sets up the screen's own views and starts its kit; the shared views are set up already. */
    abstract void startLine();

    /** Sends a chat message through the kit; the guests show theirs only if it went. */
    abstract boolean sendUserMessage(int nType, String textStr);

    abstract void setLocalAudioEnable(boolean enable);

    /** Stops and clears the kit when the screen goes. */
    abstract void releaseKit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            liveBean = (LiveBean) bundle.getSerializable("live_bean");
            userInfo = bundle.getString("user_info");
        }
        // Finishing here skips all setup. onDestroy then does nothing, because mRtmpAudioManager
        // is still null.
        if (liveBean == null || TextUtils.isEmpty(userInfo) || mLoginProfile == null) {
            finish();
            return;
        }
        // A landscape video live turns the screen; an audio live shows the host in the horizontal block
        // instead of the vertical one.
        boolean landscape = liveBean.isLiveLandscape == 1;
        if (landscape && mVideo) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(mLayoutId);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        tvTitle.setText(liveBean.mLiveTopic);
        tvRoomId.setText("房间号：" + liveBean.getmAnyrtcId());
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ivIcon);
        mAdapter = new LiveMessageAdapter();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvMsgList.setAdapter(mAdapter);
        memberListDialog = new MemberListDialog();
        // The audio screens show the host block that fits the orientation. The avatar loads only
        // into the block that is shown, while both name views get the name.
        if (!mVideo) {
            llHorHost.setVisibility(landscape ? View.VISIBLE : View.GONE);
            llVHost.setVisibility(landscape ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), landscape ? ciHostH : ciHost);
            tvHostV.setText(liveBean.getmHostName());
            tvHostH.setText(liveBean.getmHostName());
            // The adapter is told whether this side is the host.
            audioLineAdapter = new AudioLineAdapter(mHoster);
            rvLineList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvLineList.setAdapter(audioLineAdapter);
        }
        if (mHoster) {
            lineFragment = new LineFragment();
            SetLineListener(lineFragment);
            // The base is the current elapsed time, so the clock counts from the moment the screen
            // opened.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }
        // The runnable sets the volume keys to the voice-call stream.
        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        });
        mRtmpAudioManager.init();
        // This is the last step, so the subclass creates its kit only after the views, adapters,
        // listener and audio manager exist.
        startLine();
    }

    public void SetLineListener(LineListener lineListener) {
        this.lineListener = lineListener;
    }

    /** The clicks the screens share; each screen handles its own views after these. */
    void onClick(View v) {
        // Subclasses call this first and then handle their own ids; ids not listed here pass
        // through untouched.
        switch (v.getId()) {
            case R.id.btn_close:
                if (mHoster) {
                    // Hosts confirm before leaving, since finishing a host screen runs closeLive
                    // in onDestroy; guests just leave.
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.iv_message:
            case R.id.iv_message_audio:
                showKeyboard();
                break;
            case R.id.btn_audio:
                // Selected means muted.
                btnAudio.setSelected(!btnAudio.isSelected());
                setLocalAudioEnable(!btnAudio.isSelected());
                break;
            case R.id.btn_jingxiang:
                // Selected means mirrored, and the local window is mirrored to match.
                btnJingxiang.setSelected(!btnJingxiang.isSelected());
                mVideoView.setLocalMirror(btnJingxiang.isSelected());
                break;
            case R.id.tv_line_list:
                // Clears the new-application mark that onRTCApplyToLine sets.
                tvLineList.setSelected(false);
                // The isAdded checks keep a quick second tap from showing the same fragment twice.
                if (!lineFragment.isAdded()) {
                    lineFragment.show(getFragmentManager(), "line");
                }
                break;
            case R.id.rl_member:
                if (!memberListDialog.isAdded()) {
                    memberListDialog.show(getFragmentManager(), "member");
                }
                break;
        }
    }

    private void showKeyboard() {
        KeyboardDialogFragment keyboard = new KeyboardDialogFragment();
        keyboard.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
            @Override
            public void setTextStr(String textStr) {
                // The host's messages are type 1 (shown red), the guests' type 0; the host's always show.
                int type = mHoster ? 1 : 0;
                // The host's message shows even when the kit did not send it; a guest's message
                // shows only when it was sent.
                if (sendUserMessage(type, textStr) || mHoster) {
                    addMessage(new MessageBean(type, mLoginProfile.nickname, textStr, mLoginProfile.avatar));
                }
            }

            @Override
            public void setEffectMsg(String textStr) {
            }

            @Override
            public void dismiss(DialogFragment dialogFragment) {
            }
        });
        keyboard.show(getSupportFragmentManager(), "keyboard");
    }

    private void addMessage(MessageBean messageBean) {
        mAdapter.addData(messageBean);
        // Scrolls to the new last row, whose index is the item count minus one.
        rvMsgList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    /** Takes a guest's row off the audio screens' line list. */
    void removeLine(String peerId) {
        // Removes only the first row with this peer id and returns at once, since the indexes
        // shift after a removal.
        for (int i = 0; i < audioLineAdapter.getData().size(); i++) {
            if (audioLineAdapter.getItem(i).peerId.equals(peerId)) {
                audioLineAdapter.remove(i);
                return;
            }
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("结束直播")
                .setMessage("确定要结束本场直播吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming just finishes the screen; onDestroy then stops the kit and
                        // closes the live on the server.
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // On the host screens, back asks first, like the close button.
        if (mHoster) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This is null only when onCreate finished early; then nothing was started and there is
        // nothing to release.
        if (mRtmpAudioManager != null) {
            if (mHoster) {
                chronometer.stop();
            }
            // The order is: stop the clock, release the kit, close the audio manager, then tell
            // the server the live is over.
            releaseKit();
            mRtmpAudioManager.close();
            if (mHoster) {
                closeLive();
            }
        }
        super.onDestroy();
    }

    /** Takes the live off the server's list of lives. */
    private void closeLive() {
        // Identifies the live by the host's user id and its anyRTC id; the answer is only logged.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("anyrtc_id", liveBean.getmAnyrtcId());
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_del_live", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Log.d("RTMPC", "app_del_live status:" + jsonObject.getInt("status"));
            }
        });
    }

    /** Keeps the live's viewer count on the server's list of lives. */
    private void updateMemberNum(int memberNum) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("anyrtc_id", liveBean.getmAnyrtcId());
        // Sent on every member count that the host's kit reports; the answer is only logged.
        map.put("member_num", String.valueOf(memberNum));
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_modify_live", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Log.d("RTMPC", "app_modify_live status:" + jsonObject.getInt("status"));
            }
        });
    }

    /** The events the hosts' and the guests' kits report alike; the kits report on the main thread. */
    abstract class LineEvents {

        /** The video screens give the kit a publisher's window here (0 takes it away). */
        void setRTCVideoRender(String strPublishId, long renderPointer) {
        }

        public void onRTCOpenVideoRender(String strLivePeerId, String strPublishId, String strUserId, String strUserData) {
            // The window is keyed by the live peer id but handed to the kit under the publish id;
            // when no window comes back, nothing is bound.
            VideoRenderer render = mVideoView.OnRtcOpenRemoteRender(strLivePeerId, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            if (render != null) {
                setRTCVideoRender(strPublishId, render.GetRenderPointer());
            }
        }

        public void onRTCCloseVideoRender(String strLivePeerId, String strPublishId, String strUserId) {
            // The kit's binding is removed before the window it points to.
            setRTCVideoRender(strPublishId, 0);
            mVideoView.OnRtcRemoveRemoteRender(strLivePeerId);
        }

        public void onRTCOpenAudioLine(String strLivePeerId, String strUserId, String strUserData) {
            // Video screens have no audio-line row, so they only log audio lines. Audio screens
            // add the peer with the nickname taken from the user data.
            if (mVideo) {
                Log.d("RTMPC", "onRTCOpenAudioLine strLivePeerId:" + strLivePeerId);
            } else {
                audioLineAdapter.addData(new LineBean(strLivePeerId, AnyRTCUtils.getNickName(strUserData), false));
            }
        }

        public void onRTCCloseAudioLine(String strLivePeerId, String strUserId) {
            if (mVideo) {
                Log.d("RTMPC", "onRTCCloseAudioLine strLivePeerId:" + strLivePeerId);
            } else {
                removeLine(strLivePeerId);
            }
        }

        public void onRTCAudioActive(String strLivePeerId, String strUserId, int nTime) {
            Log.d("RTMPC", "onRTCAudioActive strLivePeerId:" + strLivePeerId);
        }

        public void onRTCAVStatus(String strLivePeerId, boolean bAudio, boolean bVideo) {
            Log.d("RTMPC", "onRTCAVStatus strLivePeerId:" + strLivePeerId + " audio:" + bAudio + (mVideo ? " video:" + bVideo : ""));
        }

        public void onRTCMemberNotify(String strServerId, String strRoomId, int totalMembers) {
            // Shows the total and gives the member list the server and room it should list.
            tvMemberNum.setText(totalMembers + "人在线");
            memberListDialog.setParams(liveBean.getmAnyrtcId(), strServerId, strRoomId);
        }

        public void onRTCUserMessage(int nType, String strCustomId, String strCustomName, String strCustomHeader, String strMessage) {
            // Every user message from the kit goes into the chat with the sender's own type, name
            // and avatar.
            addMessage(new MessageBean(nType, strCustomName, strMessage, strCustomHeader));
        }
    }

    /** The hosts' kit events. */
    abstract class HosterEvents extends LineEvents implements RTMPCAudioHosterEvent {

        /** Hands a line application to the line list, with this screen's kit. */
        abstract void addLineGuest(LineBean lineBean);

        @Override
        public void onRtmpStreamOk() {
            tvRtmpOk.setText("RTMP推流成功");
        }

        @Override
        public void onRtmpStreamReconnecting(int times) {
            // The attempt count is shown as the kit gives it.
            tvRtmpStatus.setText("RTMP第" + times + "次重连中...");
        }

        @Override
        public void onRtmpStreamStatus(int delayMs, int netBand) {
            // netBand is divided by 1024 and then by 8 with integer division. For example, 2097152
            // shows as 256kb/s and 10000 shows as 1kb/s.
            tvRtmpStatus.setText("延迟：" + delayMs + "ms 带宽：" + (netBand / 1024 / 8) + "kb/s");
        }

        @Override
        public void onRtmpStreamFailed(int code) {
            tvRtmpOk.setText("RTMP推流失败");
        }

        @Override
        public void onRtmpStreamClosed() {
            tvRtmpOk.setText("RTMP推流已关闭");
        }

        @Override
        public void onRTCCreateLineResult(int code) {
            // Code 0 means the line opened; any other code is shown as AnyRTCUtils' error text.
            tvRtcOk.setText(code == 0 ? "RTC连接成功" : AnyRTCUtils.getErrString(code));
        }

        @Override
        public void onRTCApplyToLine(String strLivePeerId, String strCustomId, String strUserData) {
            addLineGuest(new LineBean(strLivePeerId, AnyRTCUtils.getNickName(strUserData), false));
            // Marks the line list button so the host sees a new application; opening the list
            // clears the mark.
            tvLineList.setSelected(true);
        }

        @Override
        public void onRTCCancelLine(int code, String strLivePeerId) {
            // Only code 602 is shown to the host, but every cancel removes the applicant from the
            // line list.
            if (code == 602) {
                Toast.makeText(LineActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_LONG).show();
            }
            lineListener.RemoveGuest(strLivePeerId);
        }

        @Override
        public void onRTCLineClosed(int code) {
            tvRtcOk.setText(code == 0 ? "RTC已关闭" : AnyRTCUtils.getErrString(code));
        }

        @Override
        public void onRTCMemberNotify(String strServerId, String strRoomId, int totalMembers) {
            // Updates the screen as for any user and also stores the count on the server.
            super.onRTCMemberNotify(strServerId, strRoomId, totalMembers);
            updateMemberNum(totalMembers);
        }

        @Override
        public void onRTCLanScreenFound(String strPeerScreenId, String strUserId, String strUserData) {
            Log.d("RTMPC", "onRTCLanScreenFound strPeerScreenId:" + strPeerScreenId);
        }

        @Override
        public void onRTCLanScreenClosed(String strPeerScreenId) {
            Log.d("RTMPC", "onRTCLanScreenClosed strPeerScreenId:" + strPeerScreenId);
        }
    }

    /** The guests' kit events and their going on and off the line (tvApplyLine). */
    abstract class GuestEvents extends LineEvents implements RTMPCAudioGuestEvent {
        /** Not applied, application sent, on the line. */
        private static final int LINE_NONE = 0, LINE_APPLYING = 1, LINE_ON = 2;
        /**
         * Starts at none. applyOrHangupLine moves it to applying, a successful
         * onRTCApplyLineResult moves it to on, and leaveLine always returns it to none.
         */
        private int mLineState = LINE_NONE;

        /**
         * Returns whether the kit took the application; false makes the caller toast that the room
         * is not yet joined.
         */
        abstract boolean applyRTCLine();

        abstract void hangupRTCLine();

        /** Puts this guest's camera or microphone on the line, which has just taken it. */
        abstract void onLineOn();

        /** Takes this guest's camera or microphone off the line. */
        abstract void onLineOff();

        /** The apply button: applies to go on the line, or cancels the application or hangs up. */
        void applyOrHangupLine() {
            // From none, a click applies. From applying or on, the same click hangs up, which
            // cancels a pending application or leaves the line.
            if (mLineState == LINE_NONE) {
                // On a false return the state stays none and only a toast shows.
                if (applyRTCLine()) {
                    mLineState = LINE_APPLYING;
                    tvApplyLine.setText("取消申请");
                } else {
                    Toast.makeText(LineActivity.this, "尚未连接到直播间", Toast.LENGTH_SHORT).show();
                }
            } else {
                hangupLine();
            }
        }

        void hangupLine() {
            // The kit is told first, then the local state and the button go back to none.
            hangupRTCLine();
            leaveLine();
        }

        private void leaveLine() {
            // Only a guest that was on the line has its camera or microphone taken off; a
            // cancelled application just resets.
            if (mLineState == LINE_ON) {
                onLineOff();
            }
            mLineState = LINE_NONE;
            tvApplyLine.setText("申请连麦");
        }

        @Override
        public void onRtmpPlayerOk() {
            tvRtmpOk.setText("RTMP连接成功");
        }

        @Override
        public void onRtmpPlayerStart() {
            tvRtmpOk.setText(mVideo ? "正在观看" : "正在收听");
        }

        @Override
        public void onRtmpPlayerStatus(int cacheTime, int curBitrate) {
            // Uses the same conversion as the host's band figure: curBitrate divided by 1024 and
            // by 8, truncated.
            tvRtmpStatus.setText("缓存：" + cacheTime + "ms 码率：" + (curBitrate / 1024 / 8) + "kb/s");
        }

        @Override
        public void onRtmpPlayerLoading(int percent) {
            tvRtmpStatus.setText("缓冲中 " + percent + "%");
        }

        @Override
        public void onRtmpPlayerClosed(int code) {
            tvRtmpOk.setText("播放已结束");
        }

        @Override
        public void onRTCJoinLineResult(int code) {
            tvRtcOk.setText(code == 0 ? "RTC连接成功" : AnyRTCUtils.getErrString(code));
        }

        @Override
        public void onRTCApplyLineResult(int code) {
            // Code 0 puts the guest on the line; any other code resets the state to none and shows
            // the error.
            if (code == 0) {
                mLineState = LINE_ON;
                tvApplyLine.setText("挂断连麦");
                onLineOn();
            } else {
                leaveLine();
                Toast.makeText(LineActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRTCHangupLine() {
            // The host hung up, so the state resets as in hangupLine but without telling the kit
            // again.
            leaveLine();
            Toast.makeText(LineActivity.this, "主播已挂断连麦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRTCLineLeave(int code) {
            Toast.makeText(LineActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
            // Leaving the line means the live is over, so the guest screen closes.
            finish();
        }

        @Override
        public void onRTCUserShareOpen(int type, String userId, String userName, String shareId) {
            Log.d("RTMPC", "onRTCUserShareOpen userId:" + userId);
        }

        @Override
        public void onRTCUserShareClose() {
            Log.d("RTMPC", "onRTCUserShareClose");
        }
    }

    /** The video host's kit events: with these the kit opens a video window for a guest on the line. */
    abstract class VideoHosterEvents extends HosterEvents implements RTMPCVideoHosterEvent {
    }

    /** The video guest's kit events: with these the kit opens video windows for the other guests on the line. */
    abstract class VideoGuestEvents extends GuestEvents implements RTMPCGuestEvent {
    }
}
