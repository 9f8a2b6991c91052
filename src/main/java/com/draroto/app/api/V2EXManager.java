/*
 * Holds the action string for the message-update broadcast.
 */
package com.draroto.app.api;

public class V2EXManager {
    /** Broadcast action: new friend or group messages arrived. */
    public static final String MSG_UPDATE = "com.draroto.app.MSG_UPDATE";
}
