/*
 * Holds one editor block as plain fields with getters and setters. The constructors fill type,
 * content and tag; the four-argument one also sets the poster url, by chaining to the
 * three-argument one.
 */
package com.draroto.app.model;

import com.draroto.app.api.ContentType;

/**
 * One block of the rich-text editor: its type, its text or media uri, a tag that identifies its
 * view, and for videos the poster url.
 */
public class EditorBean {
    private ContentType type;
    private String content;
    private long tag;
    /**
     * Stays null unless the four-argument constructor or setPosterurl sets it.
     */
    private String posterurl;

    /**
     * Leaves type and content null and tag 0 until the setters run.
     */
    public EditorBean() {
    }

    public EditorBean(ContentType type, String content, long tag) {
        this.type = type;
        this.content = content;
        this.tag = tag;
    }

    public EditorBean(ContentType type, String content, long tag, String posterurl) {
        this(type, content, tag);
        this.posterurl = posterurl;
    }

    public ContentType getType() {
        return type;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }
}
