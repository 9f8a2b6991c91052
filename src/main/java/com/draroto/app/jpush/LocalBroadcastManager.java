package com.draroto.app.jpush;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts inside this app's process only (the support library's local broadcasts).
 */
public class LocalBroadcastManager {
    private static LocalBroadcastManager mInstance;
    private final android.support.v4.content.LocalBroadcastManager mManager;

    private LocalBroadcastManager(Context context) {
        mManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /** True when a receiver registered for the intent's action got it. */
    public boolean sendBroadcast(Intent intent) {
        return mManager.sendBroadcast(intent);
    }
}
