/*
 * Holds one member of a training camp, filled from server JSON by parse or copied through a
 * Parcel. writeToParcel writes 6 ints and then 4 strings, and the private constructor reached
 * through CREATOR reads them back in the same slot order, so the two must change together. parse
 * needs only "id", and absent keys leave fields as they were. getStrTime formats a timestamp
 * string for display.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampMemberModel extends V2EXModel implements Parcelable {

    //    id
    public int id;
    //    关注互动id
    public int training_camp_id;
    //    用户id
    public int user_id;
    //    1：申请加入中，2：已加入，3：被拒绝了，4：被踢出了训练营，
    public int status;
    //    1-普通成员，2-版主，3-管理员-可自动邀请新人。4-教练，可以给成员分配版主，或将版主权限收回。行使管理员权限
    public int identity;
    //    学员等级，1-普通，18-黑带。0-0级，1-1级* 2-2级，3-3级，4-4级，5-5级，6-6级，7-7级8-6段，9-7段，10-8段，11-9段，12-10段，13-11段，14-黑带1段，15-黑带2段，16-黑带3段，17黑带4段，18黑带5段，19黑带6段，20黑带7段，21黑带8段，22黑带9段23黑带10段
    public int level;
    //    创建时间
    public String create_time;
    //    更新时间
    public String update_time;

    public String nickname;
    public String avatarurl;

    public TrainingCampMemberModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order is id, training_camp_id, user_id, status, identity, level; the constructor
        // below reads the same indices.
        int[] i = new int[6];
        i[0] = id;
        i[1] = training_camp_id;
        i[2] = user_id;
        i[3] = status;
        i[4] = identity;
        i[5] = level;
        dest.writeIntArray(i);


        // nickname and avatarurl travel with the timestamps in one string array, at slots 2 and 3.
        String[] str = new String[4];
        str[0] = create_time;
        str[1] = update_time;
        str[2] = nickname;
        str[3] = avatarurl;
        dest.writeStringArray(str);
    }

    public static final Parcelable.Creator<TrainingCampMemberModel> CREATOR = new Parcelable.Creator<TrainingCampMemberModel>() {

        @Override
        public TrainingCampMemberModel createFromParcel(Parcel in) {
            return new TrainingCampMemberModel(in);
        }

        @Override
        public TrainingCampMemberModel[] newArray(int size) {
            return new TrainingCampMemberModel[size];
        }

    };

    private TrainingCampMemberModel(Parcel in) {

        // Reading must follow the write order of writeToParcel; swapping two indices would put
        // values into the wrong fields without any error.
        int[] i = new int[6];
        in.readIntArray(i);
        id = i[0];
        training_camp_id = i[1];
        user_id = i[2];
        status = i[3];
        identity = i[4];
        level = i[5];

        String[] str = new String[4];
        in.readStringArray(str);
        create_time = str[0];
        update_time = str[1];
        nickname = str[2];
        avatarurl = str[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(JSONObject object) throws JSONException {
        // A missing or non-numeric "id" throws JSONException and stops the parse before any other
        // field is read.
        id = object.getInt("id");
        if (object.has("training_camp_id")) {
            training_camp_id = object.getInt("training_camp_id");
        }
        if (object.has("user_id")) {
            user_id = object.getInt("user_id");
        }
        if (object.has("status")) {
            status = object.getInt("status");
        }
        if (object.has("identity")) {
            identity = object.getInt("identity");
        }
        if (object.has("level")) {
            level = object.getInt("level");
        }
        if (object.has("create_time")) {
            create_time = object.getString("create_time");
        }
        if (object.has("update_time")) {
            update_time = object.getString("update_time");
        }
        if (object.has("nickname")) {
            nickname = object.getString("nickname");
        }
        if (object.has("avatarurl")) {
            avatarurl = object.getString("avatarurl");
        }
    }

    public static String getStrTime(String longTime) {
        String su = "";
        // Ten characters are read as seconds and padded to milliseconds; a null argument throws
        // NullPointerException at length().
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
