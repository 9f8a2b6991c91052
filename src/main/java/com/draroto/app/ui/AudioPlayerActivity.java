/*
 * Plays one audio file with a MediaPlayer prepared asynchronously. onCreate sets looping and the
 * data source and calls prepareAsync. onPrepared then sets mPrepared, seeks to the start offset
 * and plays. play and pause switch the poster image and start or stop mTick, which writes
 * "position / duration" every second while playing. mPrepared gates the poster tap and onPause, so
 * the player is only controlled once it is prepared. Load and playback errors show a toast and
 * close the screen, and onDestroy stops the tick before releasing the player.
 */
package com.draroto.app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.widget.MediaController;
import com.draroto.app.utils.Utils;

import java.io.IOException;

/**
 * Plays the audio of a chat message ("videoPath") from "start-pos" seconds, looping when "loop"
 * is set. Tapping the poster pauses and resumes.
 */
public class AudioPlayerActivity extends VideoPlayerBaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = AudioPlayerActivity.class.getSimpleName();

    /**
     * Created during activity construction on the main thread, so mTick runs there.
     */
    private final Handler mHandler = new Handler();
    private MediaPlayer mPlayer;
    private ImageView mPoster;
    private TextView mTime;
    private boolean mPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        mPoster = (ImageView) findViewById(R.id.iv_poster);
        mTime = (TextView) findViewById(R.id.tv_time);
        mPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before preparation finishes are ignored.
                if (!mPrepared) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPlayer = new MediaPlayer();
        mPlayer.setLooping(getIntent().getBooleanExtra("loop", false));
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(getIntent().getStringExtra("videoPath"));
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open audio", e);
            Utils.showToastTips(this, "音频加载失败");
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // The extra is in seconds and seekTo takes milliseconds: 5 becomes 5000.
        mp.seekTo(getIntent().getIntExtra("start-pos", 0) * 1000);
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPoster.setImageResource(R.drawable.audio_stop);
        mHandler.removeCallbacks(mTick);
        // Running the tick once shows the final time; isPlaying is then false, so it does not
        // reschedule itself.
        mTick.run();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Error happened, what = " + what + ", extra = " + extra);
        Utils.showToastTips(this, "音频播放失败");
        finish();
        // Returning true marks the error as handled, so the completion listener is not called
        // afterwards.
        return true;
    }

    private void play() {
        mPlayer.start();
        mPoster.setImageResource(R.drawable.audio_poster);
        // Removing first keeps repeated play calls from starting two tick chains.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void pause() {
        mPlayer.pause();
        mPoster.setImageResource(R.drawable.audio_stop);
        mHandler.removeCallbacks(mTick);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTime.setText(MediaController.stringForTime(mPlayer.getCurrentPosition()) + " / "
                    + MediaController.stringForTime(mPlayer.getDuration()));
            // The chain stops by itself after a pause or at completion.
            if (mPlayer.isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused on leaving and is not resumed on return; the user taps the poster
        // again.
        if (mPrepared && mPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick is removed before release so it cannot query a released player.
        mHandler.removeCallbacks(mTick);
        mPlayer.release();
    }
}
