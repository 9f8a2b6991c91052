/*
 * Builds an activity registration record from JSON. id is required, and every other key is copied
 * only when present. The date-range and place strings have a JSON null mapped to an empty string.
 * create_time and update_time are converted from epoch values to "yyyy/MM/dd HH:mm" text through
 * getStrTime. Missing ints stay 0 and missing strings stay null.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivitiesModel implements Serializable {

    public int     id;
    public int     create_user_id;
    public int     is_delete;
    public int     is_release;
    public int     fee; // 活动费用
    public int     sign_up_status;
    public int     registered_count;
    public int     allow_refund;
    public int     meeting_id; // 会议id
    public int     lesson_id;
    public int     video_id;
    public String  g_id;
    public String  title;
    public String  cover_map; // 封面图
    public String  type;
    public String  activities_start_time;
    public String  activities_end_time;
    public String  place; // 地点
    public String  registration_start_time;
    public String registration_end_time;
    public String  content;
    public String share_url;
    public String  editor_list;
    public String  create_time;
    public String  update_time;
    public String  activities_status;

    /**
     * Read as an int, so a non-numeric value throws JSONException.
     */
    public int     is_sign_up;// 是否已报名

    public void parse(JSONObject json) throws JSONException {
        // No has() check: a missing or non-integer id throws JSONException before any other field
        // is set.
        id = json.getInt("id");

        if (json.has("create_user_id")) {
            create_user_id = json.getInt("create_user_id");
        }

        if (json.has("is_delete")) {
            is_delete = json.getInt("is_delete");
        }

        if (json.has("is_release")) {
            is_release = json.getInt("is_release");
        }

        if (json.has("fee")) {
            fee = json.getInt("fee");
        }

        if (json.has("sign_up_status")) {
            sign_up_status = json.getInt("sign_up_status");
        }

        if (json.has("registered_count")) {
            registered_count = json.getInt("registered_count");
        }

        if (json.has("allow_refund")) {
            allow_refund = json.getInt("allow_refund");
        }

        if (json.has("meeting_id")) {
            meeting_id = json.getInt("meeting_id");
        }
        if (json.has("lesson_id")) {
            lesson_id = json.getInt("lesson_id");
        }
        if (json.has("video_id")) {
            video_id = json.getInt("video_id");
        }
        if (json.has("g_id")) {
            g_id = json.getString("g_id");
        }

        if (json.has("title")) {
            title = json.getString("title");
        }

        if (json.has("cover_map")) {
            cover_map = json.getString("cover_map");
        }
        if (json.has("type")) {
            // type is text here, not a number, and is stored as received without the "null"
            // mapping.
            type = json.getString("type");
        }

        if (json.has("activities_start_time")) {
            // These schedule strings are kept as sent apart from the "null" to empty-string
            // mapping; they are not passed through getStrTime.
            activities_start_time = getString(json.getString("activities_start_time"));
        }

        if (json.has("activities_end_time")) {
            activities_end_time = getString(json.getString("activities_end_time"));
        }

        if (json.has("place")) {
            place = getString(json.getString("place"));
        }
        if (json.has("registration_start_time")) {
            registration_start_time = getString(json.getString("registration_start_time"));
        }

        if (json.has("registration_end_time")) {
            registration_end_time = getString(json.getString("registration_end_time"));
        }

        if (json.has("content")) {
            // content, share_url and editor_list skip getString, so a JSON null is stored as the
            // text "null".
            content = json.getString("content");
        }

        if (json.has("share_url")) {
            share_url = json.getString("share_url");
        }
        if (json.has("editor_list")) {
            editor_list = json.getString("editor_list");
        }
        // Unlike the fields above, create_time and update_time are formatted; a JSON null leaves
        // the field unset. A non-numeric value throws NumberFormatException, which is not a
        // JSONException, so callers catching only that will not catch it.
        if (json.has("create_time") && !json.isNull("create_time")) {
            create_time = getStrTime(json.getString("create_time"));
        }

        if (json.has("update_time") && !json.isNull("update_time")) {
            update_time = getStrTime(json.getString("update_time"));
        }

        if (json.has("activities_status")) {
            // Kept as text, unlike the int status fields above.
            activities_status = json.getString("activities_status");
        }
        if (json.has("is_sign_up")) {
            is_sign_up = json.getInt("is_sign_up");
        }
    }

    /**
     * No null check: a null argument throws NullPointerException at length(). The isNull check in
     * parse keeps the text "null" from reaching Long.valueOf. Ten digits are treated as seconds,
     * for example "1700000000" becomes "1700000000000"; other lengths are taken as milliseconds.
     * SimpleDateFormat uses the default time zone, so the output depends on the device setting.
     */
    public static String getStrTime(String timeStamp) {
        // A 10-digit value is in seconds; pad it to milliseconds
        if (timeStamp.length() == 10) {
            timeStamp = timeStamp + "000";
        }
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        long time = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(time));

        return timeString;
    }

    /**
     * Maps null or the literal text "null" to "" and returns anything else unchanged, including an
     * empty string.
     */
    public static String getString(String val) {
        if (val == null || "null".equals(val)) {
            return "";
        } else {
            return val;
        }
    }
}
