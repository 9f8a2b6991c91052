/*
 * Holds one profit or reward record parsed from JSON and passes it between Android components as a
 * Parcelable. parse reads every key and replaces the raw create and update timestamps with
 * formatted date text, so parcelled copies carry that text, not the numbers. writeToParcel splits
 * the fields into an int array of 6, a double array of 1 and a string array of 4. The private
 * constructor reads them back in that same order with the same lengths.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfitModel extends V2EXModel implements Parcelable {

    public int id;
    public int meeting_id;
    public int user_id;
    public int rewman_id;
    public int type;
    public int integral;
    public double money;

    public String rewman_avatar;
    public String rewman_nickname;
    public String create_time;
    public String update_time;


    public MyProfitModel() {        
    }
    
    /**
     * Each array must be allocated with the exact length written, because Parcel's typed array
     * readers reject a size mismatch. Index positions mirror writeToParcel; for example, index 3
     * of the int array is rewman_id.
     */
    private MyProfitModel(Parcel in) {
        int[] idDates = new int[6];
        in.readIntArray(idDates);
        this.id = idDates[0];
        this.meeting_id = idDates[1];
        this.user_id = idDates[2];
        this.rewman_id = idDates[3];
        this.type = idDates[4];
        this.integral =idDates[5];

        double[] moneyDate = new double[1];
        in.readDoubleArray(moneyDate);
        this.money = moneyDate[0];

        String[] nameDate = new String[4];
        in.readStringArray(nameDate);
        this.rewman_avatar = nameDate[0];
        this.rewman_nickname = nameDate[1];
        this.create_time = nameDate[2];
        this.update_time = nameDate[3];
    }



    /**
     * Wraps the single money value in an array so all three groups use array writes; the order
     * int, double, string is the order the constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int[] idDates = new int[6];
        idDates[0] = id;
        idDates[1] = meeting_id;
        idDates[2] = user_id;
        idDates[3] = rewman_id;
        idDates[4] = type;
        idDates[5] = integral;
        dest.writeIntArray(idDates);

        double[] moneyDate = new double[1];
        moneyDate[0] = money;
        dest.writeDoubleArray(moneyDate);

        String[] nameDate = new String[4];
        nameDate[0] = rewman_avatar;
        nameDate[1] = rewman_nickname;
        nameDate[2] = create_time;
        nameDate[3] = update_time;
        dest.writeStringArray(nameDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every key is required, so a missing one throws JSONException; getStrTime also throws
     * NumberFormatException when a time is not numeric.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {

        this.id = json.getInt("id");
        this.meeting_id = json.getInt("meeting_id");
        this.user_id = json.getInt("user_id");
        this.rewman_id = json.getInt("rewman_id");
        this.type = json.getInt("type");
        this.integral = json.getInt("integral");
        this.money = json.getDouble("money");
        this.rewman_avatar = json.getString("rewman_avatar");
        this.rewman_nickname = json.getString("rewman_nickname");
        this.create_time = getStrTime(json.getString("create_time"));
        this.update_time = getStrTime(json.getString("update_time"));
    }
    /**
     * Treats a 10-character value as seconds and appends three zeros to make milliseconds, then
     * formats with zero-padded month and day in the default time zone.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        // 原始时间
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm" );
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));

        return re_StrTime;
    }


    public final static Creator<MyProfitModel> CREATOR = new Creator<MyProfitModel>() {
        @Override
        public MyProfitModel createFromParcel(Parcel source) {
            return new MyProfitModel(source);
        }
        @Override
        public MyProfitModel[] newArray(int size) {
            return new MyProfitModel[size];
        }
    };
}
