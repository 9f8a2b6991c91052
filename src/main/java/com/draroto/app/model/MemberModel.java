/*
 * Holds a member's profile, contact, account and membership fields, filled from a JSON object by
 * parse and carried between Android components as a Parcelable. parse copies each key present in
 * the JSON into the matching field. writeToParcel and the private Parcel constructor move the same
 * data as one int followed by a 28-element string array. The constructor reads entries by
 * position, so the array order in writeToParcel and the index assignments in the constructor must
 * stay identical. Adding a field means extending both and raising the array size to match.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberModel extends V2EXModel implements Parcelable {

    private static final long serialVersionUID = 2015050102L;

    public int id;
    public String name;
    public String nickname;
    public String mobile;
    public String profile;
    public String country;
    public String avatar;
    public String province;
    public String city;
    public String sex;
    public String access_token;
    public String openid;
    public String unionid;
    public String industry;

    public String company;
    public String position;
    public String s_province;
    public String s_city;
    public String registration_id;
    public String account_balance;
    public String integral;
    public String is_superman;

    public String level;
    public String is_customer;
    public String vip_start_time;
    public String vip_end_time;
    public String age;
    public String health_status;
    public String identity_describe;


    /**
     * Leaves every field at its default (0 or null) until parse or direct assignment fills it.
     */
    public MemberModel() {        
    }
    
    /**
     * Rebuilds an instance from a Parcel in the order writeToParcel wrote it: the id first, then
     * the string array. The array length here must equal the 28 entries written, since
     * Parcel.readStringArray rejects a mismatched length. Each index must name the same field as
     * its position in writeToParcel; for example, index 9 is access_token on both sides.
     */
    private MemberModel(Parcel in) {
        this.id = in.readInt();
        String[] date = new String[28];
        in.readStringArray(date);
        this.name = date[0];
        this.nickname = date[1];
        this.mobile = date[2];
        this.profile = date[3];
        this.country = date[4];
        this.avatar = date[5];
        this.province = date[6];
        this.city = date[7];
        this.sex = date[8];
        this.access_token = date[9];
        this.openid = date[10];
        this.unionid = date[11];
        this.industry = date[12];

        this.company = date[13];
        this.position = date[14];
        this.s_province = date[15];
        this.s_city = date[16];
        this.registration_id = date[17];
        this.account_balance = date[18];
        this.integral = date[19];
        this.is_superman = date[20];

        this.level = date[21];
        this.is_customer = date[22];
        this.vip_start_time = date[23];
        this.vip_end_time = date[24];
        this.age = date[25];
        this.health_status = date[26];
        this.identity_describe = date[27];
    }

    /**
     * Updates only the fields whose keys exist in the JSON, so a partial object leaves the other
     * fields with their earlier values and the same instance can be refreshed by several
     * responses. The avatar field is read from the key avatarurl, not from a key named avatar. A
     * present id that cannot be read as an int makes getInt throw JSONException, which stops
     * parsing with the fields before it already set.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        if (json.has("id"))
            this.id = json.getInt("id");
        if (json.has("nickname"))
            this.nickname = json.getString("nickname");
        if (json.has("name"))
            this.name = json.getString("name");
        if (json.has("avatarurl"))
            this.avatar = json.getString("avatarurl");
        if (json.has("mobile"))
            this.mobile = json.getString("mobile");
        if (json.has("profile"))
            this.profile = json.getString("profile");
        if (json.has("country"))
            this.country = json.getString("country");
        if (json.has("province"))
            this.province = json.getString("province");
        if (json.has("city"))
            this.city = json.getString("city");
        if (json.has("sex"))
            this.sex = json.getString("sex");
        if (json.has("age"))
            this.age = json.getString("age");
        if (json.has("access_token"))
            this.access_token = json.getString("access_token");
        if (json.has("openid"))
            this.openid = json.getString("openid");
        if (json.has("unionid"))
            this.unionid = json.getString("unionid");
        if (json.has("industry"))
            this.industry = json.getString("industry");

        if (json.has("company"))
            this.company = json.getString("company");
        if (json.has("position"))
            this.position = json.getString("position");
        if (json.has("s_province"))
            this.s_province = json.getString("s_province");
        if (json.has("s_city"))
            this.s_city = json.getString("s_city");
        if (json.has("registration_id"))
            this.registration_id = json.getString("registration_id");
        if (json.has("account_balance"))
            this.account_balance = json.getString("account_balance");
        if (json.has("integral"))
            this.integral = json.getString("integral");
        if (json.has("is_superman"))
            this.is_superman = json.getString("is_superman");

        if (json.has("level"))
            this.level = json.getString("level");
        if (json.has("is_customer"))
            this.is_customer = json.getString("is_customer");
        if (json.has("vip_start_time"))
            this.vip_start_time = json.getString("vip_start_time");
        if (json.has("vip_end_time"))
            this.vip_end_time = json.getString("vip_end_time");
        if (json.has("health_status"))
            this.health_status = json.getString("health_status");
        if (json.has("identity_describe"))
            this.identity_describe = json.getString("identity_describe");

    }

    /**
     * Returns 0 because only an int and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id and then all string fields as one array; the listing order sets the index each
     * field is read back from in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        String[] date = new String[] { 
            this.name, this.nickname, this.mobile, this.profile, this.country,
            this.avatar, this.province, this.city, this.sex, this.access_token,
            this.openid, this.unionid, this.industry,

            this.company, this.position, this.s_province, this.s_city, this.registration_id,
            this.account_balance, this.integral, this.is_superman,

                this.level, this.is_customer, this.vip_start_time, this.vip_end_time,
                this.age, this.health_status, this.identity_describe};
        dest.writeStringArray(date);
    }
    
    /**
     * Required by the Parcelable contract under the name CREATOR; it routes unparcelling to the
     * private constructor.
     */
    public final static Creator<MemberModel> CREATOR = new Creator<MemberModel>() {
        @Override
        public MemberModel createFromParcel(Parcel source) {
            return new MemberModel(source);
        }
        @Override
        public MemberModel[] newArray(int size) {
            return new MemberModel[size];
        }
    };
}
