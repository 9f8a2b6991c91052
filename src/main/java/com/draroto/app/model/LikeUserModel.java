/*
 * Holds one record of ids, like and follow flags, the creating user's avatar and nickname, and two
 * timestamps, parsed from a server JSON object and transferable by Java serialization. Every key
 * is optional: an absent key leaves its field at 0 or null. Both timestamps pass through
 * getStrTime.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeUserModel implements Serializable {

    public int id;
    public int video_id;
    public int user_id;
    public int is_like;
    public int follow_status;

    public String create_user_avatarurl;
    public String create_user_nickname;
    public String create_time;
    public String update_time;

    public LikeUserModel() {
        super();
    }


    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            id = jsonObject.getInt("id");
        }
        if (jsonObject.has("video_id")) {
            video_id = jsonObject.getInt("video_id");
        }
        if (jsonObject.has("user_id")) {
            user_id = jsonObject.getInt("user_id");
        }
        if (jsonObject.has("is_like")) {
            is_like = jsonObject.getInt("is_like");
        }
        if (jsonObject.has("follow_status")) {
            follow_status = jsonObject.getInt("follow_status");
        }
        if (jsonObject.has("create_user_avatarurl")) {
            create_user_avatarurl = jsonObject.getString("create_user_avatarurl");
        }
        if (jsonObject.has("create_user_nickname")) {
            create_user_nickname = jsonObject.getString("create_user_nickname");
        }
        if (jsonObject.has("create_time")) {
            // Only numeric epoch text is accepted here. A value that is present but not numeric
            // makes getStrTime throw NumberFormatException out of parse.
            create_time = getStrTime(jsonObject.getString("create_time"));
        }
        if (jsonObject.has("update_time")) {
            update_time = getStrTime(jsonObject.getString("update_time"));
        }
    }

    /**
     * Ten-digit input is taken as seconds and gets three zeros, so 1500000000 becomes
     * 1500000000000 milliseconds. Longer or shorter input is taken as milliseconds. The output is
     * year, month and day with Chinese unit characters plus HH:mm, in the default time zone.
     */
    public static String getStrTime(String sysTime) {

        if (sysTime.length() == 10) {
            sysTime += "000";
        }
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        long lcc_time = Long.valueOf(sysTime);
        Date date = new Date(lcc_time);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }

}
