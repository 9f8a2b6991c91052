/*
 * Holds one system notice: id, creator id, open flag, title, content and two times. parse reads
 * each key only when it is present. Title and content pass through getString and both times
 * through getStrTime, so JSON null values end up as empty strings.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeModel implements Serializable {

    public int id;
    public int create_user_id;
    public int is_open;
    public String title;
    public String content;
    public String create_time;
    public String update_time;

    /**
     * getInt still throws JSONException when id, create_user_id or is_open is present but holds
     * JSON null.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            this.id = jsonObject.getInt("id");
        }
        if (jsonObject.has("create_user_id")) {
            this.create_user_id = jsonObject.getInt("create_user_id");
        }
        if (jsonObject.has("is_open")) {
            this.is_open = jsonObject.getInt("is_open");
        }
        if (jsonObject.has("title")) {
            this.title = getString(jsonObject.getString("title"));
        }
        if (jsonObject.has("content")) {
            this.content = getString(jsonObject.getString("content"));
        }
        if (jsonObject.has("create_time")) {
            this.create_time = getStrTime(jsonObject.getString("create_time"));
        }
        if (jsonObject.has("update_time")) {
            this.update_time = getStrTime(jsonObject.getString("update_time"));
        }


    }
    /**
     * Returns "" for null or "null". Otherwise a ten-digit value such as "1600000000" is padded to
     * milliseconds and formatted as year/month/day hour:minute in the default time zone.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = "";

        if (cc_time == null || "null".equals(cc_time)) {
            return re_StrTime;
        }
        // Timestamps in seconds are turned into milliseconds
        if (cc_time.length() == 10) {
            cc_time += "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }
    /**
     * Returns any text other than null or "null" unchanged.
     */
    public static String getString(String cc_time) {
        String re_StrTime = "";

        if (cc_time == null || "null".equals(cc_time)) {
            return re_StrTime;
        }
        return cc_time;
    }
}
