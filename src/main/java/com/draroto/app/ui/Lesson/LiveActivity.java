/*
 * Plays a lesson's live stream in a PLVideoView, configured once in onCreate from the launching
 * Intent's extras and then driven by the activity lifecycle: onResume starts playback, onPause
 * hides the controller and pauses, and onDestroy stops playback. Player callbacks are handled by
 * listener fields. Bitrate and fps info events refresh a title label on the UI thread. Most errors
 * relaunch a fresh LiveActivity for the same path and title before this one finishes. The media
 * controller's speed buttons map to fixed playback-speed ratios.
 */
package com.draroto.app.ui.Lesson;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.VideoPlayerBaseActivity;
import com.draroto.app.ui.widget.MediaController;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Config;
import com.draroto.app.utils.Utils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Arrays;

public class LiveActivity extends VideoPlayerBaseActivity {
    private static final String TAG = LiveActivity.class.getSimpleName();

    protected MemberModel mLoginProfile;
    public HistoryMeetingModel historyMeetingModel;

    private TextView mStatInfoTextView;

    private PLVideoView mVideoView;
    private String videoPath;
    private String uniqueCode;
    private String lessonTitle;
    /**
     * Set to true in onCreate before any option is built; the AVOptions, the media controller and
     * the completion handler all read it afterwards, so that assignment has to come first.
     */
    private boolean mIsLiveStreaming;

    private MediaController mMediaController;

    private int mDisplayAspectRatio = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_pl_video_view);
        Utils.setAndroidNativeLightStatusBar(this, true);

        mLoginProfile = AccountUtils.readLoginMember(this);

        // Both extras may be missing, in which case getStringExtra yields null; videoPath is
        // passed unchanged to the player and to the relaunch intent.
        videoPath = getIntent().getStringExtra("videoPath");
        lessonTitle = getIntent().getStringExtra("lessonTitle");
        mIsLiveStreaming = true;
        mVideoView = (PLVideoView) findViewById(R.id.VideoView);

        View loadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(loadingView);

        // The field starts at 1 and is advanced only here, so the view receives (1 + 1) % 5 = 2.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);

        View coverView = findViewById(R.id.CoverView);
        mVideoView.setCoverView(coverView);

        mStatInfoTextView = (TextView) findViewById(R.id.StatInfoTextView);

        // Defaults to 0 when the extra is missing; startSpareLive always passes 0.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 5 * 1000);
        // 1 -> hw codec enable, 0 -> disable [recommended]
        options.setInteger("mediacodec", codec);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        // Level 5 is used when logging is disabled and 0 otherwise; the extra defaults to false,
        // so 0 is the default.
        options.setInteger("log-level", disableLog ? 5 : 0);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        // The frame listeners below are attached either way; these two options are set only when
        // the matching extra is true.
        boolean vcb = getIntent().getBooleanExtra("video-data-callback", false);
        if (vcb) {
            options.setInteger("video-data-callback", 1);
        }
        boolean acb = getIntent().getBooleanExtra("audio-data-callback", false);
        if (acb) {
            options.setInteger("audio-data-callback", 1);
        }

        if (!mIsLiveStreaming) {
            int startPos = getIntent().getIntExtra("start-pos", 0);
            options.setInteger("start-position", startPos * 1000);
        }

        // Applied before the listeners and the video path are set, so the path is opened with
        // these options in place.
        mVideoView.setAVOptions(options);

        // Set some listeners
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnVideoFrameListener(mOnVideoFrameListener);
        mVideoView.setOnAudioFrameListener(mOnAudioFrameListener);

        mVideoView.setVideoPath(videoPath);
        boolean isLoop = getIntent().getBooleanExtra("loop", false);
        // Looping defaults to false, and the relaunch intent also passes false.
        mVideoView.setLooping(isLoop);

        // With live streaming on, the second argument is false and the third is true.
        mMediaController = new MediaController(this, !mIsLiveStreaming, mIsLiveStreaming);
        mMediaController.setOnClickSpeedAdjustListener(mOnClickSpeedAdjustListener);

        mVideoView.setMediaController(mMediaController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here rather than in onCreate makes playback resume after every pause, which
        // onPause undoes.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The controller's popup is dismissed before pausing, so it is not left showing when the
        // activity leaves the foreground.
        mMediaController.getWindow().dismiss();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop playback and release resources
        mVideoView.stopPlayback();
    }

    public void onClickSwitchScreen(View v) {
    }

    /**
     * Only finishes the activity; playback is stopped in onDestroy.
     */
    public void onClickColse(View v) {
        finish();
    }

    public void onShare(View v) {

    }

    /**
     * Logs every info event. Code 3 also toasts extra as milliseconds and logs the response info,
     * and codes 20001 and 20002 refresh the stat label. Codes not listed are only logged.
     */
    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 3:
                    Utils.showToastTips(LiveActivity.this, "first video render time: " + extra + "ms");
                    Log.i(TAG, "Response: " + mVideoView.getResponseInfo());
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 340:
                    Log.i(TAG, mVideoView.getMetadata().toString());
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
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                // bitrate and fps updates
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
     * The outcome depends on the code: -4 only toasts and returns true, keeping this activity; -3
     * finishes and returns false, so onCompletion also runs and calls finish again; every other
     * code, including -5 and -2 after their toasts, falls through to the relaunch.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -5:
                    Utils.showToastTips(LiveActivity.this, "failed to cache url !");
                    break;
                case -4:
                    Utils.showToastTips(LiveActivity.this, "failed to seek !");
                    return true;
                case -3:
                    Log.e(TAG, "IO Error!");
                    finish();
                    return false;
                case -2:
                    Utils.showToastTips(LiveActivity.this, "failed to open player !");
                    break;
                default:
                    Utils.showToastTips(LiveActivity.this, "unknown error !");
                    break;
            }
            // Reopen the stream in a new activity and close this one
            startSpareLive();
            finish();
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };

    /**
     * Ends the activity when playback completes; the progress refresh is skipped for live streams.
     */
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(TAG, "Play Completed !");
            Utils.showToastTips(LiveActivity.this, "Play Completed !");
            if (!mIsLiveStreaming) {
                mMediaController.refreshProgress();
            }
            finish();
        }
    };

    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
            Log.i(TAG, "onBufferingUpdate: " + precent);
        }
    };

    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    /**
     * Turns each byte into two uppercase hex digits, high nibble first; masking with 0xFF maps a
     * negative byte into 0..255. Example: byte -85 gives v = 171, 171 >>> 4 = 10 picks 'A' and 171
     * & 0x0F = 11 picks 'B', so the result is "AB". An empty array gives an empty string.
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

    private PLOnVideoFrameListener mOnVideoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);

            /* get user's data */
            if (format == 2) {
                // Only format 2 frames are inspected: bytes 19 to 22 are compared, as hex text,
                // with a fixed marker, and on a match bytes 23 to 30 are read as a big-endian hex
                // number. copyOfRange throws if data is shorter than 19 bytes and pads with zeros
                // past its end.
                String ut = bytesToHex(Arrays.copyOfRange(data, 19, 23));
                if (ut.equals("74733634")) { // magic number ts64: 19 + 4
                    String timestamp = bytesToHex(Arrays.copyOfRange(data, 23, 31));
                    // Parsed with radix 16, so the eight bytes must stay below 0x8000000000000000
                    // for Long.valueOf to accept them.
                    Log.i(TAG, " timestamp: " + Long.valueOf(timestamp, 16));// hex
                }
            }
        }
    };

    private PLOnAudioFrameListener mOnAudioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int datawidth, long ts) {
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channel + ", " + datawidth + ", " + ts);
        }
    };

    /**
     * Sets the label to a fixed live prefix plus lessonTitle; runOnUiThread posts the setText to
     * the main thread whichever thread calls this.
     */
    private void updateStatInfo() {
        long bitrate = mVideoView.getVideoBitrate() / 1024;
        String format = "直播：" + lessonTitle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatInfoTextView.setText(format);
            }
        });
    }

    /**
     * Each speed value packs a ratio with the numerator in the high 16 bits and the denominator in
     * the low 16 bits: 0x20001 is 2 over 1, twice normal speed, and 0x10002 is 1 over 2, half
     * speed.
     */
    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener
            = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            // 1/1
            mVideoView.setPlaySpeed(0x10001);
        }

        @Override
        public void onClickFaster() {
            // 2/1
            mVideoView.setPlaySpeed(0x20001);
        }

        @Override
        public void onClickSlower() {
            // 1/2
            mVideoView.setPlaySpeed(0x10002);
        }
    };

    /**
     * Builds a launch for the same videoPath and lessonTitle with software decoding and with
     * cache, loop, frame callbacks and the log switch all false. The error handler finishes this
     * instance right after, so each relaunch replaces the old activity with one new one.
     */
    private void startSpareLive() {
        Intent i = new Intent(this, LiveActivity.class);

        i.putExtra("videoPath", videoPath);
        i.putExtra("lessonTitle", lessonTitle);
        i.putExtra("liveStreaming", 1);
        i.putExtra("mediaCodec", 0);
        i.putExtra("cache", false);
        i.putExtra("loop", false);
        i.putExtra("video-data-callback", false);
        i.putExtra("audio-data-callback", false);
        i.putExtra("disable-log", false);

        startActivity(i);
    }
}
