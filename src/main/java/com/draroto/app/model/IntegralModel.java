/*
 * Holds one points transaction parsed from a server JSON object and transferable by Java
 * serialization. parse reads every key with get, so any missing key throws JSONException.
 * in_or_out and integral stay as text, and the two timestamps go through getStrTime.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分
 *
 */
public class IntegralModel implements Serializable {

    public int id;
    public int meeting_id;
    public int lesson_id;
    public int user_id;
    public int other_party_id;

    public int type;
    public String in_or_out;
    public String integral;
    public String remark;
    public String other_avatar;

    public String create_time;
    public String update_time;


    public IntegralModel() {
        super();
    }


    public void parse(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.meeting_id = jsonObject.getInt("meeting_id");
        this.lesson_id = jsonObject.getInt("lesson_id");
        this.user_id = jsonObject.getInt("user_id");
        this.other_party_id = jsonObject.getInt("other_party_id");
        this.type = jsonObject.getInt("type");
        this.in_or_out = jsonObject.getString("in_or_out");
        this.integral = jsonObject.getString("integral");
        this.remark = jsonObject.getString("remark");
        this.other_avatar = jsonObject.getString("other_avatar");
        this.create_time = getStrTime(jsonObject.getString("create_time"));
        this.update_time = getStrTime(jsonObject.getString("update_time"));
    }

    /**
     * A 10-digit value counts as seconds and gains three zeros, so 1500000000 becomes
     * 1500000000000. Any other length is used as milliseconds. Non-numeric text throws
     * NumberFormatException, and the result is formatted in the default time zone.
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
