// Stand-in for the live-room SDK (com.zego.*, not served on Maven Central): only the members this app calls.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
