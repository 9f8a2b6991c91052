// Stand-in for the RTMP/RTC live library (org.anyrtc.*, not served on Maven Central): only the members this app calls.
// Puts the audio device in communication mode for the line and restores it on close.
package org.anyrtc.common.utils;

import android.content.Context;
import android.media.AudioManager;

public class AnyRTCAudioManager {
    private final AudioManager mAudioManager;
    private final Runnable mOnStateChange;
    private int mSavedMode = AudioManager.MODE_INVALID;

    private AnyRTCAudioManager(Context context, Runnable onStateChange) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mOnStateChange = onStateChange;
    }

    public static AnyRTCAudioManager create(Context context, Runnable onStateChange) {
        return new AnyRTCAudioManager(context, onStateChange);
    }

    public void init() {
        mSavedMode = mAudioManager.getMode();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (mOnStateChange != null) {
            mOnStateChange.run();
        }
    }

    public void close() {
        if (mSavedMode != AudioManager.MODE_INVALID) {
            mAudioManager.setMode(mSavedMode);
            mSavedMode = AudioManager.MODE_INVALID;
        }
    }
}
