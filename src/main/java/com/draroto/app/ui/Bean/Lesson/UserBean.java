/*
 * Plain data holder for one lesson viewer: public fields with setters, while the mute flag is kept
 * private behind isForbidden and setForbidden.
 */
package com.draroto.app.ui.Bean.Lesson;

/**
 * A viewer of a live lesson, as shown in the fans list; lessonIdentity "0" is a student, who may be muted.
 */
public class UserBean {

    public int id;
    public String nickname;
    public String headUrl;
    public String lessonIdentity;
    /**
     * The muted state defaults to false until setForbidden changes it.
     */
    private boolean forbidden;

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
