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
import com.draroto.app.ui.adapter.LiveMessageAdapter;
import com.draroto.app.ui.fragment.LineFragment;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.utils.AnyRTCUtils;
import com.draroto.app.view.RTMPCVideoView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.anyrtc.common.enums.AnyRTCVideoQualityMode;
import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterVideoOption;
import org.anyrtc.rtmpc_hybrid.RTMPCHybrid;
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
 * The host's screen of a video line live: pushes the camera to the live's RTMP url and opens the RTC line
 * that viewers apply to (LineFragment lists the applications); guests on the line get windows in
 * rlRtmpcVideos. Extras: "live_bean" (LiveBean) and "user_info" (the host's line data, JSON).
 */
public class HosterActivity extends BaseActivity {

    /** Told of the line applications and of the guests that leave. */
    public interface LineListener {
        void AddGuest(LineBean lineBean, RTMPCHosterKit hosterKit);

        void AddAudioGuest(LineBean lineBean, RTMPCAudioHosterKit hosterKit);

        void RemoveGuest(String peerId);
    }

    RelativeLayout rlRtmpcVideos;
    TextView tvTitle;
    ImageButton btnCamare;
    ImageButton btnAudio;
    ImageButton btnVideo;
    ImageButton btnClose;
    TextView tvRtmpOk;
    TextView tvRtmpStatus;
    TextView tvRtcOk;
    RecyclerView rvMsgList;
    ImageView ivMessage;
    ImageButton btnJingxiang;
    View viewSpace;
    RelativeLayout rlToolBtn;
    LinearLayout llStatus;
    CircleImageView ivIcon;
    TextView tvRoomId;
    TextView tvMemberNum;
    ImageButton tvLineList;
    ImageButton tvMode1;
    ImageButton tvMode2;
    TextView tvFutures;
    LinearLayout llHFutures;
    Chronometer chronometer;
    RelativeLayout rlMember;

    private LiveBean liveBean;
    private String userInfo;
    private RTMPCHosterKit mHosterKit;
    private RTMPCVideoView mVideoView;
    private AnyRTCAudioManager mRtmpAudioManager;
    private LineListener lineListener;
    private LineFragment lineFragment;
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
        setContentView(R.layout.activity_hoster);
        ButterKnife.bind(this);
        tvTitle.setText(liveBean.mLiveTopic);
        tvRoomId.setText("房间号：" + liveBean.getmAnyrtcId());
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ivIcon);
        mAdapter = new LiveMessageAdapter();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvMsgList.setAdapter(mAdapter);
        memberListDialog = new MemberListDialog();
        lineFragment = new LineFragment();
        SetLineListener(lineFragment);
        tvMode1.setSelected(true);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        startLive();
    }

    public void SetLineListener(LineListener lineListener) {
        this.lineListener = lineListener;
    }

    private void startLive() {
        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        });
        mRtmpAudioManager.init();
        // LiveMode 0 gives Medium2, 1 gives Height1, and any other value gives Medium1.
        RTMPCHosterVideoOption videoOption = new RTMPCHosterVideoOption();
        if (liveBean.getLiveMode() == 0) {
            videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Medium2);
        } else if (liveBean.getLiveMode() == 1) {
            videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Height1);
        } else {
            videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Medium1);
        }
        mHosterKit = new RTMPCHosterKit(mHosterListener, videoOption);
        mVideoView = new RTMPCVideoView(this, rlRtmpcVideos, RTMPCHybrid.Inst().egl(), true, RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3);
        mVideoView.setBtnCloseEvent(new RTMPCVideoView.BtnVideoCloseEvent() {
            @Override
            public void CloseVideoRender(View view, String strPeerId) {
                mHosterKit.hangupRTCLine(strPeerId);
            }

            @Override
            public void OnSwitchCamera(View view) {
                mHosterKit.switchCamera();
            }
        });
        VideoRenderer local = mVideoView.OnRtcOpenLocalRender(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mHosterKit.setLocalVideoCapturer(local.GetRenderPointer());
        mHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
        mHosterKit.createRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo, new Gson().toJson(liveBean));
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camare:
                mHosterKit.switchCamera();
                break;
            case R.id.btn_audio:
                // Selected means muted.
                btnAudio.setSelected(!btnAudio.isSelected());
                mHosterKit.setLocalAudioEnable(!btnAudio.isSelected());
                break;
            case R.id.btn_video:
                btnVideo.setSelected(!btnVideo.isSelected());
                mHosterKit.setLocalVideoEnable(!btnVideo.isSelected());
                break;
            case R.id.btn_jingxiang:
                btnJingxiang.setSelected(!btnJingxiang.isSelected());
                mVideoView.setLocalMirror(btnJingxiang.isSelected());
                break;
            case R.id.btn_close:
                showExitDialog();
                break;
            case R.id.iv_message:
                showKeyboard();
                break;
            case R.id.tv_line_list:
                tvLineList.setSelected(false);
                if (!lineFragment.isAdded()) {
                    lineFragment.show(getFragmentManager(), "line");
                }
                break;
            case R.id.tv_mode_1:
            case R.id.tv_mode_2:
                tvMode1.setSelected(v.getId() == R.id.tv_mode_1);
                tvMode2.setSelected(v.getId() == R.id.tv_mode_2);
                mVideoView.setVideoLayout(tvMode1.isSelected() ? RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3
                        : RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_3X3_auto);
                break;
            case R.id.tv_futures:
                llHFutures.setVisibility(llHFutures.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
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
                // The host's messages are type 1 (shown red), the guests' type 0.
                mHosterKit.sendUserMessage(1, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr);
                addMessage(new MessageBean(1, mLoginProfile.nickname, textStr, mLoginProfile.avatar));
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

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("结束直播")
                .setMessage("确定要结束本场直播吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        if (mHosterKit != null) {
            chronometer.stop();
            mVideoView.OnRtcRemoveLocalRender();
            mHosterKit.clear();
            mHosterKit = null;
            mRtmpAudioManager.close();
            closeLive(liveBean, mLoginProfile.id);
        }
        super.onDestroy();
    }

    /** Takes the live off the server's list of lives. */
    static void closeLive(LiveBean liveBean, int userId) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("anyrtc_id", liveBean.getmAnyrtcId());
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_del_live", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Log.d("RTMPC", "app_del_live status:" + jsonObject.getInt("status"));
            }
        });
    }

    /** Keeps the live's viewer count on the server's list of lives. */
    static void updateMemberNum(LiveBean liveBean, int userId, int memberNum) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(userId));
        map.put("anyrtc_id", liveBean.getmAnyrtcId());
        map.put("member_num", String.valueOf(memberNum));
        OkHttpManager.getInstance().sendComplexForm("https://api.lesson.example/app_modify_live", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Log.d("RTMPC", "app_modify_live status:" + jsonObject.getInt("status"));
            }
        });
    }

    // The kit reports on the main thread.
    private RTMPCVideoHosterEvent mHosterListener = new RTMPCVideoHosterEvent() {
        @Override
        public void onRtmpStreamOk() {
            tvRtmpOk.setText("RTMP推流成功");
        }

        @Override
        public void onRtmpStreamReconnecting(int times) {
            tvRtmpStatus.setText("RTMP第" + times + "次重连中...");
        }

        @Override
        public void onRtmpStreamStatus(int delayMs, int netBand) {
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
            tvRtcOk.setText(code == 0 ? "RTC连接成功" : AnyRTCUtils.getErrString(code));
        }

        @Override
        public void onRTCApplyToLine(String strLivePeerId, String strCustomId, String strUserData) {
            lineListener.AddGuest(new LineBean(strLivePeerId, AnyRTCUtils.getNickName(strUserData), false), mHosterKit);
            tvLineList.setSelected(true);
        }

        @Override
        public void onRTCCancelLine(int code, String strLivePeerId) {
            if (code == 602) {
                Toast.makeText(HosterActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_LONG).show();
            }
            lineListener.RemoveGuest(strLivePeerId);
        }

        @Override
        public void onRTCLineClosed(int code) {
            tvRtcOk.setText(code == 0 ? "RTC已关闭" : AnyRTCUtils.getErrString(code));
        }

        @Override
        public void onRTCOpenVideoRender(String strLivePeerId, String strPublishId, String strUserId, String strUserData) {
            VideoRenderer render = mVideoView.OnRtcOpenRemoteRender(strLivePeerId, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            if (render != null) {
                mHosterKit.setRTCVideoRender(strPublishId, render.GetRenderPointer());
            }
        }

        @Override
        public void onRTCCloseVideoRender(String strLivePeerId, String strPublishId, String strUserId) {
            mHosterKit.setRTCVideoRender(strPublishId, 0);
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
        public void onRTCAudioActive(String strLivePeerId, String strUserId, int nTime) {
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
            updateMemberNum(liveBean, mLoginProfile.id, totalMembers);
        }

        @Override
        public void onRTCUserMessage(int nType, String strCustomId, String strCustomName, String strCustomHeader, String strMessage) {
            addMessage(new MessageBean(nType, strCustomName, strMessage, strCustomHeader));
        }

        @Override
        public void onRTCLanScreenFound(String strPeerScreenId, String strUserId, String strUserData) {
            Log.d("RTMPC", "onRTCLanScreenFound strPeerScreenId:" + strPeerScreenId);
        }

        @Override
        public void onRTCLanScreenClosed(String strPeerScreenId) {
            Log.d("RTMPC", "onRTCLanScreenClosed strPeerScreenId:" + strPeerScreenId);
        }
    };
}
