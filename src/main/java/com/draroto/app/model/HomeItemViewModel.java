/*
 * Holds one home-feed item built from a server JSON object, exposes it through getters and
 * setters, and lets it be carried between components either as a Parcelable or by Java
 * serialization. parse fills the ids and text fields, splits the comma-separated title_picture
 * into up to three image fields, and sets type to the number of images found. writeToParcel and
 * the private Parcel constructor move the same fields in one fixed order. img_list travels through
 * the Parcel, but parse never sets it, so it holds a value only after setImg_list.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemViewModel extends V2EXModel implements Parcelable , Serializable {

	private String avatarurl;
	private String nickname;
	private String title;
	private String title_picture;
	private String information_content;
	private String create_time;
	private int id;
	/**
	 * type is 0 when there is no usable image. Values 1 to 3 equal the number of URLs found in
	 * title_picture.
	 */
	private int type;
	private int information_type_id;
	private int create_user_id;
	private String information_type_title;
	private String display_status;
	private String img1;
	private String img2;
	private String img3;
	private List<String> img_list;

	public HomeItemViewModel() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getInformationTypeId() {
		return information_type_id;
	}
	public void setInformationTypeId(int information_type_id) {
		this.information_type_id = information_type_id;
	}

	public int getCreateUserId() {
		return create_user_id;
	}

	public void setCreateUserId(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getAvatarurl() {
		return avatarurl;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * getStatus and setStatus work on display_status, which parse assigns only when that key is
	 * present.
	 */
	public String getStatus() {
		return display_status;
	}
	public void setStatus(String display_status) {
		this.display_status = display_status;
	}
	public String getCreateTime() {
		return create_time;
	}
	public void setCreateTime(String create_time) {
		this.create_time = create_time;
	}
	public String getInformationContent() {
		return information_content;
	}
	public void setInformationContent(String information_content) {
		this.information_content = information_content;
	}
	public String getTitlePicture() {
		return title_picture;
	}
	public void setTitlePicture(String title_picture) {
		this.title_picture = title_picture;
	}
	public String getInformationTypeTitle() {
		return information_type_title;
	}
	public void setInformationTypeTitle(String information_type_title) {
		this.information_type_title = information_type_title;
	}
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	public String getImg2() {
		return img2;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	public List<String> getImg_list() {
		return img_list;
	}
	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}
	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		HomeItemViewModel model = this;
		// avatarurl, nickname, title, title_picture, information_content, create_time, id,
		// create_user_id and information_type_id are required. A missing one throws JSONException.
		model.avatarurl = jsonObject.getString("avatarurl");
		model.nickname = jsonObject.getString("nickname");
		model.title = jsonObject.getString("title");

		model.title_picture = jsonObject.getString("title_picture");
		// Android's JSONObject.getString returns the text null for a JSON null, so that text is
		// treated like an empty value and gives type 0.
		if(TextUtils.isEmpty(model.title_picture)|| "null".equals(model.title_picture)){
			model.type=0;
		}else{
			// String.split drops trailing empty pieces. "a.jpg,b.jpg" gives length 2 and type 2,
			// "a.jpg," gives length 1 and type 1, and a lone comma gives length 0, which falls to
			// the default.
			String[] imgs = model.title_picture.split(",");
            switch (imgs.length){
                case 1:
                    model.type=1;
                    model.img1 = imgs[0];
                    break;
                case 2:
                    model.type=2;
                    model.img1 = imgs[0];
                    model.img2 = imgs[1];
                    break;
                case 3:
                    model.type=3;
                    model.img1 = imgs[0];
                    model.img2 = imgs[1];
                    model.img3 = imgs[2];
                    break;

                // Four or more URLs also give type 0, and img1 to img3 are not assigned in that
                // case, just as for an empty title_picture.
                default:model.type=0;

            }
		}

		// create_time is stored exactly as delivered, with no reformatting.
		model.information_content = jsonObject.getString("information_content");
		model.create_time = jsonObject.getString("create_time");
		model.id = jsonObject.getInt("id");
		model.create_user_id = jsonObject.getInt("create_user_id");
		model.information_type_id = jsonObject.getInt("information_type_id");
		if (jsonObject.has("information_type_title")) {
			model.information_type_title = jsonObject.getString("information_type_title");
		}
		if (jsonObject.has("display_status")) {
			model.display_status = jsonObject.getString("display_status");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order shared with the Parcel constructor: three ints, ten strings, then type, display_status and img_list.
		int[] dataArrayInt = {id, create_user_id, information_type_id};
		dest.writeIntArray(dataArrayInt);
		
		String[] data = {title, avatarurl, nickname, title_picture, information_content, create_time,
				information_type_title, img1, img2, img3};
		dest.writeStringArray(data);
		// type, display_status and img_list are written after the two arrays. The constructor must
		// read them in this same order, after readStringArray.
		dest.writeInt(type);
		dest.writeString(display_status);
		dest.writeStringList(img_list);
	}

	public static final Creator<HomeItemViewModel> CREATOR = new Creator<HomeItemViewModel>() {
		@Override
		public HomeItemViewModel createFromParcel(Parcel source) {
			return new HomeItemViewModel(source);
		}

		@Override
		public HomeItemViewModel[] newArray(int size) {
			return new HomeItemViewModel[size];
		}
	};

	private HomeItemViewModel(Parcel in) {
		// Three slots match the int literal, and any other length makes readIntArray throw.
		int[] dataArrayInt = new int[3];
		in.readIntArray(dataArrayInt);
		this.id = dataArrayInt[0];
		this.create_user_id = dataArrayInt[1];
		this.information_type_id = dataArrayInt[2];
		
		String[] data = new String[10];
		in.readStringArray(data);
		this.title = data[0];
		this.avatarurl = data[1];
		this.nickname = data[2];
		this.title_picture = data[3];
		this.information_content = data[4];
		this.create_time = data[5];
		this.information_type_title = data[6];
		this.img1 = data[7];
		this.img2 = data[8];
		this.img3 = data[9];
		this.type = in.readInt();
		this.display_status = in.readString();
		// createStringArrayList returns null when writeStringList was given null, so a null
		// img_list comes back as null.
		this.img_list = in.createStringArrayList();
	}

}
