package com.draroto.app.ui;

import android.content.DialogInterface;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.adapter.AudioLineAdapter;
import com.draroto.app.ui.adapter.LiveMessageAdapter;
import com.draroto.app.ui.fragment.LineFragment;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.ui.widget.MultiCircleDrawable;
import com.draroto.app.utils.AnyRTCUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;

import butterknife.ButterKnife;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The host's screen of an audio line live: pushes the microphone to the live's RTMP url and opens the RTC
 * line that listeners apply to (LineFragment lists the applications); the guests on the line are listed
 * in rvLineList. Extras: "live_bean" (LiveBean) and "user_info" (the host's line data, JSON).
 */
public class AudioHosterActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    RelativeLayout rlRtmpcVideos;
    TextView tvTitle;
    ImageButton btnAudio;
    ImageButton btnClose;
    RelativeLayout rlToolBtn;
    TextView tvRtmpOk;
    TextView tvRtmpStatus;
    TextView tvRtcOk;
    RecyclerView rvMsgList;
    ImageView ivMessage;
    View viewSpace;
    CircleImageView ivIcon;
    TextView tvRoomId;
    TextView tvMemberNum;
    CircleImageView ciHost;
    CircleImageView ciHostH;
    ImageButton tvLineList;
    RecyclerView rvLineList;
    LinearLayout llVHost;
    LinearLayout llHorHost;
    ImageView ivAnimV;
    ImageView ivAnimH;
    RelativeLayout rlBg;
    Chronometer chronometer;
    TextView tvHostV;
    TextView tvHostH;
    RelativeLayout rlMember;

    private LiveBean liveBean;
    private String userInfo;
    private RTMPCAudioHosterKit mHosterKit;
    private AnyRTCAudioManager mRtmpAudioManager;
    private HosterActivity.LineListener lineListener;
    private LineFragment lineFragment;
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
        setContentView(R.layout.activity_audio_hoster);
        ButterKnife.bind(this);
        tvTitle.setText(liveBean.mLiveTopic);
        tvRoomId.setText("房间号：" + liveBean.getmAnyrtcId());
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ivIcon);
        // A landscape live shows the host in the horizontal block, a portrait one in the vertical block.
        boolean landscape = liveBean.isLiveLandscape == 1;
        llHorHost.setVisibility(landscape ? View.VISIBLE : View.GONE);
        llVHost.setVisibility(landscape ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), landscape ? ciHostH : ciHost);
        tvHostV.setText(liveBean.getmHostName());
        tvHostH.setText(liveBean.getmHostName());
        ivAnimV.setImageDrawable(new MultiCircleDrawable());
        ivAnimH.setImageDrawable(new MultiCircleDrawable());

        mAdapter = new LiveMessageAdapter();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        rvMsgList.setAdapter(mAdapter);
        audioLineAdapter = new AudioLineAdapter(true);
        audioLineAdapter.setOnItemChildClickListener(this);
        rvLineList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLineList.setAdapter(audioLineAdapter);
        memberListDialog = new MemberListDialog();
        lineFragment = new LineFragment();
        lineListener = lineFragment;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        });
        mRtmpAudioManager.init();
        mHosterKit = new RTMPCAudioHosterKit(mHosterListener, true);
        mHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
        mHosterKit.createRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo, new Gson().toJson(liveBean));
        mHosterKit.setLocalAudioEnable(true);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio:
                // Selected means muted; the speaking rings show while the microphone is on.
                btnAudio.setSelected(!btnAudio.isSelected());
                mHosterKit.setLocalAudioEnable(!btnAudio.isSelected());
                ivAnimV.setVisibility(btnAudio.isSelected() ? View.INVISIBLE : View.VISIBLE);
                ivAnimH.setVisibility(btnAudio.isSelected() ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.btn_close:
                showExitDialog();
                break;
            case R.id.iv_message_audio:
                showKeyboard();
                break;
            case R.id.tv_line_list:
                tvLineList.setSelected(false);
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

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The guest's row goes when the kit reports its line closed.
        mHosterKit.hangupRTCLine(audioLineAdapter.getItem(position).peerId);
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

    private void removeLine(String peerId) {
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
            mHosterKit.clear();
            mHosterKit = null;
            mRtmpAudioManager.close();
            HosterActivity.closeLive(liveBean, mLoginProfile.id);
        }
        super.onDestroy();
    }

    // The kit reports on the main thread.
    private RTMPCAudioHosterEvent mHosterListener = new RTMPCAudioHosterEvent() {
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
            lineListener.AddAudioGuest(new LineBean(strLivePeerId, AnyRTCUtils.getNickName(strUserData), false), mHosterKit);
            tvLineList.setSelected(true);
        }

        @Override
        public void onRTCCancelLine(int code, String strLivePeerId) {
            if (code == 602) {
                Toast.makeText(AudioHosterActivity.this, AnyRTCUtils.getErrString(code), Toast.LENGTH_LONG).show();
            }
            lineListener.RemoveGuest(strLivePeerId);
        }

        @Override
        public void onRTCLineClosed(int code) {
            tvRtcOk.setText(code == 0 ? "RTC已关闭" : AnyRTCUtils.getErrString(code));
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
        public void onRTCAudioActive(String strLivePeerId, String strUserId, int nTime) {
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
            HosterActivity.updateMemberNum(liveBean, mLoginProfile.id, totalMembers);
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
