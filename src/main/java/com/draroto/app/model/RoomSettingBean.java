/*
 * Carries a room's range settings, each a start, end and step triple for online users, online
 * speed, chat log speed and fan speed, plus several status flags and a list of user ids. parse
 * copies only the online_users and online_speed triples from JSON, and each of those keys is
 * optional, so other fields keep whatever they held. For Parcel transport fifteen ints go into one
 * array, which the private constructor reads back by index.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSettingBean extends V2EXModel implements Parcelable {

    public int online_users_start;
    public int online_users_end;
    public int online_users_step;
    public int online_speed_start;
    public int online_speed_end;
    public int online_speed_step;
    public int chat_log_speed_start;
    public int chat_log_speed_end;
    public int chat_log_speed_step;
    public int fans_speed_start;
    public int fans_speed_end;
    public int fans_speed_step;
    public int atmosphere_status;
    public int barrage_status;
    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public List<Integer> forbidden_words_users = new ArrayList<>();
    public int forbidden_words_status;

    public static final Parcelable.Creator<RoomSettingBean> CREATOR = new Creator<RoomSettingBean>() {
        @Override
        public RoomSettingBean createFromParcel(Parcel source) {
            return new RoomSettingBean(source);
        }

        @Override
        public RoomSettingBean[] newArray(int size) {
            return new RoomSettingBean[size];
        }
    };

    public RoomSettingBean() {
    }

    /**
     * Reads the fifteen-int array that writeToParcel wrote. Index 14 is forbidden_words_status,
     * which the write side also puts last, after barrage_status.
     */
    private RoomSettingBean(Parcel parcel){
        // The length must stay 15 to match the written array, because readIntArray throws on a
        // length mismatch.
        int[] ints = new int[15];
        parcel.readIntArray(ints);
        this.online_users_start = ints[0];
        this.online_users_end = ints[1];
        this.online_users_step = ints[2];
        this.online_speed_start = ints[3];
        this.online_speed_end = ints[4];
        this.online_speed_step = ints[5];
        this.chat_log_speed_start = ints[6];
        this.chat_log_speed_end = ints[7];
        this.chat_log_speed_step = ints[8];
        this.fans_speed_start = ints[9];
        this.fans_speed_end = ints[10];
        this.fans_speed_step = ints[11];
        this.atmosphere_status = ints[12];
        this.barrage_status = ints[13];
        this.forbidden_words_status = ints[14];

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The index order here defines the Parcel layout. A new field must be appended here and at
        // the same index in the constructor, and both array sizes must grow.
        int[] ints = new int[]{
                this.online_users_start,
                this.online_users_end,
                this.online_users_step,
                this.online_speed_start,
                this.online_speed_end,
                this.online_speed_step,
                this.chat_log_speed_start,
                this.chat_log_speed_end,
                this.chat_log_speed_step,
                this.fans_speed_start,
                this.fans_speed_end,
                this.fans_speed_step,
                this.atmosphere_status,
                this.barrage_status,
                this.forbidden_words_status

        };
        parcel.writeIntArray(ints);
    }

    /**
     * Each value is copied only when its key is present, so a missing key leaves the field at its
     * previous value, which is zero on a fresh instance. A key that is present but holds JSON null
     * still makes getInt throw JSONException.
     */
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("online_users_start")) {
            this.online_users_start = jsonObject.getInt("online_users_start");
        }
        if (jsonObject.has("online_users_end")) {
            this.online_users_end = jsonObject.getInt("online_users_end");
        }
        if (jsonObject.has("online_users_step")) {
            this.online_users_step = jsonObject.getInt("online_users_step");
        }
        if (jsonObject.has("online_speed_start")) {
            this.online_speed_start = jsonObject.getInt("online_speed_start");
        }
        if (jsonObject.has("online_speed_end")) {
            this.online_speed_end = jsonObject.getInt("online_speed_end");
        }
        if (jsonObject.has("online_speed_step")) {
            this.online_speed_step = jsonObject.getInt("online_speed_step");
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
