package com.draroto.app.ui;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.adapter.LiveMessageAdapter;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.utils.AnyRTCUtils;
import com.draroto.app.view.RTMPCVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCGuestEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCGuestKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHybrid;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A viewer's screen of a video line live: plays the live's RTMP stream in the large window, joins its RTC
 * line and may apply to go on it with the camera; line guests get small windows. Extras: "live_bean"
 * (LiveBean) and "user_info" (the viewer's line data, JSON).
 */
public class GuestActivity extends BaseActivity {

    RelativeLayout rlRtmpcVideos;
    TextView tvTitle;
    ImageButton btnJingxiang;
    CircleImageView ivIcon;
    ImageButton btnAudio;
    ImageButton btnVideo;
    ImageButton btnClose;
    TextView tvRtmpOk;
    TextView tvRtmpStatus;
    TextView tvRtcOk;
    RecyclerView rvMsgList;
    ImageView ivMessage;
    TextView tvApplyLine;
    View viewSpace;
    RelativeLayout llayoutGuestTools;
    TextView tvRoomId;
    TextView tvMemberNum;
    LinearLayout llLineFutures;
    RelativeLayout rlMember;

    private static final String HOSTER_WINDOW = "RTMPC_Line_Hoster";
    /** Not applied, application sent, on the line. */
    private static final int LINE_NONE = 0, LINE_APPLYING = 1, LINE_ON = 2;
    private int mLineState = LINE_NONE;
    private LiveBean liveBean;
    private String userInfo;
    private RTMPCGuestKit mGuestKit;
    private RTMPCVideoView mVideoView;
    private AnyRTCAudioManager mRtmpAudioManager;
    private LiveMessageAdapter mAdapter;
    private MemberListDialog memberListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            liveBean = (LiveBean) bundle.getSerializable("live_bean");
            userInfo = bundle.getString("user_info");
        }
        if (liveBean == null || TextUtils.isEmpty(userInfo) || mLoginProfile == null) {
            finish();
            return;
        }
        if (liveBean.isLiveLandscape == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_guest);
        ButterKnife.bind(this);
        tvTitle.setText(liveBean.mLiveTopic);
        tvRoomId.setText("房间号：" + liveBean.getmAnyrtcId());
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ivIcon);
        llLineFutures.setVisibility(View.GONE);
        mAdapter = new LiveMessageAdapter();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvMsgList.setAdapter(mAdapter);
        memberListDialog = new MemberListDialog();

        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        });
        mRtmpAudioManager.init();
        mGuestKit = new RTMPCGuestKit(mGuestListener);
        mVideoView = new RTMPCVideoView(this, rlRtmpcVideos, RTMPCHybrid.Inst().egl(), false, RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3);
        mVideoView.setBtnCloseEvent(new RTMPCVideoView.BtnVideoCloseEvent() {
            @Override
            public void CloseVideoRender(View view, String strPeerId) {
                // Only this viewer's own window has a close button: it hangs up the line.
                mGuestKit.hangupRTCLine();
                leaveLine();
            }

            @Override
            public void OnSwitchCamera(View view) {
                mGuestKit.switchCamera();
            }
        });
        VideoRenderer player = mVideoView.OnRtcOpenRemoteRender(HOSTER_WINDOW, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mGuestKit.startRtmpPlay(liveBean.getmRtmpPullUrl(), player.GetRenderPointer());
        mGuestKit.joinRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.iv_message:
                showKeyboard();
                break;
            case R.id.tv_apply_line:
                if (mLineState == LINE_NONE) {
                    if (mGuestKit.applyRTCLine(userInfo)) {
                        mLineState = LINE_APPLYING;
                        tvApplyLine.setText("取消申请");
                    } else {
                        Toast.makeText(this, "尚未连接到直播间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mGuestKit.hangupRTCLine();
                    leaveLine();
                }
                break;
            case R.id.btn_audio:
                // Selected means off.
                btnAudio.setSelected(!btnAudio.isSelected());
                mGuestKit.setLocalAudioEnable(!btnAudio.isSelected());
                break;
            case R.id.btn_video:
                btnVideo.setSelected(!btnVideo.isSelected());
                mGuestKit.setLocalVideoEnable(!btnVideo.isSelected());
                break;
            case R.id.btn_jingxiang:
                btnJingxiang.setSelected(!btnJingxiang.isSelected());
                mVideoView.setLocalMirror(btnJingxiang.isSelected());
                break;
            case R.id.rl_member:
                if (!memberListDialog.isAdded()) {
                    memberListDialog.show(getFragmentManager(), "member");
                }
                break;
        }
    }

    private void leaveLine() {
        if (mLineState == LINE_ON) {
            mGuestKit.setLocalVideoCapturer(0);
            mVideoView.OnRtcRemoveLocalRender();
            llLineFutures.setVisibility(View.GONE);
        }
        mLineState = LINE_NONE;
        tvApplyLine.setText("申请连麦");
    }

    private void showKeyboard() {
        KeyboardDialogFragment keyboard = new KeyboardDialogFragment();
        keyboard.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
            @Override
            public void setTextStr(String textStr) {
                if (mGuestKit.sendUserMessage(0, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr)) {
                    addMessage(new MessageBean(0, mLoginProfile.nickname, textStr, mLoginProfile.avatar));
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
        rvMsgList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    protected void onDestroy() {
        if (mGuestKit != null) {
            mGuestKit.stopRtmpPlay();
            mGuestKit.clear();
            mGuestKit = null;
            mRtmpAudioManager.close();
        }
        super.onDestroy();
    }

    // The kit reports on the main thread.
    private RTMPCGuestEvent mGuestListener = new RTMPCGuestEvent() {
        @Override
        public void onRtmpPlayerOk() {
            tvRtmpOk.setText("RTMP连接成功");
        }

        @Override
        public void onRtmpPlayerStart() {
            tvRtmpOk.setText("正在观看");
        }

        @Override
        public void onRtmpPlayerStatus(int cacheTime, int curBitrate) {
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
            if (code == 0) {
                mLineState = LINE_ON;
                tvApplyLine.setText("挂断连麦");
                VideoRenderer local = mVideoView.OnRtcOpenLocalRender(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                mGuestKit.setLocalVideoCapturer(local.GetRenderPointer());
                btnAudio.setSelected(false);
                btnVideo.setSelected(false);
                mGuestKit.setLocalAudioEnable(true);
                mGuestKit.setLocalVideoEnable(true);
                llLineFutures.setVisibility(View.VISIBLE);
            } else {
                leaveLine();
                Toast.makeText(GuestActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRTCHangupLine() {
            leaveLine();
            Toast.makeText(GuestActivity.this, "主播已挂断连麦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRTCLineLeave(int code) {
            Toast.makeText(GuestActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onRTCOpenVideoRender(String strLivePeerId, String strPublishId, String strUserId, String strUserData) {
            VideoRenderer render = mVideoView.OnRtcOpenRemoteRender(strLivePeerId, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            if (render != null) {
                mGuestKit.setRTCVideoRender(strPublishId, render.GetRenderPointer());
            }
        }

        @Override
        public void onRTCCloseVideoRender(String strLivePeerId, String strPublishId, String strUserId) {
            mGuestKit.setRTCVideoRender(strPublishId, 0);
            mVideoView.OnRtcRemoveRemoteRender(strLivePeerId);
        }

        @Override
        public void onRTCOpenAudioLine(String strLivePeerId, String strUserId, String strUserData) {
            Log.d("RTMPC", "onRTCOpenAudioLine strLivePeerId:" + strLivePeerId);
        }

        @Override
        public void onRTCCloseAudioLine(String strLivePeerId, String strUserId) {
            Log.d("RTMPC", "onRTCCloseAudioLine strLivePeerId:" + strLivePeerId);
        }

        @Override
        public void onRTCAudioActive(String strLivePeerId, String strUserId, int level) {
            Log.d("RTMPC", "onRTCAudioActive strLivePeerId:" + strLivePeerId);
        }

        @Override
        public void onRTCAVStatus(String strLivePeerId, boolean bAudio, boolean bVideo) {
            Log.d("RTMPC", "onRTCAVStatus strLivePeerId:" + strLivePeerId + " audio:" + bAudio + " video:" + bVideo);
        }

        @Override
        public void onRTCMemberNotify(String strServerId, String strRoomId, int totalMembers) {
            tvMemberNum.setText(totalMembers + "人在线");
            memberListDialog.setParams(liveBean.getmAnyrtcId(), strServerId, strRoomId);
        }

        @Override
        public void onRTCUserMessage(int nType, String strCustomId, String strCustomName, String strCustomHeader, String strMessage) {
            addMessage(new MessageBean(nType, strCustomName, strMessage, strCustomHeader));
        }

        @Override
        public void onRTCUserShareOpen(int type, String userId, String userName, String shareId) {
            Log.d("RTMPC", "onRTCUserShareOpen userId:" + userId);
        }

        @Override
        public void onRTCUserShareClose() {
            Log.d("RTMPC", "onRTCUserShareClose");
        }
    };
}
