/*
 * Holds one clock-in video entry as public fields, filled either by parse from a server JSON
 * object or by the private constructor from a Parcel. parse requires only "id" and leaves every
 * other field at its current value when its key is absent. When screen_width is known, parse also
 * rescales the cover size to half the screen width. The Parcel constructor reads 13 ints and then
 * 8 strings by slot position, so the stream it reads must use exactly that order. getStrTime is a
 * static helper that turns a seconds or milliseconds timestamp string into display text.
 */
package com.draroto.app.model;

import android.os.Parcel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampClockVideoModel implements Serializable {
    public int id;
    public int create_user_id;
    public int release_status;
    public int visible_status;
    public int like_count;
    public int comments_count;
    public int forwarding_count;
    public int follow_status;
    public int is_like;

    public int cover_map_width;
    public int cover_map_height;

    public int screen_width;
    public int is_top;

    public String video_title;
    public String video_url;
    public String cover_map;
    public String position;
    public String create_time;
    public String update_time;


    //用户头像
    public String create_user_avatarurl;
    //昵称
    public String create_user_nickname;


    public TrainingCampClockVideoModel() {

    }

    /**
     * The int slots are read before the string slots, and each index maps to one field below, so
     * any change to this order must match the code that wrote the parcel.
     */
    private TrainingCampClockVideoModel(Parcel in) {
        int[] i = new int[13];
        in.readIntArray(i);
        id = i[0];
        create_user_id = i[1];
        release_status = i[2];
        visible_status = i[3];
        like_count = i[4];
        comments_count = i[5];
        forwarding_count = i[6];
        is_like = i[7];
        follow_status = i[8];
        cover_map_width = i[9];
        cover_map_height = i[10];
        screen_width = i[11];
        is_top = i[12];

        String[] str = new String[8];
        in.readStringArray(str);
        video_title = str[0];
        video_url = str[1];
        cover_map = str[2];
        position = str[3];
        create_time = str[4];
        update_time = str[5];
        create_user_avatarurl = str[6];
        create_user_nickname = str[7];
    }

    public void parse(JSONObject object) throws JSONException {

        // getInt throws JSONException when "id" is missing or not a number, which stops the whole
        // parse; every other key is optional.
        id = object.getInt("id");
        // screen_width is read before the cover block below because that block needs it to choose
        // between scaling and the raw size.
        if (object.has("screen_width")) {
            screen_width = object.getInt("screen_width");
        }
        if (object.has("create_user_id")) {
            create_user_id = object.getInt("create_user_id");
        }
        if (object.has("release_status")) {
            release_status = object.getInt("release_status");
        }
        if (object.has("visible_status")) {
            visible_status = object.getInt("visible_status");
        }
        if (object.has("like_count")) {
            like_count = object.getInt("like_count");
        }
        if (object.has("comments_count")) {
            comments_count = object.getInt("comments_count");
        }
        if (object.has("forwarding_count")) {
            forwarding_count = object.getInt("forwarding_count");
        }
        if (object.has("is_like")) {
            is_like = object.getInt("is_like");
        }
        if (object.has("follow_status")) {
            follow_status = object.getInt("follow_status");
        }
        if (object.has("cover_map_width") && object.has("cover_map_height")) {
            // With a known screen width the cover is shown at half that width, and the height
            // keeps the source aspect ratio: screen_width 1080 with a 720 by 1280 cover gives
            // width 540 and height 540 * 1280 / 720 = 960. Multiplying before dividing keeps
            // integer precision.
            if (screen_width != 0) {
                cover_map_width = screen_width / 2;
                cover_map_height = cover_map_width * object.getInt("cover_map_height") / object.getInt("cover_map_width");
            } else {
                cover_map_width = object.getInt("cover_map_width");
                cover_map_height = object.getInt("cover_map_height");
            }
        }
        if (object.has("is_top")) {
            is_top = object.getInt("is_top");
        }

        if (object.has("video_title")) {
            video_title = object.getString("video_title");
        }
        if (object.has("video_url")) {
            video_url = object.getString("video_url");
        }
        if (object.has("cover_map")) {
            cover_map = object.getString("cover_map");
        }
        if (object.has("position")) {
            position = object.getString("position");
        }
        if (object.has("update_time")) {
            update_time = object.getString("update_time");
        }
        if (object.has("create_time")) {
            create_time = object.getString("create_time");
        }
        if (object.has("create_user_avatarurl")) {
            create_user_avatarurl = object.getString("create_user_avatarurl");
        }
        if (object.has("create_user_nickname")) {
            create_user_nickname = object.getString("create_user_nickname");
        }
    }

    public static String getStrTime(String longTime) {
        String su = "";
        // A 10-character value is taken as seconds and gets three zeros to become milliseconds, so
        // 1234567890 becomes 1234567890000; any other length goes to Long.valueOf unchanged, which
        // throws NumberFormatException for non-digits.
        if (longTime.length() == 10) {
            su = longTime + "000";
        } else {
            su = longTime;
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared; it
        // uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(Long.valueOf(su));
        return sdf.format(date);
    }
}
