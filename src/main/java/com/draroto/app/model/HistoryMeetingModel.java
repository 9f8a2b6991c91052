/*
 * Holds one meeting record that parse fills from a server JSON object and that Android components
 * can pass around as a Parcelable. parse reads nine required keys, which throw JSONException when
 * absent, and eleven optional ones, and it turns the two timestamps into display text through
 * getStrTime. writeToParcel packs the twelve int fields into one int array and the nine String
 * fields into one String array. The private Parcel constructor unpacks them by position, so both
 * sides must list the fields in the same order and with the same counts.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMeetingModel extends V2EXModel implements Parcelable {
    public int id;
    public int create_user_id;
    public int meeting_identify;
    public String title;
    public String banner_img;
    public String banner_list;
    public String unique_code;
    public String content;
    public String create_time;
    public String update_time;
    public String create_user_nickname;
    public String search_tab_str;

    public int is_superman;
    public int meeting_user_count;
    public int has_open_lesson;
    public int max_lesson_count;
    public int current_lesson_count;
    public int remaining_time;
    public int activities_count;
    public int is_add_activities;

    public int visit_meeting_status;

    public HistoryMeetingModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twelve ints go first, then the nine-slot String array. readIntArray and
        // readStringArray throw when the stored length differs from the array they are given, so
        // adding a field means changing this literal and the sizes in the constructor together.
        int[] dataArrayInt = {
                id , create_user_id , meeting_identify , is_superman,
                meeting_user_count , has_open_lesson , max_lesson_count , current_lesson_count,
                remaining_time , activities_count , is_add_activities , visit_meeting_status
        };
        dest.writeIntArray(dataArrayInt);
        String[] data = {title, banner_img, banner_list, unique_code, content,
                create_time, update_time, create_user_nickname , search_tab_str};
        dest.writeStringArray(data);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and createFromParcel hands
     * the Parcel to the private constructor that reads the arrays back.
     */
    public static final Creator<HistoryMeetingModel> CREATOR = new Creator<HistoryMeetingModel>() {
        public HistoryMeetingModel createFromParcel(Parcel source) {
            return new HistoryMeetingModel(source);
        }

        public HistoryMeetingModel[] newArray(int size) {
            return new HistoryMeetingModel[size];
        }
    };

    private HistoryMeetingModel(Parcel in) {
        // The size must equal the twelve ints written in writeToParcel, and index i takes the i-th
        // entry of that literal.
        int[] dataArrayInt = new int[12];
        in.readIntArray(dataArrayInt);
        this.id = dataArrayInt[0];
        this.create_user_id = dataArrayInt[1];
        this.meeting_identify = dataArrayInt[2];
        this.is_superman = dataArrayInt[3];

        this.meeting_user_count = dataArrayInt[4];
        this.has_open_lesson = dataArrayInt[5];
        this.max_lesson_count = dataArrayInt[6];
        this.current_lesson_count = dataArrayInt[7];

        this.remaining_time = dataArrayInt[8];
        this.activities_count = dataArrayInt[9];
        this.is_add_activities = dataArrayInt[10];
        this.visit_meeting_status = dataArrayInt[11];

        // Nine slots match the String literal: title is slot 0 and search_tab_str is slot 8.
        String[] data = new String[9];
        in.readStringArray(data);
        this.title = data[0];
        this.banner_img = data[1];
        this.banner_list = data[2];
        this.unique_code = data[3];
        this.content = data[4];
        this.create_time = data[5];
        this.update_time = data[6];
        this.create_user_nickname = data[7];
        this.search_tab_str = data[8];
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        HistoryMeetingModel model = this;

        // id, create_user_id and the strings from title through update_time are read without a has
        // check. A missing one throws JSONException and stops parsing, and the fields already
        // assigned keep their new values.
        model.id = jsonObject.getInt("id");
        model.create_user_id = jsonObject.getInt("create_user_id");
        // An optional key left out of the JSON keeps whatever the field held before: 0 or null on
        // a new instance, or the earlier value when an instance is parsed twice.
        if(jsonObject.has("meeting_identify")){
            model.meeting_identify = jsonObject.getInt("meeting_identify");
        }if(jsonObject.has("is_superman")){
            model.is_superman = jsonObject.getInt("is_superman");
        }
        model.title = jsonObject.getString("title");
        model.banner_img = jsonObject.getString("banner_img");
        model.banner_list = jsonObject.getString("banner_list");
        model.unique_code = jsonObject.getString("unique_code");
        model.content = jsonObject.getString("content");

        // Text that is not a plain number, such as null, makes Long.valueOf inside getStrTime
        // throw NumberFormatException, and parse does not catch it.
        model.create_time = getStrTime(jsonObject.getString("create_time"));
        model.update_time = getStrTime(jsonObject.getString("update_time"));

        if(jsonObject.has("create_user_nickname")){
            model.create_user_nickname = jsonObject.getString("create_user_nickname");
        }if(jsonObject.has("search_tab_str")){
            model.search_tab_str = jsonObject.getString("search_tab_str");
        }

        if (jsonObject.has("meeting_user_count")) {
            model.meeting_user_count = jsonObject.getInt("meeting_user_count");
        }
        if (jsonObject.has("has_open_lesson")) {
            model.has_open_lesson = jsonObject.getInt("has_open_lesson");
        }
        if (jsonObject.has("max_lesson_count")) {
            model.max_lesson_count = jsonObject.getInt("max_lesson_count");
        }
        if (jsonObject.has("current_lesson_count")) {
            model.current_lesson_count = jsonObject.getInt("current_lesson_count");
        }
        if (jsonObject.has("remaining_time")) {
            model.remaining_time = jsonObject.getInt("remaining_time");
        }
        if (jsonObject.has("activities_count")) {
            model.activities_count = jsonObject.getInt("activities_count");
        }
        if (jsonObject.has("is_add_activities")) {
            model.is_add_activities = jsonObject.getInt("is_add_activities");
        }
        if (jsonObject.has("visit_meeting_status")) {
            model.visit_meeting_status = jsonObject.getInt("visit_meeting_status");
        }
    }

    /**
     * A 10-digit string is taken as seconds and gets three zeros appended to make milliseconds, so
     * 1500000000 becomes 1500000000000. Any other length is read as milliseconds already. The
     * result is year, month and day with Chinese unit characters, then HH:mm, in the device's
     * default time zone.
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
