package com.draroto.app.ui;

import android.content.Context;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.adapter.AudioLineAdapter;
import com.draroto.app.ui.adapter.LiveMessageAdapter;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.ui.widget.MultiCircleDrawable;
import com.draroto.app.utils.AnyRTCUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestKit;

import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A listener's screen of an audio line live: plays the live's RTMP stream, joins its RTC line and may
 * apply to speak on it. Extras: "live_bean" (LiveBean) and "user_info" (the listener's line data, JSON).
 */
public class AudioGuestActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    RelativeLayout rlRtmpcVideos;
    TextView tvTitle;
    ImageButton btnClose;
    RecyclerView rvMsgList;
    ImageView ivMessage;
    TextView tvApplyLine;
    View viewSpace;
    CircleImageView ivIcon;
    TextView tvRoomId;
    TextView tvMemberNum;
    CircleImageView ciHost;
    CircleImageView ciHostH;
    LinearLayout llVHost;
    LinearLayout llHorHost;
    RecyclerView rvLineList;
    ImageView ivAnimHostV;
    ImageView ivAnimHostH;
    RelativeLayout rlBg;
    TextView tvHostV;
    TextView tvHostH;
    ImageButton btnAudio;
    ImageButton btnSpeaker;
    TextView tvRtmpOk;
    TextView tvRtmpStatus;
    TextView tvRtcOk;
    RelativeLayout rlMember;

    /** Not applied, application sent, on the line. */
    private static final int LINE_NONE = 0, LINE_APPLYING = 1, LINE_ON = 2;
    private int mLineState = LINE_NONE;
    private LiveBean liveBean;
    private String userInfo;
    private RTMPCAudioGuestKit mGuestKit;
    private AnyRTCAudioManager mRtmpAudioManager;
    private LiveMessageAdapter mAdapter;
    private AudioLineAdapter audioLineAdapter;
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
        setContentView(R.layout.activity_audio_guest);
        ButterKnife.bind(this);
        tvTitle.setText(liveBean.mLiveTopic);
        tvRoomId.setText("房间号：" + liveBean.getmAnyrtcId());
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ivIcon);
        boolean landscape = liveBean.isLiveLandscape == 1;
        llHorHost.setVisibility(landscape ? View.VISIBLE : View.GONE);
        llVHost.setVisibility(landscape ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), landscape ? ciHostH : ciHost);
        tvHostV.setText(liveBean.getmHostName());
        tvHostH.setText(liveBean.getmHostName());
        ivAnimHostV.setImageDrawable(new MultiCircleDrawable());
        ivAnimHostH.setImageDrawable(new MultiCircleDrawable());
        btnAudio.setVisibility(View.GONE);

        mAdapter = new LiveMessageAdapter();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvMsgList.setAdapter(mAdapter);
        audioLineAdapter = new AudioLineAdapter(false);
        audioLineAdapter.setOnItemChildClickListener(this);
        rvLineList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLineList.setAdapter(audioLineAdapter);
        memberListDialog = new MemberListDialog();

        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        });
        mRtmpAudioManager.init();
        mGuestKit = new RTMPCAudioGuestKit(mGuestListener);
        mGuestKit.startRtmpPlay(liveBean.getmRtmpPullUrl());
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
                // Selected means muted.
                btnAudio.setSelected(!btnAudio.isSelected());
                mGuestKit.setLocalAudioEnable(!btnAudio.isSelected());
                break;
            case R.id.btn_speaker:
                btnSpeaker.setSelected(!btnSpeaker.isSelected());
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(!btnSpeaker.isSelected());
                break;
            case R.id.rl_member:
                if (!memberListDialog.isAdded()) {
                    memberListDialog.show(getFragmentManager(), "member");
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only this listener's own row has a hang up button.
        mGuestKit.hangupRTCLine();
        leaveLine();
    }

    private void leaveLine() {
        if (mLineState == LINE_ON) {
            removeLine(String.valueOf(mLoginProfile.id));
            mGuestKit.setLocalAudioEnable(false);
            btnAudio.setVisibility(View.GONE);
        }
        mLineState = LINE_NONE;
        tvApplyLine.setText("申请连麦");
    }

    private void removeLine(String peerId) {
        for (int i = 0; i < audioLineAdapter.getData().size(); i++) {
            if (audioLineAdapter.getItem(i).peerId.equals(peerId)) {
                audioLineAdapter.remove(i);
                return;
            }
        }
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

    private void showHostSpeaking(boolean speaking) {
        ivAnimHostV.setVisibility(speaking ? View.VISIBLE : View.INVISIBLE);
        ivAnimHostH.setVisibility(speaking ? View.VISIBLE : View.INVISIBLE);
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
    private RTMPCAudioGuestEvent mGuestListener = new RTMPCAudioGuestEvent() {
        @Override
        public void onRtmpPlayerOk() {
            tvRtmpOk.setText("RTMP连接成功");
        }

        @Override
        public void onRtmpPlayerStart() {
            tvRtmpOk.setText("正在收听");
            showHostSpeaking(true);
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
            showHostSpeaking(false);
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
                audioLineAdapter.addData(new LineBean(String.valueOf(mLoginProfile.id), mLoginProfile.nickname, true));
                mGuestKit.setLocalAudioEnable(true);
                btnAudio.setSelected(false);
                btnAudio.setVisibility(View.VISIBLE);
            } else {
                leaveLine();
                Toast.makeText(AudioGuestActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRTCHangupLine() {
            leaveLine();
            Toast.makeText(AudioGuestActivity.this, "主播已挂断连麦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRTCLineLeave(int code) {
            Toast.makeText(AudioGuestActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onRTCOpenAudioLine(String strLivePeerId, String strUserId, String strUserData) {
            audioLineAdapter.addData(new LineBean(strLivePeerId, AnyRTCUtils.getNickName(strUserData), false));
        }

        @Override
        public void onRTCCloseAudioLine(String strLivePeerId, String strUserId) {
            removeLine(strLivePeerId);
        }

        @Override
        public void onRTCAudioActive(String strLivePeerId, String strUserId, int level) {
            Log.d("RTMPC", "onRTCAudioActive strLivePeerId:" + strLivePeerId);
        }

        @Override
        public void onRTCAVStatus(String strLivePeerId, boolean bAudio, boolean bVideo) {
            Log.d("RTMPC", "onRTCAVStatus strLivePeerId:" + strLivePeerId + " audio:" + bAudio);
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
