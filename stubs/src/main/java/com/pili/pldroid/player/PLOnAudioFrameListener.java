// Stand-in for the video player library (com.pili.pldroid.player.*, not served on Maven Central): only the members this app calls.
package com.pili.pldroid.player;

public interface PLOnAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts);
}
