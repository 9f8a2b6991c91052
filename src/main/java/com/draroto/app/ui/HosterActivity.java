/*
 * Runs the host's side of a video line live. startLine picks a video quality from the live's mode
 * and builds the kit and the video grid. It then binds the local camera window, starts the RTMP
 * push and opens the RTC line under the live's anyRTC id. LineActivity calls startLine only after
 * it has bound the shared views and set lineListener, so both are ready here. The kit reports back
 * through mHosterListener, which hands applications to lineListener and guests' windows to the
 * kit. Clicks, chat and mute all go through mHosterKit, which releaseKit clears and drops when the
 * screen is destroyed.
 */
package com.draroto.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.view.RTMPCVideoView;
import com.google.gson.Gson;

import org.anyrtc.common.enums.AnyRTCVideoQualityMode;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHosterVideoOption;
import org.anyrtc.rtmpc_hybrid.RTMPCHybrid;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

/**
 * The host's screen of a video line live: pushes the camera to the live's RTMP url and opens the RTC line
 * that viewers apply to (LineFragment lists the applications); guests on the line get windows in
 * rlRtmpcVideos. Extras: "live_bean" (LiveBean) and "user_info" (the host's line data, JSON).
 */
public class HosterActivity extends LineActivity {

    ImageButton btnCamare;
    ImageButton btnVideo;
    RelativeLayout rlToolBtn;
    LinearLayout llStatus;
    ImageButton tvMode1;
    ImageButton tvMode2;
    TextView tvFutures;
    LinearLayout llHFutures;

    private RTMPCHosterKit mHosterKit;

    public HosterActivity() {
        // Marks this screen as a host and as video. That gives it the clock, the line list and the
        // exit dialog, and lets a landscape live turn the screen; it also leaves out the audio
        // host block.
        super(R.layout.activity_hoster, true, true);
    }

    @Override
    void startLine() {
        tvMode1.setSelected(true);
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
        // The grid starts in the 1x3 layout, which matches tvMode1 being selected above; tv_mode_2
        // later switches it to the automatic 3x3 layout.
        mVideoView = new RTMPCVideoView(this, rlRtmpcVideos, RTMPCHybrid.Inst().egl(), true, RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3);
        mVideoView.setBtnCloseEvent(new RTMPCVideoView.BtnVideoCloseEvent() {
            @Override
            public void CloseVideoRender(View view, String strPeerId) {
                // The close button on a guest's window hangs that peer up from the line through
                // the kit.
                mHosterKit.hangupRTCLine(strPeerId);
            }

            @Override
            public void OnSwitchCamera(View view) {
                mHosterKit.switchCamera();
            }
        });
        VideoRenderer local = mVideoView.OnRtcOpenLocalRender(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        // The kit draws the local camera into the window opened just above, through that window's
        // render pointer.
        mHosterKit.setLocalVideoCapturer(local.GetRenderPointer());
        mHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
        // The line is created under the live's anyRTC id with the signed-in user's id, the host's
        // line data from the extra, and the whole live bean serialized to JSON.
        mHosterKit.createRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo, new Gson().toJson(liveBean));
    }

    @Override
    void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_camare:
                mHosterKit.switchCamera();
                break;
            case R.id.btn_video:
                btnVideo.setSelected(!btnVideo.isSelected());
                // Selected means the camera is off, so the kit gets the opposite of the button's
                // new state.
                mHosterKit.setLocalVideoEnable(!btnVideo.isSelected());
                break;
            case R.id.tv_mode_1:
            case R.id.tv_mode_2:
                // The two mode buttons act as a radio pair, so exactly one is selected after
                // either is clicked; the grid layout follows tvMode1.
                tvMode1.setSelected(v.getId() == R.id.tv_mode_1);
                tvMode2.setSelected(v.getId() == R.id.tv_mode_2);
                mVideoView.setVideoLayout(tvMode1.isSelected() ? RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3
                        : RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_3X3_auto);
                break;
            case R.id.tv_futures:
                // Each click flips the panel between shown and gone.
                llHFutures.setVisibility(llHFutures.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    boolean sendUserMessage(int nType, String textStr) {
        // Sends with the signed-in user's id, nickname and avatar. The base class shows the host's
        // own message whether or not this returns true.
        return mHosterKit.sendUserMessage(nType, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr);
    }

    @Override
    void setLocalAudioEnable(boolean enable) {
        mHosterKit.setLocalAudioEnable(enable);
    }

    @Override
    void releaseKit() {
        // The local window is taken off the grid before the kit is cleared and dropped.
        mVideoView.OnRtcRemoveLocalRender();
        mHosterKit.clear();
        mHosterKit = null;
    }

    private final VideoHosterEvents mHosterListener = new VideoHosterEvents() {
        @Override
        void addLineGuest(LineBean lineBean) {
            // Passes this screen's kit along, so the line list can act on the application through
            // it.
            lineListener.AddGuest(lineBean, mHosterKit);
        }

        @Override
        void setRTCVideoRender(String strPublishId, long renderPointer) {
            // Binds a guest's window to its publish id; LineEvents calls this with 0 when the
            // window closes.
            mHosterKit.setRTCVideoRender(strPublishId, renderPointer);
        }
    };
}
