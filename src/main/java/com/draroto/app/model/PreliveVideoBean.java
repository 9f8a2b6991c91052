/*
 * parse copies each present key into the matching field, reading ints through getInt and texts
 * through getString.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video played in a lesson's room before the live starts. Every key is optional.
 */
public class PreliveVideoBean implements Serializable {
    public int id;
    public int lesson_id;
    public int video_duration;
    public String video_title;
    public String video_url;
    public String cover_map;

    /**
     * Absent keys leave the field as it was, so parsing into a reused object keeps old values; a
     * value of the wrong kind, such as "abc" for id, throws JSONException.
     */
    public void parse(JSONObject json) throws JSONException {
        if (json.has("id")) {
            id = json.getInt("id");
        }
        if (json.has("lesson_id")) {
            lesson_id = json.getInt("lesson_id");
        }
        if (json.has("video_duration")) {
            video_duration = json.getInt("video_duration");
        }
        if (json.has("video_title")) {
            video_title = json.getString("video_title");
        }
        if (json.has("video_url")) {
            video_url = json.getString("video_url");
        }
        if (json.has("cover_map")) {
            cover_map = json.getString("cover_map");
        }
    }
}
