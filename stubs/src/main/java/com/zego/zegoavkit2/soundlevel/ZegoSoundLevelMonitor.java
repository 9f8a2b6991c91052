// Stand-in for the live-room SDK (com.zego.*, not served on Maven Central): only the members this app calls.
// No audio is captured or played here, so a started monitor has no levels to report.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor sInstance = new ZegoSoundLevelMonitor();
    private IZegoSoundLevelCallback mCallback;
    private int mCycle = 200;
    private boolean mStarted;

    public static ZegoSoundLevelMonitor getInstance() {
        return sInstance;
    }

    /**
     * The cycle is only stored here, while the SDK uses it as the interval between level reports.
     */
    public boolean setCycle(int ms) {
        mCycle = ms;
        return true;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        mCallback = callback;
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }
}
