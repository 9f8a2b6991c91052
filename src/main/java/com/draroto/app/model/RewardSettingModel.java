/*
 * Holds one meeting's reward settings: four status flags with matching reward strings, plus ids
 * and two timestamps. parse fills every field from a JSON object and converts the two timestamp
 * values into display text through getStrTime. The same thirteen fields move between Android
 * components in a Parcel. writeToParcel writes them as one int array followed by one String array,
 * and the private constructor that CREATOR calls reads them back in that order.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardSettingModel extends V2EXModel  implements Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel; it only forwards to the private
     * Parcel constructor.
     */
    public static final Creator<RewardSettingModel> CREATOR = new Creator<RewardSettingModel>() {
        @Override
        public RewardSettingModel createFromParcel(Parcel in) {
            return new RewardSettingModel(in);
        }

        @Override
        public RewardSettingModel[] newArray(int size) {
            return new RewardSettingModel[size];
        }
    };
    public int id;
    public int meeting_id;
    public int create_user_id;
    public int new_people_reward_status;
    public int invitation_status;
    public int mentor_status;
    public int listening_status;
    public String new_people_reward_str;
    public String invitation_reward_str;
    public String mentor_reward_str;
    public String listening_reward_str;
    public String create_time;
    public String update_time;

    public RewardSettingModel() {

    }

    private RewardSettingModel(Parcel in) {
        // The array holds seven ints because writeToParcel writes exactly seven, and readIntArray
        // throws when the length in the Parcel differs, so both places must change together.
        int[] ints = new int[7];
        in.readIntArray(ints);
        this.id = ints[0];
        this.meeting_id = ints[1];
        this.create_user_id = ints[2];
        this.new_people_reward_status = ints[3];
        this.invitation_status = ints[4];
        this.mentor_status = ints[5];
        this.listening_status = ints[6];

        // The six strings come in the order writeToParcel lists them; create_time and update_time
        // are already formatted text here, not raw timestamps.
        String[] strs = new String[6];
        in.readStringArray(strs);
        this.new_people_reward_str = strs[0];
        this.invitation_reward_str = strs[1];
        this.mentor_reward_str = strs[2];
        this.listening_reward_str = strs[3];
        this.create_time = strs[4];
        this.update_time = strs[5];

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int[] ints = new int[]{
                this.id,
                this.meeting_id,
                this.create_user_id,
                this.new_people_reward_status,
                this.invitation_status,
                this.mentor_status,
                this.listening_status
        };
        dest.writeIntArray(ints);
        String[] strs = new String[]{
                this.new_people_reward_str,
                this.invitation_reward_str,
                this.mentor_reward_str,
                this.listening_reward_str,
                this.create_time,
                this.update_time
        };
        dest.writeStringArray(strs);
    }

    /**
     * Every key is required: getInt or getString throws JSONException on a missing key, and fields
     * read before that point stay assigned.
     */
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.meeting_id = jsonObject.getInt("meeting_id");
        this.create_user_id = jsonObject.getInt("create_user_id");
        this.new_people_reward_status = jsonObject.getInt("new_people_reward_status");
        this.invitation_status = jsonObject.getInt("invitation_status");
        this.mentor_status = jsonObject.getInt("mentor_status");
        this.listening_status = jsonObject.getInt("listening_status");
        this.new_people_reward_str = jsonObject.getString("new_people_reward_str");
        this.invitation_reward_str = jsonObject.getString("invitation_reward_str");
        this.mentor_reward_str = jsonObject.getString("mentor_reward_str");
        this.listening_reward_str = jsonObject.getString("listening_reward_str");
        // Stores the formatted date text rather than the raw number.
        this.create_time = getStrTime(jsonObject.getString("create_time"));
        this.update_time = getStrTime(jsonObject.getString("update_time"));

    }

    /**
     * Formats a numeric timestamp string in the device's default time zone. For example
     * "1600000000" gets three zeros to become "1600000000000" milliseconds, while any other length
     * is parsed unchanged as milliseconds. A null argument throws NullPointerException and
     * non-digit text throws NumberFormatException.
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
