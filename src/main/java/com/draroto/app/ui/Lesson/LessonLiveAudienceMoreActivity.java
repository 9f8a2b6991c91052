/*
 * Audience screen for a live lesson. It follows a lesson over three channels: a Zego room joined
 * as an audience member through the base class, a WebSocket whose messages switch between PLDroid
 * video pulling and an AnyRTC audio guest line, and HTTP form calls for chat history, fans,
 * settings and uploads. onCreate reads the login profile, then initView reads the intent's
 * LiveBean and starts the loads, then the socket opens and the timing settings are fetched.
 * Handler loops share the chat adapter, the fan queues and the effect queue, and they redraw the
 * member count, the chat rotation, the fan avatars and the effect banners until the close button
 * or onDestroy removes them.
 */
package com.draroto.app.ui.Lesson;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hdl.myhttputils.CommCallback;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.LineBean;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.UploadResult;
import com.draroto.app.ui.AudioPlayerActivity;
import com.draroto.app.ui.VideoPlayActivity;
import com.draroto.app.ui.Bean.Lesson.UserBean;
import com.draroto.app.ui.adapter.AudioLineAdapter;
import com.draroto.app.ui.adapter.Lesson.LessonLiveMessageAdapter;
import com.draroto.app.ui.fragment.BottomDialogFansFragment;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MediaController;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.AnyRTCUtils;
import com.draroto.app.utils.Constans;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.PermissionsCheckUtil;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.utils.WebSocket.WebSocketManager;
import com.draroto.app.zego.ui.activities.BasePlayActivity;
import com.draroto.app.zego.ui.widgets.ViewLive;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zego.support.RoomInfo;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoMediaSideCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestKit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-child click target of the audio line list for hang-up, and as the click target
 * of every button bound in initView. Room login, stream playback and publishing come from
 * BasePlayActivity, whose abstract hooks are filled in at the end of the class.
 */
public class LessonLiveAudienceMoreActivity extends BasePlayActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private static final String TAG = LessonLiveAudienceMoreActivity.class.getSimpleName();
    private RecyclerView rvLineList;
    LiveBean liveBean;
    ImageView ivAnimHostV;
    ImageView ivAnimHostH;
    RelativeLayout rlBg;
    CircleImageView ciHost;
    CircleImageView ciHostH;
    TextView tvHostV;
    TextView tvHostH;
    ImageButton btnAudio;
    ImageButton btnSpeaker;
    ImageButton btnUploadVideo;
    ImageButton btnMsg;
    LinearLayout btnClose;
    ImageView ivMessage;
    ImageView ivShare;
    ImageView ivAtmosphere;
    CircleImageView ivIcon;
    CircleImageView ivLoginIcon;
    TextView ivLoginNickname;
    LinearLayout ivLoginTip;
    private TextView tvNickname;
    private TextView tvMemberNum;
    /**
     * Created in startPullAudioLive and closed and nulled by both close methods, so a null value
     * means no AnyRTC audio manager is held.
     */
    private AnyRTCAudioManager mRtmpAudioManager = null;
    /**
     * Non-null only between startPullAudioLive and closePullAudioLive; the close button, the
     * hang-up item and the microphone toggle all check it for null before use.
     */
    private RTMPCAudioGuestKit mGuestKit;
    private AudioLineAdapter audioLineAdapter;
    /**
     * Index into the player's five display modes; onClickSwitchScreen cycles it and every new
     * player setup applies it.
     */
    private int mDisplayAspectRatio = PLVideoView.ASPECT_RATIO_PAVED_PARENT;
    /**
     * Set together with isLinling when the host accepts a line request, and cleared on every
     * hang-up path; while true, the back key opens the exit dialog instead of leaving.
     */
    private boolean isApplyLine = false;
    /**
     * While true, the close button asks for confirmation instead of tearing the streams down
     * directly.
     */
    private boolean isLinling = false;
    private RelativeLayout mVideoLy;
    private PLVideoView mVideoView;
    private View mLoadingView;
    private View mCoverView;
    private MediaController mMediaController;
    /**
     * True for live pulls and false for recorded playback in playLast. The MediaController mode
     * and the completion handler both read it.
     */
    boolean mIsLiveStreaming;
    LinearLayout llVHost;
    LinearLayout llHorHost;
    private LinearLayout llPlayback;
    private LinearLayout llFans;
    private LinearLayout llClosePlayback;
    private TextView tvLoadingText;
    private TextView tvMeetingTitle;
    private RecyclerView rvMsgListRv;
    private MemberListDialog memberListDialog;
    private BottomDialogFansFragment bottomDialogFansFragment;
    /**
     * Backing list handed to LessonLiveMessageAdapter; chat is added and removed through the
     * adapter, never on this list directly.
     */
    ArrayList<MessageBean> rvMsgList = new ArrayList<>();
    private LessonLiveMessageAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    LinearLayoutManager rvMsgLinearLayoutManager;
    /**
     * Page size sent with history chat requests; pageNum is reset to 0 before the first load in
     * initView.
     */
    private int pageSize = 10;
    private int pageNum = 0;
    RecyclerView.OnScrollListener loadingMoreListener;
    View viewSpace;
    /**
     * Countdown for the chat rotation loop: 0 means mMsgRunnable reseeds it from the adapter size,
     * and getRandomChatLog(true) resets it to the new item count.
     */
    int index = 0;

    private TextView tvRtmpOk;
    private TextView tvRtmpStatus;
    private TextView tvRtcOk;
    private boolean isFullScreen = false;
    /**
     * Set when buffering starts in the info listener so that the end of buffering restarts the
     * paused player.
     */
    private boolean needResume = false;
    private AudioManager audioManager;
    private String userInfo;
    private ProgressDialog mProgressDialog;
    private ImageView ivLike;
    private LinearLayout llEffectMsg;
    private TextView tvEffectDesc;
    private ImageView ivEffect;
    private int mMsgCount = 0;
    /**
     * One-shot guard for the scroll listener, so the rotation loop in mMsgHandler is only started
     * by the first scroll that finds items.
     */
    private boolean mMsgAutoScroll = false;
    /**
     * Defaults for the displayed member count and the loop timings, in milliseconds for the
     * speeds; getSystemSettingInfo replaces them, turning server seconds into milliseconds for
     * speeds but keeping counts as sent.
     */
    private int mOnlineUsersStart = 200;
    private int mOnlineUsersEnd = 260;
    private int mOnlineUsersStep = 1;
    private int mOnlineSpeedStart = 1000;
    private int mOnlineSpeedEnd = 3000;
    private int mOnlineSpeedStep = 1000;
    private int mChatLogSpeedStart = 3000;
    private int mChatLogSpeedEnd = 5000;
    private int mChatLogSpeedStep = 1000;
    private int mFansSpeedStart = 3000;
    private int mFansSpeedEnd = 5000;
    private int mFansSpeedStep = 1000;
    private WebSocketManager mWsManager;
    private MemberModel mLoginProfile;
    /**
     * mFansList holds the latest full audience list for the fans sheet, mFansTopList gathers the
     * entries shown in the three avatar slots, and mFansRandomTopList is a queue that fansAutoMove
     * consumes three at a time.
     */
    private ArrayList<UserBean> mFansList;
    private ArrayList<UserBean> mFansTopList;
    CircleImageView mFans1Img, mFans2Img, mFans3Img;
    private ArrayList<UserBean> mFansRandomTopList;
    private HistoryMeetingModel mHistoryMeetingModel;
    private LinearLayout llLike;
    /**
     * Cooldown in ms after sending an effect; during it, a second effect only shows a toast.
     */
    private int sendEffectInterval = 3000;
    /**
     * FIFO queue of pending effect banners, each a map with nickname and msg keys, drained by
     * rEffect.
     */
    private ArrayList<Map<String, String>> specialImgData;
    /**
     * msgType and msgStr are staging fields: the chat dialogs set both before calling
     * sendRoomMessage, which reads them instead of taking arguments.
     */
    private String msgType;
    private String msgStr;
    private boolean sendEffectStatus = true;
    private OkHttpManager manager;
    /**
     * Delay in ms between two consecutive effect banners while the queue is not empty.
     */
    private int myTimer = 2000;
    /**
     * True after receive_open_live. A -2 player error uses it once to switch to LiveActivity, then
     * clears it so later errors only show a toast.
     */
    private boolean isOpenLiveSpareMode = false;

    /**
     * Routes volume keys to the music stream with the system volume UI and consumes them; while a
     * line is applied, the back key opens the exit dialog and returns false so the activity is not
     * left directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_BACK && isApplyLine) {
            ShowExitDialog();
            return false;
        }
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * AnyRTC guest callbacks; each one posts its work with runOnUiThread before touching views or
     * the line adapter.
     */
    private RTMPCAudioGuestEvent mGuestListener = new RTMPCAudioGuestEvent(){

        @Override
        public void onRtmpPlayerOk() {
            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRtmpPlayerOk");
                    if(tvRtmpOk != null) {
                        tvRtmpOk.setText("Rtmp连接成功");
                    }
                }
            });
        }

        @Override
        public void onRtmpPlayerStart() {
            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRtmpPlayerStart");
                }
            });
        }

        @Override
        public void onRtmpPlayerStatus(final int cacheTime, final int curBitrate) {
            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRtmpPlayerStatus cacheTime:" + cacheTime + " curBitrate:"+curBitrate);
                    if(tvRtmpStatus != null) {
                        // Integer division turns bits per second into kilobytes per second: a
                        // curBitrate of 819200 gives 819200/1024/8 = 100 kb/s.
                        tvRtmpStatus.setText("当前缓存时间："+cacheTime +" ms\n当前码流："+curBitrate/1024/8 +"kb/s");
                    }
                }
            });
        }

        @Override
        public void onRtmpPlayerLoading(final int nPercent) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRtmpPlayerCache  nPercent:" + nPercent);
                }
            });
        }

        @Override
        public void onRtmpPlayerClosed(final int nCode) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRtmpPlayerClosed  nCode:" + nCode);
                }
            });
        }

        // Code 0 marks the line as joined; 101 shows the host-not-live toast but still shows the
        // connected text; any other code shows the text from AnyRTCUtils.getErrString.
        @Override
        public void onRTCJoinLineResult(final int nCode) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCJoinLineResult  nCode:" + nCode);
                    if (nCode == 0){
                        tvRtcOk.setText(R.string.str_rtc_connect_success);
                    }else if (nCode == 101){
                        Toast.makeText(LessonLiveAudienceMoreActivity.this, R.string.str_hoster_not_live, Toast.LENGTH_LONG).show();
                        tvRtcOk.setText(R.string.str_rtc_connect_success);
                    }else {
                        tvRtcOk.setText(AnyRTCUtils.getErrString(nCode));
                    }
                }
            });
        }

        // Code 0 means the host accepted: both line flags turn on and the microphone toggle
        // appears. 601 means refused and clears both flags. Other codes leave the state unchanged.
        @Override
        public void onRTCApplyLineResult(final int nCode) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCApplyLineResult  nCode:" + nCode);
                    if (nCode == 0){
                        isApplyLine = true;
                        isLinling = true;
                        btnAudio.setVisibility(View.VISIBLE);
                    }else if (nCode == 601){
                        Toast.makeText(LessonLiveAudienceMoreActivity.this, R.string.str_hoster_refused, Toast.LENGTH_LONG).show();
                        isApplyLine = false;
                        isLinling = false;
                    }
                }
            });
        }

        // The host ended the line: the kit is told to hang up locally, the microphone toggle is
        // hidden and both flags reset, matching the hang-up item in onItemChildClick.
        @Override
        public void onRTCHangupLine() {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCHangupLine ");
                    mGuestKit.hangupRTCLine();
                    btnAudio.setVisibility(View.GONE);
                    isApplyLine = false;
                    isLinling = false;
                }
            });
        }

        // The host left the line room, so RTMP playback stops and the activity finishes after a
        // toast.
        @Override
        public void onRTCLineLeave(final int nCode) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCLineLeave nCode:" + nCode);
                    if(mGuestKit != null) {
                        mGuestKit.stopRtmpPlay();
                    }
                    Toast.makeText(LessonLiveAudienceMoreActivity.this, "主播已离开", Toast.LENGTH_LONG).show();
                    LessonLiveAudienceMoreActivity.this.finish();
                }
            });
        }

        // strUserData must be JSON with a nickName key. The peer id RTMPC_Line_Hoster is added as
        // the host row and every other peer as a guest row; malformed data throws JSONException,
        // which is printed and adds no row.
        @Override
        public void onRTCOpenAudioLine(final String strLivePeerId, final String strUserId, final String strUserData) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCOpenAudioLine strLivePeerId:" + strLivePeerId + "strUserId:" + strUserId + " strUserData:" + strUserData);
                    try {
                        JSONObject jsonObject = new JSONObject(strUserData);

                        if(strLivePeerId.equals("RTMPC_Line_Hoster")){
                            audioLineAdapter.addData(new LineBean(strLivePeerId, jsonObject.getString("nickName"), true));
                        }else {
                            audioLineAdapter.addData(new LineBean(strLivePeerId, jsonObject.getString("nickName"), false));
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

        // The loop keeps the index of the last row whose peerId matches, with 9 used as the
        // not-found marker. For rows [A, B, C] and peer B, the index becomes 1 and that row is
        // removed.
        @Override
        public void onRTCCloseAudioLine(final String strLivePeerId, final String strUserId) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCCloseAudioLine strLivePeerId:" + strLivePeerId + "strUserId:" + strUserId);

                    int nLineIndex = 9;
                    for (int i = 0; i < audioLineAdapter.getData().size(); i++) {
                        if(audioLineAdapter.getItem(i).peerId.equals(strLivePeerId)){
                            nLineIndex = i;
                        }
                    }

                    if(nLineIndex != 9 && nLineIndex <= audioLineAdapter.getData().size()){
                        audioLineAdapter.remove(nLineIndex);
                    }
                }
            });

        }

        @Override
        public void onRTCAudioActive(String strPeerId, String strUserId, int nTime) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        // User messages from the line are shown as chat entries of type 0, with the custom name,
        // text and header image.
        @Override
        public void onRTCUserMessage(int nType, final String strCustomID, final String strCustomName, final String strCustomHeader, final String strMessage) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("RTMPC", "onRTCUserMessage nType:" + nType + "strCustomID:" + strCustomID +
                            "strCustomName:" + strCustomName + "strCustomHeader:" + strCustomHeader + "strMessage:" + strMessage);
                    addChatMessageList(new MessageBean(0, strCustomName, strMessage, strCustomHeader));

                }
            });

        }

        @Override
        public void onRTCUserShareOpen(int nType, String strUserId, String strUserName, final String strShareId) {

        }

        @Override
        public void onRTCUserShareClose() {

        }

        @Override
        public void onRTCAVStatus(String id, boolean a, boolean v) {

        }

        // Only refreshes the member list dialog with the line's server and room ids; the
        // totalMembers value is logged but not shown.
        @Override
        public void onRTCMemberNotify(final String strServerId, final String strRoomId, final int totalMembers) {

            LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d("RTMPC", "onRTCMemberNotify strServerId:" + strServerId + "strRoomId:" + strRoomId + "totalMembers:" + totalMembers);
                    if (memberListDialog != null){
                        memberListDialog.setParams(liveBean.getmAnyrtcId(), strServerId, strRoomId);
                    }
                }
            });

        }
    };

    /**
     * Binds views, wires click listeners, builds the chat and line lists, reads the intent extras
     * and starts the first HTTP loads. It needs mLoginProfile already read, because
     * addLessonBrowse uses its id, so onCreate calls it after reading the account.
     */
    public void initView(){
        manager = OkHttpManager.getInstance();
        btnClose = (LinearLayout) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        llFans = (LinearLayout) findViewById(R.id.ll_fans);
        llFans.setOnClickListener(this);
        llPlayback = (LinearLayout) findViewById(R.id.ll_playback);
        llPlayback.setOnClickListener(this);
        llClosePlayback = (LinearLayout) findViewById(R.id.ll_close_playback);
        llClosePlayback.setOnClickListener(this);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        ivMessage.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        ivAtmosphere = (ImageView) findViewById(R.id.iv_atmosphere);
        ivAtmosphere.setOnClickListener(this);
        viewSpace = findViewById(R.id.view_space);
        ivIcon = findViewById(R.id.iv_icon);
        mFans1Img = (CircleImageView) findViewById(R.id.fans_1_img);
        mFans2Img = (CircleImageView) findViewById(R.id.fans_2_img);
        mFans3Img = (CircleImageView) findViewById(R.id.fans_3_img);
        llLike = (LinearLayout) findViewById(R.id.ll_like);
        llLike.setOnClickListener(this);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        tvEffectDesc = findViewById(R.id.tv_effect_desc);
        ivEffect = findViewById(R.id.iv_effect);
        llEffectMsg = findViewById(R.id.ll_effectMsg);
        tvNickname = findViewById(R.id.tv_nickname);
        // The header avatar and nickname are set only when the profile exists and has a non-empty
        // avatar; otherwise both keep the layout's defaults.
        if (mLoginProfile != null && !TextUtils.isEmpty(mLoginProfile.avatar)) {
            ImageLoader.getInstance().displayImage(mLoginProfile.avatar, ivIcon);
            tvNickname.setText(mLoginProfile.nickname);
        }
        tvMemberNum = findViewById(R.id.tv_member_num);
        ciHost = findViewById(R.id.ci_host);
        ciHostH = findViewById(R.id.ci_host_h);
        llVHost = findViewById(R.id.ll_v_host);
        llHorHost = findViewById(R.id.ll_hor_host);
        rvLineList = findViewById(R.id.rv_line_list);
        ivAnimHostV = findViewById(R.id.iv_anim_host_v);
        ivAnimHostH = findViewById(R.id.iv_anim_host_h);
        rlBg = findViewById(R.id.rl_bg);
        mVideoLy = findViewById(R.id.rl_rtmpc_videos);
        tvHostV = findViewById(R.id.tv_host_v);
        tvHostH = findViewById(R.id.tv_host_h);
        btnAudio = findViewById(R.id.btn_audio);
        btnAudio.setOnClickListener(this);
        btnSpeaker = findViewById(R.id.btn_speaker);
        btnSpeaker.setOnClickListener(this);
        btnSpeaker.setVisibility(View.VISIBLE);
        btnUploadVideo = findViewById(R.id.btn_upload_video);
        btnUploadVideo.setOnClickListener(this);
        btnMsg = findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnMsg.setSelected(true);
        tvLoadingText = (TextView) findViewById(R.id.tv_loading_text);
        tvRtmpOk = (TextView) findViewById(R.id.tv_rtmp_ok);
        tvRtmpStatus = (TextView) findViewById(R.id.tv_rtmp_status);
        tvRtcOk = (TextView) findViewById(R.id.tv_rtc_ok);
        ivLoginTip = findViewById(R.id.login_tip_iv);
        ivLoginIcon = findViewById(R.id.login_icon_tv);
        ivLoginNickname = findViewById(R.id.login_nickname_tv);
        ivLoginTip.setVisibility(View.GONE);
        tvMeetingTitle = findViewById(R.id.tv_meeting_title);

        rvMsgListRv = (RecyclerView) findViewById(R.id.rv_msg_list);
        mAdapter = new LessonLiveMessageAdapter(this, rvMsgList, onItemLongClickListener);
        // Vertical scrolling is turned off for the user, so the chat list moves only through the
        // programmatic smooth scrolls in this class.
        rvMsgLinearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically(){
                return false;
            }
        };
        rvMsgListRv.setLayoutManager(rvMsgLinearLayoutManager);
        rvMsgListRv.setAdapter(mAdapter);
        rvMsgListRv.addItemDecoration(new SpaceItemDecoration(20));
        audioLineAdapter = new AudioLineAdapter(false);
        audioLineAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLineList.setLayoutManager(manager);
        rvLineList.setAdapter(audioLineAdapter);
        // Removing the item animator makes line rows appear and vanish at once when peers join or
        // leave.
        rvLineList.setItemAnimator(null);
        memberListDialog = new MemberListDialog();

        // The extras carry live_bean, a serialized LiveBean, and user_info, a string that
        // joinRTCLine later sends unchanged as the guest's user data.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            liveBean = (LiveBean) bundle.getSerializable("live_bean");
            userInfo = bundle.getString("user_info");
            if (liveBean != null) {
                addLessonBrowse(liveBean.getmMeetingId(),liveBean.getmLessonId());
                tvMeetingTitle.setText(liveBean.getmLessonTitle());
                if (liveBean.getIsLike() == 0) {
                    ivLike.setSelected(false);
                } else  {
                    ivLike.setSelected(true);
                }
                // Identities 1, 3 and 4 get the video upload and line request buttons; the same
                // three values allow deleting any chat message in onItemLongClickListener.
                if (liveBean.getmLiveMeetingIdentity() == 1 || liveBean.getmLiveMeetingIdentity() == 3 || liveBean.getmLiveMeetingIdentity() == 4) {
                    btnUploadVideo.setVisibility(View.VISIBLE);
                    tvApplyLine.setVisibility(View.VISIBLE);
                    tvApplyLine.setEnabled(true);
                }
                tvHostH.setText(liveBean.getmHostName());
                tvHostV.setText(liveBean.getmHostName());
                ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ciHost);
                ImageLoader.getInstance().displayImage(liveBean.getmHostAvatarurl(), ciHostH);
                pageNum = 0;
                // Atmosphere status 0 loads page 0 of type 0 history chat. Any other status starts
                // the scripted mode instead: the scroll listener that launches the chat rotation,
                // a random chat batch, and the fan avatar rotation after 10 ms.
                if (liveBean.getmAtmosphereStatus() == 0) {
                    getHistoryChatLog(0, pageNum, false);
                } else {
                    listenMsgListRv();
                    getRandomChatLog(false);
                    mFansHandler.postDelayed(mFansRunnable, 10);
                }
            }
        }
        // Called even without a LiveBean, so it relies on liveBean being set by the extras above.
        getMeetingInfo();
    }

    /**
     * Attaches a listener that waits for the first scroll with items, then resets index to 0 and
     * starts mMsgRunnable. mMsgAutoScroll keeps later scrolls from starting a second loop.
     */
    private void listenMsgListRv() {
        loadingMoreListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mAdapter.getItemCount() > 0 && !mMsgAutoScroll) {
                    index = 0;
                    mMsgAutoScroll = true;
                    rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount());
                    mMsgHandler.postDelayed(mMsgRunnable, 10);
                }
            }
        };
        rvMsgListRv.addOnScrollListener(loadingMoreListener);
    }

    /**
     * Brings item n to the top of the list. Before the first fully visible item, or after the last
     * one, scrollToPosition is enough. In between, the child's top offset is scrolled away: with
     * first 2, last 6 and n 4, child 2's top is passed to scrollBy.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = rvMsgLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastItem = rvMsgLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        //然后区分情况
        System.out.println("firstItem====="+firstItem+"  lastItem==="+lastItem);
        if (n <= firstItem ){
            //当要置顶的项在当前显示的第一个项的前面时
            rvMsgListRv.scrollToPosition(n);

        }else if ( n <= lastItem ){
            //当要置顶的项已经在屏幕上显示时
            int top = rvMsgListRv.getChildAt(n - firstItem).getTop();
            rvMsgListRv.scrollBy(0, top);
        }else{
            //当要置顶的项在当前显示的最后一项的后面时
            rvMsgListRv.scrollToPosition(n);
        }
    }

    /**
     * Smooth version of moveToPosition that uses the first and last attached children instead of
     * the fully visible ones. For an on-screen target, the child's top is scrolled only when its
     * index falls within the attached children.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position)
    {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        System.out.println("firstItem ==="+firstItem+"  lastItem ==="+lastItem);
        if (position < firstItem)
        {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem)
        {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy就是移动到屏幕中的某个位置, 后面的两个参数是x ，y方向需要移动的距离
            int targetIndex = position - firstItem;
            if (targetIndex >= 0 && targetIndex < mRecyclerView.getChildCount()){
                int top = mRecyclerView.getChildAt(targetIndex).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else
        {
            // 如果要跳转的位置在最后可见项之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Starts the audio path. The audio manager is created and initialised before the guest kit,
     * then the kit starts the RTMP pull and joins the line with the AnyRTC id, the login user id
     * and user_info. The video area is hidden. liveBean and mLoginProfile must be non-null.
     */
    public void startPullAudioLive(){
        // RTMPCAudioGuest的初始化
        mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
            public void run() {
                onAudioManagerChangedState();
            }
        });
        mRtmpAudioManager.init();
        mGuestKit = new RTMPCAudioGuestKit(mGuestListener);
        mGuestKit.startRtmpPlay(liveBean.getmRtmpPullUrl());
        mGuestKit.joinRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo);
        mVideoLy.setVisibility(View.GONE);
    }

    /**
     * Resets the line flags, clears and drops the guest kit, then closes the audio manager; the
     * existing comment marks this order. Both steps check for null, so calling it again, or before
     * any audio start, is harmless.
     */
    public void closePullAudioLive() {
        llClosePlayback.setVisibility(View.GONE);
        isApplyLine = false;
        isLinling = false;
        if (mGuestKit != null){
            mGuestKit.clear();
            mGuestKit = null;
        }
        // 设备释放的顺序---------------注意
        if(mRtmpAudioManager != null) {
            mRtmpAudioManager.close();
            mRtmpAudioManager = null;
        }
    }

    /**
     * Starts the video path on the PLVideoView: a 10 s timeout, live mode, software decoding, log
     * level 0, then prefer-format and fast-open. All listeners are attached before the path is
     * set, and the host avatars are hidden behind the video.
     */
    public void startPullVideoLive(){
        ciHost.setVisibility(View.GONE);
        ciHostH.setVisibility(View.GONE);
        tvLoadingText.setText(getString(R.string.buffering));
        mIsLiveStreaming = true;
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);

        options.setInteger("log-level", 0);

        options.setInteger("prefer-format", 1);
        options.setInteger("fast-open",1);

        // mIsLiveStreaming was just set to true, so start-position is not set for live pulls; the
        // same block in playLast does set it.
        if (!mIsLiveStreaming) {
            options.setInteger("start-position", 0);
        }

        mVideoLy.setVisibility(View.VISIBLE);

        mVideoView = (PLVideoView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(mLoadingView);

        mCoverView = findViewById(R.id.CoverView);
        mVideoView.setCoverView(mCoverView);
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        mVideoView.setAVOptions(options);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnVideoFrameListener(mOnVideoFrameListener);
        mVideoView.setOnAudioFrameListener(mOnAudioFrameListener);
        mVideoView.setVideoPath(liveBean.getmRtmpPullUrl());
        mVideoView.setLooping(false);
        mMediaController = new MediaController(this, !mIsLiveStreaming, mIsLiveStreaming);
        mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);
        mVideoView.setMediaController(mMediaController);

        // Playback starts only from onPrepared, so start is never called on an unprepared live
        // stream here.
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                mVideoView.start();
            }
        });
        mCoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback, dismisses the controller's popup window and also closes the AnyRTC audio
     * manager. Every step checks for null, so it can run when only the audio path, or nothing, was
     * started.
     */
    public void closePullVideoLive(){
        llClosePlayback.setVisibility(View.GONE);
        if (mVideoView != null){
            mVideoView.stopPlayback();
        }
        if (mMediaController != null){
            mMediaController.getWindow().dismiss();
        }
        if(mRtmpAudioManager != null) {
            mRtmpAudioManager.close();
            mRtmpAudioManager = null;
        }
    }

    /**
     * Only the hang-up child view acts. It drops the line the same way onRTCHangupLine does, and
     * only when a guest kit exists.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        if (view.getId() == R.id.tv_hangup) {
            if(mGuestKit != null) {
                mGuestKit.hangupRTCLine();
                btnAudio.setVisibility(View.GONE);
                isApplyLine = false;
                isLinling = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_audio:
                // A selected microphone button means muted: selecting it disables local audio, and
                // deselecting it enables audio again.
                if (btnAudio.isSelected()){
                    btnAudio.setSelected(false);
                    if (mGuestKit != null) {
                        mGuestKit.setLocalAudioEnable(true);
                    }
                }else {
                    if (mGuestKit != null) {
                        mGuestKit.setLocalAudioEnable(false);
                    }
                    btnAudio.setSelected(true);
                }
                break;
            case R.id.btn_close:
                // While linked, the exit dialog is shown; otherwise both pull paths close and the
                // socket disconnects. The timer cleanup, close() and finish below run in both
                // branches.
                if (isLinling) {
                    ShowExitDialog();
                } else {
                    closePullAudioLive();
                    closePullVideoLive();
                    if (mWsManager != null){
                        mWsManager.disconnect();
                    }
                }
                // Each handler has its callbacks removed and is then set to null, so onDestroy
                // skips the handlers already cleared here.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                if (mMsgHandler != null) {
                    mMsgHandler.removeCallbacks(mMsgRunnable);
                    mMsgHandler = null;
                }
                if (mFansHandler != null) {
                    mFansHandler.removeCallbacks(mFansRunnable);
                    mFansHandler = null;
                }
                if (mWsManager != null) {
                    mWsManager.disconnect();
                }
                close();
                LessonLiveAudienceMoreActivity.this.finish();
                break;
            case R.id.btn_speaker:
                // Flips the speaker selection first, then calls doMute, which comes from the base
                // class.
                if (btnSpeaker.isSelected()){
                    btnSpeaker.setSelected(false);
                }else {
                    btnSpeaker.setSelected(true);
                }
                doMute();
                break;
            case R.id.btn_upload_video:
                chooseVideo();
                break;
            case R.id.btn_msg:
                if (btnMsg.isSelected()){
                    btnMsg.setSelected(false);
                    rvMsgListRv.setVisibility(View.GONE);
                }else {
                    btnMsg.setSelected(true);
                    rvMsgListRv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_message:
                showChatLayout();
                break;
            case R.id.iv_share:
                onShare(view);
                break;
            case R.id.iv_atmosphere:
                showAtmosphere();
                break;
            case R.id.ll_fans:
                // The fans sheet is offered only to identities other than 0, and it shows the last
                // list stored in mFansList.
                if (liveBean != null && liveBean.getmLiveMeetingIdentity() != 0) {
                    bottomDialogFansFragment = new BottomDialogFansFragment();
                    bottomDialogFansFragment.initData(mFansList);
                    bottomDialogFansFragment.show(getFragmentManager(), "BottomDialogFansFragment");
                }
                break;
            case R.id.ll_close_playback:
                llClosePlayback.setVisibility(View.GONE);
                closePullAudioLive();
                closePullVideoLive();
                break;
            case R.id.ll_playback:
                // Any earlier playback dialog is dismissed before a new one is built, so only one
                // stays on screen.
                if (playbackListDialog != null) {
                    playbackListDialog.dismiss();
                }
                showPlaybackDialog(liveBean.mLessonId);
                break;
            case R.id.ll_like:
                // The like icon flips at once and the server is sent the new value, 1 for liked
                // and 0 for not liked; the response does not change the icon.
                if (ivLike.isSelected()) {
                    ivLike.setSelected(false);
                    modifyLessonBrowse(liveBean.getmMeetingId(), liveBean.getmLessonId(), 0);
                } else {
                    ivLike.setSelected(true);
                    modifyLessonBrowse(liveBean.getmMeetingId(), liveBean.getmLessonId(), 1);
                }
            default:
                break;
        }
    }

    /**
     * Confirming hangs up the line, resets both flags, disconnects the socket and finishes.
     * Cancelling only closes the dialog.
     */
    private void ShowExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(LessonLiveAudienceMoreActivity.this);
        builder.setTitle(R.string.str_exit);
        builder.setMessage(R.string.str_line_hangup);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mGuestKit.hangupRTCLine();
                isApplyLine = false;
                isLinling = false;
                mWsManager.disconnect();
                LessonLiveAudienceMoreActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.show();
    }

    /**
     * Builds the share text, image and link from the lesson and the sharer's id. unique_code stays
     * empty until getMeetingInfo has filled mHistoryMeetingModel; after that it is the meeting
     * code with the user id appended, so code abc and user 7 give abc7.
     */
    public void onShare(View view) {
        String content = "【正在直播中】 " + liveBean.getmLessonTitle();
        String unique_code = "";
        if (mHistoryMeetingModel != null) {
            unique_code = mHistoryMeetingModel.unique_code + mLoginProfile.id;
        }
        String imageUrl = liveBean.getmLessonBaner();
        String desc = getString(R.string.share_desc) + "\n分享人ID:" + mLoginProfile.id;
        String url = "https://api.app.example/app_share_live?uniqueCode=" + unique_code + "&meeting_id=" + liveBean.getmMeetingId() + "&lesson_id=" + liveBean.getmLessonId()+ "&share_user_id=" + mLoginProfile.id;
        Utils.shareDialogFragment(getFragmentManager(), this, url, content, imageUrl, desc);
    }

    /**
     * Opens the input dialog in effect mode. Text goes out as send_text. An effect goes out as
     * send_effects only when the cooldown flag is set; the flag clears on send and returns after
     * sendEffectInterval, so a second effect within 3000 ms only shows the busy toast.
     */
    private void showAtmosphere() {
        KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
        keyboardDialogFragment.show(getSupportFragmentManager(),"KeyboardDialogFragment");
        keyboardDialogFragment.setEffect(true);
        keyboardDialogFragment.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
            @Override
            public void setTextStr(String str) {
                String nickName;
                if (mLoginProfile != null) {
                    nickName = mLoginProfile.nickname;
                }
                String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
                msgStr = str;
                msgType = "send_text";
                sendRoomMessage();
            }

            @Override
            public void setEffectMsg(String msg) {
                if (sendEffectStatus) {
                    sendEffectStatus = false;
                    String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
                    msgStr = msg;
                    msgType = "send_effects";
                    sendRoomMessage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendEffectStatus = true;
                        }
                    }, sendEffectInterval);
                } else {
                    ToastUtil.show(LessonLiveAudienceMoreActivity.this, "操作频繁", 17);
                }

            }

            @Override
            public void dismiss(DialogFragment fragment) {
                ivMessage.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * The same dialog without setEffect(true); its listener applies the same text and effect rules
     * as showAtmosphere.
     */
    private void showChatLayout() {
        KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
        keyboardDialogFragment.show(getSupportFragmentManager(),"KeyboardDialogFragment");
        keyboardDialogFragment.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
            @Override
            public void setTextStr(String str) {
                String nickName;
                if (mLoginProfile != null) {
                    nickName = mLoginProfile.nickname;
                }
                String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
                msgStr = str;
                msgType = "send_text";
                sendRoomMessage();
            }

            @Override
            public void setEffectMsg(String msg) {
                if (sendEffectStatus) {
                    sendEffectStatus = false;
                    String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
                    msgStr = msg;
                    msgType = "send_effects";
                    sendRoomMessage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendEffectStatus = true;
                        }
                    }, sendEffectInterval);
                } else {
                    ToastUtil.show(LessonLiveAudienceMoreActivity.this, "操作频繁", 17);
                }


            }

            @Override
            public void dismiss(DialogFragment fragment) {
                ivMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps at most 150 chat entries: at 150, the oldest is removed before the new one is added.
     * The list then scrolls to the last item. A null message is ignored.
     */
    private void addChatMessageList(MessageBean message) {
        if (message == null) return;
        if (mAdapter.getItemCount() < 150) {
            mAdapter.addItem(message);
        } else {
            mAdapter.removeItemByIndex(0);
            mAdapter.addItem(message);
        }
        rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Sends the same login-as-Audience and send_is_living pair that onConnected sends.
     */
    private void loginToLesson() {
        mWsManager.sendLoginMessage(mLoginProfile, String.valueOf(liveBean.mMeetingId), String.valueOf(liveBean.mLessonId), "Audience");
        mWsManager.sendNotifyMessage("send_is_living", liveBean);
    }

    /**
     * Creates the socket manager, registers the listener and connects. onConnected logs in as
     * Audience for this meeting and lesson, then reports the living state. Message handlers that
     * touch views post to the UI thread themselves.
     */
    private void openSocket() {
        mWsManager = new WebSocketManager("");
        mWsManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
            @Override
            public void onConnected(Map<String, List<String>> headers) {
                mWsManager.sendLoginMessage(mLoginProfile, String.valueOf(liveBean.mMeetingId), String.valueOf(liveBean.mLessonId), "Audience");
                mWsManager.sendNotifyMessage("send_is_living", liveBean);
            }

            @Override
            public void onTextMessage(String message) {
                JsonParser parser = new JsonParser();
                // Each frame must be a JSON object with a type string and a data object; a frame
                // without type throws in the parse.
                JsonObject obj = parser.parse(message).getAsJsonObject();
                String type = obj.get("type").getAsString();
                JsonObject msgData = obj.getAsJsonObject("data");
                switch (type) {
                    // online_list and ping frames are deliberately ignored.
                    case "online_list":
                    case "ping":break;
                    case "receive_new_user_login":
                        showNewLoginTip(msgData); break;
                    case "receive_newest_user_lists":
                        updateFansUser(msgData); break;
                    case "user_count":
                        updateTotalMembers(msgData); break;
                    // receive_no_live turns off spare mode and plays the newest playback entry
                    // instead of a live stream.
                    case "receive_no_live":
                        isOpenLiveSpareMode = false;
                        getAudioVideoList(); break;
                    // receive_open_live turns on spare mode, then asks for permissions before
                    // pulling the stream described in data.
                    case "receive_open_live":
                        isOpenLiveSpareMode = true;
                        grantAuthorAndPullStream(msgData); break;
                    case "receive_close_live":
                        //停止拉流
                        closePullLive(msgData); break;
                    case "receive_effects":
                        updateEffectMsg(msgData); break;
                    case "receive_text":
                        updateTextMsg(msgData); break;
                }

            }
        });
        mWsManager.connect();
    }

    /**
     * Copies liveType, pushUrl and pullUrl from the socket data into liveBean, closes both
     * pipelines so only one runs at a time, then starts video for type 0 and the audio line for
     * any other type.
     */
    public void startPullLive(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveBean.setmStreamType(data.get("liveType").getAsInt());
                liveBean.setmPushUrl(data.get("pushUrl").getAsString());
                liveBean.setmRtmpPullUrl(data.get("pullUrl").getAsString());
                closePullAudioLive();
                closePullVideoLive();

                if (liveBean.getmStreamType() == 0) {
                    startPullVideoLive();
                    tvRtcOk.setText("视频开始拉流中-------------");
                } else {
                    startPullAudioLive();
                    tvRtcOk.setText("音频开始拉流中-------------");
                }
            }
        });
    }

    /**
     * The data argument is not read; both pipelines are closed and the status line is updated.
     */
    public void closePullLive(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closePullAudioLive();
                closePullVideoLive();
                tvRtcOk.setText("拉流结束-------------");
            }
        });
    }

    /**
     * The data needs id, user_id, username, msg and headimgurl; a missing key throws inside the
     * posted runnable.
     */
    public void updateTextMsg(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    MessageBean messageBean = new MessageBean();
                    messageBean.id = data.get("id").getAsInt();
                    messageBean.userId = data.get("user_id").getAsInt();
                    messageBean.name = data.get("username").getAsString();
                    messageBean.content = data.get("msg").getAsString();
                    messageBean.iconUrl = data.get("headimgurl").getAsString();
                    addChatMessageList(messageBean);
            }
        });
    }

    /**
     * Converts Zego room messages. Type 1 with category 1 is chat whose content is text and avatar
     * URL joined by &@@@&: hi&@@@&u gives text hi and icon u, while a&@@@&b&@@@&u splits in three
     * and keeps a&@@@&b as text. Type 100 is an effect. fromUserID must be numeric or parseInt
     * throws.
     */
    public void zegoUpdateTextMsg(final ZegoRoomMessage[] list) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ZegoRoomMessage zoom : list) {
                    MessageBean messageBean = new MessageBean();
                    messageBean.id = (int) zoom.messageID;
                    messageBean.userId = Integer.parseInt(zoom.fromUserID);
                    messageBean.name = zoom.fromUserName;
                    if (zoom.messageType == 1 && zoom.messageCategory == 1) {
                        List<String> stringList = new ArrayList<>();
                        String[] newPro = zoom.content.split("&@@@&");// 返回分割后的新数组
                        // Content without the separator gives one part, so neither field is set,
                        // yet the message is still added below.
                        if (newPro != null && newPro.length == 2) {
                            messageBean.content = newPro[0];
                            messageBean.iconUrl = newPro[1];
                        } else if (newPro != null && newPro.length > 2) {
                            messageBean.content = zoom.content.substring(0,zoom.content.lastIndexOf("&@@@&"));
                            String headImgUrl = newPro[newPro.length - 1];
                            messageBean.iconUrl = headImgUrl;
                        }
                        addChatMessageList(messageBean);
                    } else if (zoom.messageType == 100) {
                        messageBean.content = zoom.content;
                        zegoUpdateEffectMsg(messageBean);
                    }
                }
            }
        });
    }

    /**
     * Appends the effect to the queue. A null mEffectHandler means no drain loop is running, so
     * one is started after 100 ms; otherwise the running rEffect loop picks the entry up.
     */
    public void updateEffectMsg(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (specialImgData == null) {
                    specialImgData = new ArrayList<>();
                }
                Map<String, String> map = new HashMap<>();
                map.put("nickname", data.get("username").getAsString());
                map.put("msg", data.get("msg").getAsString());
                specialImgData.add(map);
                if (mEffectHandler == null) {
                    mEffectHandler = new Handler();
                    mEffectHandler.postDelayed(rEffect, 100);
                }
            }
        });
    }

    /**
     * The socket count payload is not read; the member dialog is set to the lesson's AnyRTC id
     * with fixed server 1 and room 0.
     */
    public void updateTotalMembers(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (memberListDialog != null) {
                    memberListDialog.setParams(liveBean.getmAnyrtcId(), "1", "0");
                }
            }
        });
    }

    /**
     * Fetches a random chat batch for the lesson. An entry with a missing field is skipped by its
     * own catch, so the rest of the batch still loads. With isRefresh, index is reset to the new
     * item count and the list scrolls to the end, which restarts the rotation countdown.
     */
    private void getRandomChatLog(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("lesson_id", String.valueOf(liveBean.mLessonId));
        manager.sendComplexForm("https://api.app.example/app_get_random_chat_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status")==1) {
                    JSONArray jsonArrayLists = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<MessageBean> list = new ArrayList<>();

                    for(int i=0;i<jsonArrayLists.length();i++)
                    {
                        try
                        {
                            JSONObject jj = jsonArrayLists.getJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setId(jj.getInt("id"));
                            messageBean.setUserId(jj.getInt("user_id"));
                            messageBean.setMsgType(jj.getString("type"));
                            messageBean.setName(jj.getString("nickname" ));
                            messageBean.setIconUrl(jj.getString("avatarurl"));
                            messageBean.setContent(jj.getString("msg"));
                            messageBean.setMid(jj.getString("mid"));
                            messageBean.setUserStatus(jj.getString("user_status"));

                            list.add(messageBean);
                        }catch (Exception e){
                            System.out.println("***Exception================");
                        }
                    }
                    mAdapter.update(list, isRefresh);
                    if (isRefresh) {
                        index = mAdapter.getItemCount();
                        rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }

                }else{
                    System.out.println("***fail================");
                }

            }
        });
    }

    /**
     * Appends a random batch of lesson users, scene 1, to the fan rotation queue; entries with a
     * missing field are skipped one by one.
     */
    private void getRandomFans(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("scene", "1");
        params.put("lesson_id", String.valueOf(liveBean.mLessonId));
        manager.sendComplexForm("https://api.app.example/app_get_lesson_user_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status")==1) {
                    JSONArray jsonArrayLists = jsonObject.getJSONObject("data").getJSONArray("list");

                    for(int i=0;i<jsonArrayLists.length();i++) {
                        try {
                            JSONObject jj = jsonArrayLists.getJSONObject(i);
                            UserBean userBean = new UserBean();
                            userBean.setId(jj.getInt("id"));
                            userBean.setNickname(jj.getString("nickname"));
                            userBean.setHeadUrl(jj.getString("avatarurl"));
                            mFansRandomTopList.add(userBean);

                        }catch (Exception e){
                            System.out.println("***Exception================");
                        }
                    }
                }else{
                    System.out.println("***fail================");
                }

            }
        });
    }

    /**
     * Requests one page of history chat of the given type, pageSize entries long. The pageNum
     * parameter shadows the field. After the adapter update, the list scrolls to the size of the
     * fetched page.
     */
    private void getHistoryChatLog(int type, final int pageNum, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("type", String.valueOf(type));
        params.put("lesson_id", String.valueOf(liveBean.mLessonId));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_history_chat_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if(jsonObject.getInt("status")==1) {
                    JSONArray jsonArrayLists = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<MessageBean> list = new ArrayList<>();

                    for(int i=0;i<jsonArrayLists.length();i++)
                    {
                        try
                        {
                            JSONObject jj = jsonArrayLists.getJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setId(jj.getInt("id"));
                            messageBean.setUserId(jj.getInt("user_id"));
                            messageBean.setMsgType(jj.getString("type"));
                            messageBean.setName(jj.getString("nickname" ));
                            messageBean.setIconUrl(jj.getString("avatarurl"));
                            messageBean.setContent(jj.getString("msg"));
                            messageBean.setMid(jj.getString("mid"));
                            messageBean.setUserStatus(jj.getString("user_status"));

                            list.add(messageBean);
                        }catch (Exception e){
                            System.out.println("***Exception================");
                        }
                    }
                    mAdapter.update(list, isRefresh);
                    rvMsgListRv.smoothScrollToPosition(list.size());

                }else{
                    System.out.println("***fail================");
                }

            }
        });
    }

    /**
     * Uses normal mode on API 11 and later and in-call mode below, forces the speakerphone on and
     * marks the speaker button selected to match.
     */
    private void initAudioManager()
    {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 11) audioManager.setMode(AudioManager.MODE_NORMAL);
        else audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
        btnSpeaker.setSelected(true);
    }

    /**
     * Runs whenever the AnyRTC audio manager reports a state change, and points the activity's
     * volume control at the voice-call stream.
     */
    private void onAudioManagerChangedState() {

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Same teardown as the close button plus the effect handler. Both pipelines close, the socket
     * disconnects, every handler loop is stopped and set to null, then close(), finish and the
     * Zego SDK release run. Handlers already nulled by the close button are skipped by the null
     * checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closePullAudioLive();
        closePullVideoLive();
        if (mWsManager != null) {
            mWsManager.disconnect();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (mMsgHandler != null) {
            mMsgHandler.removeCallbacks(mMsgRunnable);
            mMsgHandler = null;
        }
        if (mFansHandler != null) {
            mFansHandler.removeCallbacks(mFansRunnable);
            mFansHandler = null;
        }
        if (mEffectHandler != null) {
            mEffectHandler.removeCallbacks(rEffect);
            mEffectHandler = null;
        }
        close();
        LessonLiveAudienceMoreActivity.this.finish();
        ZegoApiManager.getInstance().releaseSDK();
    }

    /**
     * Order matters here: the login profile is read before initView, whose loads use it; the fan
     * lists exist before socket messages can fill them; the settings call is asynchronous, so
     * early ticks use the default timings; the member count loop starts after 1 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Utils.setAndroidNativeLightStatusBar(this, true);
        mLoginProfile = AccountUtils.readLoginMember(getBaseContext());
        mHistoryMeetingModel = new HistoryMeetingModel();
        mFansList = new ArrayList<>();
        mFansTopList = new ArrayList<>();
        mFansRandomTopList = new ArrayList<>();
        initView();
        openSocket();
        getSystemSettingInfo();
        handler.postDelayed(runnable, 1);
    }

    /**
     * Advances the display mode by one and wraps after five values back to 0, applies it, then
     * shows a toast for the mode the view reports.
     */
    public void onClickSwitchScreen(View v) {
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        switch (mVideoView.getDisplayAspectRatio()) {
            case PLVideoView.ASPECT_RATIO_ORIGIN:
                Utils.showToastTips(this, "Origin mode");
                break;
            case PLVideoView.ASPECT_RATIO_FIT_PARENT:
                Utils.showToastTips(this, "Fit parent !");
                break;
            case PLVideoView.ASPECT_RATIO_PAVED_PARENT:
                Utils.showToastTips(this, "Paved parent !");
                break;
            case PLVideoView.ASPECT_RATIO_16_9:
                Utils.showToastTips(this, "16 : 9 !");
                break;
            case PLVideoView.ASPECT_RATIO_4_3:
                Utils.showToastTips(this, "4 : 3 !");
                break;
        }
    }

    /**
     * Shows the new-login banner with the username from data; both the socket and the Zego user
     * update pass a JsonObject with only that key.
     */
    private void showNewLoginTip(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivLoginTip.setVisibility(View.VISIBLE);
                ivLoginNickname.setText(data.get("username").getAsString());
            }
        });
    }

    /**
     * Replaces mFansList only when the incoming list is not empty, so an empty update keeps the
     * old audience. The first three users fill avatar slots 1 to 3 and are appended to
     * mFansTopList, which is not cleared here.
     */
    private void updateFansUser(final JsonObject data) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonArray userArray = data.getAsJsonArray("list");
                if (userArray.size() > 0) {
                    mFansList.clear();
                }
                for (int i=0; i<userArray.size(); i++) {
                    UserBean userBean = new UserBean();
                    userBean.id = userArray.get(i).getAsJsonObject().get("user_id").getAsInt();
                    userBean.nickname = userArray.get(i).getAsJsonObject().get("username").getAsString();
                    userBean.headUrl = userArray.get(i).getAsJsonObject().get("headimgurl").getAsString();
                    mFansList.add(userBean);
                    if (i < 3) {
                        if (i == 0) {
                            ImageLoader.getInstance().displayImage(userBean.headUrl, mFans1Img);
                        } else if (i == 1) {
                            ImageLoader.getInstance().displayImage(userBean.headUrl, mFans2Img);
                        } else if (i == 2) {
                            ImageLoader.getInstance().displayImage(userBean.headUrl, mFans3Img);
                        }
                        mFansTopList.add(userBean);
                    }
                }
            }
        });
    }

    /**
     * On Android M and later, CAMERA and RECORD_AUDIO are requested before pulling. When both are
     * denied, one combined dialog appears; otherwise one dialog appears per denied permission.
     * Below M, pulling starts at once.
     */
    private void grantAuthorAndPullStream(final JsonObject data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(1)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            startPullLive(data);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (deniedPermissions.size() == 2) {
                                PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveAudienceMoreActivity.this, "请先开启录音和相机权限");
                            } else {
                                for (int i=0; i<deniedPermissions.size(); i++) {
                                    if (deniedPermissions.get(i).equals("android.permission.RECORD_AUDIO")) {
                                        PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveAudienceMoreActivity.this, "请先开启录音权限");
                                    } else {
                                        PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveAudienceMoreActivity.this, "请先开启相机权限");
                                    }
                                }
                            }
                        }
                    }).start();
        } else {
            startPullLive(data);
        }

    }

    /**
     * Member count loop: each tick shows a random value between the start and end bounds by the
     * configured step, then reschedules itself after a random delay. With the defaults, that is a
     * value from 200 to 260 every 1 to 3 s.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvMemberNum.setText(Utils.getRandomBetween(mOnlineUsersStart, mOnlineUsersEnd, mOnlineUsersStep) + "人在线");
            handler.postDelayed(this, Utils.getRandomBetween(mOnlineSpeedStart, mOnlineSpeedEnd, mOnlineSpeedStep));
        }
    };

    Handler mMsgHandler = new Handler();
    /**
     * Chat rotation loop: when index is 0 it is seeded with the last position, then each tick
     * advances the rotation and reschedules itself after a random chat delay, 3 to 5 s by default.
     */
    Runnable mMsgRunnable = new Runnable() {
        @Override
        public void run() {
            if (index == 0) {
                index = mAdapter.getItemCount() - 1;
            }
            smoothScrollToPosition();
            mMsgHandler.postDelayed(mMsgRunnable, Utils.getRandomBetween(mChatLogSpeedStart, mChatLogSpeedEnd, mChatLogSpeedStep));
        }
    };

    /**
     * Runs only with more than 5 chat items. Each call scrolls to the end, calls
     * getLastToFirstItem on the adapter and counts index down. Below 7, the first index items are
     * removed by range and a new random batch is requested, which resets index. A seed of 19
     * reaches 6 after 13 ticks.
     */
    public void smoothScrollToPosition() {
        if (mAdapter.getItemCount() > 5) {
            rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount());
            mAdapter.getLastToFirstItem();
            index -= 1;
            if (index < 7) {
                mAdapter.removeItemByRange(0, index);
                getRandomChatLog(true);
            }
        }
    }

    Handler mFansHandler = new Handler();
    /**
     * Fan rotation loop; it calls fansAutoMove, then reschedules itself after a random fan delay
     * of 3 to 5 s by default.
     */
    Runnable mFansRunnable = new Runnable() {
        @Override
        public void run() {
            fansAutoMove();
            mFansHandler.postDelayed(mFansRunnable, Utils.getRandomBetween(mFansSpeedStart, mFansSpeedEnd, mFansSpeedStep));
        }
    };

    /**
     * With at least three users queued, the next three are removed and shown in slots 3, 2 and 1,
     * in that order. A refill is requested whenever fewer than six remain after that step: 7
     * queued leave 4, so a new batch is fetched.
     */
    public void fansAutoMove() {
        if (mFansRandomTopList.size() >= 3) {
            ImageLoader.getInstance().displayImage(mFansRandomTopList.get(0).headUrl, mFans3Img);
            mFansRandomTopList.remove(0);
            ImageLoader.getInstance().displayImage(mFansRandomTopList.get(0).headUrl, mFans2Img);
            mFansRandomTopList.remove(0);
            ImageLoader.getInstance().displayImage(mFansRandomTopList.get(0).headUrl, mFans1Img);
            mFansRandomTopList.remove(0);
        }
        if (mFansRandomTopList.size() < 6) {
            getRandomFans(true);
        }
    }

    /**
     * Loads the meeting record into mHistoryMeetingModel, which onShare and the playback dialog
     * read later. The status must come back as the integer 1; anything else shows the
     * meeting-not-found toast.
     */
    private void getMeetingInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(liveBean.getmMeetingId()));
        manager.sendComplexForm("https://api.app.example/app_get_meeting_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject ret) throws JSONException {
                if(ret.get("status").equals(1)) {
                    JSONObject mJsonObject;
                    mJsonObject = ret.getJSONObject("data");
                    mHistoryMeetingModel.parse(mJsonObject);
                    if (TextUtils.isEmpty(mHistoryMeetingModel.title)) {
                        mHistoryMeetingModel.title = mHistoryMeetingModel.title;
                    }
                }else{
                    Toast.makeText(LessonLiveAudienceMoreActivity.this, "您请求的会场不存在", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private PlaybackListDialog playbackListDialog;

    /**
     * The dialog receives the LiveBean and the meeting model through fields after construction and
     * before show, so both are set when it appears.
     */
    public void showPlaybackDialog(final int lessonId) {
        playbackListDialog = new PlaybackListDialog(this, R.style.default_dialog_style, lessonId, playbackDialogClickListener);
        playbackListDialog.liveBean = liveBean;
        playbackListDialog.historyMeetingModel = mHistoryMeetingModel;
        playbackListDialog.show();

    }

    private PlaybackListDialog.OnPlaybackDialogClickListener playbackDialogClickListener = new PlaybackListDialog.OnPlaybackDialogClickListener() {
        @Override
        public void OnCloseClick(View v) {
            playbackListDialog.dismiss();
        }
        @Override
        public void OnPlayClick(MessageBean bean, String videoUrl) {
            Intent intent = new Intent(LessonLiveAudienceMoreActivity.this, VideoPlayActivity.class);
            intent.putExtra("videoPath", videoUrl);
            intent.putExtra("liveStreaming", 0);
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dialog_close) {
                playbackListDialog.dismiss();
            }
        }
    };

    /**
     * Reacts to player info codes. The code's own labels mark 3 as render start, 701 as buffering
     * start and 702 as buffering end, and the log texts name the rest. Render start reports
     * extra/1000 whole seconds, so 2500 ms shows as 2. 20001 and 20002 refresh the bitrate label.
     */
    PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 3:
                    // 视频开始渲染
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "加载视频使用了: " + extra / 1000 + "秒");
                    Log.i(TAG, "Response: " + mVideoView.getResponseInfo());
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 340:
                    Log.i(TAG, mVideoView.getMetadata().toString());
                    break;
                // Buffering start pauses the player and sets needResume, so the end of buffering
                // below resumes it.
                case 701:
                    // 开始缓冲
                    Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "正在拉取视频中，请耐心等待 " + extra + "ms");
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                    needResume = true;
                    break;
                case 702:
                    // 缓冲结束
                    if (needResume && mVideoView != null) {
                        mVideoView.start();
                    }
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 901:
                    Log.i(TAG, "Cache done");
                    break;
                case 8088:
                    Log.i(TAG, "Loop done");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
                case 10002:
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                case 20001:
                case 20002:
                    updateStatInfo();
                    break;
                case 30008:
                    Log.i(TAG, "State paused");
                    break;
                case 30009:
                    Log.i(TAG, "State released");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * -5 and unknown codes finish the activity. -4 and -2 are consumed. -3 returns false. For -2,
     * spare mode opens LiveActivity once and clears the flag, so a later -2 only shows the timeout
     * toast.
     */
    PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -5:
                    Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "failed to cache url !");
                    finish();
                    break;
                case -4:
                    Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "failed to seek !");
                    return true;
                case -3:
                    Log.e(TAG, "IO Error!");
                    return false;
                case -2:
                    // 直播加载失败时切换到备用播放页
                    if (isOpenLiveSpareMode) {
                        Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "网络不给力，将切换至简洁模式");
                        isOpenLiveSpareMode = false;
                        startSpareLive();
                    } else {
                        Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "网络不给力，直播加载超时，请重试!");
                    }
                    break;
                default:
                    Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "unknown error !");
                    finish();
                    break;
            }
            return true;
        }
    };

    /**
     * Only recorded playback refreshes the controller's progress at the end; live pulls just log
     * and toast.
     */
    PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(TAG, "Play Completed !");
            Utils.showToastTips(LessonLiveAudienceMoreActivity.this, "Play Completed !");
            if (!mIsLiveStreaming) {
                mMediaController.refreshProgress();
            }
        }
    };

    PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
            Log.i(TAG, "onBufferingUpdate: " + precent);
        }
    };

    PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    /**
     * For frames in format 2, bytes 19 to 22 are compared, as hex, to a fixed marker; copyOfRange
     * pads short frames with zeros. On a match, bytes 23 to 30 are read as a 16-digit hex long,
     * which throws NumberFormatException when the first digit is 8 or higher.
     */
    PLOnVideoFrameListener mOnVideoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] frameData, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);

            if (format == 2) {
                byte[] sei = Arrays.copyOfRange(frameData, 19, 23);
                String seiStr = bytesToHex(sei);
                if (seiStr.equals("74733634")) {
                    byte[] ts6 = Arrays.copyOfRange(frameData, 23, 31);
                    String ts6Str = bytesToHex(ts6);
                    long timestamp = Long.valueOf(ts6Str, 16).longValue();
                    Log.i(TAG, " timestamp: " + timestamp);
                }
            }
        }
    };

    PLOnAudioFrameListener mOnAudioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] frameData, int size, int samplerate, int channels, int datawidth, long ts) {
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channels + ", " + datawidth + ", " + ts);
        }
    };

    /**
     * Maps each byte to two uppercase hex digits; masking with 0xFF turns negative bytes into 0 to
     * 255, so {0x0A, (byte) 0xF3} becomes 0AF3.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Builds the label from the player's bitrate divided by 1024 and its frame rate, so 2048000
     * gives 2000kbps; the text change is posted to the UI thread.
     */
    private void updateStatInfo() {
        final String stat = mVideoView.getVideoBitrate() / 1024 + "kbps, " + mVideoView.getVideoFps() + "fps";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvRtmpOk.setText(stat);
            }
        });
    }

    /**
     * The speed values pair with their labels as the high 16 bits over the low 16 bits:
     * 0x0001/0x0001 is 1, 0x0002/0x0001 is 2 and 0x0001/0x0002 is 0.5.
     */
    MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            // 1 倍速
            mVideoView.setPlaySpeed(0x00010001);
        }

        @Override
        public void onClickFaster() {
            // 2 倍速
            mVideoView.setPlaySpeed(0x00020001);
        }

        @Override
        public void onClickSlower() {
            // 0.5 倍速
            mVideoView.setPlaySpeed(0x00010002);
        }
    };

    /**
     * Delete is offered for any message to identities 1, 3 and 4, and to other users only for
     * their own messages; confirming sends the delete request with the message id.
     */
    private LessonLiveMessageAdapter.OnItemLongClickListener onItemLongClickListener = new LessonLiveMessageAdapter.OnItemLongClickListener(){
        @Override
        public void onItemLongClick(View view, final MessageBean messageBean) {
            if ((liveBean != null && (liveBean.getmLiveMeetingIdentity()==1||liveBean.getmLiveMeetingIdentity()==3||liveBean.getmLiveMeetingIdentity()==4))||(mLoginProfile != null && messageBean.userId==mLoginProfile.id)){
                AlertDialog.Builder builder = new AlertDialog.Builder(LessonLiveAudienceMoreActivity.this);
                builder.setTitle(getResources().getString(R.string.txt_delete));
                builder.setMessage(getResources().getString(R.string.txt_delete_confirm));
                builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteChatMsg(messageBean.getId());
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                builder.show();
            }
        }
    };

    /**
     * Every setting is an object with a sys_value. Counts are stored as sent, and speeds are
     * seconds multiplied by 1000, so an online_speed_start of 2 becomes 2000 ms. A missing key
     * throws partway through, leaving the fields already read updated and the later ones at their
     * defaults.
     */
    private void getSystemSettingInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        manager.sendComplexForm("https://api.app.example/app_get_system_setting", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    mOnlineUsersStart = data.getJSONObject("online_users_start").getInt("sys_value");
                    mOnlineUsersEnd = data.getJSONObject("online_users_end").getInt("sys_value");
                    mOnlineUsersStep = data.getJSONObject("online_users_step").getInt("sys_value");
                    mOnlineSpeedStart = data.getJSONObject("online_speed_start").getInt("sys_value") * 1000;
                    mOnlineSpeedEnd = data.getJSONObject("online_speed_end").getInt("sys_value") * 1000;
                    mOnlineSpeedStep = data.getJSONObject("online_speed_step").getInt("sys_value") * 1000;
                    mChatLogSpeedStart = data.getJSONObject("chat_log_speed_start").getInt("sys_value") * 1000;
                    mChatLogSpeedEnd = data.getJSONObject("chat_log_speed_end").getInt("sys_value") * 1000;
                    mChatLogSpeedStep = data.getJSONObject("chat_log_speed_step").getInt("sys_value") * 1000;
                    mFansSpeedStart = data.getJSONObject("fans_speed_start").getInt("sys_value") * 1000;
                    mFansSpeedEnd = data.getJSONObject("fans_speed_end").getInt("sys_value") * 1000;
                    mFansSpeedStep = data.getJSONObject("fans_speed_step").getInt("sys_value") * 1000;
                }
            }
        });
    }

    /**
     * Requests page 0 with a page size of 1, so at most the newest playback entry comes back, and
     * plays it with playLast.
     */
    private void getAudioVideoList(){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("page", String.valueOf(0));
        params.put("page_size", String.valueOf(1));
        params.put("lesson_id", String.valueOf(liveBean.mLessonId));

        manager.sendComplexForm("https://api.app.example/app_get_lesson_playback_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONArray jsonArrayLists = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<MessageBean> list = new ArrayList<>();

                    for (int i = 0; i < jsonArrayLists.length(); i++) {
                        try {
                            JSONObject jj = jsonArrayLists.getJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setId(jj.getInt("id"));
                            messageBean.setUserId(jj.getInt("user_id"));
                            messageBean.setMsgType(jj.getString("type"));
                            messageBean.setName(jj.getString("nickname"));
                            messageBean.setIconUrl(jj.getString("avatarurl"));
                            messageBean.setContent(jj.getString("msg"));
                            messageBean.setMid(jj.getString("mid"));
                            messageBean.setUserStatus(jj.getString("user_status"));
                            messageBean.setChatTitle(jj.getString("chat_title"));
                            list.add(messageBean);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    if (list.size() > 0) {
                        playLast(list.get(0));
                    }
                }
            }
        });
    }

    /**
     * send_video plays in place on the same PLVideoView in recorded mode with a 5 s timeout and
     * start position 0, and shows the close-playback button. start is called at once rather than
     * from onPrepared. send_audio opens AudioPlayerActivity. Other types do nothing.
     */
    private void playLast(MessageBean messageBean){
        if ("send_video".equals(messageBean.getMsgType())) {
            llClosePlayback.setVisibility(View.VISIBLE);
            tvLoadingText.setText(getString(R.string.video_play_buffering));
            mIsLiveStreaming = false;
            AVOptions options = new AVOptions();
            // the unit of timeout is ms
            options.setInteger("timeout", 5 * 1000);
            options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);

            // 1 -> hw codec enable, 0 -> disable
            options.setInteger("mediacodec", 0);

            options.setInteger("log-level", 0);

            if (!mIsLiveStreaming) {
                options.setInteger("start-position", 0);
            }

            mVideoLy.setVisibility(View.VISIBLE);

            mVideoView = (PLVideoView) findViewById(R.id.VideoView);
            mLoadingView = findViewById(R.id.LoadingView);
            mVideoView.setBufferingIndicator(mLoadingView);

            mCoverView = findViewById(R.id.CoverView);
            mVideoView.setCoverView(mCoverView);
            mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
            mVideoView.setAVOptions(options);
            mVideoView.setOnInfoListener(mOnInfoListener);
            mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnVideoFrameListener(mOnVideoFrameListener);
            mVideoView.setOnAudioFrameListener(mOnAudioFrameListener);
            mVideoView.setVideoPath(messageBean.getContent());
            mVideoView.setLooping(false);
            mMediaController = new MediaController(this, !mIsLiveStreaming, mIsLiveStreaming);
            mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);
            mVideoView.setMediaController(mMediaController);

            mVideoView.start();
            mCoverView.setVisibility(View.VISIBLE);
        } else if ("send_audio".equals(messageBean.getMsgType())) {
            Intent intent = new Intent(this, AudioPlayerActivity.class);
            intent.putExtra("videoPath", messageBean.getContent());
            intent.putExtra("mediaCodec", 0);
            intent.putExtra("loop", false);
            intent.putExtra("start-pos", 0);
            startActivity(intent);
        }
    }


    /**
     * Only on a success status is the message removed locally and the delete broadcast over the
     * socket; a failure shows a toast.
     */
    private void deleteChatMsg(final int id){
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(id));
        manager.sendComplexForm("https://api.app.example/app_delete_chat_log", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    delChatMessageList(id);
                    mWsManager.delMessage(id);
                } else {
                    ToastUtil.show(LessonLiveAudienceMoreActivity.this, "删除失败", 17);
                }
            }
        });
    }

    /**
     * Removes the message from the adapter by id, then scrolls to one past the new end.
     */
    private void delChatMessageList(int id) {
        mAdapter.removeItemById(id);
        rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount() + 1);
    }

    /**
     * Records that this user opened the lesson; the response is not acted on in either branch.
     */
    private void addLessonBrowse(int meetingId, int lessonId) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(meetingId));
        params.put("lesson_id", String.valueOf(lessonId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.app.example/app_add_lesson_browse", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {

                } else {

                }
            }
        });
    }

    /**
     * Sends is_like 1 or 0 for this user and lesson. The icon was already toggled by the caller,
     * and a failed response does not revert it.
     */
    private void modifyLessonBrowse(int meetingId, int lessonId, int isLike) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(meetingId));
        params.put("lesson_id", String.valueOf(lessonId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("is_like", String.valueOf(isLike));
        manager.sendComplexForm("https://api.app.example/app_modify_lesson_browse", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {

                } else {

                }
            }
        });
    }

    /**
     * A null value means no banner loop is running. Enqueuers create it and post rEffect, and
     * rEffect clears it once the queue is empty.
     */
    Handler mEffectHandler = null;
    /**
     * Shows the head of the queue, then reschedules itself after myTimer ms. Nicknames longer than
     * 6 characters are cut, so ABCDEFGH becomes ABCDEF... The label is looked up in
     * Constans.AtmosphereType by the msg key, and the same key names the gif. On an empty queue,
     * the loop stops, the handler is nulled and the banner is hidden.
     */
    Runnable rEffect = new Runnable() {
        @Override
        public void run() {
            if (specialImgData != null && specialImgData.size() > 0) {
                String nickName = specialImgData.get(0).get("nickname");
                if (nickName.length() > 6) {
                    nickName = nickName.substring(0,6) + "...";
                }
                String msgDesc = nickName + " 送了 " + Constans.AtmosphereType.get(specialImgData.get(0).get("msg")) + "!";
                tvEffectDesc.setText(msgDesc);
                String msgImg = "https://api.app.example/uploads/app_file/images/" + specialImgData.get(0).get("msg") + ".gif";
                Glide.with(LessonLiveAudienceMoreActivity.this).load(msgImg).into(ivEffect);
                llEffectMsg.setVisibility(View.VISIBLE);
                specialImgData.remove(0);
                if (mEffectHandler == null) {
                    mEffectHandler = new Handler();
                }
                if (mEffectHandler != null) {
                    mEffectHandler.postDelayed(rEffect, myTimer);
                }
            } else {
                if (mEffectHandler != null) {
                    mEffectHandler.removeCallbacks(rEffect);
                    mEffectHandler = null;
                    llEffectMsg.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Same queueing as updateEffectMsg, but it takes the name and content from a MessageBean from
     * a Zego message or a local send.
     */
    public void zegoUpdateEffectMsg(final MessageBean messageBean) {
        LessonLiveAudienceMoreActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (specialImgData == null) {
                    specialImgData = new ArrayList<>();
                }
                Map<String, String> map = new HashMap<>();
                map.put("nickname", messageBean.name);
                map.put("msg", messageBean.content);
                specialImgData.add(map);
                if (mEffectHandler == null) {
                    mEffectHandler = new Handler();
                    mEffectHandler.postDelayed(rEffect, 100);
                }
            }
        });
    }

    /**
     * Opens the picker for exactly one video, from the gallery or the camera, with compression and
     * previews on; the choice returns through onActivityResult with CHOOSE_REQUEST.
     */
    public void chooseVideo(){
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Prepares a MediaPlayer synchronously only to read the duration. The limit is 30*60*1000+999
     * = 1,800,999 ms, so a 1,800,500 ms clip uploads and a 1,801,000 ms clip shows the limit
     * toast. Any exception while preparing drops the upload without a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String videoPath = null; // 获取选择视频路径
        List<LocalMedia> selectList = new ArrayList<>();
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    videoPath = selectList.get(0).getPath();
                    MediaPlayer player = null;
                    try {
                        player = new MediaPlayer();
                        player.setDataSource(videoPath);
                        player.prepare();
                        if (player.getDuration() < 30*60*1000+999) {
                            uploadVideo(videoPath);
                        } else {
                            ToastUtil.show(LessonLiveAudienceMoreActivity.this, "只能上传总时长小于30分钟的视频", 0, 17);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    /**
     * Shows a cancellable progress dialog and uploads the file. On success, the chat entry's URL
     * is built from the local file name, not from the upload result, and stored through
     * insertChatLog.
     */
    private void uploadVideo(final String filePath) {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_uploading), true, true);
        List<File> files = new ArrayList<>();
        files.add(new File(filePath));
        final File file = new File(filePath);
        new MHttpUtils().url("https://api.app.example/app_upload_files")
                .addUploadFiles(files)
                .setJavaBean(UploadResult.class)
                .uploadFileMult(new CommCallback<UploadResult>() {
                    @Override
                    public void onSucess(UploadResult bean) {
                        mProgressDialog.dismiss();
                        ToastUtil.show(LessonLiveAudienceMoreActivity.this, "视频上传成功", 0, 17);
                        String msg = "https://api.app.example/uploads/MRichEditorFiles/" + Utils.getFileName(filePath);
                        insertChatLog(msg);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        mProgressDialog.dismiss();
                        ToastUtil.show(LessonLiveAudienceMoreActivity.this, "视频上传失败", 0, 17);
                    }
                });
    }

    /**
     * Stores a send_video chat entry for this user. The mid is APPIM_, the user id, a dash and the
     * current millis: user 42 at 1000 ms gives APPIM_42-1000. The message is neither added to the
     * local list nor broadcast here.
     */
    private void insertChatLog(String msg) {
        Map<String, String> params = new HashMap<>();
        String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(liveBean.getmMeetingId()));
        params.put("lesson_id", String.valueOf(liveBean.getmLessonId()));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("type", "send_video");
        params.put("mid", mid);
        params.put("user_status", String.valueOf(liveBean.mLessonIdentity));
        params.put("msg", msg);

        manager.sendComplexForm("https://api.app.example/app_add_chat_log", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {

                } else {

                }
            }
        });
    }

    /**
     * Like insertChatLog, but it takes the type and text from the bean and uses the bean's numeric
     * id as the mid.
     */
    private void insertChatLogByBean(MessageBean messageBean) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(liveBean.getmMeetingId()));
        params.put("lesson_id", String.valueOf(liveBean.getmLessonId()));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("type", messageBean.msgType);
        params.put("mid", String.valueOf(messageBean.id));
        params.put("user_status", String.valueOf(liveBean.mLessonIdentity));
        params.put("msg", messageBean.content);

        manager.sendComplexForm("https://api.app.example/app_add_chat_log", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {

                } else {

                }
            }
        });
    }

    /**
     * Spare mode hands the same pull URL and title to LiveActivity as a live, non-looping,
     * uncached stream with frame callbacks off.
     */
    private void startSpareLive() {
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("videoPath", liveBean.getmRtmpPullUrl());
        intent.putExtra("lessonTitle", liveBean.getmLessonTitle());
        intent.putExtra("liveStreaming", 1);
        intent.putExtra("mediaCodec", 0);
        intent.putExtra("cache", false);
        intent.putExtra("loop", false);
        intent.putExtra("video-data-callback", false);
        intent.putExtra("audio-data-callback", false);
        intent.putExtra("disable-log", false);
        startActivity(intent);
    }

    /**
     * The room id is #Rid-, the meeting id, a dash and the lesson id: meeting 21 and lesson 25
     * give #Rid-21-25. The list is applied like updateFansUser: it is replaced only when
     * non-empty, the first three fill the avatar slots and are appended to mFansTopList, and
     * user_account must be an integer.
     */
    private void getOnlineUserList() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", "#Rid-" + liveBean.getmMeetingId() + "-" + liveBean.getmLessonId());
        manager.sendComplexForm("https://api.app.example/zego_get_lesson_user_online_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONArray userArray = jsonObject.getJSONObject("data").getJSONArray("user_list");
                    if (userArray.length() > 0) {
                        mFansList.clear();
                    }
                    for (int i=0; i<userArray.length(); i++) {
                        JSONObject item = userArray.getJSONObject(i);
                        UserBean userBean = new UserBean();
                        userBean.id = item.getInt("user_account");
                        userBean.nickname = item.getString("user_nickname");
                        userBean.headUrl = item.getString("user_avatarurl");
                        mFansList.add(userBean);
                        if (i < 3) {
                            if (i == 0) {
                                ImageLoader.getInstance().displayImage(userBean.headUrl, mFans1Img);
                            } else if (i == 1) {
                                ImageLoader.getInstance().displayImage(userBean.headUrl, mFans2Img);
                            } else if (i == 2) {
                                ImageLoader.getInstance().displayImage(userBean.headUrl, mFans3Img);
                            }
                            mFansTopList.add(userBean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts this screen from a Zego RoomInfo, passing the room id, the room's stream list and a
     * LiveBean built from fixed values: meeting 21, lesson 25, AnyRTC id 21-25, identity 0 and
     * atmosphere status 0, so initView takes the history chat branch.
     */
    public static void actionStart(Activity activity, RoomInfo roomInfo) {
        Intent intent = new Intent(activity, LessonLiveAudienceMoreActivity.class);
        intent.putExtra("ROOM_ID", roomInfo.getRoomId());
        intent.putStringArrayListExtra("LIST_STREAM", getStremListFromRoomInfo(roomInfo));
        LiveBean liveBean = new LiveBean();
        liveBean.setmLiveTopic("课程名称");
        liveBean.setmLessonId(25);
        liveBean.setmLessonBaner("");
        liveBean.setmLessonTitle("直播间标题");
        liveBean.setmMeetingId(21);
        liveBean.setmAtmosphereStatus(0);
        liveBean.setmLessonId(25);
        liveBean.setmAnyrtcId(21 + "-" + 25);
        liveBean.setIsLiveLandscape(0);
        liveBean.setLiveMode(1);
        liveBean.setmHostName("小明");
        liveBean.setmHostAvatarurl("");
        liveBean.setmLiveMeetingIdentity(0);
        liveBean.setmLessonIdentity(0);
        liveBean.setIsLike(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", liveBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);
    }

    /**
     * Sets the room config, logs in as an audience member with role 2, then registers the
     * publisher, player, room, IM and media-side callbacks. The callbacks are registered after the
     * loginRoom call and before its result; a failed login goes to the base class handler.
     */
    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        super.doBusiness(savedInstanceState);
        mZegoLiveRoom.setRoomConfig(true, true);

        // 以观众身份登录房间
        mZegoLiveRoom.loginRoom(mRoomID, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamList) {
                if (errorCode == 0) {
                    handleAudienceLoginRoomSuccess(zegoStreamList);
                } else {
                    // 房间登陆失败
                    handleAudienceLoginRoomFail(errorCode);
                }
            }
        });

        mZegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                // State code 0 means publishing started; any other code goes to the stop handler
                // with that code.
                if (stateCode == 0) {
                    handlePublishSucc(streamID, info);
                } else {
                    handlePublishStop(stateCode, streamID);
                }
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                handlePublishQualityUpdate(s, zegoPublishStreamQuality.quality, zegoPublishStreamQuality.vnetFps, zegoPublishStreamQuality.vkbps);
            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }


            @Override
            public AuxData onAuxCallback(int dataLen) {
                return handleAuxCallback(dataLen);
            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode, String mixStreamId, HashMap<String, Object> infoMap) {
            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
            }
        });

        //拉流回调
        mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamId) {
                // State code 0 means the stream plays; any other code goes to the stop handler
                // with the stream id.
                if (stateCode == 0) {
                    handlePlaySucc(streamId);
                } else {
                    handlePlayStop(stateCode, streamId);
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                handlePlayQualityUpdate(s, zegoPlayStreamQuality.quality, zegoPlayStreamQuality.vdjFps, zegoPlayStreamQuality.vkbps);
            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
                // The host ended this viewer's line: the base class handles the stream, then a
                // toast tells the user.
                handleEndJoinLiveCommand(s, s1, s2);
                ToastUtil.show(LessonLiveAudienceMoreActivity.this, "主播已断开了与您的连麦", 17);
            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {
                handleVideoSizeChanged(streamId, width, height);
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
            }

        });

        //房间回调
        mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int errorCode, String roomId) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                handleDisconnect(errorCode, roomId);
            }

            @Override
            public void onReconnect(int errorCode, String roomId) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
                // Empty or null stream lists are ignored, and only the added and deleted update
                // types are handled.
                if (streamList != null && streamList.length > 0) {
                    switch (type) {
                        case 2001:
                            // 新增流
                            handleStreamAdded(streamList, roomId);
                            break;
                        case 2002:
                            // 删除流
                            handleStreamDeleted(streamList, roomId);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }
        });

        mZegoLiveRoom.setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] zegoUserStates, int i) {
                // Only the first state entry is checked, so an empty array throws here. Update
                // flag 1 shows the login banner for that user. Every update refetches the online
                // list, which redraws the fan avatars.
                handleUserUpdate(zegoUserStates, i);
                // 有新用户进入房间时提示
                if (zegoUserStates[0].updateFlag == 1) {
                    JsonObject msgData = new JsonObject();
                    msgData.addProperty("username", zegoUserStates[0].userName);
                    showNewLoginTip(msgData);
                }
                getOnlineUserList();
            }

            @Override
            public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {
                // Room messages go to the base class handler and also to the local chat and effect
                // display.
                handleRecvRoomMsg(s, zegoRoomMessages);
                zegoUpdateTextMsg(zegoRoomMessages);
            }

            @Override
            public void onUpdateOnlineCount(String s, int k) {
                recordLog("Online Count: " + k);
            }

            @Override
            public void onRecvBigRoomMessage(String roomId, ZegoBigRoomMessage[] messageList) {
                Log.w("onRecvBigRoomMessage",roomId);
            }

            @Override
            public void onRecvConversationMessage(String s, String s1, ZegoConversationMessage zegoConversationMessage) {
                handleRecvConversationMsg(s, s1, zegoConversationMessage);
            }

        });

        // 获取MediaSide回调（获取对端流信息）
        mZegoLiveRoom.setZegoMediaSideCallback(new IZegoMediaSideCallback() {
            @Override
            public void onRecvMediaSideInfo(String s, ByteBuffer byteBuffer, int i) {
                // The payload needs at least the 4-byte header and must fit in the buffer's
                // remaining bytes. The header is skipped and the rest is decoded with the platform
                // charset, so i of 10 gives a 6-byte string.
                if (byteBuffer == null || i < 4 || i > byteBuffer.remaining()) {
                    return;
                }
                // 跳过前4个字节，其余字节按字串处理
                byteBuffer.get(new byte[4]);
                byte[] msgBuffer = new byte[i - 4];
                byteBuffer.get(msgBuffer);
                String result = new String(msgBuffer);
                mTvMediaSideInfo.setText("msi:" + result);
                mTvMediaSideInfo.setVisibility(View.VISIBLE);
            }
        });

        // 如果缓存列表中有播放流信息则直接开始拉流
        if (mOldSavedStreamList != null && mOldSavedStreamList.size() > 0) {
            for (String stream : mOldSavedStreamList) {
                Log.w("SingleAnchorPlayA", "Quick play: " + stream);
                startPlay(stream);
                ZegoSoundLevelMonitor.getInstance().setCycle(2000);
                ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
                    @Override
                    public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                        for (ZegoSoundLevelInfo info : zegoSoundLevelInfos) {
                        }
                    }

                    @Override
                    public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info) {
                    }
                });
                ZegoSoundLevelMonitor.getInstance().start();
            }
        }
    }

    @Override
    protected void beforePublish() {

    }

    @Override
    protected void afterPublish() {

    }

    @Override
    protected void initPlayConfigs(ViewLive viewLive, String s) {

    }

    @Override
    protected void UpdateMixStreamLayout(String mixStreamId) {

    }

    /**
     * Keeps the publish control text and the line request button in step with mIsPublishing, and
     * enables publish settings only while publishing.
     */
    @Override
    protected void initPublishControlText() {
        if (mIsPublishing) {
            mTvPublisnControl.setText(R.string.stop_publishing);
            tvApplyLine.setSelected(true);
            mTvPublishSetting.setEnabled(true);
        } else {
            mTvPublisnControl.setText(R.string.request_to_join);
            tvApplyLine.setSelected(false);
            mTvPublishSetting.setEnabled(false);
        }
    }

    @Override
    protected void changePlayMode() {

    }

    @Override
    protected void initPublishConfigs() {
    }

    @Override
    protected void hidePlayBackground() {
        if (mRlytPlayBackground != null) {
            mRlytPlayBackground.setVisibility(View.GONE);
        }
    }
    @Override
    protected void showEndJoinLiveDailog(String streamID) {

    }

    /**
     * Reads the msgType and msgStr staged by the chat dialogs, builds a message with this user's
     * profile, the lesson ids and a fresh APPIM_ mid, and sends it through the base class. It then
     * echoes the message locally: effects go to the banner queue and everything else goes to the
     * chat list.
     */
    @Override
    protected void sendRoomMessage(){
        String mid = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
        MessageBean messageBean = new MessageBean();
        messageBean.setMeetingId(String.valueOf(liveBean.getmMeetingId()));
        messageBean.setLessonId(String.valueOf(liveBean.getmLessonId()));
        messageBean.setUserId(mLoginProfile.id);
        messageBean.setName(mLoginProfile.nickname);
        messageBean.setIconUrl(mLoginProfile.avatar);
        messageBean.setMsgType(msgType);
        messageBean.setUserStatus(String.valueOf(liveBean.mLessonIdentity));
        messageBean.setContent(msgStr);
        messageBean.setMid(mid);
        doSendRoomMsgByBean(messageBean);
        if (msgType == "send_effects") {
            zegoUpdateEffectMsg(messageBean);
        } else {
            addChatMessageList(messageBean);
        }
    }

    /**
     * A second press while publishing stops publishing. Otherwise both buttons are disabled, the
     * join request is sent, and if publishing has not started 10 s later the buttons are enabled
     * again.
     */
    @Override
    protected void doPublish(){
        if (mIsPublishing) {
            stopPublish();
        } else {
            mTvPublisnControl.setEnabled(false);
            tvApplyLine.setEnabled(false);
            // 10秒内未开始推流则恢复按钮可用
            mTvPublisnControl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsPublishing){
                        mTvPublisnControl.setEnabled(true);
                        tvApplyLine.setEnabled(true);
                    }
                }
            },10000);
            requestJoinLive();
        }
    }

    /**
     * Orientation and size changes go to the base class handler after the framework's own
     * handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleConfigurationChanged(newConfig);

    }
}
