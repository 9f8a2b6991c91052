/*
 * Holds one chat item or video entry as public fields with a partial set of setters and getters.
 * It is filled either through the four-argument constructor for a quick chat line or field by
 * field through the setters. Being Serializable, it can be stored inside a serialized LiveBean.
 */
package com.draroto.app.model;

import java.io.Serializable;

/**
 * One message of a live lesson's chat (text, effect, video or audio), or a lesson video to play.
 * type is the channel it came in on (0 live line, 1 socket); msgType the chat type ("send_text" ...).
 */
public class MessageBean implements Serializable {

    /**
     * id and userId are ints, while meetingId and lessonId below are Strings, so a lesson id has a
     * different type here than in LiveBean.
     */
    public int id;
    public int userId;
    public int type;
    public String name;
    public String content;
    public String iconUrl;
    public String msgType;
    /**
     * mid, userStatus, pwd and the other String fields are kept as given; nothing here checks or
     * converts them.
     */
    public String mid;
    public String userStatus;
    public String meetingId;
    public String lessonId;
    public String chatTitle;
    public String coverMap;
    public String pwd;
    /**
     * enterPwd, duration and currentDuration are plain ints with no unit or range set in this
     * class.
     */
    public int enterPwd;
    public int duration;
    public int currentDuration;

    public MessageBean() {
    }

    /**
     * Sets only type, name, content and iconUrl; every other field, msgType included, keeps its
     * default of 0 or null.
     */
    public MessageBean(int type, String name, String content, String iconUrl) {
        this.type = type;
        this.name = name;
        this.content = content;
        this.iconUrl = iconUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public void setCoverMap(String coverMap) {
        this.coverMap = coverMap;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setEnterPwd(int enterPwd) {
        this.enterPwd = enterPwd;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }
}
