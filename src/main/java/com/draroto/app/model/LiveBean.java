/*
 * Carries one live lesson between screens as public fields, most of them with a getter and setter
 * pair that only reads or writes the field. Java serialization and Gson both work on the fields,
 * so their names and types are the stored and sent format.
 */
package com.draroto.app.model;

import java.io.Serializable;

/**
 * A live lesson as handed to the live screens ("live_bean"): lesson, meeting, host, the viewer's
 * identities and, once a stream is created, its urls. Its JSON (Gson, by field name) is the line's data.
 */
public class LiveBean implements Serializable {

    /**
     * Java serialization computes the class's serial id from its members, so adding or renaming a
     * field here makes instances serialized before the change unreadable.
     */
    public int mMeetingId;
    public int mLessonId;
    public String mLessonTitle;
    public String mLessonBaner;
    /**
     * Has only a setter in this class; the public field is the way to read it.
     */
    public String mLiveTopic;
    public String mAnyrtcId;
    public String mHostName;
    public String mHostAvatarurl;
    /**
     * Identity and status values are plain ints; this class gives them no meaning or range.
     */
    public int mLessonIdentity;
    public int mLiveMeetingIdentity;
    public int mAtmosphereStatus;
    public int isLike;
    /**
     * isLiveLandscape and isAudioLive are int flags, not booleans, and isAudioLive has no accessor
     * at all.
     */
    public int isLiveLandscape;
    public int liveMode;
    public int isAudioLive;
    /**
     * Read-only through getmMemberNum; it can only be set through the field.
     */
    public int mMemberNum;
    /**
     * These stream fields stay null or 0 until something sets them; mHlsUrl has only a setter.
     */
    public String streamAlias;
    public int mStreamType;
    public String mPushUrl;
    public String mRtmpPullUrl;
    public String mHlsUrl;
    /**
     * A MessageBean, which is also Serializable, so the whole LiveBean can go through Java
     * serialization with it; when set, Gson writes it as a nested object.
     */
    public MessageBean appointPlayVideoBean;

    /**
     * Accessor names keep the m prefix, as in getmMeetingId, so tools that map getters to property
     * names see mMeetingId.
     */
    public int getmMeetingId() {
        return mMeetingId;
    }

    public void setmMeetingId(int mMeetingId) {
        this.mMeetingId = mMeetingId;
    }

    public int getmLessonId() {
        return mLessonId;
    }

    public void setmLessonId(int mLessonId) {
        this.mLessonId = mLessonId;
    }

    public String getmLessonTitle() {
        return mLessonTitle;
    }

    public void setmLessonTitle(String mLessonTitle) {
        this.mLessonTitle = mLessonTitle;
    }

    public String getmLessonBaner() {
        return mLessonBaner;
    }

    public void setmLessonBaner(String mLessonBaner) {
        this.mLessonBaner = mLessonBaner;
    }

    public void setmLiveTopic(String mLiveTopic) {
        this.mLiveTopic = mLiveTopic;
    }

    public String getmAnyrtcId() {
        return mAnyrtcId;
    }

    public void setmAnyrtcId(String mAnyrtcId) {
        this.mAnyrtcId = mAnyrtcId;
    }

    public String getmHostName() {
        return mHostName;
    }

    public void setmHostName(String mHostName) {
        this.mHostName = mHostName;
    }

    public String getmHostAvatarurl() {
        return mHostAvatarurl;
    }

    public void setmHostAvatarurl(String mHostAvatarurl) {
        this.mHostAvatarurl = mHostAvatarurl;
    }

    public int getmLessonIdentity() {
        return mLessonIdentity;
    }

    public void setmLessonIdentity(int mLessonIdentity) {
        this.mLessonIdentity = mLessonIdentity;
    }

    public int getmLiveMeetingIdentity() {
        return mLiveMeetingIdentity;
    }

    public void setmLiveMeetingIdentity(int mLiveMeetingIdentity) {
        this.mLiveMeetingIdentity = mLiveMeetingIdentity;
    }

    public int getmAtmosphereStatus() {
        return mAtmosphereStatus;
    }

    public void setmAtmosphereStatus(int mAtmosphereStatus) {
        this.mAtmosphereStatus = mAtmosphereStatus;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsLiveLandscape(int isLiveLandscape) {
        this.isLiveLandscape = isLiveLandscape;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getmMemberNum() {
        return mMemberNum;
    }

    public String getStreamAlias() {
        return streamAlias;
    }

    public void setStreamAlias(String streamAlias) {
        this.streamAlias = streamAlias;
    }

    public int getmStreamType() {
        return mStreamType;
    }

    public void setmStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    public String getmPushUrl() {
        return mPushUrl;
    }

    public void setmPushUrl(String mPushUrl) {
        this.mPushUrl = mPushUrl;
    }

    public String getmRtmpPullUrl() {
        return mRtmpPullUrl;
    }

    public void setmRtmpPullUrl(String mRtmpPullUrl) {
        this.mRtmpPullUrl = mRtmpPullUrl;
    }

    public void setmHlsUrl(String mHlsUrl) {
        this.mHlsUrl = mHlsUrl;
    }

    public void setAppointPlayVideoBean(MessageBean appointPlayVideoBean) {
        this.appointPlayVideoBean = appointPlayVideoBean;
    }
}
