/*
 * Holds one message notice parsed from JSON and turns its creation timestamp into a relative
 * display string. parse requires every key and formats create_time through getStrTime, which
 * compares the timestamp's calendar day against today and against the day from getYesterday.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgNoticeModel implements Serializable {
    public int id;
    public int meeting_id;
    public int lesson_id;
    public int send_user_id;
    public int receive_user_id;
    public int msg_type;
    public int is_read;
    public String create_time;
    public String module;
    public String msg;

    /**
     * Every key is mandatory: a missing key or a non-numeric int value throws JSONException and
     * leaves later fields unset.
     */
    public void parse(JSONObject json) throws JSONException {
        id         = json.getInt("id");
        meeting_id = json.getInt("meeting_id");
        lesson_id  = json.getInt("lesson_id");
        msg_type   = json.getInt("msg_type");
        send_user_id    = json.getInt("send_user_id");
        receive_user_id = json.getInt("receive_user_id");
        is_read = json.getInt("is_read");
        module  = json.getString("module");
        msg     = json.getString("msg");
        create_time   = getStrTime(json.getString("create_time"));
    }
    /**
     * A 10-character value counts as seconds and gets three zeros appended, so 1430000000 becomes
     * 1430000000000 milliseconds; other lengths are taken as milliseconds. Days are compared as
     * formatted strings in the default time zone: today or yesterday get their prefix plus HH:mm,
     * the current year drops the year, and anything else shows the full date.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        // 原始时间
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        SimpleDateFormat sdf       = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        SimpleDateFormat MD        = new SimpleDateFormat("M月d日 HH:mm");
        SimpleDateFormat HM        = new SimpleDateFormat("HH:mm");
        SimpleDateFormat YMD       = new SimpleDateFormat("yyyy年M月d日");
        SimpleDateFormat Y         = new SimpleDateFormat("yyyy");
        long             lcc_time  = Long.valueOf(cc_time);

        String timeYMD  = YMD.format(new Date(lcc_time));
        String dateNow  = YMD.format(new Date());
        String dateYes  = YMD.format(getYesterday());
        String dateYear = Y.format(new Date());

        String year     = Y.format(new Date(lcc_time));


        if (dateNow.equals(timeYMD)) {
            re_StrTime = "今天" + HM.format(new Date(lcc_time));
        } else if (dateYes.equals(timeYMD)) {
            re_StrTime = "昨天" + HM.format(new Date(lcc_time));
        } else if(dateYear.equals(year)){
            re_StrTime = MD.format(new Date(lcc_time));
        } else {
            re_StrTime = sdf.format(new Date(lcc_time));
        }


        return re_StrTime;
    }
    /**
     * Subtracts one day from the current moment with Calendar, which handles month and year
     * rollover; getStrTime uses only its date part.
     */
    public static Date getYesterday() {
        Date date = null;
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DAY_OF_MONTH,-1);
        date = cal.getTime();
        return date;
    }
}
