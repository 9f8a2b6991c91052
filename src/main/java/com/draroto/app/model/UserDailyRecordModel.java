/*
 * Holds one user's daily record: weight, blood pressure, sleep, meal, sport and coach text fields,
 * filled from a server JSON object. Unlike the video models it is plain Serializable rather than a
 * V2EXModel subclass, and every key, including id, is optional. parse formats create_time and
 * update_time through getStrTime while reading, so those two fields hold display text rather than
 * the raw timestamp.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDailyRecordModel implements Serializable {
    public int id;
    public int user_id;
    public int year;
    public int month;
    public int day;
    public int is_coach;
    public String weight_morning;
    public String weight_night;
    public String blood_pressure;
    public String bedtime_night;
    public String bedtime_noon;
    public String sleep_quality;
    public String drug_utilization;
    public String breakfast;
    public String lunch;
    public String dinner;
    public String sports_data;
    public String sports_sense;
    public String coach_analysis_suggestions;
    public String remark;
    public String create_time;
    public String update_time;

    /**
     * The txt_ fields are copied from JSON keys of the same name and are kept separate from the
     * raw weight and blood_pressure fields above; parse does not derive one from the other.
     */
    public String txt_weight_morning;
    public String txt_weight_night;
    public String txt_blood_pressure_morning;
    public String txt_blood_pressure_noon;
    public String txt_blood_pressure_night;
    public String txt_blood_pressure_befor_sport;
    public String txt_blood_pressure_after_sport;

    public void parse(JSONObject json) throws JSONException {
        // Each key is read only when present, so a missing key leaves an int at 0 or a String at
        // null. A value that is present but not numeric makes getInt throw JSONException.
        if (json.has("id")) {
            this.id = json.getInt("id");
        }
        if (json.has("user_id")) {
            this.user_id = json.getInt("user_id");
        }
        if (json.has("year")) {
            this.year = json.getInt("year");
        }
        if (json.has("month")) {
            this.month = json.getInt("month");
        }
        if (json.has("day")) {
            this.day = json.getInt("day");
        }
        if (json.has("is_coach")) {
            this.is_coach = json.getInt("is_coach");
        }
        if (json.has("weight_morning")) {
            this.weight_morning = json.getString("weight_morning");
        }
        if (json.has("weight_night")) {
            this.weight_night = json.getString("weight_night");
        }
        if (json.has("blood_pressure")) {
            this.blood_pressure = json.getString("blood_pressure");
        }
        if (json.has("bedtime_night")) {
            this.bedtime_night = json.getString("bedtime_night");
        }
        if (json.has("bedtime_noon")) {
            this.bedtime_noon = json.getString("bedtime_noon");
        }
        if (json.has("sleep_quality")) {
            this.sleep_quality = json.getString("sleep_quality");
        }
        if (json.has("drug_utilization")) {
            this.drug_utilization = json.getString("drug_utilization");
        }
        if (json.has("breakfast")) {
            this.breakfast = json.getString("breakfast");
        }
        if (json.has("lunch")) {
            this.lunch = json.getString("lunch");
        }
        if (json.has("dinner")) {
            this.dinner = json.getString("dinner");
        }
        if (json.has("sports_data")) {
            this.sports_data = json.getString("sports_data");
        }
        if (json.has("sports_sense")) {
            this.sports_sense = json.getString("sports_sense");
        }
        if (json.has("coach_analysis_suggestions")) {
            this.coach_analysis_suggestions = json.getString("coach_analysis_suggestions");
        }
        if (json.has("remark")) {
            this.remark = json.getString("remark");
        }
        if (json.has("txt_weight_morning")) {
            this.txt_weight_morning = json.getString("txt_weight_morning");
        }
        if (json.has("txt_weight_night")) {
            this.txt_weight_night = json.getString("txt_weight_night");
        }
        if (json.has("txt_blood_pressure_morning")) {
            this.txt_blood_pressure_morning = json.getString("txt_blood_pressure_morning");
        }
        if (json.has("txt_blood_pressure_noon")) {
            this.txt_blood_pressure_noon = json.getString("txt_blood_pressure_noon");
        }
        if (json.has("txt_blood_pressure_night")) {
            this.txt_blood_pressure_night = json.getString("txt_blood_pressure_night");
        }
        if (json.has("txt_blood_pressure_befor_sport")) {
            this.txt_blood_pressure_befor_sport = json.getString("txt_blood_pressure_befor_sport");
        }
        if (json.has("txt_blood_pressure_after_sport")) {
            this.txt_blood_pressure_after_sport = json.getString("txt_blood_pressure_after_sport");
        }

        // Timestamps are converted last, after every other field is set. A value that is not a
        // number, including a JSON null that getString returns as "null", makes getStrTime throw
        // NumberFormatException. That is not a JSONException, and it stops parse before any later
        // field is read.
        if (json.has("create_time")) {
            this.create_time = getStrTime(json.getString("create_time"));
        }
        if (json.has("update_time")) {
            this.update_time = getStrTime(json.getString("update_time"));
        }
    }

    /**
     * Pads a ten-digit seconds string with three zeros to get milliseconds, for example
     * "1600000000" to "1600000000000"; other lengths are read as milliseconds. The result uses the
     * default time zone, with Chinese year, month and day markers and 24-hour hour:minute.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        // 如果是10位的时间戳，则转为13位
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        // Building the formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }
}
