/*
 * Holds one photo record from a server JSON object. Each key is read only when present, and
 * create_time and update_time are turned into formatted date text during parse.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoModel implements Serializable {
    public int id;
    public int user_id;
    public int album_id;
    public String photo_url;
    public int is_top;
    public String create_time;
    public String update_time;
    public int is_delete;

    public void parse(JSONObject json) throws JSONException {
        if (json.has("id")) {
            this.id = json.getInt("id");
        }
        if (json.has("user_id")) {
            this.user_id = json.getInt("user_id");
        }
        if (json.has("album_id")) {
            this.album_id = json.getInt("album_id");
        }
        if (json.has("is_top")) {
            this.is_top = json.getInt("is_top");
        }
        if (json.has("is_delete")) {
            this.is_delete = json.getInt("is_delete");
        }

        if (json.has("photo_url")) {
            this.photo_url = json.getString("photo_url");
        }
        // getStrTime throws NumberFormatException for a non-numeric value, such as a JSON null
        // read back as "null", and that exception escapes parse.
        if (json.has("create_time")) {
            this.create_time = getStrTime(json.getString("create_time"));
        }
        if (json.has("update_time")) {
            this.update_time = getStrTime(json.getString("update_time"));
        }
    }

    /**
     * A ten-digit seconds value gets "000" appended to become milliseconds, while other lengths
     * are taken as milliseconds; the result is then formatted in the default time zone.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        // 如果是10位的时间戳，则转为13位
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }
}
