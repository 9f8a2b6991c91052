// Stand-in for the live-room SDK (com.zego.*, not served on Maven Central): only the members this app calls.
package com.zego.zegoliveroom.callback;

public interface IZegoResponseCallback {
    void onResponse(int result, String fromUserID, String fromUserName);
}
