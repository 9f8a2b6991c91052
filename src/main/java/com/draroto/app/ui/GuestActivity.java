/*
 * Handles the viewer side of a line live for LineActivity. startLine builds the guest kit and the
 * video view, plays the host's stream into one window and joins the RTC line, while the base class
 * drives the overridden hooks for messages, audio and release. mGuestListener carries the line
 * state changes: going on the line opens a local camera window and shows the line tools, and going
 * off removes both.
 */
package com.draroto.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draroto.app.R;
import com.draroto.app.view.RTMPCVideoView;

import org.anyrtc.rtmpc_hybrid.RTMPCGuestKit;
import org.anyrtc.rtmpc_hybrid.RTMPCHybrid;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;

/**
 * A viewer's screen of a video line live: plays the live's RTMP stream in the large window, joins its RTC
 * line and may apply to go on it with the camera; line guests get small windows. Extras: "live_bean"
 * (LiveBean) and "user_info" (the viewer's line data, JSON).
 */
public class GuestActivity extends LineActivity {

    ImageButton btnVideo;
    RelativeLayout llayoutGuestTools;
    LinearLayout llLineFutures;

    /**
     * Key of the window that shows the played RTMP stream.
     */
    private static final String HOSTER_WINDOW = "RTMPC_Line_Hoster";
    private RTMPCGuestKit mGuestKit;

    public GuestActivity() {
        super(R.layout.activity_guest, false, true);
    }

    @Override
    void startLine() {
        // The line tools stay hidden until onLineOn shows them.
        llLineFutures.setVisibility(View.GONE);
        mGuestKit = new RTMPCGuestKit(mGuestListener);
        mVideoView = new RTMPCVideoView(this, rlRtmpcVideos, RTMPCHybrid.Inst().egl(), false, RTMPCVideoView.RTMPCVideoLayout.RTMPC_V_1X3);
        mVideoView.setBtnCloseEvent(new RTMPCVideoView.BtnVideoCloseEvent() {
            @Override
            public void CloseVideoRender(View view, String strPeerId) {
                // Only this viewer's own window has a close button: it hangs up the line.
                mGuestListener.hangupLine();
            }

            @Override
            public void OnSwitchCamera(View view) {
                mGuestKit.switchCamera();
            }
        });
        // The window is created before playback starts, because startRtmpPlay needs its render
        // pointer.
        VideoRenderer player = mVideoView.OnRtcOpenRemoteRender(HOSTER_WINDOW, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        mGuestKit.startRtmpPlay(liveBean.getmRtmpPullUrl(), player.GetRenderPointer());
        // Joins with the logged-in id as a string and the userInfo extra; going on the line is a
        // separate step through tv_apply_line.
        mGuestKit.joinRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo);
    }

    @Override
    void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_line:
                // The same button either applies or hangs up, depending on VideoGuestEvents.
                mGuestListener.applyOrHangupLine();
                break;
            case R.id.btn_video:
                // Selected means off.
                btnVideo.setSelected(!btnVideo.isSelected());
                // Local video is therefore enabled exactly when the button is not selected.
                mGuestKit.setLocalVideoEnable(!btnVideo.isSelected());
                break;
        }
    }

    @Override
    boolean sendUserMessage(int nType, String textStr) {
        // Each message carries the viewer's id, nickname and avatar from the login profile.
        return mGuestKit.sendUserMessage(nType, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr);
    }

    @Override
    void setLocalAudioEnable(boolean enable) {
        mGuestKit.setLocalAudioEnable(enable);
    }

    @Override
    void releaseKit() {
        // Playback stops before the kit is cleared, and the reference is dropped afterwards.
        mGuestKit.stopRtmpPlay();
        mGuestKit.clear();
        mGuestKit = null;
    }

    private final VideoGuestEvents mGuestListener = new VideoGuestEvents() {
        @Override
        boolean applyRTCLine() {
            return mGuestKit.applyRTCLine(userInfo);
        }

        @Override
        void hangupRTCLine() {
            mGuestKit.hangupRTCLine();
        }

        @Override
        void onLineOn() {
            // The local camera window is opened and its pointer handed to the kit. Both buttons
            // are reset to unselected to match audio and video being turned on.
            VideoRenderer local = mVideoView.OnRtcOpenLocalRender(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mGuestKit.setLocalVideoCapturer(local.GetRenderPointer());
            btnAudio.setSelected(false);
            btnVideo.setSelected(false);
            mGuestKit.setLocalAudioEnable(true);
            mGuestKit.setLocalVideoEnable(true);
            llLineFutures.setVisibility(View.VISIBLE);
        }

        @Override
        void onLineOff() {
            // A zero pointer detaches the capturer before its window is removed.
            mGuestKit.setLocalVideoCapturer(0);
            mVideoView.OnRtcRemoveLocalRender();
            llLineFutures.setVisibility(View.GONE);
        }

        @Override
        void setRTCVideoRender(String strPublishId, long renderPointer) {
            // Hands the kit the render pointer for the stream published under strPublishId.
            mGuestKit.setRTCVideoRender(strPublishId, renderPointer);
        }
    };
}
