/*
 * Holds one video entry from a server JSON object, filled only through parse and transferable by
 * Java serialization. Every key is optional: parse checks has before each read, so an absent key
 * leaves its int at 0 or its string at null on a new instance. Plain string values pass through
 * getString, which maps the text null to an empty string. create_time instead passes through
 * getStrTime and becomes a formatted local time.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门
 *
 */
public class HotVideoModel implements Serializable {

    public int id;
    public int meeting_id;
    public int lesson_id;
    public int user_id;
    public int user_status;
    public int duration;
    public int teacher_id;
    public int create_user_id;
    public int lesson_status;
    public int live_status;
    public int is_like;
    public int is_paid;
    public int lesson_identify;
    public int meeting_identify;
    public int sign_up_status;
    public int atmosphere_status;
    public int video_duration;
    public int current_duration;
    public String stream_alias;

    public String create_time;
    public String type;
    public String mid;
    public String msg;
    public String chat_title;
    public String cover_map;
    public String pwd;
    public String video_title;
    public String video_url;
    public String video_cover_map;
    public String validity_time_end;


    public HotVideoModel() {
        super();
    }


    /**
     * A key that is present with a value that cannot be read as an int, such as non-numeric text
     * under id, still throws JSONException from getInt. Fields read before it keep their new
     * values.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            id = jsonObject.getInt("id");
        }
        if (jsonObject.has("meeting_id")) {
            meeting_id = jsonObject.getInt("meeting_id");
        }
        if (jsonObject.has("lesson_id")) {
            lesson_id = jsonObject.getInt("lesson_id");
        }
        if (jsonObject.has("user_id")) {
            user_id = jsonObject.getInt("user_id");
        }
        if (jsonObject.has("user_status")) {
            user_status = jsonObject.getInt("user_status");
        }
        if (jsonObject.has("duration")) {
            duration = jsonObject.getInt("duration");
        }
        if (jsonObject.has("teacher_id")) {
            teacher_id = jsonObject.getInt("teacher_id");
        }
        if (jsonObject.has("create_user_id")) {
            create_user_id = jsonObject.getInt("create_user_id");
        }
        if (jsonObject.has("lesson_status")) {
            lesson_status = jsonObject.getInt("lesson_status");
        }
        if (jsonObject.has("live_status")) {
            live_status = jsonObject.getInt("live_status");
        }
        if (jsonObject.has("is_like")) {
            is_like = jsonObject.getInt("is_like");
        }
        if (jsonObject.has("is_paid")) {
            is_paid = jsonObject.getInt("is_paid");
        }
        if (jsonObject.has("lesson_identify")) {
            lesson_identify = jsonObject.getInt("lesson_identify");
        }
        if (jsonObject.has("meeting_identify")) {
            meeting_identify = jsonObject.getInt("meeting_identify");
        }
        if (jsonObject.has("sign_up_status")) {
            sign_up_status = jsonObject.getInt("sign_up_status");
        }
        if (jsonObject.has("atmosphere_status")) {
            atmosphere_status = jsonObject.getInt("atmosphere_status");
        }
        if (jsonObject.has("video_duration")) {
            video_duration = jsonObject.getInt("video_duration");
        }
        if (jsonObject.has("current_duration")) {
            current_duration = jsonObject.getInt("current_duration");
        }
        // create_time does not go through getString, so only numeric epoch text is accepted. Text
        // such as null makes Long.valueOf throw NumberFormatException out of parse.
        if (jsonObject.has("create_time")) {
            create_time = getStrTime(jsonObject.getString("create_time"));
        }
        if (jsonObject.has("type")) {
            type = getString(jsonObject.getString("type"));
        }
        if (jsonObject.has("mid")) {
            mid = getString(jsonObject.getString("mid"));
        }
        if (jsonObject.has("msg")) {
            msg = getString(jsonObject.getString("msg"));
        }
        if (jsonObject.has("chat_title")) {
            chat_title = getString(jsonObject.getString("chat_title"));
        }
        if (jsonObject.has("cover_map")) {
            cover_map = getString(jsonObject.getString("cover_map"));
        }
        if (jsonObject.has("pwd")) {
            pwd = getString(jsonObject.getString("pwd"));
        }
        if (jsonObject.has("video_title")) {
            video_title = getString(jsonObject.getString("video_title"));
        }
        if (jsonObject.has("video_url")) {
            video_url = getString(jsonObject.getString("video_url"));
        }
        if (jsonObject.has("video_cover_map")) {
            video_cover_map = getString(jsonObject.getString("video_cover_map"));
        }
        if (jsonObject.has("validity_time_end")) {
            validity_time_end = getString(jsonObject.getString("validity_time_end"));
        }
        if (jsonObject.has("stream_alias")) {
            stream_alias = getString(jsonObject.getString("stream_alias"));
        }
    }

    /**
     * Ten digits are taken as seconds and get three zeros appended, so 1600000000 becomes
     * 1600000000000 milliseconds. Any other length is used as milliseconds. The output is
     * yyyy/MM/dd HH:mm in the default time zone.
     */
    public static String getStrTime(String sysTime) {

        if (sysTime.length() == 10) {
            sysTime += "000";
        }
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        long lcc_time = Long.valueOf(sysTime);
        Date date = new Date(lcc_time);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }
    /**
     * Returns an empty string for null or for the text null, and otherwise returns the input
     * unchanged. For example, "null" gives "" and "abc" gives "abc".
     */
    public static String getString(String sysTime) {

        return sysTime == null || "null".equals(sysTime) ? "" : sysTime;
    }

}
