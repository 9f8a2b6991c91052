/*
 * Represents one training camp with its counts, the current user's membership and its display
 * content, filled from server JSON by parse and passed between components as a Parcelable. Both
 * directions of the parcel use 8 ints followed by 8 strings in fixed slots, written by
 * writeToParcel and read by the private constructor that CREATOR calls. List-like values such as
 * banner_list, editor_list and recommend_video_str are kept as the raw strings from the server and
 * are not split here. getStrTime turns a timestamp string into display text.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampModel extends V2EXModel implements Parcelable {

    //    id
    public int id;
    //    用户id
    public int user_id;
    //    武馆id
    public int meeting_id;
    //    训练营状态：1正常2封禁3删除
    public int status;
    //    加入训练营人数
    public int member_count;
    //    会员状态客户端直接调用1加入2退出
    public int member_status;
    //    会员身份 1：普通成员2-版主，3-管理员（可自动邀请新人。4-教练，可以给成员分配版主，或将版主权限收回。行使管理员权限
    public int member_identity;
    //    视频指定处理状态0：管理员默认显示。1：管理员设置显示
    public int recommend_video_status;
    //    标题
    public String title;
    //    封面图片
    public String cover_map;
    //    banner封面图片列表，以“,”隔开
    public String banner_list;
    //    训练营简介
    public String introduction;
    //    班级漫画数组。
    public String editor_list;
    //    创建时间
    public String create_time;
    //    更新时间
    public String update_time;
    //    推荐视频数组
    public String recommend_video_str;

    public TrainingCampModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order is id, user_id, meeting_id, status, member_count, member_status,
        // member_identity, recommend_video_status; the constructor reads the same indices.
        int[] i = new int[8];
        i[0] = id;
        i[1] = user_id;
        i[2] = meeting_id;
        i[3] = status;
        i[4] = member_count;
        i[5] = member_status;
        i[6] = member_identity;
        i[7] = recommend_video_status;
        dest.writeIntArray(i);


        // String slots 0 to 7 hold title through recommend_video_str; a null field is written as
        // null and comes back as null.
        String[] str = new String[8];
        str[0] = title;
        str[1] = cover_map;
        str[2] = banner_list;
        str[3] = introduction;
        str[4] = editor_list;
        str[5] = create_time;
        str[6] = update_time;
        str[7] = recommend_video_str;
        dest.writeStringArray(str);
    }

    public static final Parcelable.Creator<TrainingCampModel> CREATOR = new Parcelable.Creator<TrainingCampModel>() {

        @Override
        public TrainingCampModel createFromParcel(Parcel in) {
            return new TrainingCampModel(in);
        }

        @Override
        public TrainingCampModel[] newArray(int size) {
            return new TrainingCampModel[size];
        }

    };

    /**
     * Both arrays are allocated at exactly the sizes written, since readIntArray and
     * readStringArray need the destination length to match the stored length.
     */
    private TrainingCampModel(Parcel in) {

        int[] i = new int[8];
        in.readIntArray(i);
        id = i[0];
        user_id = i[1];
        meeting_id = i[2];
        status = i[3];
        member_count = i[4];
        member_status = i[5];
        member_identity = i[6];
        recommend_video_status = i[7];

        String[] str = new String[8];
        in.readStringArray(str);
        title = str[0];
        cover_map = str[1];
        banner_list = str[2];
        introduction = str[3];
        editor_list = str[4];
        create_time = str[5];
        update_time = str[6];
        recommend_video_str = str[7];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(JSONObject object) throws JSONException {
        // Only "id" must be present; any other missing key leaves its field at 0 or null on a
        // fresh object.
        id = object.getInt("id");
        if (object.has("user_id")) {
            user_id = object.getInt("user_id");
        }
        if (object.has("meeting_id")) {
            meeting_id = object.getInt("meeting_id");
        }
        if (object.has("status")) {
            status = object.getInt("status");
        }

        if (object.has("member_count")) {
            member_count = object.getInt("member_count");
        }
        if (object.has("member_status")) {
            member_status = object.getInt("member_status");
        }
        if (object.has("member_identity")) {
            member_identity = object.getInt("member_identity");
        }
        if (object.has("recommend_video_status")) {
            recommend_video_status = object.getInt("recommend_video_status");
        }

        if (object.has("title")) {
            title = object.getString("title");
        }
        if (object.has("cover_map")) {
            cover_map = object.getString("cover_map");
        }
        // Stored unsplit, so whoever shows the banners has to split on commas.
        if (object.has("banner_list")) {
            banner_list = object.getString("banner_list");
        }
        if (object.has("introduction")) {
            introduction = object.getString("introduction");
        }
        if (object.has("editor_list")) {
            editor_list = object.getString("editor_list");
        }
        if (object.has("create_time")) {
            create_time = object.getString("create_time");
        }
        if (object.has("update_time")) {
            update_time = object.getString("update_time");
        }

        // Kept as a raw string; no parsing of the video data happens in this class.
        if (object.has("recommend_video_str")) {
            recommend_video_str = object.getString("recommend_video_str");
        }
    }

    /**
     * Accepts a seconds string of 10 characters or a milliseconds string; for example, 1234567890
     * becomes 1234567890000 before conversion to a Date.
     */
    public static String getStrTime(String longTime) {
        String su = "";
        if (longTime.length() == 10) {
            su = longTime + "000";
        } else {
            su = longTime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(Long.valueOf(su));
        return sdf.format(date);
    }
}
