/*
 * Describes one activity sign-up: the participant's details, the activity's title, place and
 * times, payment and order fields, and an optional nested lesson. parse fills each field only when
 * its key is present. Text passes through getString, so a JSON null becomes an empty string, and
 * the create, update and payment times pass through getStrTime for display. The activity and
 * registration start and end times are copied as received.
 */
package com.draroto.app.model;

import com.draroto.app.ui.Bean.Lesson.LessonBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpModel implements Serializable {

    public int activities_id;
    public int allow_refund;
    public int id;
    public int is_sign_up;
    public int user_id;
    public String activities_cover_map;
    public String activities_end_time;
    public String activities_place;
    public String activities_start_time;
    public String activities_title;
    public String activities_type;
    public int age;
    public String create_time;
    public String g_id;
    public String id_number;
    /**
     * Stays null unless the JSON contains lesson_info.
     */
    public LessonBean lessonBean;
    public String name;
    public String out_trade_no;
    public String p_order_no;
    public int p_status;
    public String p_time;
    public String phone_number;
    public String registration_end_time;
    public int registration_fee;
    public String registration_start_time;
    public int sex;
    public String remark;
    public String address;
    public String update_time;
    public String user_avatarurl;
    public String user_nickname;


    /**
     * Every key is optional, so parse works on partial responses and on an already filled object,
     * overwriting only the fields present. Numeric keys use getInt, which throws JSONException
     * when the value is JSON null or not numeric.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            this.id = jsonObject.getInt("id");
        }
        if (jsonObject.has("user_id")) {
            this.user_id = jsonObject.getInt("user_id");
        }
        if (jsonObject.has("activities_id")) {
            this.activities_id = jsonObject.getInt("activities_id");
        }
        if (jsonObject.has("p_status")) {

            this.p_status = jsonObject.getInt("p_status");
        }
        if (jsonObject.has("registration_fee")) {
            this.registration_fee = jsonObject.getInt("registration_fee");
        }
        if (jsonObject.has("sex")) {
            this.sex = jsonObject.getInt("sex");
        }
        if (jsonObject.has("age")) {
            this.age = jsonObject.getInt("age");
        }
        if (jsonObject.has("user_avatarurl")) {
            // org.json returns the text "null" for a JSON null value, and getString turns that
            // into "".
            this.user_avatarurl = getString(jsonObject.getString("user_avatarurl"));
        }
        if (jsonObject.has("user_nickname")) {
            this.user_nickname = getString(jsonObject.getString("user_nickname"));
        }
        if (jsonObject.has("activities_cover_map")) {

            this.activities_cover_map = getString(jsonObject.getString("activities_cover_map"));
        }
        if (jsonObject.has("activities_title")) {
            this.activities_title = getString(jsonObject.getString("activities_title"));
        }
        if (jsonObject.has("activities_type")) {
            this.activities_type = getString(jsonObject.getString("activities_type"));
        }
        if (jsonObject.has("p_order_no")) {

            this.p_order_no = getString(jsonObject.getString("p_order_no"));
        }

        if (jsonObject.has("out_trade_no")) {
            this.out_trade_no = getString(jsonObject.getString("out_trade_no"));
        }
        if (jsonObject.has("p_time")) {
            // p_time, create_time and update_time go through getStrTime, so a JSON null becomes ""
            // instead of failing in Long.valueOf.
            this.p_time = getStrTime(jsonObject.getString("p_time"));
        }

        if (jsonObject.has("g_id")) {
            this.g_id = getString(jsonObject.getString("g_id"));
        }
        if (jsonObject.has("name")) {
            this.name = getString(jsonObject.getString("name"));
        }

        if (jsonObject.has("phone_number")) {
            this.phone_number = getString(jsonObject.getString("phone_number"));
        }
        if (jsonObject.has("id_number")) {
            this.id_number = getString(jsonObject.getString("id_number"));

        }
        if (jsonObject.has("address")) {

            this.address = getString(jsonObject.getString("address"));
        }
        if (jsonObject.has("remark")) {

            this.remark = getString(jsonObject.getString("remark"));
        }
        if (jsonObject.has("create_time")) {
            this.create_time = getStrTime(jsonObject.getString("create_time"));
        }
        if (jsonObject.has("update_time")) {
            this.update_time = getStrTime(jsonObject.getString("update_time"));
        }
        if (jsonObject.has("activities_start_time")) {
            // Copied as received, with no formatting or null mapping, unlike create_time.
            this.activities_start_time = jsonObject.getString("activities_start_time");
        }
        if (jsonObject.has("activities_end_time")) {
            this.activities_end_time = jsonObject.getString("activities_end_time");
        }
        if (jsonObject.has("activities_place")) {

            this.activities_place = getString(jsonObject.getString("activities_place"));
        }
        if (jsonObject.has("registration_start_time")) {
            this.registration_start_time = jsonObject.getString("registration_start_time");
        }
        if (jsonObject.has("registration_end_time")) {
            this.registration_end_time = jsonObject.getString("registration_end_time");
        }

        if (jsonObject.has("allow_refund")) {
            this.allow_refund = jsonObject.getInt("allow_refund");
        }
        if (jsonObject.has("is_sign_up")) {
            this.is_sign_up = jsonObject.getInt("is_sign_up");
        }
        // getJSONObject throws JSONException when lesson_info holds something other than an
        // object, such as JSON null.
        if (jsonObject.has("lesson_info")) {
            lessonBean = new LessonBean();
            lessonBean.parse(jsonObject.getJSONObject("lesson_info"));
        }

    }

    /**
     * Returns "" for null or the text "null". Otherwise a ten-digit value such as "1600000000"
     * becomes "1600000000000" milliseconds and is formatted as year/month/day hour:minute in the
     * default time zone. Non-numeric text still throws NumberFormatException.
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
     * Maps null and "null" to "" and returns any other text unchanged, including an empty string.
     */
    public static String getString(String cc_time) {
        String re_StrTime = "";

        if (cc_time == null || "null".equals(cc_time)) {
            return re_StrTime;
        }
        return cc_time;
    }
}
