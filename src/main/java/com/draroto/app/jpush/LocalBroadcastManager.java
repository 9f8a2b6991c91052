/*
 * Wraps the support library's LocalBroadcastManager in a single process-wide instance, so callers
 * register, send and unregister through one object.
 */
package com.draroto.app.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcasts inside this app's process only (the support library's local broadcasts).
 */
public class LocalBroadcastManager {
    /**
     * Built from the application context, so holding it never keeps an activity alive.
     */
    private static LocalBroadcastManager mInstance;
    private final android.support.v4.content.LocalBroadcastManager mManager;

    private LocalBroadcastManager(Context context) {
        mManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    /**
     * Only the first call's context is used; contexts passed in later calls are ignored.
     */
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

    /**
     * A receiver registered here must be removed with unregisterReceiver on this same wrapper.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }
}
