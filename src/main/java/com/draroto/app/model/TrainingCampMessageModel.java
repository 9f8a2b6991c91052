/*
 * Represents one message on a training camp or article, with its replies, loaded from server JSON
 * and passed as a Parcelable. parse fills the scalar fields and then builds sub_list by calling
 * parse recursively on each child object, so replies at any nesting depth become a tree of these
 * models. The Parcel form carries 5 ints and 6 strings in fixed slots. sub_list is not written, so
 * a copy rebuilt from a parcel has sub_list null and loses its replies.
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

public class TrainingCampMessageModel extends V2EXModel implements Parcelable {


    public int id;
    public int training_camp_id;
    //    留言人
    public int create_user_id;
    //文章ID 如果文章ID为空，留言就属于训练营。如果文章id不为空，留言就属于文章。如果回复id不为空，则属于对方的留言回复
    public int master_id;
    public int reply_id;

    //    留言内容
    public String message;
    //    留言人昵称
    public String create_nickname;
    //    留言人头像
    public String create_avatarurl;

    //    被回复人昵称
    public String reply_nickname;
    //    被回复人头像
    public String reply_avatarurl;
    //    留言时间
    public String create_time;
    //    子留言
    public ArrayList<TrainingCampMessageModel> sub_list;


    public TrainingCampMessageModel() {
    }

    /**
     * Reads the same 5-int and 6-string layout that writeToParcel writes, index by index.
     */
    private TrainingCampMessageModel(Parcel in) {
        int[] i = new int[5];
        in.readIntArray(i);
        id = i[0];
        training_camp_id = i[1];
        create_user_id = i[2];
        master_id = i[3];
        reply_id = i[4];
        String[] str = new String[6];
        in.readStringArray(str);
        message = str[0];
        create_nickname = str[1];
        create_avatarurl = str[2];
        reply_nickname = str[3];
        reply_avatarurl = str[4];
        create_time = str[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the flat fields are written here; replies in sub_list are left out of the parcel.
        int[] i = new int[5];
        i[0] = id;
        i[1] = training_camp_id;
        i[2] = create_user_id;
        i[3] = master_id;
        i[4] = reply_id;
        dest.writeIntArray(i);


        String[] str = new String[6];
        str[0] = message;
        str[1] = create_nickname;
        str[2] = create_avatarurl;
        str[3] = reply_nickname;
        str[4] = reply_avatarurl;
        str[5] = create_time;
        dest.writeStringArray(str);
    }


    public static final Parcelable.Creator<TrainingCampMessageModel> CREATOR = new Parcelable.Creator<TrainingCampMessageModel>() {

        @Override
        public TrainingCampMessageModel createFromParcel(Parcel in) {
            return new TrainingCampMessageModel(in);
        }

        @Override
        public TrainingCampMessageModel[] newArray(int size) {
            return new TrainingCampMessageModel[size];
        }

    };

    @Override
    public void parse(JSONObject object) throws JSONException {
        // "id" is required for the message and for every reply, since replies go through this same
        // method.
        id = object.getInt("id");
        if (object.has("training_camp_id")) {
            training_camp_id = object.getInt("training_camp_id");
        }
        if (object.has("create_user_id")) {
            create_user_id = object.getInt("create_user_id");
        }
        if (object.has("master_id")) {
            master_id = object.getInt("master_id");
        }
        if (object.has("create_user_id")) {
            create_user_id = object.getInt("create_user_id");
        }
        if (object.has("reply_id")) {
            reply_id = object.getInt("reply_id");
        }
        if (object.has("message")) {
            message = object.getString("message");
        }
        if (object.has("create_nickname")) {
            create_nickname = object.getString("create_nickname");
        }
        if (object.has("create_avatarurl")) {
            create_avatarurl = object.getString("create_avatarurl");
        }
        if (object.has("reply_nickname")) {
            reply_nickname = object.getString("reply_nickname");
        }
        if (object.has("reply_avatarurl")) {
            reply_avatarurl = object.getString("reply_avatarurl");
        }
        if (object.has("create_time")) {
            create_time = object.getString("create_time");
        }

        // When the key is absent, sub_list stays null rather than empty, so readers must check for
        // null; getJSONArray throws JSONException out of parse if the value is not an array.
        if (object.has("sub_list")) {
            sub_list = new ArrayList<TrainingCampMessageModel>();
            JSONArray sub_list_array = object.getJSONArray("sub_list");
            for (int i = 0; i < sub_list_array.length(); ++i) {
                // A reply that fails to parse is logged and skipped, so one bad entry leaves the
                // others in the list; of three replies where the second lacks "id", sub_list ends
                // with two entries.
                try {
                    JSONObject jsonObject = sub_list_array.getJSONObject(i);
                    TrainingCampMessageModel messageModle = new TrainingCampMessageModel();
                    messageModle.parse(jsonObject);
                    sub_list.add(messageModle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }


    /**
     * Same conversion as the other models: 10 characters mean seconds, anything else is taken as
     * milliseconds.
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
