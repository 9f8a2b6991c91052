/*
 * Holds one information article read from a server JSON object and carried between components as a
 * Parcelable. parse requires all seven keys it reads and throws JSONException on the first missing
 * one. The Parcel form holds id as a single int followed by a six-slot String array.
 * created_user_id, information_type_id and display_status are set by neither parse nor the Parcel
 * path, so they read 0 unless assigned directly.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationModel extends V2EXModel implements Parcelable {
    private static final long serialVersionUID = 2015050102L;

	public int id;
    public String title;
    public String title_picture;
    public String information_content;
    public String nickname;
    public String create_time;
    public String update_time;
    public int created_user_id;

	public int information_type_id;
	public int display_status;


    public InformationModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入int类型的数据
        dest.writeInt(id);

        // 写入String类型的数据
        String[] data = {title, title_picture, information_content, nickname, create_time,update_time};
        dest.writeStringArray(data);
    }

    public static final Parcelable.Creator<InformationModel> CREATOR = new Parcelable.Creator<InformationModel>() {
        public InformationModel createFromParcel(Parcel source) {
            return new InformationModel(source);
        }

        public InformationModel[] newArray(int size) {
            return new InformationModel[size];
        }
    };

    private InformationModel(Parcel in) {
        this.id = in.readInt();

        // 读取String类型的数据
        String[] data = new String[6];
        // Six slots match the array written in writeToParcel, and readStringArray throws if the
        // lengths differ.
        in.readStringArray(data);
        this.title = data[0];
        this.title_picture = data[1];
				this.information_content = data[2];
        this.nickname = data[3];
				this.create_time = data[4];
        this.update_time = data[5];
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        InformationModel model = this;
        model.id = jsonObject.getInt("id");
		model.title = jsonObject.getString("title");
		model.title_picture = jsonObject.getString("title_picture");
				model.information_content = jsonObject.getString("information_content");
        model.nickname = jsonObject.getString("nickname");
        // create_time and update_time are kept as the raw server text and are not converted here.
        model.create_time = jsonObject.getString("create_time");
        model.update_time = jsonObject.getString("update_time");

    }

}
