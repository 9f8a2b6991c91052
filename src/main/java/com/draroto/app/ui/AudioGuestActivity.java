/*
 * This is the listener side of a line live built on LineActivity. The constructor passes the
 * layout and flags to the base, which later calls startLine, onClick, sendUserMessage,
 * setLocalAudioEnable and releaseKit. startLine creates an RTMPCAudioGuestKit wired to
 * mGuestListener, plays the live's pull URL and joins its RTC line. The listener's events come
 * back through mGuestListener: going on the line adds the listener's own row and opens the
 * microphone, going off removes that row and mutes, and RTMP player start and close show and hide
 * the host's speaking rings.
 */
package com.draroto.app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.ui.widget.MultiCircleDrawable;

import org.anyrtc.rtmpc_hybrid.RTMPCAudioGuestKit;

/**
 * A listener's screen of an audio line live: plays the live's RTMP stream, joins its RTC line and may
 * apply to speak on it. Extras: "live_bean" (LiveBean) and "user_info" (the listener's line data, JSON).
 */
public class AudioGuestActivity extends LineActivity implements BaseQuickAdapter.OnItemChildClickListener {

    ImageView ivAnimHostV;
    ImageView ivAnimHostH;
    RelativeLayout rlBg;
    ImageButton btnSpeaker;

    private RTMPCAudioGuestKit mGuestKit;

    public AudioGuestActivity() {
        super(R.layout.activity_audio_guest, false, false);
    }

    @Override
    void startLine() {
        // Each ring view gets its own drawable instance rather than sharing one.
        ivAnimHostV.setImageDrawable(new MultiCircleDrawable());
        ivAnimHostH.setImageDrawable(new MultiCircleDrawable());
        // The microphone button stays hidden until onLineOn shows it for a listener who is on the
        // line.
        btnAudio.setVisibility(View.GONE);
        audioLineAdapter.setOnItemChildClickListener(this);
        mGuestKit = new RTMPCAudioGuestKit(mGuestListener);
        mGuestKit.startRtmpPlay(liveBean.getmRtmpPullUrl());
        // The login profile's id, as a string, is this listener's RTC user id; onLineOn and
        // onLineOff key its row by the same id.
        mGuestKit.joinRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo);
    }

    @Override
    void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_line:
                mGuestListener.applyOrHangupLine();
                break;
            case R.id.btn_speaker:
                // The selection flips first, so the speakerphone is on while the button is
                // unselected and off once it is selected.
                btnSpeaker.setSelected(!btnSpeaker.isSelected());
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(!btnSpeaker.isSelected());
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only this listener's own row has a hang up button.
        mGuestListener.hangupLine();
    }

    private void showHostSpeaking(boolean speaking) {
        ivAnimHostV.setVisibility(speaking ? View.VISIBLE : View.INVISIBLE);
        ivAnimHostH.setVisibility(speaking ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    boolean sendUserMessage(int nType, String textStr) {
        return mGuestKit.sendUserMessage(nType, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr);
    }

    @Override
    void setLocalAudioEnable(boolean enable) {
        mGuestKit.setLocalAudioEnable(enable);
    }

    @Override
    void releaseKit() {
        mGuestKit.stopRtmpPlay();
        mGuestKit.clear();
        mGuestKit = null;
    }

    /**
     * Initialised with the activity, before startLine runs, so the kit can be built with it; its
     * overrides use mGuestKit only when the kit calls them.
     */
    private final GuestEvents mGuestListener = new GuestEvents() {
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
            // The row uses the same id string that onLineOff later passes to removeLine.
            audioLineAdapter.addData(new LineBean(String.valueOf(mLoginProfile.id), mLoginProfile.nickname, true));
            mGuestKit.setLocalAudioEnable(true);
            // An unselected button matches the microphone that was just enabled, following the
            // same convention as the host screen.
            btnAudio.setSelected(false);
            btnAudio.setVisibility(View.VISIBLE);
        }

        @Override
        void onLineOff() {
            removeLine(String.valueOf(mLoginProfile.id));
            mGuestKit.setLocalAudioEnable(false);
            btnAudio.setVisibility(View.GONE);
        }

        @Override
        public void onRtmpPlayerStart() {
            // The super call keeps GuestEvents' own handling; only the ring visibility is added
            // here.
            super.onRtmpPlayerStart();
            showHostSpeaking(true);
        }

        @Override
        public void onRtmpPlayerClosed(int code) {
            super.onRtmpPlayerClosed(code);
            showHostSpeaking(false);
        }
    };
}
