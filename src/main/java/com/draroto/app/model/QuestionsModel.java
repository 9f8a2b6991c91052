/*
 * Builds a question record from JSON, copying each key only when present so missing ints stay 0
 * and missing strings stay null. Text fields go through getString to replace null or the text
 * "null" with an empty string, while create_time and update_time are stored as received.
 * getStrTime is offered separately to format such epoch values.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsModel implements Serializable {

    public int     id;
    public int     create_user_id;
    public int     like_count;
    public int     comment_count;
    public int     browse_count;
    public int     is_delete;
    public int     is_like;

    public String  title;
    public String  content;
    
    public String create_nickname;
    
    public String  pictures_str;
    public String  create_time;
    public String  update_time;
    
    public String create_avatarurl;

    public void parse(JSONObject json) throws JSONException {
        
        if (json.has("id")) {
            id = json.getInt("id");
        }
        if (json.has("create_user_id")) {
            create_user_id = json.getInt("create_user_id");
        }
        if (json.has("like_count")) {
            like_count = json.getInt("like_count");
        }
        if (json.has("comment_count")) {
            comment_count = json.getInt("comment_count");
        }
        if (json.has("browse_count")) {
            browse_count = json.getInt("browse_count");
        }
        if (json.has("is_delete")) {
            is_delete = json.getInt("is_delete");
        }
        if (json.has("is_like")) {
            is_like = json.getInt("is_like");
        }
        if (json.has("title")) {
            title = getString(json.getString("title"));
        }
        if (json.has("content")) {
            content = getString(json.getString("content"));
        }
        if (json.has("pictures_str")) {
            // Kept as one string; nothing here splits it into separate picture entries.
            pictures_str = getString(json.getString("pictures_str"));
        }
        if (json.has("create_time")) {
            create_time = json.getString("create_time");
        }
        if (json.has("update_time")) {
            update_time = json.getString("update_time");
        }
        if (json.has("create_nickname")) {
            create_nickname = getString(json.getString("create_nickname"));
        }
        
        if (json.has("create_avatarurl")) {
            create_avatarurl = getString(json.getString("create_avatarurl"));
        }
    }
    
    /**
     * Returns "" for null or the literal "null", else the value unchanged, so callers can display
     * the result without null checks.
     */
    public static String getString(String val) {
        if (val == null || "null".equals(val)) {
            return "";
        } else {
            return val;
        }
    }
    
    /**
     * Returns "" for null or "null". A 10-digit seconds value is padded to milliseconds; any other
     * length is treated as milliseconds already, so a 13-digit value passes through unchanged.
     */
    public static String getStrTime(String timeStamp) {
        if (timeStamp == null || "null".equals(timeStamp)) {
            return "";
        }
        // A 10-digit value is in seconds; pad it to milliseconds
        if (timeStamp.length() == 10) {
            timeStamp = timeStamp + "000";
        }
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Non-numeric text throws NumberFormatException here; the result uses the device's default
        // time zone.
        long time = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(time));
        
        return timeString;
    }
}
