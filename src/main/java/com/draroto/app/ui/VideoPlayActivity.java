/*
 * Plays one video in a PLVideoView, using the path and player settings passed as Intent extras.
 * onCreate turns the extras into AVOptions, wires the loading indicator, cover, close button,
 * error and completion listeners, and attaches a MediaController whose speed buttons set the play
 * speed. Playback starts in onResume, pauses in onPause and stops in onDestroy, so it follows the
 * activity's visibility.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.draroto.app.R;
import com.draroto.app.ui.widget.MediaController;
import com.draroto.app.utils.Config;
import com.draroto.app.utils.Utils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * Plays the video of a chat message, given by the "videoPath" extra, with the player options of
 * the other extras ("liveStreaming" 1 for a live stream).
 */
public class VideoPlayActivity extends VideoPlayerBaseActivity {
    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    private PLVideoView mVideoView;
    private MediaController mMediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Intent intent = getIntent();
        // Any value other than 1, including a missing extra, plays the path as a file rather than
        // a live stream.
        boolean live = intent.getIntExtra("liveStreaming", 0) == 1;

        mVideoView = (PLVideoView) findViewById(R.id.video_view);
        mVideoView.setBufferingIndicator(findViewById(R.id.pb_loading));
        mVideoView.setCoverView(findViewById(R.id.iv_cover));
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AVOptions options = new AVOptions();
        // The player gets a timeout of 10 * 1000, that is 10000.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", live ? 1 : 0);
        // The "mediaCodec" extra is passed through as given. It defaults to 0.
        options.setInteger("mediacodec", intent.getIntExtra("mediaCodec", 0));
        options.setInteger("log-level", intent.getBooleanExtra("disable-log", false) ? 5 : 0);
        // A cache directory is set only for non-live playback, and only when the "cache" extra
        // asks for it.
        if (!live && intent.getBooleanExtra("cache", false)) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }
        if (intent.getBooleanExtra("video-data-callback", false)) {
            options.setInteger("video-data-callback", 1);
        }
        if (intent.getBooleanExtra("audio-data-callback", false)) {
            options.setInteger("audio-data-callback", 1);
        }
        mVideoView.setAVOptions(options);

        mVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                Log.e(TAG, "Error happened, errorCode = " + errorCode);
                Utils.showToastTips(VideoPlayActivity.this, "视频播放失败");
                finish();
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // After the video ends, the controller's progress is refreshed and the controller
                // is shown again so the user can replay or leave.
                mMediaController.refreshProgress();
                mMediaController.show(0);
            }
        });
        mVideoView.setVideoPath(intent.getStringExtra("videoPath"));
        mVideoView.setLooping(intent.getBooleanExtra("loop", false));

        // The controller is built after setVideoPath and only then attached below, with flags
        // taken from whether this is a live stream.
        mMediaController = new MediaController(this, !live, live);
        mMediaController.setOnClickSpeedAdjustListener(new MediaController.OnClickSpeedAdjustListener() {
            @Override
            public void onClickNormal() {
                mVideoView.setPlaySpeed(0x10001);
            }

            @Override
            public void onClickFaster() {
                mVideoView.setPlaySpeed(0x20001);
            }

            @Override
            public void onClickSlower() {
                mVideoView.setPlaySpeed(0x10002);
            }
        });
        mVideoView.setMediaController(mMediaController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts here rather than in onCreate, so returning to the screen resumes it.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The controller's window is dismissed before pausing, so it does not stay up while the
        // activity is paused.
        mMediaController.getWindow().dismiss();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped after super.onDestroy, which ends the stream when the screen closes.
        mVideoView.stopPlayback();
    }
}
