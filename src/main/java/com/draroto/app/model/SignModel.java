/*
 * Represents one daily sign-in record with date parts, a continuous-day count and an integral
 * value. parse fills it from JSON, and getStrTime turns the creation timestamp into display text.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignModel implements Serializable {
    public int id;
    public int user_id;
    public int month;
    public int day;
    public String week;
    public int continuous_days;
    public int integral;
    public String create_time;

    /**
     * All eight keys are required, so a missing one throws JSONException partway through and the
     * fields read before it stay set.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.user_id = jsonObject.getInt("user_id");
        this.month = jsonObject.getInt("month");
        this.day = jsonObject.getInt("day");
        this.week = jsonObject.getString("week");
        this.continuous_days = jsonObject.getInt("continuous_days");
        this.integral = jsonObject.getInt("integral");
        this.create_time = getStrTime(jsonObject.getString("create_time"));
    }

    /**
     * Works as elsewhere: "1600000000" gets three zeros to become milliseconds and is then
     * formatted in the default time zone. A null argument throws NullPointerException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        // Timestamps in seconds are turned into milliseconds
        if (cc_time.length() == 10) {
            cc_time += "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");


        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }
}
