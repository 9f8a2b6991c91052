/*
 * Runs the host side of a live lesson: it broadcasts audio or video through the anyRTC hoster kits
 * or publishes through the inherited Zego room, and it keeps chat, gift effects and audience lists
 * in step. onCreate reads the login profile, builds the views from the intent's LiveBean and user
 * info, loads chat history and meeting info over HTTP, then opens the lesson WebSocket. The audio
 * button passes a permission check and a server request for a stream alias before the anyRTC audio
 * kit starts. The video button requests an alias and then publishes through Zego. Chat and effect
 * messages arrive from the socket, from anyRTC and from Zego IM, and all of them end in
 * addChatMessageList or the effect queue on the UI thread. Shared fields such as liveBean,
 * liveinfo, streamAlias, msgStr and msgType link these steps, so each must be set before the call
 * that reads it.
 */
package com.draroto.app.ui.Lesson;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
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
import com.draroto.app.ui.Bean.Lesson.UserBean;
import com.draroto.app.ui.HosterActivity;
import com.draroto.app.ui.VideoPlayActivity;
import com.draroto.app.ui.adapter.AudioLineAdapter;
import com.draroto.app.ui.adapter.HomeItemViewAdapter;
import com.draroto.app.ui.adapter.Lesson.LessonLiveMessageAdapter;
import com.draroto.app.ui.fragment.BottomDialogFansFragment;
import com.draroto.app.ui.fragment.LineFragment;
import com.draroto.app.ui.widget.CustomDialog;
import com.draroto.app.ui.widget.KeyboardDialogFragment;
import com.draroto.app.ui.widget.MemberListDialog;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.AnyRTCUtils;
import com.draroto.app.utils.Constans;
import com.draroto.app.utils.DisplayUtils;
import com.draroto.app.utils.MHttpUtils;
import com.draroto.app.utils.PermissionsCheckUtil;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.utils.WebSocket.WebSocketManager;
import com.draroto.app.view.RTMPCVideoView;
import com.draroto.app.zego.ui.activities.BasePublishActivity;
import com.draroto.app.zego.ui.widgets.ViewLive;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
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
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anyrtc.common.enums.AnyRTCVideoQualityMode;
import org.anyrtc.common.utils.AnyRTCAudioManager;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterEvent;
import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterVideoOption;
import org.anyrtc.rtmpc_hybrid.RTMPCHybrid;
import org.anyrtc.rtmpc_hybrid.RTMPCVideoHosterEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

/**
 * The activity is its own click listener for the toolbar buttons, the item-child listener for the
 * horizontal audio guest strip, and a chronometer tick listener. The anyRTC and Zego callbacks are
 * held in anonymous fields and blocks below.
 */
public class LessonLiveMoreActivity extends BasePublishActivity implements BaseQuickAdapter.OnItemChildClickListener, Chronometer.OnChronometerTickListener, View.OnClickListener {
  public static final String TAG_LOG = "MoreAnchorsPublishActivity";
  public static final int AUX_CHANNEL_INDEX = 1;//辅路通道
  /**
   * Prefix for the secondary publish: both its stream id (Aux- plus the main stream id) and its
   * title get it, and the publisher callback compares stream ids against the prefixed id.
   */
  public static final String TAG_AUX = "Aux-";
  RecyclerView rvLineList;
  ImageButton btnAudio;
  ImageButton btnUploadVideo;
  ImageButton btnVideo;
  ImageButton btnSpeaker;
  LinearLayout btnClose;
  ImageButton tvMode1;
  ImageButton tvMode2;
  Chronometer chronometer;
  LinearLayout llHFutures;
  LinearLayout llVHost;
  ImageView ivAnimV;
  CircleImageView ciHostH;
  CircleImageView ciHost;
  TextView tvHostV;
  LinearLayout llHorHost;
  ImageView ivAnimH;
  TextView tvHostH;
  LinearLayout ivLoginTip;
  CircleImageView ivLoginIcon;
  TextView ivLoginNickname;
  TextView tvMeetingTitle;
  RelativeLayout rlBg;
  LinearLayout rlToolBtn;
  ImageButton btnMsg;
  TextView tvFutures;
  ImageButton tvLineList;
  TextView tvRoomId;
  View viewSpace;
  RelativeLayout rlMember;
  private LinearLayout llFans;
  private LinearLayout llPlayback;
  /**
   * Tracks whether the line list dialog is showing; the dialog's dismiss listener resets it to
   * false.
   */
  private boolean isShowLineList = false;
  /**
   * Backing list handed to LessonLiveMessageAdapter when it is built; the adapter then changes it
   * through addItem, removeItemByIndex, removeItemById and update.
   */
  ArrayList<MessageBean> rvMsgList = new ArrayList<>();
  private AnyRTCAudioManager mRtmpAudioManager = null;
  LinearLayout llShare;
  CircleImageView ivIcon;
  TextView tvNickname;
  CircleImageView mFans1Img;
  CircleImageView mFans2Img;
  CircleImageView mFans3Img;
  private ImageView ivEffect;
  private TextView tvEffectDesc;
  TextView tvMemberNum;
  ImageView ivMessage;
  private LRecyclerView mFansRecyclerView;
  TextView tvRtcOk;
  TextView tvRtmpOk;
  TextView tvRtmpStatus;
  RelativeLayout rlRtmpcVideos;
  RecyclerView rvMsgListRv;
  private RTMPCVideoView mVideoView;
  private HomeItemViewAdapter mHomeItemViewAdapter;
  private RTMPCAudioHosterKit mAudioHosterKit;
  private RTMPCHosterKit mVideoHosterKit;
  private LessonLiveMessageAdapter mAdapter;
  private WebSocketManager mWsManager;
  private MemberModel mLoginProfile;
  /**
   * msgStr and msgType hand text from the keyboard dialogs to sendRoomMessage, which takes no
   * arguments. Set both before calling it.
   */
  private String msgStr;
  private String msgType;
  LinearLayoutManager rvMsgLinearLayoutManager;
  private String nickname;
  private CustomDialog line_dialog;
  private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
  private long time;
  private LiveBean liveBean;
  private HosterActivity.LineListener lineListener;
  private LineFragment lineFragment;
  private AudioLineAdapter audioLineAdapter;
  /**
   * JSON form of liveBean. It is passed to createRTCLine and parsed again by closeStream, so it is
   * rebuilt whenever the stream URLs on liveBean change.
   */
  private String liveinfo = "";
  HistoryMeetingModel mHistoryMeetingModel;
  private BottomDialogFansFragment bottomDialogFansFragment;
  private boolean isFullScreen = false;
  private String userInfo;
  private MemberListDialog memberListDialog;
  private String livetimes = "";
  /**
   * Page size sent with every chat history request; pageNum starts at 0 for the first page.
   */
  private int pageSize = 10;
  private int pageNum = 0;
  private PlaybackListDialog playbackListDialog;
  private OkHttpManager manager;
  private ProgressDialog mProgressDialog;
  /**
   * FIFO queue of effects waiting to be shown. Each map holds a "nickname" and a "msg" key;
   * rEffect consumes it from index 0.
   */
  private ArrayList<Map<String, String>> specialImgData;
  /**
   * Time in milliseconds during which a second effect send is refused after one goes out.
   */
  private int sendEffectInterval = 3000;
  private boolean sendEffectStatus = true;
  /**
   * Time in milliseconds each effect stays on screen before rEffect shows the next one.
   */
  private int myTimer = 2000;
  /**
   * Audience list shown by the fans bottom sheet. updateFansUser replaces it and getOnlineUserList
   * refills it in place.
   */
  private ArrayList<UserBean> mFansList;
  private ArrayList<UserBean> mFansTopList;
  private LRecyclerViewAdapter mFanLRecyclerViewAdapter;
  private LRecyclerViewAdapter mLRecyclerViewAdapter;
  private ImageButton mTvAuxPublish;
  /**
   * Id of the secondary Zego stream; it is null until the aux button first starts a publish.
   */
  private String mAuxPublishStreamID = null;
  /**
   * True while the aux button is in its publishing state; it decides whether the next tap starts
   * or stops the secondary stream.
   */
  private boolean mIsAuxPublishing = false;
    /**
     * Alias returned by the server for the Zego publish. createPublishStreamId sets it and
     * closeZegoStream sends it back to close the stream.
     */
    private String streamAlias;
    @Override
    public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Initialisation order matters. The profile is read first because initView shows its avatar
    // and name and the server requests read its id. The socket opens last because its connect
    // handler reads the meeting and lesson ids from the liveBean that initView loads.
    super.onCreate(savedInstanceState);
    mHistoryMeetingModel = new HistoryMeetingModel();

    mLoginProfile = AccountUtils.readLoginMember(getBaseContext());
    initView();
    openSocket();
  }


  /**
   * Callbacks for the anyRTC audio broadcast. Each one may arrive off the main thread, so each
   * work step is posted with runOnUiThread before it touches views.
   */
  private RTMPCAudioHosterEvent mAudioHosterListener = new RTMPCAudioHosterEvent() {
    @Override
    public void onRtmpStreamOk() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamOk");
          if (tvRtmpOk == null)
            return;
          tvRtmpOk.setText("音频直播--RTMP连接成功");
          // Tells the lesson socket that the live has opened, sending the current liveBean with
          // the notice.
          mWsManager.sendNotifyMessage("send_open_live", liveBean);
        }
      });

    }

    @Override
    public void onRtmpStreamReconnecting(final int times) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamReconnecting times:" + times);
        }
      });

    }

    @Override
    public void onRtmpStreamStatus(final int delayMs, final int netBand) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamStatus delayMs:" + delayMs + "netBand:" + netBand);
          if (tvRtmpStatus == null)
            return;
          // Rate shown as netBand divided by 1024 and then by 8 with integer division. For
          // example, 819200 gives 800, then 100, so the text reads "100kb/s".
          tvRtmpStatus.setText(String.format(getString(R.string.str_rtmp_status), delayMs + "ms", (netBand / 1024 / 8) + "kb/s"));
        }
      });

    }

    @Override
    public void onRtmpStreamFailed(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

          Log.d("RTMPC", "onRtmpStreamFailed code:" + code);
          if (tvRtmpStatus == null)
            return;
          tvRtmpStatus.setText("推流失败");
        }
      });

    }

    @Override
    public void onRtmpStreamClosed() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

          Log.d("RTMPC", "onRtmpStreamOk");
          if (tvRtmpStatus == null)
            return;
          tvRtmpStatus.setText("RTMP流关闭");
          // Tells the lesson socket that the live has closed, mirroring the open notice sent on
          // success.
          mWsManager.sendNotifyMessage("send_close_live", liveBean);
        }
      });

    }

    @Override
    public void onRTCCreateLineResult(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCreateLineResult  code:" + code);
          // Code 0 shows the connect-success string. Any other code is turned into text by
          // AnyRTCUtils.getErrString.
          if (code == 0)
            tvRtcOk.setText(R.string.str_rtc_connect_success);
          else
            tvRtcOk.setText(AnyRTCUtils.getErrString(code));
        }
      });
    }

    @Override
    public void onRTCApplyToLine(final String strLivePeerID, final String strCustomID, final String strUserData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCApplyToLine  strLivePeerID:" + strLivePeerID + " strCustomID:" + strCustomID + " strUserData:" + strUserData);

          try {
            // The user data must be JSON with a "nickName" key, or the JSONException is only
            // printed. The guest is added only when the line dialog, the line listener and the
            // audio kit all exist; otherwise the request is dropped.
            JSONObject jMsg = new JSONObject(strUserData);
            if (line_dialog == null || lineListener == null || mAudioHosterKit == null)
              return;
            lineListener.AddAudioGuest(new LineBean(strLivePeerID, jMsg.getString("nickName"), false), mAudioHosterKit);
            tvLineList.setSelected(true);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }

    @Override
    public void onRTCCancelLine(final int nCode, final String strLivePeerID) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCancelLine  nCode:" + nCode + "strLivePeerID:" + strLivePeerID);
          // Code 602 shows a toast that the line is full. Code 0 removes the guest from the line
          // list, but only once both the dialog and the listener exist.
          if (nCode == 602) {
            Toast.makeText(LessonLiveMoreActivity.this, "连麦人数已满", Toast.LENGTH_LONG).show();
          }

          if (nCode == 0 && line_dialog != null) {
            if (lineListener == null)
              return;
            lineListener.RemoveGuest(strLivePeerID);
          }
        }
      });
    }

    @Override
    public void onRTCLineClosed(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTC", "onRTCLineClosedLine  code:" + code);
          tvRtcOk.setText("RTC已关闭");
        }
      });

    }

    @Override
    public void onRTCLanScreenFound(String s, String s1, String s2) {

    }

    @Override
    public void onRTCLanScreenClosed(String s) {

    }

    @Override
    public void onRTCOpenAudioLine(final String strLivePeerId, final String strUserId, final String strUserData) {

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCOpenAudioLine  strLivePeerID:" + strLivePeerId + " strUserId:" + strUserId + " strUserData:" + strUserData);
          try {
            JSONObject jMsg = new JSONObject(strUserData);
            // Each opened audio line adds a row to the horizontal guest strip. Tapping a child
            // view in that row hangs the line up through onItemChildClick.
            audioLineAdapter.addData(new LineBean(strLivePeerId, jMsg.getString("nickName"), false));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }

    @Override
    public void onRTCCloseAudioLine(final String strLivePeerId, final String strUserId) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCloseAudioLine  strLivePeerID:" + strLivePeerId + " strUserId:" + strUserId);
          // A closed audio line is removed from the line list when the dialog and the listener
          // exist, and then from the guest strip by matching peerId.
          if (line_dialog != null && lineListener != null)
            lineListener.RemoveGuest(strLivePeerId);

          int id = 9;
          for (int i = 0; i < audioLineAdapter.getData().size(); i++) {
            if (audioLineAdapter.getItem(i).peerId.equals(strLivePeerId)) {
              id = i;
            }
          }
          if (id != 9 && id <= audioLineAdapter.getData().size())
            audioLineAdapter.remove(id);
        }
      });
    }

    @Override
    public void onRTCAudioActive(final String strLivePeerId, final String strUserId, final int nTime) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

          Log.d("RTMPC", "onRTCAudioActive  strLivePeerID:" + strLivePeerId + " strUserId:" + strUserId + " nTime:" + nTime);
        }
      });
    }

    @Override
    public void onRTCAVStatus(String s, boolean b, boolean b1) {

    }

    @Override
    public void onRTCUserMessage(final int nType, final String strCustomID, final String strCustomName, final String strCustomHeader, final String strMessage) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCUserMessage  nType:" + nType + " strUserId:" + strCustomID + " strCustomName:" + strCustomName + " strCustomHeader:" + strCustomHeader + " strMessage:" + strMessage);
          // Messages from RTC users enter the chat as type 0 beans. The custom name is shown as
          // the sender and the custom header as the icon.
          MessageBean newMsg = new MessageBean(0, strCustomName, strMessage, strCustomHeader);
          addChatMessageList(newMsg);
        }
      });
    }

    @Override
    public void onRTCMemberNotify(final String strServerId, final String strRoomId, final int totalMembers) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCMemberNotify strServerId:" + strServerId + "strRoomId:" + strRoomId + "totalMembers:" + totalMembers);
          // The online count reported by anyRTC replaces the member text. The server and room ids
          // are passed to the member dialog so it can load the list.
          tvMemberNum.setText(totalMembers + "人在线");
          if (memberListDialog != null)
            memberListDialog.setParams(liveBean.getmAnyrtcId(), strServerId, strRoomId);
        }
      });
    }
  };
  /**
   * Callbacks for the anyRTC video broadcast. They follow the audio listener but also show
   * reconnect counts, URL-decode guest data, and attach or detach remote renderers in mVideoView.
   */
  private RTMPCVideoHosterEvent mVideoHosterListener = new RTMPCVideoHosterEvent() {
    @Override
    public void onRtmpStreamOk() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamOk");
          if (tvRtmpOk == null)
            return;
          tvRtmpOk.setText("视频直播--RTMP连接成功");
          mWsManager.sendNotifyMessage("send_open_live", liveBean);
        }
      });

    }

    @Override
    public void onRtmpStreamReconnecting(final int times) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamReconnecting times:" + times);
          if (tvRtmpStatus == null)
            return;
          // Shows how many times the kit has retried the RTMP push, using the str_reconnect_times
          // format.
          tvRtmpStatus.setText(String.format(getString(R.string.str_reconnect_times), times));
        }
      });
    }

    @Override
    public void onRtmpStreamStatus(final int delayMs, final int netBand) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamStatus delayMs:" + delayMs + "netBand:" + netBand);
          if (tvRtmpStatus == null)
            return;
          tvRtmpStatus.setText(String.format(getString(R.string.str_rtmp_status), delayMs + "ms", (netBand / 1024 / 8) + "kb/s"));
        }
      });

    }

    @Override
    public void onRtmpStreamFailed(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRtmpStreamFailed code:" + code);
          if (tvRtcOk == null)
            return;
          tvRtcOk.setText(R.string.str_rtmp_connect_failed);
        }
      });
    }

    @Override
    public void onRtmpStreamClosed() {
      Log.d("RTMPC", "onRtmpStreamClosed ");
      if (tvRtmpOk == null)
        return;
      tvRtmpOk.setText("视频直播--RTMP已关闭");
      mWsManager.sendNotifyMessage("send_close_live", liveBean);

    }

    @Override
    public void onRTCCreateLineResult(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCreateLineResult  code:" + code);
          if (tvRtcOk == null)
            return;
          if (code == 0)
            tvRtcOk.setText(R.string.str_rtc_connect_success);
          else
            tvRtcOk.setText(AnyRTCUtils.getErrString(code));
        }
      });
    }

    @Override
    public void onRTCApplyToLine(final String strLivePeerID, final String strCustomID, final String strUserData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCApplyToLine  strLivePeerID:" + strLivePeerID + " strCustomID:" + strCustomID + " strUserData:" + strUserData);
          JSONObject jMsg;
          try {
            // Video guests send URL-encoded user data, so it is decoded before being parsed as
            // JSON with a "nickName" key.
            String decoded = URLDecoder.decode(strUserData);
            jMsg = new JSONObject(decoded);

            if (line_dialog == null || lineListener == null || mAudioHosterKit == null || tvLineList == null)
              return;
            // The guest is added together with the video kit, so the line listener can act on that
            // kit for this peer.
            lineListener.AddGuest(new LineBean(strLivePeerID, jMsg.getString("nickName"), false), mVideoHosterKit);
            tvLineList.setSelected(true);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }

    @Override
    public void onRTCCancelLine(final int nCode, final String strLivePeerID) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCancelLine  strLivePeerID:" + strLivePeerID + "nCode:" + nCode);

          if (nCode == 0) {
            if (line_dialog != null) {
              if (lineListener == null)
                return;
              lineListener.RemoveGuest(strLivePeerID);
            }
          }

          if (nCode == 602) {
            Toast.makeText(LessonLiveMoreActivity.this, "连麦人数已满", Toast.LENGTH_LONG).show();
          }
        }
      });
    }

    @Override
    public void onRTCLineClosed(final int code) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCLineClosedLine  code:" + code);
          // Code 207 shows the str_apply_anyrtc_account message and closes the screen. Other close
          // codes are only logged.
          if (code == 207) {
            Toast.makeText(LessonLiveMoreActivity.this, getString(R.string.str_apply_anyrtc_account), Toast.LENGTH_LONG).show();
            finish();
          }
        }
      });
    }

    @Override
    public void onRTCOpenVideoRender(final String strLivePeerId, final String strPublishId, final String strUserId, final String strUserData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCOpenVideoRender  strPublishId:" + strPublishId + " strUserId:" + strUserId + " strUserData:" + strUserData);
          // Opens a remote renderer for the peer inside mVideoView, then binds its native pointer
          // to the publish id so the kit draws that stream into it. If no renderer is returned,
          // nothing is bound.
          VideoRenderer render = mVideoView.OnRtcOpenRemoteRender(strLivePeerId, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
          if (render != null)
            mVideoHosterKit.setRTCVideoRender(strPublishId, render.GetRenderPointer());
        }
      });
    }

    @Override
    public void onRTCCloseVideoRender(final String strLivePeerId, final String strPublishId, final String strUserId) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCCloseVideoRender  strPublishId:" + strPublishId + " strUserId:" + strUserId);
          // Binding pointer 0 detaches the publish id from its renderer before mVideoView removes
          // that view, so the kit stops drawing into a renderer that is being removed.
          mVideoHosterKit.setRTCVideoRender(strPublishId, 0);
          mVideoView.OnRtcRemoveRemoteRender(strLivePeerId);
          if (line_dialog != null) {
            if (lineListener == null)
              return;
            lineListener.RemoveGuest(strLivePeerId);
          }
        }
      });
    }

    @Override
    public void onRTCAudioActive(final String strLivePeerId, final String strUserId, final int nTime) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCAudioActive  strLivePeerID:" + strLivePeerId + " strUserId:" + strUserId + " nTime:" + nTime);
        }
      });
    }

    @Override
    public void onRTCCloseAudioLine(String strLivePeerId, String strUserId) {

    }

    @Override
    public void onRTCOpenAudioLine(String strLivePeerId, String strUserId, String strUserData) {

    }

    @Override
    public void onRTCAVStatus(String s, boolean b, boolean b1) {

    }

    @Override
    public void onRTCUserMessage(final int nType, final String strCustomID, final String strCustomName, final String strCustomHeader, final String strMessage) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCUserMessage  nType:" + nType + " strUserId:" + strCustomID + " strCustomName:" + strCustomName + " strCustomHeader:" + strCustomHeader + " strMessage:" + strMessage);
          MessageBean newMsg = new MessageBean(0, strCustomName, strMessage, strCustomHeader);
          addChatMessageList(newMsg);
        }
      });
    }

    @Override
    public void onRTCLanScreenFound(final String strPeerScrnId, String strUserId, String strUserData) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A screen found on the local network is connected at once by its peer screen id.
          mVideoHosterKit.connectPeerScreen(strPeerScrnId);
        }
      });
    }

    @Override
    public void onRTCLanScreenClosed(String s) {

    }

    @Override
    public void onRTCMemberNotify(final String strServerId, final String strRoomId, final int totalMembers) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d("RTMPC", "onRTCMemberNotify strServerId:" + strServerId + "strRoomId:" + strRoomId + "totalMembers:" + totalMembers);
          tvMemberNum.setText("在线观看人数" + totalMembers);
          if (memberListDialog != null)
            memberListDialog.setParams(liveBean.getmAnyrtcId(), strServerId, strRoomId);
        }
      });
    }
  };
  /**
   * Handles the buttons drawn on the video views: closing a remote view hangs up that peer's RTC
   * line, and the switch button flips the camera of the video kit.
   */
  private RTMPCVideoView.BtnVideoCloseEvent mBtnVideoCloseEvent = new RTMPCVideoView.BtnVideoCloseEvent() {

    @Override
    public void CloseVideoRender(View view, String strPeerID) {
      mVideoHosterKit.hangupRTCLine(strPeerID);
    }

    @Override
    public void OnSwitchCamera(View view) {
      mVideoHosterKit.switchCamera();
    }

  };

  /**
   * Click handler that closes the playback dialog when its dialog_close view is tapped; other ids
   * are ignored.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.dialog_close) {
        playbackListDialog.dismiss();
      }
    }
  };

  public void initView() {
    // Shared OkHttp wrapper used by every server request below. It must exist before initView
    // reaches addLessonBrowse, getHistoryChatLog and getMeetingInfo at its end.
    manager = OkHttpManager.getInstance();
    mFansList = new ArrayList<>();
    Utils.setAndroidNativeLightStatusBar(this, true);
    // The line dialog is built first so that line_dialog is non-null by the time any RTC guest
    // callback checks it.
    initLineFragment();
    rlRtmpcVideos = (RelativeLayout) findViewById(R.id.rl_rtmpc_videos);
    btnAudio = (ImageButton) findViewById(R.id.btn_audio);
    btnAudio.setOnClickListener(this);

    btnVideo = (ImageButton) findViewById(R.id.btn_video);
    btnVideo.setOnClickListener(this);
    btnVideo.setVisibility(View.VISIBLE);

    btnSpeaker = (ImageButton) findViewById(R.id.btn_speaker);
    btnSpeaker.setOnClickListener(this);
    btnSpeaker.setVisibility(View.VISIBLE);

    btnUploadVideo = (ImageButton) findViewById(R.id.btn_upload_video);
    btnUploadVideo.setOnClickListener(this);
    btnUploadVideo.setVisibility(View.VISIBLE);

    btnClose = (LinearLayout) findViewById(R.id.btn_close);
    btnClose.setOnClickListener(this);

    llShare = (LinearLayout) findViewById(R.id.ll_share);
    llShare.setOnClickListener(this);

    ivAtmosphere = (ImageView) findViewById(R.id.iv_atmosphere);
    ivAtmosphere.setOnClickListener(this);
    llFans = (LinearLayout) findViewById(R.id.ll_fans);
    llFans.setOnClickListener(this);

    llPlayback = (LinearLayout) findViewById(R.id.ll_playback);
    llPlayback.setOnClickListener(this);
    btnMsg = (ImageButton) findViewById(R.id.btn_msg);
    btnMsg.setOnClickListener(this);
    // The chat button starts selected to match the visible chat list. The btn_msg case toggles the
    // selection and the list visibility together.
    btnMsg.setSelected(true);

    rlToolBtn = (LinearLayout) findViewById(R.id.rl_tool_btn);

    tvRtmpOk = (TextView) findViewById(R.id.tv_rtmp_ok);
    tvRtmpStatus = (TextView) findViewById(R.id.tv_rtmp_status);
    tvRtcOk = (TextView) findViewById(R.id.tv_rtc_ok);
    tvRtmpOk.setText("音频直播--默认");
    rvMsgListRv = (RecyclerView) findViewById(R.id.rv_msg_list);
    ivMessage = (ImageView) findViewById(R.id.iv_message);
    ivMessage.setOnClickListener(this);

    viewSpace = findViewById(R.id.view_space);
    ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
    tvNickname = (TextView) findViewById(R.id.tv_nickname);
    mFans1Img = (CircleImageView) findViewById(R.id.fans_1_img);
    mFans2Img = (CircleImageView) findViewById(R.id.fans_2_img);
    mFans3Img = (CircleImageView) findViewById(R.id.fans_3_img);
    tvEffectDesc = (TextView) findViewById(R.id.tv_effect_desc);
    ivEffect = (ImageView) findViewById(R.id.iv_effect);
    llEffectMsg = (LinearLayout) findViewById(R.id.ll_effectMsg);
    tvMemberNum = (TextView) findViewById(R.id.tv_member_num);
    ciHost = (CircleImageView) findViewById(R.id.ci_host);
    // Avatar and nickname are filled only when the profile has an avatar, so a profile without one
    // leaves the default views.
    if(!TextUtils.isEmpty(mLoginProfile.avatar)) {
      ImageLoader.getInstance().displayImage(mLoginProfile.avatar,ivIcon);
      ImageLoader.getInstance().displayImage(mLoginProfile.avatar,ciHost);
      tvNickname.setText(mLoginProfile.nickname);
}
    ciHostH = (CircleImageView) findViewById(R.id.ci_host_h);

    rvLineList = (RecyclerView) findViewById(R.id.rv_line_list);

    llVHost = (LinearLayout) findViewById(R.id.ll_v_host);
    llHorHost = (LinearLayout) findViewById(R.id.ll_hor_host);

    ivAnimV = (ImageView) findViewById(R.id.iv_anim_v);
    ivAnimH = (ImageView) findViewById(R.id.iv_anim_h);

    tvHostV = (TextView) findViewById(R.id.tv_host_v);
    tvHostH = (TextView) findViewById(R.id.tv_host_h);

    ivLoginTip = (LinearLayout) findViewById(R.id.login_tip_iv);
    ivLoginIcon = (CircleImageView) findViewById(R.id.login_icon_tv);
    ivLoginNickname = (TextView) findViewById(R.id.login_nickname_tv);
    // The new-login banner stays hidden until showNewLoginTip shows it with a user's name.
    ivLoginTip.setVisibility(View.GONE);
    tvMeetingTitle = (TextView) findViewById(R.id.tv_meeting_title);

    mFansRecyclerView = (LRecyclerView) findViewById(R.id.fans_list_recyclerview);
    memberListDialog = new MemberListDialog();

    rvMsgListRv = (RecyclerView) findViewById(R.id.rv_msg_list);
    // The adapter is given the long-press listener, which offers deletion only for the host's own
    // messages.
    mAdapter = new LessonLiveMessageAdapter(this,rvMsgList,onItemLongClickListener);
    rvMsgLinearLayoutManager = new LinearLayoutManager(this) {
      @Override //禁止RecyclerView垂直滚动
      public boolean canScrollVertically() {
        return false;
      }
    };

    rvMsgListRv.setLayoutManager(rvMsgLinearLayoutManager);
    rvMsgListRv.setAdapter(mAdapter);
    rvMsgListRv.addItemDecoration(new SpaceItemDecoration(20));

    // Horizontal strip of audio guests. The activity listens for item child clicks so that a tap
    // can hang up a guest.
    audioLineAdapter = new AudioLineAdapter(true);
    audioLineAdapter.setOnItemChildClickListener(this);
    LinearLayoutManager m = new LinearLayoutManager(this);
    m.setOrientation(LinearLayoutManager.HORIZONTAL);
    rvLineList.setLayoutManager(m);
    rvLineList.setAdapter(audioLineAdapter);

    Bundle bundle = getIntent().getExtras();
    // The intent must carry a serializable "live_bean" and a "user_info" string. If either is
    // missing or the serialized bean is empty, the activity finishes.
    liveBean = (LiveBean) bundle.getSerializable("live_bean");
    liveinfo = new Gson().toJson(liveBean);
    userInfo = bundle.getString("user_info");
    nickname = liveBean.getmHostName();
    if (liveBean == null || TextUtils.isEmpty(liveinfo) || TextUtils.isEmpty(userInfo))
      finish();
    else{
      // For a valid bean, this records a browse of the lesson, shows its title, and loads the
      // first history page: type 0, page 0, not a refresh.
      addLessonBrowse(liveBean.getmMeetingId(),liveBean.getmLessonId());
      tvMeetingTitle.setText(liveBean.getmLessonTitle());
      btnAudio.setSelected(false);
      pageNum = 0;
      getHistoryChatLog(0,pageNum,false);
    }

    getMeetingInfo();
  }


  private LinearLayout llEffectMsg;
  private ImageView ivAtmosphere;
  /**
   * Starts the anyRTC audio broadcast. It needs liveBean's push URL and liveinfo to be already set
   * by the stream request. The audio manager is created first, then the kit pushes RTMP, opens an
   * RTC line as "host" with the user and live info, and enables the microphone.
   */
  private void startAudioLive() {
    Toast.makeText(this, "正在开启音频直播，请等待......", Toast.LENGTH_SHORT).show();
    mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
      @Override
      public void run() {
        onAudioManagerChangedState();
      }
    });
    mRtmpAudioManager.init();

    mAudioHosterKit = new RTMPCAudioHosterKit(mAudioHosterListener, true);
    mAudioHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
    mAudioHosterKit.createRTCLine(liveBean.getmAnyrtcId(), "host", userInfo, liveinfo);
    mAudioHosterKit.setLocalAudioEnable(true);
    btnAudio.setSelected(true);
    Toast.makeText(this, "开始音频直播......", Toast.LENGTH_SHORT).show();
  }

  /**
   * Disables the microphone, then releases the audio manager and the kit and nulls them. Null here
   * is what the guest and apply guards test, so later RTC guest events are ignored.
   */
  private void stopAudioLive() {
    Toast.makeText(this, "正在关闭视频直播....", Toast.LENGTH_SHORT).show();
    mAudioHosterKit.setLocalAudioEnable(false);
    btnAudio.setSelected(false);
    if (mRtmpAudioManager != null) {
      mRtmpAudioManager.close();
      mRtmpAudioManager = null;
    }
    if (mAudioHosterKit != null) {
      mAudioHosterKit.clear();
      mAudioHosterKit = null;
    }

    tvRtcOk.setText("");
    tvRtmpOk.setText("");
    Toast.makeText(this, "音频直播已关闭", Toast.LENGTH_SHORT).show();
  }

  /**
   * Starts the anyRTC video broadcast. liveMode 0 maps to Medium2 quality, 1 to Height1, and any
   * other value to Medium1.
   */
  private void startVideoLive() {
    Toast.makeText(this, "正在开启视频直播，请等待......", Toast.LENGTH_SHORT).show();
    RTMPCHosterVideoOption videoOption = new RTMPCHosterVideoOption();

    if (liveBean.getLiveMode() == 0) {
      videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Medium2);
    } else if (liveBean.getLiveMode() == 1) {
      videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Height1);
    } else {
      videoOption.setmVideoMode(AnyRTCVideoQualityMode.AnyRTCVideoQuality_Medium1);
    }
    mRtmpAudioManager = AnyRTCAudioManager.create(this, new Runnable() {
      @Override
      public void run() {
        onAudioManagerChangedState();
      }
    });
    mRtmpAudioManager.init();

    mVideoHosterKit = new RTMPCHosterKit(mVideoHosterListener, videoOption);
    mVideoHosterKit.setLocalAudioEnable(true);
    btnVideo.setSelected(true);
    mVideoView = new RTMPCVideoView(this, rlRtmpcVideos, RTMPCHybrid.Inst().egl(), true, RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3);

    mVideoView.setBtnCloseEvent(mBtnVideoCloseEvent);

    // The local renderer must exist before the kit is given its pointer as the capturer target.
    // The record URL is set before the RTMP push starts, and the RTC line opens with the host's
    // numeric id as user id.
    VideoRenderer local = mVideoView.OnRtcOpenLocalRender(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    mVideoHosterKit.setLocalVideoCapturer(local.GetRenderPointer());
    mVideoHosterKit.setRtmpRecordUrl(liveBean.getmRtmpPullUrl());
    mVideoHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
    mVideoHosterKit.createRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo, liveinfo);

    Toast.makeText(this, "开始视频直播......", Toast.LENGTH_SHORT).show();
  }

  /**
   * Removes the local preview before clearing the kit so the view no longer renders from a cleared
   * kit, then releases the audio manager.
   */
  private void stopVideoLive() {
    Toast.makeText(this, "正在关闭视频直播....", Toast.LENGTH_SHORT).show();
    mVideoHosterKit.setLocalAudioEnable(false);
    btnVideo.setSelected(false);
    if (mVideoHosterKit != null) {
      mVideoView.OnRtcRemoveLocalRender();
      mVideoHosterKit.clear();
    }
    if (mRtmpAudioManager != null) {
      mRtmpAudioManager.close();
      mRtmpAudioManager = null;
    }

    tvRtcOk.setText("");
    tvRtmpOk.setText("");
    Toast.makeText(this, "视频直播已关闭", Toast.LENGTH_SHORT).show();
  }

  /**
   * Asks the server for a stream alias, with stream_type 1 for audio and 0 for video. It builds
   * the push, pull and HLS URLs from that alias, then starts the matching anyRTC live.
   */
  private void createLiveStream(final int streamType){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("create_user_id",String.valueOf(mLoginProfile.id));
    map.put("meeting_id",String.valueOf(liveBean.mMeetingId));
    map.put("lesson_id",String.valueOf(liveBean.mLessonId));
    map.put("stream_type",String.valueOf(streamType));//1语音流，0视频流
    manager.sendComplexForm("https://api.lesson.example/app_create_stream", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");
        if (status == 1) {
          JSONObject object = jsonObject.getJSONObject("data");
          String streamAlias = object.getString("stream_alias");//流别名
          // All three URLs are the same RTMP base followed by the alias. For example, alias "s1"
          // yields that base plus "s1" in push, pull and HLS fields alike.
          String streamUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          String streamPullUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          String streamHlsUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          liveBean.setmPushUrl(streamUrl);
          liveBean.setmRtmpPullUrl(streamPullUrl);
          liveBean.setmHlsUrl( streamHlsUrl);
          liveBean.setmStreamType(object.getInt("stream_type"));
          // liveinfo is reserialized here, before starting, because createRTCLine and later
          // closeStream read the new URLs from it.
          liveinfo = new Gson().toJson(liveBean);
          if(streamType == 0) {
            startVideoLive();
          }else {
            startAudioLive();
          }
        }else{
          // Any status other than 1 clears the audio button, so the button no longer marks a live
          // in progress.
          btnAudio.setSelected(false);
          Toast.makeText(LessonLiveMoreActivity.this, "打开语音直播流失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  private void closeLiveStream(int streamType){
    if(streamType == 0) {
      stopVideoLive();
    }else {
      stopAudioLive();
    }
    // Stops the local kit, then asks the server to close both the anyRTC alias taken from liveinfo
    // and the Zego alias held in streamAlias.
    closeStream();
    closeZegoStream();

  }

  private void initLineFragment() {
    // Builds a bottom dialog one third of the screen high. The fragment inside it is created once,
    // lazily, in the init callback.
    CustomDialog.Builder builder = new CustomDialog.Builder(this);
    builder.setContentView(R.layout.item_line_list)
        .setAnimId(R.style.AnimBottom)
        .setGravity(Gravity.BOTTOM)
        .setLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeightPixels(this) / 3)
        .setBackgroundDrawable(true)
        .build();
    line_dialog = builder.show(new CustomDialog.Builder.onInitListener() {
      @Override
      public void init(CustomDialog customDialog) {
        if (lineFragment == null)
          lineFragment = new LineFragment();
      }
    });

    // The dialog is hidden right after being shown, so it exists for the RTC callbacks but is not
    // visible.
    line_dialog.hide();
    line_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        isShowLineList = false;
      }
    });
  }

  private void onAudioManagerChangedState() {
    // While an anyRTC live runs, the hardware volume keys control the voice call stream.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
  }

  /**
   * The guest add and remove callbacks do nothing until a listener is set here.
   */
  public void SetLineListener(HosterActivity.LineListener lineListener) {
    this.lineListener = lineListener;
  }

  private void addChatMessageList(MessageBean messageBean) {
    if (messageBean == null) {
      return;
    }

    // Caps the chat at 150 entries. At 150 the oldest entry at index 0 is removed before the new
    // one is added, so the count stays at 150.
    if (mAdapter.getItemCount() < 150) {
      mAdapter.addItem(messageBean);
    } else {
      mAdapter.removeItemByIndex(0);
      mAdapter.addItem(messageBean);
    }
    // Scrolls to the last item so the newest message is in view.
    rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount() - 1);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_audio:
        // The selection state of btnAudio and btnVideo records which live mode is on. Each start
        // refuses while the other button is selected, so the two modes never run together from
        // these buttons.
        if (btnAudio.isSelected()) {
          closeLiveStream(1);
        } else {
          if (btnVideo.isSelected()) {
            Toast.makeText(LessonLiveMoreActivity.this, "您正在视频直播中，请先完成视频直播再开启语音直播！", Toast.LENGTH_SHORT).show();
            return;
          }
          // Audio starts only after the camera and microphone permission check, which then
          // requests the stream.
          grantAuthorAndStartStream(1);
        }
        break;
      case R.id.btn_close:
        ShowExitDialog();
        break;
      case R.id.btn_msg:
        if (btnMsg.isSelected()) {
          btnMsg.setSelected(false);
          rvMsgListRv.setVisibility(View.GONE);
        } else {
          btnMsg.setSelected(true);
          rvMsgListRv.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.btn_speaker:
        if (btnSpeaker.isSelected()) {
          btnSpeaker.setSelected(false);
        } else {
          btnSpeaker.setSelected(true);
        }
        // The speaker selection is flipped before doMute runs, so doMute sees the new state.
        doMute();
        break;
      case R.id.btn_upload_video:
        chooseVideo();
        break;
      case R.id.btn_video:
        if (btnVideo.isSelected()) {
          exitLive();
        } else {
          if (btnAudio.isSelected()) {
            Toast.makeText(LessonLiveMoreActivity.this, "您正在音频直播中，请先完成音频直播再开启视频直播！", Toast.LENGTH_SHORT).show();
            return;
          }
          // The button is selected before the alias request returns. createPublishStreamId clears
          // it again if the server refuses.
          btnVideo.setSelected(true);
          createPublishStreamId(0);
        }

        break;
      case R.id.iv_atmosphere:
        showAtmosphere();
        break;
      case R.id.iv_message:
        showChatLayout();
        break;

      case R.id.ll_fans:
        // The fans sheet opens only when the lesson identity is 2, and it shows the current
        // mFansList.
        if(liveBean != null && liveBean.getmLessonIdentity() == 2) {
          bottomDialogFansFragment = new BottomDialogFansFragment();
          bottomDialogFansFragment.initData(mFansList);
          bottomDialogFansFragment.show(getFragmentManager(), "BottomDialogFansFragment");
        }
        break;
      case R.id.ll_playback:
        // Any open playback dialog is dismissed before a new one is made, so only one is open at a
        // time.
        if (playbackListDialog != null) {
          playbackListDialog.dismiss();
        }
        showPlaybackDialog(liveBean.mLessonId);
        break;

      case R.id.ll_share:
        onShare(v);
        break;

      case R.id.tv_apply_line:
        Toast.makeText(LessonLiveMoreActivity.this, "连麦功能尚未开通，敬请期待！", Toast.LENGTH_SHORT).show();
        break;
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Works only while the audio kit exists. It hangs up the tapped guest's RTC line by peerId and
    // drops the row from the strip.
    if (mAudioHosterKit != null) {
      mAudioHosterKit.hangupRTCLine(((LineBean) audioLineAdapter.getItem(position)).peerId);
      audioLineAdapter.remove(position);
    }
  }

  @Override
  public void onChronometerTick(Chronometer chronometer) {
    long nowTimes = System.currentTimeMillis();
    // Formats the difference between now and time with the HH:mm:ss pattern into livetimes.
    livetimes = sdf.format(new Date(nowTimes - time));
  }

  private void ShowExitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.str_exit);
    builder.setMessage(R.string.str_live_stop);
    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Confirming exit first stops the Zego publish and asks the server to close its alias, but
        // only while publishing. It then calls close and finishes.
        if(mIsPublishing){
          stopPublish();
          closeZegoStream();
        }
        close();
        finish();
      }
    });
    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    builder.show();
  }

  /**
   * Same request as createLiveStream but fixed to stream_type "1". On success it always starts the
   * audio live.
   */
  private void createAudioStream() {
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("create_user_id", String.valueOf(mLoginProfile.id));
    map.put("meeting_id", String.valueOf(liveBean.mMeetingId));
    map.put("lesson_id", String.valueOf(liveBean.mLessonId));
    map.put("stream_type", "1");//1语音流，0视频流
    manager.sendComplexForm("https://api.lesson.example/app_create_stream", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");

        if (status == 1) {
          JSONObject object = jsonObject.getJSONObject("data");
          String streamAlias = object.getString("stream_alias");//流别名
          String streamUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          String streamPullUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          String streamHlsUrl = "rtmp://203.0.113.4:1935/live/" + streamAlias;
          liveBean.setmPushUrl(streamUrl);
          liveBean.setmRtmpPullUrl(streamPullUrl);
          liveBean.setmHlsUrl( streamHlsUrl);
          liveBean.setmStreamType(object.getInt("stream_type"));
          liveinfo = new Gson().toJson(liveBean);
          startAudioLive();
        } else {
          btnAudio.setSelected(false);
          Toast.makeText(LessonLiveMoreActivity.this, "打开语音直播流失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void closeStream() {
    try {
      // liveinfo is the Gson form of liveBean, so its "mPushUrl" key holds the push URL built from
      // the alias. Utils.getFileName derives the alias sent to the close endpoint from it. Any
      // parse or request error is only printed.
      JSONObject item = new JSONObject(liveinfo);
      String parames = Utils.getFileName(item.getString("mPushUrl"));
      Map<String, String> map = new HashMap<>();
      map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
      map.put("stream_alias", parames);
      manager.sendComplexForm("https://api.lesson.example/app_close_stream", map, new OkHttpManager.Fun4() {
        @Override
        public void onResponse(JSONObject jsonObject) throws JSONException {
          int status = jsonObject.getInt("status");
          if (status == 1) {
            System.out.println("***直播流关闭成功closeStream================");
          } else {
            System.out.println("***直播流关闭失败closeStream================");
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showChatLayout() {
    KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
    keyboardDialogFragment.show(getSupportFragmentManager(), "KeyboardDialogFragment");
    // The message icon is hidden while the keyboard dialog is open and restored by the dialog's
    // dismiss callback.
    ivMessage.setVisibility(View.GONE);

    keyboardDialogFragment.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
      @Override
      public void setTextStr(String textStr) {
        String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
        msgStr = textStr;
        msgType = "send_text";
        sendRoomMessage();
      }

      @Override
      public void setEffectMsg(String textStr) {
        // Throttles effects. A send at t=0 clears sendEffectStatus until a Handler sets it back
        // after 3000 ms, so a second effect at t=1000 only shows the "too frequent" toast.
        if (sendEffectStatus) {
          sendEffectStatus = false;
          String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
          msgStr = textStr;
          msgType = "send_effects";
          sendRoomMessage();

          // 限制特效发送频率
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              sendEffectStatus = true;

            }
          }, sendEffectInterval);
        } else {
          ToastUtil.show(LessonLiveMoreActivity.this, "操作频繁", Gravity.CENTER);
        }

      }

      @Override
      public void dismiss(DialogFragment dialogFragment) {
        ivMessage.setVisibility(View.VISIBLE);
      }
    });
  }

  private void openSocket() {
    String url = "";
    // The socket listener must be set before connect so the connect event triggers the login
    // message.
    mWsManager = new WebSocketManager(url);

    mWsManager.setWebSocketListener(new WebSocketManager.WebSocketListener() {
      @Override
      public void onConnected(Map<String, List<String>> headers) {
        // On connect the host logs in to the lesson socket with the meeting and lesson ids and the
        // role "anchor".
        mWsManager.sendLoginMessage(mLoginProfile, String.valueOf(liveBean.mMeetingId), String.valueOf(liveBean.mLessonId), "anchor");
      }

      @Override
      public void onTextMessage(String text) {
        JsonParser parser = new JsonParser();
        // Every frame must be a JSON object with a string "type". "data" may be absent, and the
        // Gson lookup then yields null, which only the ignored types can take.
        JsonObject jObj = parser.parse(text).getAsJsonObject();
        String msgType = jObj.get("type").getAsString();
        JsonObject dataObj = jObj.getAsJsonObject("data");
        switch (msgType) {
          // Keep-alive and list frames are ignored here; the other types each go to a handler that
          // posts its work to the UI thread.
          case "ping":
          case "online_list":
          case "receive_login_user_lists":
            break;
          case "receive_new_user_login":
            showNewLoginTip(dataObj);
            break;
          case "user_count":
            updateTotalMembers(dataObj);
            break;
          case "receive_text":
            updateTextMsg(dataObj);
            break;
          case "receive_apply_rtc_line":
            onApplyRTCLine(dataObj);
            break;

          case "receive_newest_user_lists":
            updateFansUser(dataObj);
            break;

          case "receive_effects":
            updateEffectMsg(dataObj);
            break;
        }
      }
    });
    mWsManager.connect();
  }

  public void updateTextMsg(final JsonObject msgData) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Socket chat messages need "username", "msg" and "headimgurl", and they enter the chat as
        // type 1 beans.
        MessageBean messageBean = new MessageBean(1, msgData.get("username").getAsString(), msgData.get("msg").getAsString(), msgData.get("headimgurl").getAsString());
        addChatMessageList(messageBean);
      }
    });
  }

  public void zegoUpdateTextMsg(final ZegoRoomMessage[] listMsg) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (ZegoRoomMessage chatMsg : listMsg) {
          MessageBean messageBean = new MessageBean();
          // The Zego message id is cast to int, and a numeric sender id becomes the bean's userId.
          // A non-numeric sender only logs a warning and leaves userId unset, so such a message
          // never matches the host's id for deletion.
          messageBean.id = (int)chatMsg.messageID;
          try {
            messageBean.userId = Integer.parseInt(chatMsg.fromUserID);
          } catch (NumberFormatException e) {
            Log.w(TAG_LOG, "non-numeric fromUserID: " + chatMsg.fromUserID);
          }
          messageBean.name = chatMsg.fromUserName;
//      下面两种支持的消息类型不要删除
          if (chatMsg.messageType == 1  //When messageType is TEXT, messageCategory must be CHAT
                  && chatMsg.messageCategory == 1) {
            List<Map<String, String>> contentItem = new ArrayList<>();
            // Text and icon URL are joined by "&@@@&". For "hi&@@@&u", the content is "hi" and the
            // icon is "u". For "a&@@@&b&@@@&u", everything before the last separator, "a&@@@&b",
            // is the content and "u" is the icon.
            String[] strs = chatMsg.content.split("&@@@&");
            if (strs != null && strs.length == 2) {
              messageBean.content = strs[0];
              messageBean.iconUrl = strs[1];
            } else if (strs != null && strs.length > 2) {
              String content = chatMsg.content;
              int position = content.lastIndexOf("&@@@&");
              messageBean.content = content.substring(0,position);
              messageBean.iconUrl = strs[strs.length -1];
            }
            addChatMessageList(messageBean);
          } else if (chatMsg.messageType == 100) { // 特效消息
            // Effect messages skip the chat and join the effect queue with their content as the
            // effect key.
            messageBean.content = chatMsg.content;
            zegoUpdateEffectMsg(messageBean);
          }
        }
      }
    });
  }

  public void updateTotalMembers(final JsonObject msgData) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The socket count replaces the member text. The member dialog gets fixed server and room
        // ids "1" and "0".
        tvMemberNum.setText(msgData.get("count").getAsString() + "人在线");
        if (memberListDialog != null)
          memberListDialog.setParams(liveBean.getmAnyrtcId(), "1", "0");
      }
    });
  }

  public void onApplyRTCLine(final JsonObject msgData) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // The socket apply request uses "user_id" as the peer id and "username" as the name. It
          // is dropped unless the dialog, the listener and the audio kit exist, and any error is
          // only printed.
          if (line_dialog == null || lineListener == null || mAudioHosterKit == null)
            return;
          lineListener.AddAudioGuest(new LineBean(msgData.get("user_id").getAsString(), msgData.get("username").getAsString(), false), mAudioHosterKit);
          tvLineList.setSelected(true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Loads one page of saved chat for the lesson. type and page are sent as given and page_size
   * comes from pageSize.
   */
  private void getHistoryChatLog(int type,int page, final boolean isRefresh){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("type",String.valueOf(type));
    map.put("lesson_id",String.valueOf(liveBean.mLessonId));
    map.put("page",String.valueOf(page));
    map.put("page_size",String.valueOf(pageSize));
    manager.sendComplexForm("https://api.lesson.example/app_get_history_chat_list", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");

        if (status == 1) {
          JSONObject jsonobj = jsonObject.getJSONObject("data");
          JSONArray array = jsonobj.getJSONArray("list");
          ArrayList<MessageBean> messageBeen = new ArrayList<>();
          for (int i = 0; i < array.length(); i++) {
            try {
              JSONObject obj = array.getJSONObject(i);
              MessageBean messageBean = new MessageBean();
              messageBean.setId(obj.getInt("id"));
              messageBean.setUserId(obj.getInt("user_id"));
              messageBean.setMsgType(obj.getString("type"));
              messageBean.setName(obj.getString("nickname"));
              messageBean.setIconUrl(obj.getString("avatarurl"));
              messageBean.setContent(obj.getString("msg"));
              messageBean.setMid(obj.getString("mid"));
              messageBean.setUserStatus(obj.getString("user_status"));
              messageBeen.add(messageBean);
            } catch (Exception e) {
              System.out.println("***Exception================");
            }
          }
          // The adapter gets the page with the isRefresh flag; the first load passes false.
          mAdapter.update(messageBeen,isRefresh);
          rvMsgListRv.smoothScrollToPosition(messageBeen.size());
        } else {
          System.out.println("***fail================");
        }
      }
    });
  }

  private void grantAuthorAndStartStream(final int streamType){
    // From API 23 the camera and microphone are requested at runtime. Below that the stream
    // request starts directly.
    if (Build.VERSION.SDK_INT >= 23) {
      AndPermission.with(this)
              .requestCode(1)
              .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
              .callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                  createLiveStream(streamType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                  // When both permissions are denied, one combined dialog is shown. Otherwise one
                  // dialog opens for each denied permission, naming either the microphone or the
                  // camera.
                  if (deniedPermissions.size() == 2)
                    PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveMoreActivity.this, "请先开启录音和相机权限");
                  else {
                    for (int i = 0; i < deniedPermissions.size(); i++) {
                      if (deniedPermissions.get(i).equals("android.permission.RECORD_AUDIO"))
                        PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveMoreActivity.this, "请先开启录音权限");
                      else
                        PermissionsCheckUtil.showMissingPermissionDialog(LessonLiveMoreActivity.this, "请先开启相机权限");
                    }
                  }
                }
              }).start();
    } else {
      createLiveStream(streamType);
    }
  }

  private void showNewLoginTip(final JsonObject msgData){
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Shows the new-login banner with the user's name. The Zego user update path builds the
        // same "username" JSON to reuse it.
        ivLoginTip.setVisibility(View.VISIBLE);
        ivLoginNickname.setText(msgData.get("username").getAsString());
      }
    });
  }

  private void updateFansUser(final JsonObject msgData) {
   runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Each socket list replaces both lists. The first three users also fill the three avatar
        // slots in order, and the top list holds those same three.
        mFansList = new ArrayList<>();
        mFansTopList = new ArrayList<>();
        JsonArray item = msgData.getAsJsonArray("list");
        for (int i = 0;i < item.size();i++){
          UserBean userBean = new UserBean();
          userBean.id = item.get(i).getAsJsonObject().get("user_id").getAsInt();
          userBean.nickname = item.get(i).getAsJsonObject().get("username").getAsString();
          userBean.headUrl = item.get(i).getAsJsonObject().get("headimgurl").getAsString();
          mFansList.add(userBean);
          if(i < 3) {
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

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    RTMPCHosterVideoOption videoOption = new RTMPCHosterVideoOption();

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      Toast.makeText(getApplicationContext(), "横屏", Toast.LENGTH_SHORT).show();

      // The background follows the new orientation. The fixed request is then replaced by the
      // sensor-driven one, so the screen keeps rotating with the device.
      rlBg.setBackgroundResource(R.mipmap.lesson_bg_l);
      setRequestedOrientation(0); // 横屏
    } else {
      rlBg.setBackgroundResource(R.mipmap.lesson_bg_v);
      Toast.makeText(getApplicationContext(), "竖屏", Toast.LENGTH_SHORT).show();
      setRequestedOrientation(1); // 竖屏
    }
    setRequestedOrientation(10); // 跟随传感器旋转
  }

  private void getMeetingInfo(){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("id",String.valueOf(liveBean.getmMeetingId()));
    manager.sendComplexForm("https://api.lesson.example/app_get_meeting_info", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        // status must arrive as a JSON number. org.json returns an Integer for it, and equals(1)
        // then matches; a string "1" would not match.
        if((jsonObject.get("status").equals(1))) {
          JSONObject obj = jsonObject.getJSONObject("data");
          // The parsed meeting model feeds onShare's unique code and the playback dialog.
          mHistoryMeetingModel.parse(obj);
          if(TextUtils.isEmpty(mHistoryMeetingModel.title)){
            String a = mHistoryMeetingModel.title;
          }
        }else {
          Toast.makeText(LessonLiveMoreActivity.this, "您请求的会场不存在", Toast.LENGTH_LONG).show();
        }
      }
    });

  }

  public void showPlaybackDialog(int lesson_id) {
    // The dialog receives the current liveBean and meeting model along with the lesson id and the
    // click listener below.
    playbackListDialog = new PlaybackListDialog(LessonLiveMoreActivity.this,
        R.style.default_dialog_style, lesson_id, playbackDialogClickListener);
    playbackListDialog.liveBean = liveBean;
    playbackListDialog.historyMeetingModel = mHistoryMeetingModel;
    playbackListDialog.show();
  }

  private PlaybackListDialog.OnPlaybackDialogClickListener playbackDialogClickListener = new PlaybackListDialog.OnPlaybackDialogClickListener(){

    @Override
    public void OnCloseClick(View view) {
      playbackListDialog.dismiss();
    }

    @Override
    public void OnPlayClick(MessageBean messageBean, String urlStr) {
      // Plays the chosen recording in VideoPlayActivity, passing "liveStreaming" as 0 with the
      // path.
      Intent intent = new Intent(LessonLiveMoreActivity.this, VideoPlayActivity.class);
      intent.putExtra("videoPath", urlStr);
      intent.putExtra("liveStreaming", 0);
      startActivity(intent);
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The effect loop is stopped first so no pending rEffect runs against a destroyed screen.
    if (mEffectHandler != null) {
      mEffectHandler.removeCallbacks(rEffect);
      mEffectHandler = null;
    }
    // The lesson socket and the anyRTC kits end with the screen, so no message reaches it later.
    if (mWsManager != null) {
      mWsManager.disconnect();
    }
    if (mAudioHosterKit != null) {
      mAudioHosterKit.clear();
    }
    if (mVideoHosterKit != null) {
      mVideoHosterKit.clear();
    }
    // Releases the Zego SDK that actionStart initialised before opening this screen.
    ZegoApiManager.getInstance().releaseSDK();
  }

  public void onShare(View view) {
    String title = "【正在直播中】 " + liveBean.getmLessonTitle();
    String realted_id = "";
    if(mHistoryMeetingModel != null){
      // The related id is the meeting's unique code followed by the host id as text. For example,
      // code "ab" and id 7 give "ab7".
      realted_id = mHistoryMeetingModel.unique_code + mLoginProfile.id;
    }
    String imgUrl = liveBean.getmLessonBaner();
    String descr = getString(R.string.share_desc)+ "\n" + "分享人ID:" +mLoginProfile.id;
    // The share link carries the related id, meeting id, lesson id and sharing user id as query
    // parameters.
    String linkUrl = "https://api.lesson.example/app_share_live" + "?uniqueCode="+ realted_id +"&meeting_id=" + liveBean.getmMeetingId() + "&lesson_id=" + liveBean.getmLessonId() + "&share_user_id=" + mLoginProfile.id;

    Utils.shareDialogFragment(getFragmentManager(),this,linkUrl,title,imgUrl,descr);
  }

  private void deleteChatMsg(final int id){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("id",String.valueOf(id));
    // Local removal waits for the server to confirm. After that the socket is told to delete the
    // message, then the adapter drops it by id. Any other status only shows a toast.
    manager.sendComplexForm("https://api.lesson.example/app_delete_chat_log", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        if((jsonObject.get("status").equals(1))) {
          mWsManager.delMessage(id);
          delChatMessageList(id);
        }else {
          ToastUtil.show(LessonLiveMoreActivity.this, "删除失败", Gravity.CENTER);
        }
      }
    });

  }

  private void delChatMessageList(int id) {
    // Removes the entry whose id matches, then scrolls toward the end of the list.
    mAdapter.removeItemById(id);
    rvMsgListRv.smoothScrollToPosition(mAdapter.getItemCount() + 1);
  }

  private void addLessonBrowse(int meetingId,int lessonId){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("meeting_id",String.valueOf(meetingId));
    map.put("lesson_id",String.valueOf(lessonId));
    map.put("user_id",String.valueOf(mLoginProfile.id));
    manager.sendComplexForm("https://api.lesson.example/app_add_lesson_browse", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        // The browse record's response is not acted on either way.
        if((jsonObject.get("status").equals(1))) {
        }else {
        }

      }
    });
  }

  private LessonLiveMessageAdapter.OnItemLongClickListener onItemLongClickListener = new LessonLiveMessageAdapter.OnItemLongClickListener() {

    @Override
    public void onItemLongClick(View view, final MessageBean messageBean) {
      if(mLoginProfile != null && messageBean.userId == mLoginProfile.id) {//只允许删除自己的
        // A confirm dialog guards deletion; only the positive button sends the delete request.
        AlertDialog.Builder builder = new AlertDialog.Builder(LessonLiveMoreActivity.this);
        builder.setTitle(getResources().getString(R.string.txt_delete));
        builder.setMessage(getResources().getString(R.string.txt_delete_confirm));
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            deleteChatMsg(messageBean.getId());
          }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });
        builder.show();
      }

    }
  };


  /**
   * Non-null only while the effect loop runs. The enqueue methods treat null as "loop idle" and
   * start it.
   */
  Handler mEffectHandler = null;
  /**
   * Shows the head of the effect queue, removes it, and reposts itself after myTimer ms. When the
   * queue is empty, it clears the handler and hides the banner.
   */
  Runnable rEffect = new Runnable() {
    @Override
    public void run() {
      if (specialImgData != null && specialImgData.size() > 0) {
        String nickname = specialImgData.get(0).get("nickname");
        // Long names are cut to six characters plus "...". For example, "abcdefgh" becomes
        // "abcdef...".
        if(nickname.length() > 6){
          nickname = nickname.substring(0,6) + "...";
        }
        // The effect's msg is both the key looked up in Constans.AtmosphereType for its display
        // name and the base name of the gif that is loaded.
        String desc = nickname + " 送了 " + Constans.AtmosphereType.get(specialImgData.get(0).get("msg")) + "!";

        tvEffectDesc.setText(desc);
        String url = "https://api.lesson.example/uploads/app_file/images/" + specialImgData.get(0).get("msg")+ ".gif";
        Glide.with(LessonLiveMoreActivity.this).load(url).into(ivEffect);
        llEffectMsg.setVisibility(View.VISIBLE);
        specialImgData.remove(0);
        if (mEffectHandler == null) {
          mEffectHandler = new Handler();
        }
        mEffectHandler.postDelayed(rEffect, myTimer);
      }else {
        if (mEffectHandler != null) {
          mEffectHandler.removeCallbacks(rEffect);
          mEffectHandler = null;
          llEffectMsg.setVisibility(View.GONE);
        }

      }
    }
  };

  private void showAtmosphere() {
    // Opens the same keyboard dialog in effect mode. Text and effects go through sendRoomMessage
    // with the same 3000 ms effect throttle as showChatLayout.
    KeyboardDialogFragment keyboardDialogFragment = new KeyboardDialogFragment();
    keyboardDialogFragment.show(getSupportFragmentManager(), "KeyboardDialogFragment");
    keyboardDialogFragment.setEffect(true);
    keyboardDialogFragment.setEdittextListener(new KeyboardDialogFragment.EdittextListener() {
      @Override
      public void setTextStr(String textStr) {
        if(mLoginProfile != null){
          String nickName = mLoginProfile.nickname;
        }
        String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
        msgStr = textStr;
        msgType = "send_text";
        sendRoomMessage();
      }

      @Override
      public void setEffectMsg(String textStr) {
        if (sendEffectStatus) {
          sendEffectStatus = false;
          String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();

          msgStr = textStr;
          msgType = "send_effects";
          sendRoomMessage();

          // 限制特效发送频率
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              sendEffectStatus = true;

            }
          }, sendEffectInterval);
        } else {
          ToastUtil.show(LessonLiveMoreActivity.this, "操作频繁", Gravity.CENTER);
        }

      }

      @Override
      public void dismiss(DialogFragment dialogFragment) {
        ivMessage.setVisibility(View.VISIBLE);
      }
    });
  }

  public void zegoUpdateEffectMsg(final MessageBean msgContent){
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Appends the effect to the queue. It starts the display loop after 100 ms only if no loop
        // is running, so one handler chain serves all queued effects.
        if (specialImgData == null) {
          specialImgData = new ArrayList<>();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("nickname", msgContent.name);
        map.put("msg", msgContent.content);
        specialImgData.add(map);
        if (mEffectHandler == null) {
          mEffectHandler = new Handler();
          mEffectHandler.postDelayed(rEffect, 100);
        }
      }
    });
  }

  public void updateEffectMsg(final JsonObject msgData){
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (specialImgData == null) {
          specialImgData = new ArrayList<>();
        }

        // Socket variant of the enqueue: the effect needs "username" and "msg" in the data and
        // joins the same queue.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nickname", msgData.get("username").getAsString());
        map.put("msg", msgData.get("msg").getAsString());
        specialImgData.add(map);
        if (mEffectHandler == null) {
          mEffectHandler = new Handler();
          mEffectHandler.postDelayed(rEffect, 100);
        }
      }
    });
  }

  public void chooseVideo(){
    // Opens the gallery for exactly one video. The result arrives in onActivityResult under
    // PictureConfig.CHOOSE_REQUEST.
    PictureSelector.create(LessonLiveMoreActivity.this)
            .openGallery(PictureMimeType.ofVideo())
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(1)// 单选
            .previewImage(true)
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .isCamera(true)
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// int glide 加载宽高
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case PictureConfig.CHOOSE_REQUEST:
        // 图片选择结果回调
        List<LocalMedia> selectList = new ArrayList<LocalMedia>();
        selectList = PictureSelector.obtainMultipleResult(data);
        if(selectList.size() > 0){
          String filePath = selectList.get(0).getPath();
          try{
            // A MediaPlayer is prepared on the file only to read its duration. Any error during
            // this check is swallowed, and nothing is uploaded.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            // The limit is 30 × 60 × 1000 + 999 = 1,800,999 ms. A 1,800,500 ms clip uploads; a
            // 1,801,000 ms clip only shows the toast.
            if(player.getDuration() < (30 * 60 * 1000) + 999) {//只能上传总时长小于30分钟的视频
              uploadVideo(filePath);
            }else {
              ToastUtil.show(this,"只能上传总时长小于30分钟的视频", 0, Gravity.CENTER);
            }
          }catch (Exception e){

          }

        }

        break;
    }
  }

  private void uploadVideo(final String filePath){
    // The progress dialog is cancelable. Both upload callbacks dismiss it.
    mProgressDialog = ProgressDialog.show(LessonLiveMoreActivity.this,
            null, getString(R.string.common_uploading), true, true);

    List<File> uploadFiles = new ArrayList<>();
    uploadFiles.add(new File(filePath));

    File file = new File(filePath);
    new MHttpUtils().url("https://api.lesson.example/app_upload_files")
            .addUploadFiles(uploadFiles)
            .setJavaBean(UploadResult.class)//传入上传文件的实体
            .uploadFileMult(new CommCallback<UploadResult>() {
              @Override
              public void onSucess(UploadResult data) {
                mProgressDialog.dismiss();
                ToastUtil.show(LessonLiveMoreActivity.this, "视频上传成功", 0, Gravity.CENTER);
                // The uploaded video's address is built from the local file's name, and it is
                // stored as a chat log entry.
                String videoUrl = "https://api.lesson.example/uploads/MRichEditorFiles/" + Utils.getFileName(filePath);
                insertChatLog(videoUrl);
              }

              @Override
              public void onFailed(String errorMsg) {
                mProgressDialog.dismiss();
                ToastUtil.show(LessonLiveMoreActivity.this, "视频上传失败", 0, Gravity.CENTER);
              }
            });
  }

  private void insertChatLog(String videoUrl){
    Map<String, String> map = new HashMap<>();
    // The message id is "APPIM_", the host id, a dash, and the current millis. For example, user 7
    // at millis 123456 gets "APPIM_7-123456".
    String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("meeting_id",String.valueOf(liveBean.getmMeetingId()));
    map.put("lesson_id",String.valueOf(liveBean.getmLessonId()));
    map.put("user_id",String.valueOf(mLoginProfile.id));
    map.put("type","send_video");
    map.put("mid",str);
    map.put("user_status",String.valueOf(liveBean.mLessonIdentity));
    map.put("msg",videoUrl);
    manager.sendComplexForm("https://api.lesson.example/app_add_chat_log", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {

        // The chat log response is not acted on either way.
        if((jsonObject.get("status").equals(1))) {
        }else {
        }
      }
    });
  }

  /**
   * The intent is built only inside the SDK init callback, whatever code it reports. If init never
   * calls back, nothing opens. The target is LessonLiveMoreActivity.
   */
  public static void actionStart(final Activity activity, final String publishTitle, final boolean enableFrontCam,
                                 final boolean enableTorch, final int selectedBeauty, final int selectedFilter, final int appOrientation) {
    // The callback is registered before initSDK is called so the completion reaches it. The intent
    // extras carry the title, camera, torch, beauty, filter and orientation settings.
    ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
      @Override
      public void onInitSDK(int i) {
        Intent intent = new Intent(activity, LessonLiveMoreActivity.class);
        intent.putExtra("PUBLISH_TITLE", publishTitle);
        intent.putExtra("ENABLE_FRONT_CAM", enableFrontCam); //前置摄像头开关
        intent.putExtra("ENABLE_TORCH", enableTorch); //闪光灯开关
        intent.putExtra("SELECTED_BEAUTY", selectedBeauty); //美颜ID
        intent.putExtra("SELECTED_FILTER", selectedFilter); //滤镜ID
        intent.putExtra("APP_ORIENTATION", appOrientation);
        activity.startActivity(intent);
      }
    });

    ZegoApiManager.getInstance().initSDK();
  }

  private void publishAuxStream(int channelIndex){

    // A free ViewLive is needed to host the aux preview. If none is left, the aux publish does not
    // start.
    ViewLive viewLive = this.getFreeViewLive();
    if (viewLive == null) {
      return;
    }
    viewLive.setStreamID(mAuxPublishStreamID);
    viewLive.setPublishView(true);

    // Resets mPublishFlag before it is passed to startPublishing2.
    initPublishConfigs();

    recordLog("MySelf: start publishing(" + mAuxPublishStreamID + ")");

    ZegoLiveRoom.setWaterMarkImagePath("asset:watermark.png");
    Rect watermarkRect = new Rect();
    // The watermark box runs from (50,20) to (200,170), a 150 by 150 area. It is applied to both
    // preview and publish on the given channel.
    watermarkRect.left  = 50;
    watermarkRect.top   = 20;
    watermarkRect.right = 200;
    watermarkRect.bottom= 170;

    ZegoLiveRoom.setPreviewWaterMarkRect(watermarkRect, channelIndex);
    ZegoLiveRoom.setPublishWaterMarkRect(watermarkRect, channelIndex);
    // The preview view is bound and started before publishing on the same channel, with the camera
    // on and the rear camera selected.
    mZegoLiveRoom.setPreviewView(viewLive.getTextureView(), channelIndex);
    mZegoLiveRoom.startPreview(channelIndex);
    mZegoLiveRoom.enableCamera(true,channelIndex);
    mZegoLiveRoom.setFrontCam(false,channelIndex);
    mZegoLiveRoom.startPublishing2(mAuxPublishStreamID, TAG_AUX + mPublishTitle, mPublishFlag, channelIndex);
    mZegoLiveRoom.setPreviewViewMode(1, channelIndex);
  }

  @Override
  protected void doBusiness(Bundle savedInstanceState) {
    super.doBusiness(savedInstanceState);
    // The aux button starts hidden. It toggles between publishing and stopping the secondary
    // stream on AUX_CHANNEL_INDEX.
    mTvAuxPublish = (ImageButton)findViewById(R.id.tv_apply_line);
    mTvAuxPublish.setVisibility(View.GONE);
    mTvAuxPublish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if(!mIsAuxPublishing){
          // The button is disabled while the aux publish starts. The publisher callback enables it
          // again when that stream reports success. For example, main id "abc" gives aux id
          // "Aux-abc".
          mIsAuxPublishing = true;
          mTvAuxPublish.setEnabled(false);
          mTvAuxPublish.setEnabled(false);
          mAuxPublishStreamID = TAG_AUX + mPublishStreamID;
          publishAuxStream(AUX_CHANNEL_INDEX);
        }else{
          // Stopping releases the aux view and then stops preview and publishing on the aux
          // channel, detaching its preview view last.
          mIsAuxPublishing = false;
          mTvAuxPublish.setSelected(true);
          recordLog("MySelf: stop publishing(" + mAuxPublishStreamID + ")");
          releaseLiveView(mAuxPublishStreamID);
          mZegoLiveRoom.stopPreview(AUX_CHANNEL_INDEX);
          mZegoLiveRoom.stopPublishing(AUX_CHANNEL_INDEX);
          mZegoLiveRoom.setPreviewView(null, AUX_CHANNEL_INDEX);
        }
      }
    });

    // Configures the room and logs in with mRoomID and mPublishTitle in role 1. A zero error code
    // goes to the success handler with the current stream list; any other code goes to the failure
    // handler.
    mZegoLiveRoom.setRoomConfig(true, true);
    // 以主播身份登录房间
    mZegoLiveRoom.loginRoom(mRoomID, mPublishTitle, 1,
        new IZegoLoginCompletionCallback() { //登录房间回调
          @Override
          public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList) {
            if (errorCode == 0) {
              handleAnchorLoginRoomSuccess(streamList);
            } else {
              handleAnchorLoginRoomFail(errorCode);
            }
          }
        });

    //设置推流回调
    mZegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
      /**
       * 推流状态更新
       */
      @Override
      public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo) {
        // State code 0 means the publish succeeded. Only when the stream id matches the aux id is
        // the aux button enabled again and deselected.
        setEnabled(true);
        if (0 == stateCode) {
          //推流成功
          if(!TextUtils.isEmpty(streamID) && streamID.equals(mAuxPublishStreamID)) {
            mTvAuxPublish.setEnabled(true);
            mTvAuxPublish.setSelected(false);
          }
          handlePublishSucc(streamID , streamInfo);
        } else {
          //推流失败
          if(!TextUtils.isEmpty(streamID) && streamID.equals(mAuxPublishStreamID)) {
            mTvAuxPublish.setSelected(true);
          }
          handlePublishStop(stateCode , streamID);
        }
      }

      @Override
      public void onJoinLiveRequest(int i, String s, String s1, String s2) {
        //请求连麦时触发该回调
        handleJoinLiveRequest(i, s, s1, s2);
      }

      @Override
      public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
        // Forwards quality, network frame rate and video kbps of the published stream to the
        // inherited handler.
        handlePublishQualityUpdate(s , zegoPublishStreamQuality.quality, zegoPublishStreamQuality.vnetFps, zegoPublishStreamQuality.vkbps);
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
      public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

      }

      @Override
      public AuxData onAuxCallback(int dataLen) {
        // Aux audio data for the publish comes from the inherited handleAuxCallback for the
        // requested length.
        return handleAuxCallback(dataLen);
      }
    });

    //设置拉流回调
    mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
      @Override
      public void onPlayStateUpdate(int stateCode, String streamID) {
        //拉流状态更新
        if (0 == stateCode) {
          // State code 0 means playback started; every other code is handled as a stop with that
          // code.
          handlePlaySucc(streamID);
        } else {
          //直播停止
          handlePlayStop(stateCode , streamID);
        }
      }

      @Override
      public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
        handlePlayQualityUpdate(s , zegoPlayStreamQuality.quality, zegoPlayStreamQuality.vdjFps, zegoPlayStreamQuality.vkbps);
      }

      @Override
      public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

      }

      @Override
      public void onVideoSizeChangedTo(String streamID, int i, int i1) {
        handleVideoSizeChanged(streamID , i , i1);
      }

      @Override
      public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

      }
    });

    //设置房间回调
    mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
      @Override
      public void onKickOut(int i, String s) {

      }

      @Override
      public void onDisconnect(int i, String s) {
        handleDisconnect(i , s);
      }

      @Override
      public void onReconnect(int i, String s) {

      }

      @Override
      public void onTempBroken(int i, String s) {

      }

      @Override
      public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
        // Empty or null stream lists are ignored before the add and delete cases are checked.
        if (streamList != null  && streamList.length > 0 ) {
          switch (type) {
            case 2001: // 新增流
              handleStreamAdded(streamList , roomID);
              break;
            case 2002: // 删除流
              handleStreamDeleted(streamList , roomID);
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
      public void onUserUpdate(ZegoUserState[] zegoUserStates, int updateType) {
        //用户进入/退出房间
        handleUserUpdate(zegoUserStates , updateType);

        // Only the first user state in the batch is checked. A flag of 1 shows the new-login
        // banner with that user's name.
        if(zegoUserStates[0].updateFlag == 1){
          JsonObject obj = new JsonObject();
          obj.addProperty("username",zegoUserStates[0].userName);
          showNewLoginTip(obj);
        }
        // Each user update refreshes the audience from the server rather than from the Zego
        // states.
        getOnlineUserList();
      }

      @Override
      public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {
        handleRecvRoomMsg(s , zegoRoomMessages);
        // Room messages go both to the inherited handler and to this screen's chat and effect
        // display.
        zegoUpdateTextMsg(zegoRoomMessages);
      }

      @Override
      public void onRecvConversationMessage(String roomID, String conversationID, ZegoConversationMessage msg) {
        handleRecvConversationMsg(roomID , conversationID , msg);
      }

      @Override
      public void onUpdateOnlineCount(String s, int i) {
        recordLog("Online Count: " + i);
      }

      @Override
      public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {
      }
    });

    mZegoLiveRoom.setZegoAudioPrepCallback(new IZegoAudioPrepCallback() {
      @Override
      public void onAudioPrep(ByteBuffer audioBuffer, int sampleCount, int bitDepth, int sampleRate, ByteBuffer outputBuffer) {
        // Passes the captured audio through unchanged. Both buffers are rewound and the output
        // limit is set to sampleCount × bitDepth before the copy. By java.nio rules, put throws if
        // the input has more left than that limit allows.
        if ((audioBuffer == null) || (outputBuffer == null)) {
          return;
        }
        audioBuffer.position(0);
        outputBuffer.position(0);
        outputBuffer.limit(sampleCount * bitDepth);
        outputBuffer.put(audioBuffer);
      }
    });
  }

  @Override
  protected void initPublishControlText() {
    // The control text and the settings button follow mIsPublishing: settings are enabled only
    // while publishing.
    if (mIsPublishing) {
      mTvPublisnControl.setText(R.string.stop_publishing);
      mTvPublishSetting.setEnabled(true);
    } else {
      mTvPublisnControl.setText(R.string.start_publishing);
      mTvPublishSetting.setEnabled(false);
    }
  }

  /**
   * Left empty on purpose here, like changePlayMode, UpdateMixStreamLayout and initPlayConfigs
   * below, so the base class's calls to them do nothing on this screen.
   */
  @Override
  protected void hidePlayBackground() {

  }

  @Override
  protected void initPublishConfigs() {

    // Every publish started from here, including the aux stream, uses flag 0.
    mPublishFlag = 0;
  }

  @Override
  protected void sendRoomMessage() {
    // Builds the outgoing bean from the profile, liveBean, msgType and msgStr, with a fresh
    // "APPIM_" message id.
    String str = "APPIM_" + mLoginProfile.id + "-" + System.currentTimeMillis();
    MessageBean messageBean = new MessageBean();
    messageBean.setMeetingId(String.valueOf(liveBean.getmMeetingId()));
    messageBean.setLessonId(String.valueOf(liveBean.getmLessonId()));
    messageBean.setUserId(mLoginProfile.id);
    messageBean.setName(mLoginProfile.nickname);
    messageBean.setIconUrl(mLoginProfile.avatar);
    messageBean.setMsgType(msgType);
    messageBean.setUserStatus(String.valueOf(liveBean.mLessonIdentity));
    messageBean.setContent(msgStr);
    messageBean.setMid(str);

    // The message is sent to the room first and then echoed locally. Effects join the effect queue
    // and other types go to the chat list.
    doSendRoomMsgByBean(messageBean);
    if(msgType == "send_effects"){
      zegoUpdateEffectMsg(messageBean);
    }else{
      addChatMessageList(messageBean);
    }
  }

  @Override
  protected void doPublish() {
    // Toggles the Zego publish. Stopping also asks the server to close the stream alias.
    if (mIsPublishing) {
      stopPublish();
      closeZegoStream();

    } else {
      startPublish();
    }
  }

  @Override
  protected void showEndJoinLiveDailog(String streamID) {
    // Stream ids containing "APP" return at once. For any other id, the server is asked for the
    // publisher's id and name before the confirmation is shown.
    if (streamID.indexOf("APP") != -1){
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("stream_alias",streamID);
    manager.sendComplexForm("https://api.lesson.example/app_get_zego_stream_info", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");

        if (status == 1) {
          JSONObject obj = jsonObject.getJSONObject("data");
          final String publishID = obj.getString("publish_id");
          final String publishName = obj.getString("publish_name");

          mDialogHandleRequestPublish = new AlertDialog.Builder(LessonLiveMoreActivity.this)
              .setTitle(getString(R.string.hint))
              .setMessage("确定要结束与 " + publishName + " 的连麦吗？")
              .setPositiveButton(getString(R.string.title_confirm_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  handleEndJoinLive(publishID);
                  dialog.dismiss();
                }
              })
              .setNegativeButton(getString(R.string.title_confirm_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();

                }
              })
              .create();
          // The dialog cannot be dismissed by tapping outside it; only yes, which ends the
          // join-live, or cancel closes it.
          mDialogHandleRequestPublish.setCancelable(false);
          mDialogHandleRequestPublish.show();
        }else {
          Toast.makeText(LessonLiveMoreActivity.this,"流不存在，无法结束连麦", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  protected void changePlayMode() {

  }

  /**
   * Zego path of the stream request: the alias is kept in streamAlias and becomes the publish
   * stream id before publishing starts.
   */
  private void createPublishStreamId(final int streamType){
    Map<String, String> map = new HashMap<>();
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("create_user_id",String.valueOf(mLoginProfile.id));
    map.put("meeting_id",String.valueOf(liveBean.mMeetingId));
    map.put("lesson_id",String.valueOf(liveBean.mLessonId));
    map.put("stream_type",String.valueOf(streamType));//1语音流，0视频流
    manager.sendComplexForm("https://api.lesson.example/app_create_stream", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        int status = jsonObject.getInt("status");
        if (status == 1) {
          JSONObject object = jsonObject.getJSONObject("data");
          streamAlias = object.getString("stream_alias");//流别名
          // The publish id must be set before doPublish, because starting the publish uses it.
          setmPublishStreamID(streamAlias);

          doPublish();
        }else{
          // A refused request clears the video button that onClick selected before sending.
          btnVideo.setSelected(false);
          Toast.makeText(LessonLiveMoreActivity.this, "打开语音直播流失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void closeZegoStream(){
    try {
      JSONObject item = new JSONObject(liveinfo);
      Map<String, String> map = new HashMap<>();
      map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
      // Sends the alias kept by createPublishStreamId; the result is only printed.
      map.put("stream_alias",streamAlias);
      manager.sendComplexForm("https://api.lesson.example/app_close_stream", map, new OkHttpManager.Fun4() {
        @Override
        public void onResponse(JSONObject jsonObject) throws JSONException {
          int status = jsonObject.getInt("status");
          if (status == 1) {
            System.out.println("***直播流关闭成功closeStream================");
          }else {
            System.out.println("***直播流关闭失败closeStream================");
          }
        }
      });
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  private void exitLive() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.str_close_live);
    builder.setMessage(R.string.live_stop_play);
    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The video button is cleared before doPublish. Since this dialog opens only while video
        // is selected, doPublish then stops the publish and closes the alias.
        btnVideo.setSelected(false);
        doPublish();

      }
    });
    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    builder.show();
  }

  private void getOnlineUserList(){
    Map map = new HashMap<>();
    // The room id is "#Rid-" plus meeting and lesson ids. For example, meeting 12 and lesson 34
    // give "#Rid-12-34".
    map.put("room_id","#Rid-" + liveBean.getmMeetingId() + "-" + liveBean.getmLessonId());

    manager.sendComplexForm("https://api.lesson.example/zego_get_lesson_user_online_list", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.get("status").equals(1)) {
          JSONObject object = jsonObject.getJSONObject("data");
          JSONArray array = object.getJSONArray("user_list");
          // The audience list is cleared only when the server returns users, so an empty reply
          // keeps the previous list and avatars.
          if(array.length() > 0){
            mFansList.clear();
          }
          if (mFansTopList == null) {
            mFansTopList = new ArrayList<>();
          }
          for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            UserBean userBean = new UserBean();
            userBean.id = item.getInt("user_account");
            userBean.nickname = item.getString("user_nickname");
            userBean.headUrl = item.getString("user_avatarurl");;
            mFansList.add(userBean);
            if(i < 3) {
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

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning false without calling the superclass skips Activity's default key handling, so the
    // back key does not close this screen; leaving goes through the exit dialog.
    return false;
  }

  @Override
  protected void UpdateMixStreamLayout(String mixStreamID){
  }

  @Override
  protected void initPlayConfigs(ViewLive viewLive, String streamID) {
  }
}
