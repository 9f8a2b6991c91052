/*
 * Implements the player library's IMediaController with a bar in a PopupWindow. setAnchorView
 * makes a touch on the video toggle the bar. show opens the popup over the anchor and restarts two
 * jobs on one main-thread handler: a once-a-second progress tick and a delayed hide. Any dismissal
 * of the popup clears the showing flag and both jobs. setMediaPlayer must be called for the
 * buttons and progress to act; without a player they only redraw.
 */
package com.draroto.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draroto.app.R;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * Playback bar shown in a popup at the bottom of the player's anchor: play/pause, the progress
 * with seeking, and speed buttons. A touch on the anchor shows or hides it; it hides itself after
 * three seconds.
 */
public class MediaController implements IMediaController {
    private static final int SHOW_TIMEOUT = 3000;

    /**
     * Main-thread handler for mTick and mHide; clearing its callbacks stops both.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PopupWindow mWindow;
    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private MediaPlayerControl mPlayer;
    private View mAnchor;
    private OnClickSpeedAdjustListener mSpeedListener;
    /**
     * True from showAtLocation until the popup's dismiss listener runs.
     */
    private boolean mShowing;
    /**
     * Set while the user drags the thumb, so refreshProgress does not move it under the finger.
     */
    private boolean mDragging;

    /**
     * @param useSpeedAdjust shows the speed buttons (on-demand playback)
     * @param disableProgress hides the progress and times (live streams)
     */
    public MediaController(Context context, boolean useSpeedAdjust, boolean disableProgress) {
        View root = LayoutInflater.from(context).inflate(R.layout.media_controller_bar, null);
        mPauseButton = (ImageButton) root.findViewById(R.id.mc_pause);
        mProgress = (SeekBar) root.findViewById(R.id.mc_progress);
        mCurrentTime = (TextView) root.findViewById(R.id.mc_time_current);
        mEndTime = (TextView) root.findViewById(R.id.mc_time_end);
        root.findViewById(R.id.mc_speed).setVisibility(useSpeedAdjust ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.mc_progress_bar).setVisibility(disableProgress ? View.GONE : View.VISIBLE);

        // Every click ends by re-showing the bar, which restarts its three-second timer; the speed
        // buttons do nothing without a speed listener.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.mc_pause) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else if (mPlayer != null) {
                        mPlayer.start();
                    }
                    updatePausePlay();
                } else if (mSpeedListener != null && v.getId() == R.id.mc_slower) {
                    mSpeedListener.onClickSlower();
                } else if (mSpeedListener != null && v.getId() == R.id.mc_normal) {
                    mSpeedListener.onClickNormal();
                } else if (mSpeedListener != null && v.getId() == R.id.mc_faster) {
                    mSpeedListener.onClickFaster();
                }
                show(SHOW_TIMEOUT);
            }
        };
        mPauseButton.setOnClickListener(clicks);
        root.findViewById(R.id.mc_slower).setOnClickListener(clicks);
        root.findViewById(R.id.mc_normal).setOnClickListener(clicks);
        root.findViewById(R.id.mc_faster).setOnClickListener(clicks);

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
                    // The bar runs from 0 to 1000; e.g. a 240000 ms track at progress 250 seeks to
                    // 60000 ms and shows "01:00". Only user changes seek, so setProgress from
                    // refreshProgress never triggers a seek.
                    long pos = mPlayer.getDuration() * progress / 1000;
                    mPlayer.seekTo(pos);
                    mCurrentTime.setText(stringForTime(pos));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                // Cancels the pending hide so the bar stays up for the whole drag.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                show(SHOW_TIMEOUT);
            }
        });

        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for any dismissal, from hide or otherwise, so mShowing and the pending jobs
                // follow the popup.
                mShowing = false;
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Refreshes once a second and stops rescheduling itself once the bar is no longer showing.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener listener) {
        mSpeedListener = listener;
    }

    /** The popup holding the bar; dismissing it hides the bar. */
    public PopupWindow getWindow() {
        return mWindow;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Sets the play/pause icon to match the new player at once.
        updatePausePlay();
    }

    @Override
    public void setAnchorView(View view) {
        mAnchor = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap toggles once; returning false leaves the
                // touch to the anchor's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mShowing) {
                        hide();
                    } else {
                        show();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        show(SHOW_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        // The popup is shown only when the anchor is attached to a window; otherwise only the icon
        // and timers are reset.
        if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
            mWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
            mShowing = true;
        }
        updatePausePlay();
        // Clearing first keeps one tick loop and one pending hide; a timeout of 0 or less leaves
        // the bar up until it is hidden.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mTick);
        if (timeout > 0) {
            mHandler.postDelayed(mHide, timeout);
        }
    }

    @Override
    public void hide() {
        if (mShowing) {
            // The dismiss listener then resets mShowing and the handler jobs.
            mWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPauseButton.setEnabled(enabled);
        // Seeking is enabled only with a player that can seek forward.
        mProgress.setEnabled(enabled && mPlayer != null && mPlayer.canSeekForward());
    }

    /** Moves the bar and the times to the player's position. */
    public void refreshProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            // Position is scaled to the bar's 0–1000 range; e.g. 90000 of 360000 ms gives 250. A
            // duration of 0 or less leaves the bar where it is.
            mProgress.setProgress((int) (1000 * position / duration));
        }
        // Buffer percentage 0–100 is multiplied by 10 to match the same range.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    private void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(long ms) {
        // Whole seconds, with the remainder dropped; e.g. 3725000 ms becomes 3725 s and "1:02:05",
        // and 65000 ms becomes "01:05".
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface OnClickSpeedAdjustListener {
        void onClickNormal();

        void onClickFaster();

        void onClickSlower();
    }
}
