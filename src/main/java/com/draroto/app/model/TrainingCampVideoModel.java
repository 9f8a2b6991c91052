/*
 * Holds one training-camp video entry and converts it between JSON, a Parcel and display text.
 * parse fills the fields from a server object. writeToParcel and the private Parcel constructor
 * pass nine ints and six strings as two arrays whose positions must stay aligned, and CREATOR
 * rebuilds instances from a Parcel. getStrTime is a static formatter that parse does not call, so
 * create_time keeps the raw server value.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营视频列表
 */
public class TrainingCampVideoModel extends V2EXModel implements Parcelable {
    public int id;
    public int training_camp_id;
    public int user_id;
    public int meeting_id;
    public int create_user_id;
    public int display_status;
    public int is_like;
    public int like_count;
    public int sort;
    public String video_title;
    public String video_url;
    public String cover_map;
    public String create_time;
    public String create_user_avatarurl;
    public String create_user_nickname;

    public TrainingCampVideoModel() {
    }

    private TrainingCampVideoModel(Parcel in) {
        // Sized to the nine ints written by writeToParcel; a different length makes readIntArray
        // throw. sort comes before like_count and is_like both here and in the write, which
        // differs from the order of the field declarations.
        int[] ints = new int[9];
        in.readIntArray(ints);
        this.id = ints[0];
        this.training_camp_id = ints[1];
        this.user_id = ints[2];
        this.meeting_id = ints[3];
        this.create_user_id = ints[4];
        this.display_status = ints[5];
        this.sort = ints[6];
        this.like_count = ints[7];
        this.is_like = ints[8];

        // Six strings, indexed in the order of the writeStringArray call.
        String[] strings = new String[6];
        in.readStringArray(strings);
        this.video_title = strings[0];
        this.video_url = strings[1];
        this.cover_map = strings[2];
        this.create_time = strings[3];
        this.create_user_avatarurl = strings[4];
        this.create_user_nickname = strings[5];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions in these arrays are the contract with the Parcel constructor, so reorder or
        // extend both together.
        dest.writeIntArray(new int[]{this.id, this.training_camp_id, this.user_id, this.meeting_id, this.create_user_id,
                this.display_status, this.sort, this.like_count, this.is_like});
        dest.writeStringArray(new String[]{this.video_title, this.video_url, this.cover_map, this.create_time,
                this.create_user_avatarurl, this.create_user_nickname});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingCampVideoModel> CREATOR = new Creator<TrainingCampVideoModel>() {
        @Override
        public TrainingCampVideoModel createFromParcel(Parcel source) {
            return new TrainingCampVideoModel(source);
        }

        @Override
        public TrainingCampVideoModel[] newArray(int size) {
            return new TrainingCampVideoModel[size];
        }
    };

    @Override
    public void parse(JSONObject json) throws JSONException {
        // id is mandatory and throws JSONException if it is absent or non-numeric. All other keys
        // are optional and leave 0 or null when missing.
        this.id = json.getInt("id");
        if (json.has("training_camp_id")) {
            this.training_camp_id = json.getInt("training_camp_id");
        }
        if (json.has("user_id")) {
            this.user_id = json.getInt("user_id");
        }
        if (json.has("meeting_id")) {
            this.meeting_id = json.getInt("meeting_id");
        }
        if (json.has("create_user_id")) {
            this.create_user_id = json.getInt("create_user_id");
        }
        if (json.has("display_status")) {
            this.display_status = json.getInt("display_status");
        }
        if (json.has("sort")) {
            this.sort = json.getInt("sort");
        }
        if (json.has("like_count")) {
            this.like_count = json.getInt("like_count");
        }
        if (json.has("is_like")) {
            this.is_like = json.getInt("is_like");
        }

        // Strings are stored as received; for a JSON null, getString returns the text "null".
        if (json.has("video_title")) {
            this.video_title = json.getString("video_title");
        }
        if (json.has("video_url")) {
            this.video_url = json.getString("video_url");
        }
        if (json.has("cover_map")) {
            this.cover_map = json.getString("cover_map");
        }
        if (json.has("create_time")) {
            this.create_time = json.getString("create_time");
        }
        if (json.has("create_user_avatarurl")) {
            this.create_user_avatarurl = json.getString("create_user_avatarurl");
        }
        if (json.has("create_user_nickname")) {
            this.create_user_nickname = json.getString("create_user_nickname");
        }
    }

    /**
     * Works the same way as the comment model's version. A ten-digit seconds value gets three
     * zeros appended to become milliseconds, and other lengths are used as milliseconds. The
     * result is formatted in the default time zone with Chinese year, month and day markers. Null
     * or non-numeric input throws.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        // 如果是10位的时间戳，则转为13位
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }
}
