/*
 * Holds one video watch-history record and fills it from a server JSON object. Every key is
 * optional. Ints are read directly, strings pass through getString and timestamps pass through
 * getStrTime, so null-like values become empty text instead of "null" or an exception. Like the
 * other plain models, it is Serializable without extending V2EXModel.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class WatchRecordModel implements Serializable {
    public int id;
    public int video_id;
    public int user_id;
    public int meeting_id;
    public int lesson_id;
    public int teacher_id;
    public int video_duration;
    public int current_duration;
    public int watch_progress;
    public String pwd;
    public String stream_alias;
    public int is_delete;
    public int lesson_status;
    public int atmosphere_status;
    public int live_status;
    public int is_like;
    public int is_paid;
    public int lesson_identify;
    public int meeting_identify;
    public int create_user_id;
    public int sign_up_status;
    public String create_time;
    public String update_time;
    public String video_title;
    public String video_url;
    public String video_cover_map;
    public String validity_time_end;

    public void parse(JSONObject json) throws JSONException {
        // An int stays 0 when its key is absent; a value that is present but not numeric throws
        // JSONException.
        if (json.has("id")) {
            this.id = json.getInt("id");
        }
        if (json.has("video_id")) {
            this.video_id = json.getInt("video_id");
        }
        if (json.has("user_id")) {
            this.user_id = json.getInt("user_id");
        }
        if (json.has("video_duration")) {
            this.video_duration = json.getInt("video_duration");
        }
        if (json.has("current_duration")) {
            this.current_duration = json.getInt("current_duration");
        }
        if (json.has("watch_progress")) {
            this.watch_progress = json.getInt("watch_progress");
        }
        if (json.has("is_delete")) {
            this.is_delete = json.getInt("is_delete");
        }
        if (json.has("meeting_id")) {
            this.meeting_id = json.getInt("meeting_id");
        }
        if (json.has("lesson_id")) {
            this.lesson_id = json.getInt("lesson_id");
        }
        if (json.has("teacher_id")) {
            this.teacher_id = json.getInt("teacher_id");
        }
        if (json.has("create_user_id")) {
            this.create_user_id = json.getInt("create_user_id");
        }
        if (json.has("lesson_status")) {
            this.lesson_status = json.getInt("lesson_status");
        }
        if (json.has("atmosphere_status")) {
            this.atmosphere_status = json.getInt("atmosphere_status");
        }
        if (json.has("live_status")) {
            this.live_status = json.getInt("live_status");
        }
        if (json.has("is_like")) {
            this.is_like = json.getInt("is_like");
        }
        if (json.has("is_paid")) {
            this.is_paid = json.getInt("is_paid");
        }
        if (json.has("lesson_identify")) {
            this.lesson_identify = json.getInt("lesson_identify");
        }
        if (json.has("meeting_identify")) {
            this.meeting_identify = json.getInt("meeting_identify");
        }
        if (json.has("sign_up_status")) {
            this.sign_up_status = json.getInt("sign_up_status");
        }

        // Unlike the other models, blank or null timestamps become "" here rather than throwing. A
        // value that is non-blank but not numeric still throws NumberFormatException out of parse.
        if (json.has("create_time")) {
            this.create_time = getStrTime(json.getString("create_time"));
        }
        if (json.has("update_time")) {
            this.update_time = getStrTime(json.getString("update_time"));
        }
        if (json.has("video_title")) {
            // getString is applied because json.getString returns the literal text "null" for a
            // JSON null; the helper turns that into "" so callers get an empty string instead.
            this.video_title = getString(json.getString("video_title"));
        }
        if (json.has("video_url")) {
            this.video_url = getString(json.getString("video_url"));
        }
        if (json.has("video_cover_map")) {
            this.video_cover_map = getString(json.getString("video_cover_map"));
        }
        if (json.has("pwd")) {
            this.pwd = getString(json.getString("pwd"));
        }
        if (json.has("validity_time_end")) {
            this.validity_time_end = getString(json.getString("validity_time_end"));
        }
        if (json.has("stream_alias")) {
            this.stream_alias = getString(json.getString("stream_alias"));
        }
    }

    /**
     * Returns "" for null, for blank (whitespace-only) text and for the text "null". Otherwise it
     * pads a ten-digit seconds value with "000" to get milliseconds, for example "1600000000" to
     * "1600000000000", and formats it as year/month/day hour:minute in the default time zone.
     * Other lengths are used as milliseconds.
     */
    public static String getStrTime(String cc_time) {
        if (cc_time == null || StringUtil.isBlank(cc_time) || "null".equals(cc_time)) {
            return "";
        }
        String re_StrTime = null;
        // 如果是10位的时间戳，则转为13位
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        // The pattern separates the date with slashes, unlike the Chinese-marked pattern in the
        // other models' getStrTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    /**
     * Maps null and the literal "null" to "" and returns every other string unchanged, including a
     * blank one.
     */
    public static String getString(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }

        return str;
    }
}
