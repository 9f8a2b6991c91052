/*
 * Keeps one process-wide room client: getZegoLiveRoom creates it on first use, initSDK replaces
 * it, and releaseSDK frees and clears it so that the next call starts over. A completion callback
 * must be set before the init it should hear about, because initSDK takes the callback and clears
 * the field.
 */
package com.draroto.app;

import android.util.Log;

import com.draroto.app.zego.utils.PreferenceUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

/**
 * Holds the live-room SDK for the live lesson screens: initSDK signs in the user kept in PreferenceUtil
 * and reports to the completion callback; releaseSDK frees it when a live screen closes.
 */
public class ZegoApiManager {

    private static final String TAG = "ZegoApiManager";
    private static final ZegoApiManager sInstance = new ZegoApiManager();

    private ZegoLiveRoom mZegoLiveRoom;
    private IZegoInitSDKCompletionCallback mInitCallback;

    public static ZegoApiManager getInstance() {
        return sInstance;
    }

    public void setZegoInitSDKCompletionCallback(IZegoInitSDKCompletionCallback callback) {
        mInitCallback = callback;
    }

    /** Each init gives a new room client, so a screen already in a room keeps its own. */
    public void initSDK() {
        ZegoLiveRoom.setUser(PreferenceUtil.getInstance().getUserID(), PreferenceUtil.getInstance().getUserName());
        mZegoLiveRoom = new ZegoLiveRoom();
        // The callback serves this init only; a later init without a new setter call reports to no
        // one.
        final IZegoInitSDKCompletionCallback callback = mInitCallback;
        mInitCallback = null;
        // The account's app id and sign are not part of this build.
        mZegoLiveRoom.initSDK(0, new byte[0], new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.i(TAG, "initSDK: " + errorCode);
                if (callback != null) {
                    callback.onInitSDK(errorCode);
                }
            }
        });
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        // A lazy init here uses up any callback set earlier, just as a direct initSDK call would.
        if (mZegoLiveRoom == null) {
            initSDK();
        }
        return mZegoLiveRoom;
    }

    public void releaseSDK() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.unInitSDK();
            // Cleared so that getZegoLiveRoom builds and inits a fresh client next time.
            mZegoLiveRoom = null;
        }
    }
}
