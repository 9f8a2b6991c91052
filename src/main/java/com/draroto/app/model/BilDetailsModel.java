/*
 * Carries one record with ids, type, integral, a money amount, a remark and the other party's
 * avatar and nickname. parse fills it from a server JSON object and formats both timestamps for
 * display. writeToParcel and the private Parcel constructor carry it between Android components.
 * Both directions pack the fields into one int array, one double array and one string array, so
 * their order and sizes must stay in step.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BilDetailsModel extends V2EXModel implements Parcelable{

    public int id;
    public int user_id;
    public int type;
    public int other_party_id;
    public int integral;
    public double money;
    public String remark;
    public String other_avatar;
    public String other_nickname;
    public String create_time;
    public String update_time;


    public BilDetailsModel() {

    }

    /**
     * Must read exactly what writeToParcel wrote: five ints, one double and five strings, in the
     * same order. readIntArray and readStringArray throw if the stored length differs from the
     * array passed in.
     */
    private BilDetailsModel(Parcel in) {
        int[] intData = new int[5];
        in.readIntArray(intData);
        id = intData[0];
        user_id = intData[1];
        type = intData[2];
        other_party_id = intData[3];
        integral = intData[4];

        double[] doubleData = new double[1];
        in.readDoubleArray(doubleData);
        money = doubleData[0];


        String[] strData = new String[5];
        in.readStringArray(strData);
        remark = strData[0];
        other_avatar = strData[1];
        other_nickname = strData[2];
        create_time = strData[3];
        update_time = strData[4];
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The array order here fixes each field's slot on the read side. Adding a field means
        // changing this array and also the array size and index in the constructor.
        out.writeIntArray(new int[]{id,user_id,type,other_party_id,integral});
        out.writeDoubleArray(new double[]{money});
        out.writeStringArray(new String[]{remark,other_avatar,other_nickname,create_time,update_time});
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        user_id = jsonObject.getInt("user_id");
        type = jsonObject.getInt("type");
        other_party_id = jsonObject.getInt("other_party_id");
        integral = jsonObject.getInt("integral");
        money = jsonObject.getDouble("money");
        remark = jsonObject.getString("remark");
        other_avatar = jsonObject.getString("other_avatar");
        other_nickname = jsonObject.getString("other_nickname");
        create_time = getStrTime(jsonObject.getString("create_time"));
        update_time = getStrTime(jsonObject.getString("update_time"));
    }
    
    /**
     * Input must be digits: Long.valueOf throws NumberFormatException for text such as "null", and
     * a null argument fails at length(). Any length other than 10 is taken as milliseconds, so
     * "1500000000000" is formatted as is.
     */
    public static String getStrTime(String timeStamp) {

    	// 10 位的秒级时间戳补成毫秒
    	if(timeStamp.length() == 10){
    		timeStamp += "000";
    	}
        String timeString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
        long      time   = Long.valueOf(timeStamp);
        Date      d      = new Date(time);
        timeString = sdf.format(d);
        return timeString;
    }

    /**
     * Framework entry point that rebuilds instances through the private constructor, so the read
     * order lives in one place.
     */
    public static final Parcelable.Creator<BilDetailsModel> CREATOR
            = new Parcelable.Creator<BilDetailsModel>() {
        public BilDetailsModel createFromParcel(Parcel in) {
            return new BilDetailsModel(in);
        }

        public BilDetailsModel[] newArray(int size) {
            return new BilDetailsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
