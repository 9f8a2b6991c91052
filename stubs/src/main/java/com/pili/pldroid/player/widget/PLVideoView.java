// Stand-in for the video player library (com.pili.pldroid.player.*, not served on Maven Central): only the members this app calls.
// Nothing is decoded or rendered: setVideoPath opens the stream (onPrepared on the main thread),
// start() plays (buffering indicator and cover hidden, info 3 "rendering start"), the position runs on the clock.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PLOnInfoListener mOnInfoListener;
    private PLOnPreparedListener mOnPreparedListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnVideoFrameListener mOnVideoFrameListener;
    private PLOnAudioFrameListener mOnAudioFrameListener;
    private IMediaController mMediaController;
    private AVOptions mOptions = new AVOptions();
    private View mBufferingIndicator;
    private View mCoverView;
    private int mAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int mPlaySpeed = 0x00010001;
    private boolean mLooping;
    private String mPath;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mTargetPlaying;
    private boolean mRendered;
    private long mOpenTime;
    private long mStartTime;
    private long mPosition;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This stub always reports the stream as prepared and never calls the error listener, whereas
     * the real player opens the path over the network and can fail.
     */
    public void setVideoPath(String path) {
        release();
        mPath = path;
        mOpenTime = SystemClock.elapsedRealtime();
        mPosition = mOptions.getInteger("start-position", 0);
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.VISIBLE);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(200, 0);
                }
                if (mMediaController != null) {
                    mMediaController.setEnabled(true);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - mOpenTime));
                }
                if (mTargetPlaying) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        mTargetPlaying = true;
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartTime = SystemClock.elapsedRealtime();
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.GONE);
        }
        if (mCoverView != null) {
            mCoverView.setVisibility(View.GONE);
        }
        if (!mRendered) {
            mRendered = true;
            final int elapsed = (int) (mStartTime - mOpenTime);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaying && mOnInfoListener != null) {
                        mOnInfoListener.onInfo(3, elapsed);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mTargetPlaying = false;
    }

    public void stopPlayback() {
        release();
        mPath = null;
    }

    private void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
        mTargetPlaying = false;
        mRendered = false;
        mPosition = 0;
    }

    @Override
    public long getDuration() {
        // This stub always returns 0, whereas the real player reports the opened stream's length
        // in milliseconds.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + SystemClock.elapsedRealtime() - mStartTime : mPosition;
    }

    @Override
    public void seekTo(long pos) {
        mPosition = pos;
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getBufferPercentage() {
        return mPrepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            controller.setEnabled(mPrepared);
        }
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setCoverView(View view) {
        mCoverView = view;
    }

    /**
     * This stub only stores the ratio and does not scale anything, whereas the real view lays out
     * its video surface by it.
     */
    public void setDisplayAspectRatio(int ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    public int getDisplayAspectRatio() {
        return mAspectRatio;
    }

    public void setAVOptions(AVOptions options) {
        mOptions = options;
    }

    public void setLooping(boolean looping) {
        // This stub only stores the flag, so playback never restarts, whereas the real player
        // loops the stream.
        mLooping = looping;
    }

    public void setPlaySpeed(int speed) {
        // This stub only stores the speed and its clock-based position ignores it, whereas the
        // real player changes the playback rate.
        mPlaySpeed = speed;
    }

    public String getResponseInfo() {
        return "";
    }

    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    /**
     * This stub always returns 0 here and in getVideoFps, whereas the real player measures both
     * from the stream.
     */
    public long getVideoBitrate() {
        return 0;
    }

    public int getVideoFps() {
        return 0;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        mOnVideoFrameListener = listener;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) {
        mOnAudioFrameListener = listener;
    }
}
