/*
 * This is the host side of a line live built on LineActivity. startLine creates an
 * RTMPCAudioHosterKit wired to mHosterListener, pushes to the live's push URL, creates the RTC
 * line with the live data as JSON, and opens the microphone. Guests the kit adds are passed to
 * lineListener together with the kit. A row's hang-up button asks the kit to close that guest's
 * line, and the row itself goes only when the kit reports it closed. The microphone toggle in the
 * base also shows and hides the speaking rings here.
 */
package com.draroto.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draroto.app.R;
import com.draroto.app.model.LineBean;
import com.draroto.app.ui.widget.MultiCircleDrawable;
import com.google.gson.Gson;

import org.anyrtc.rtmpc_hybrid.RTMPCAudioHosterKit;

/**
 * The host's screen of an audio line live: pushes the microphone to the live's RTMP url and opens the RTC
 * line that listeners apply to (LineFragment lists the applications); the guests on the line are listed
 * in rvLineList. Extras: "live_bean" (LiveBean) and "user_info" (the host's line data, JSON).
 */
public class AudioHosterActivity extends LineActivity implements BaseQuickAdapter.OnItemChildClickListener {

    RelativeLayout rlToolBtn;
    ImageView ivAnimV;
    ImageView ivAnimH;
    RelativeLayout rlBg;

    private RTMPCAudioHosterKit mHosterKit;

    public AudioHosterActivity() {
        super(R.layout.activity_audio_hoster, true, false);
    }

    @Override
    void startLine() {
        ivAnimV.setImageDrawable(new MultiCircleDrawable());
        ivAnimH.setImageDrawable(new MultiCircleDrawable());
        audioLineAdapter.setOnItemChildClickListener(this);
        // The kit must exist before the push and line calls below, and mHosterListener is already
        // set because field initialisers run before this method.
        mHosterKit = new RTMPCAudioHosterKit(mHosterListener, true);
        mHosterKit.startPushRtmpStream(liveBean.getmPushUrl());
        mHosterKit.createRTCLine(liveBean.getmAnyrtcId(), String.valueOf(mLoginProfile.id), userInfo, new Gson().toJson(liveBean));
        // The microphone is opened right after the line is created, so the host can be heard from
        // the start.
        mHosterKit.setLocalAudioEnable(true);
    }

    @Override
    void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_audio) {
            // The speaking rings show while the microphone is on.
            ivAnimV.setVisibility(btnAudio.isSelected() ? View.INVISIBLE : View.VISIBLE);
            ivAnimH.setVisibility(btnAudio.isSelected() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The guest's row goes when the kit reports its line closed.
        mHosterKit.hangupRTCLine(audioLineAdapter.getItem(position).peerId);
    }

    @Override
    boolean sendUserMessage(int nType, String textStr) {
        return mHosterKit.sendUserMessage(nType, String.valueOf(mLoginProfile.id), mLoginProfile.nickname, mLoginProfile.avatar, textStr);
    }

    @Override
    void setLocalAudioEnable(boolean enable) {
        mHosterKit.setLocalAudioEnable(enable);
    }

    @Override
    void releaseKit() {
        // releaseKit is where the kit is cleared, and the field is set to null afterwards.
        mHosterKit.clear();
        mHosterKit = null;
    }

    private final HosterEvents mHosterListener = new HosterEvents() {
        @Override
        void addLineGuest(LineBean lineBean) {
            // The kit is passed along with the guest's data so that lineListener can act on the
            // line through the same kit.
            lineListener.AddAudioGuest(lineBean, mHosterKit);
        }
    };
}
