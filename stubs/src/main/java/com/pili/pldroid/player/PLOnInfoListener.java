// Stand-in for the video player library (com.pili.pldroid.player.*, not served on Maven Central): only the members this app calls.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
