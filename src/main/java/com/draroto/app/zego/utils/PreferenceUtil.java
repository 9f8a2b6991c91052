/*
 * Keeps one process-wide user id and name in an eagerly built singleton. Both read as null until
 * their setters run, and each later setter call replaces the stored value.
 */
package com.draroto.app.zego.utils;

/**
 * The user the live-room SDK signs in as (id and name), set by the screens before ZegoApiManager.initSDK;
 * kept for the life of the process.
 */
public class PreferenceUtil {

    private static final PreferenceUtil sInstance = new PreferenceUtil();

    private String mUserID;
    private String mUserName;

    public static PreferenceUtil getInstance() {
        return sInstance;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
