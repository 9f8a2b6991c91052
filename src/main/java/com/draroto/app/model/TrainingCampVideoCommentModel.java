/*
 * Holds one comment on a training-camp video, with its replies, and moves it between JSON, a
 * Parcel and display text. parse fills the fields from a server object and builds sub_list by
 * recursing into nested objects, skipping any reply that fails. writeToParcel and the private
 * Parcel constructor carry the ten int and seven string fields as two arrays in one fixed order,
 * so both sides must change together; sub_list is not carried. getStrTime is a standalone helper
 * that turns an epoch string in seconds or milliseconds into formatted date text.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营视频评论列表
 */
public class TrainingCampVideoCommentModel extends V2EXModel implements Parcelable {
    public int id;
    public int video_id;
    public int is_delete;
    public int user_id;
    public int master_id;
    public int reply_id;
    public String comment;
    public int like_count;
    public int is_like;
    public int follow_status;
    public int video_create_user_id;
    public String create_nickname;
    public String create_avatarurl;
    public String reply_nickname;
    public String reply_avatarurl;
    public String create_time;
    public String update_time;
    /**
     * Replies built from sub_list. It stays null when the key is absent and is empty when the
     * array is empty. It is not written to the Parcel, so a copy rebuilt through CREATOR has it
     * null.
     */
    public ArrayList<TrainingCampVideoCommentModel> sub_list;

    public TrainingCampVideoCommentModel() {
    }

    private TrainingCampVideoCommentModel(Parcel in) {
        // The length must equal the ten ints written by writeToParcel, because Parcel.readIntArray
        // throws when the sizes differ. Index order matches the write order; for example, index 3
        // is is_delete on both sides.
        int[] ints = new int[10];
        in.readIntArray(ints);
        this.id = ints[0];
        this.video_id = ints[1];
        this.user_id = ints[2];
        this.is_delete = ints[3];
        this.master_id = ints[4];
        this.reply_id = ints[5];
        this.like_count = ints[6];
        this.is_like = ints[7];
        this.follow_status = ints[8];
        this.video_create_user_id = ints[9];

        // Seven strings, in the same order as the writeStringArray call; null fields come back as
        // null entries.
        String[] strings = new String[7];
        in.readStringArray(strings);
        this.comment = strings[0];
        this.create_nickname = strings[1];
        this.create_avatarurl = strings[2];
        this.reply_nickname = strings[3];
        this.reply_avatarurl = strings[4];
        this.create_time = strings[5];
        this.update_time = strings[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the indices that the Parcel constructor reads, so adding a field
        // means growing both array sizes there.
        dest.writeIntArray(new int[]{this.id, this.video_id, this.user_id, this.is_delete, this.master_id,
                this.reply_id, this.like_count, this.is_like, this.follow_status, this.video_create_user_id});
        dest.writeStringArray(new String[]{this.comment, this.create_nickname, this.create_avatarurl,
                this.reply_nickname, this.reply_avatarurl, this.create_time, this.update_time});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingCampVideoCommentModel> CREATOR = new Creator<TrainingCampVideoCommentModel>() {
        @Override
        public TrainingCampVideoCommentModel createFromParcel(Parcel source) {
            return new TrainingCampVideoCommentModel(source);
        }

        @Override
        public TrainingCampVideoCommentModel[] newArray(int size) {
            return new TrainingCampVideoCommentModel[size];
        }
    };

    @Override
    public void parse(JSONObject json) throws JSONException {
        // id is required: getInt throws JSONException when it is missing or not numeric, which
        // aborts the parse. Every other key is optional and keeps its default of 0 or null when
        // absent.
        this.id = json.getInt("id");
        if (json.has("video_id")) {
            this.video_id = json.getInt("video_id");
        }
        if (json.has("is_delete")) {
            this.is_delete = json.getInt("is_delete");
        }
        if (json.has("user_id")) {
            this.user_id = json.getInt("user_id");
        }
        if (json.has("master_id")) {
            this.master_id = json.getInt("master_id");
        }
        if (json.has("reply_id")) {
            this.reply_id = json.getInt("reply_id");
        }
        if (json.has("like_count")) {
            this.like_count = json.getInt("like_count");
        }
        if (json.has("is_like")) {
            this.is_like = json.getInt("is_like");
        }
        if (json.has("follow_status")) {
            this.follow_status = json.getInt("follow_status");
        }
        if (json.has("video_create_user_id")) {
            this.video_create_user_id = json.getInt("video_create_user_id");
        }

        if (json.has("comment")) {
            this.comment = json.getString("comment");
        }
        if (json.has("create_nickname")) {
            this.create_nickname = json.getString("create_nickname");
        }
        if (json.has("create_avatarurl")) {
            this.create_avatarurl = json.getString("create_avatarurl");
        }
        if (json.has("reply_nickname")) {
            this.reply_nickname = json.getString("reply_nickname");
        }
        if (json.has("reply_avatarurl")) {
            this.reply_avatarurl = json.getString("reply_avatarurl");
        }
        if (json.has("create_time")) {
            this.create_time = json.getString("create_time");
        }
        if (json.has("update_time")) {
            this.update_time = json.getString("update_time");
        }

        if (json.has("sub_list")) {
            this.sub_list = new ArrayList<TrainingCampVideoCommentModel>();
            JSONArray commentList = json.getJSONArray("sub_list");
            for (int i = 0; i < commentList.length(); i++) {
                // Each reply is parsed into its own model, which recurses into that reply's own
                // sub_list. A reply that throws, for example one without an id, is logged and left
                // out, and the rest are kept.
                try {
                    JSONObject obj = commentList.getJSONObject(i);
                    TrainingCampVideoCommentModel model = new TrainingCampVideoCommentModel();
                    model.parse(obj);
                    this.sub_list.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats an epoch string as year, month and day with Chinese unit characters plus 24-hour
     * time, in the device's default time zone. Exactly ten digits are read as seconds and padded
     * to milliseconds ("1600000000" becomes "1600000000000"); any other length is taken as
     * milliseconds. Null input throws NullPointerException and non-numeric text throws
     * NumberFormatException.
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
