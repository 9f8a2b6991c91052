/*
 * Represents a recommended item: parse reads it from JSON and derives a display type plus up to
 * three image addresses from the comma-separated title_picture, and the Parcelable methods carry
 * it between components. writeToParcel and the private Parcel constructor must agree on field
 * order and array lengths. status and img_list are reached only through their setters and getters;
 * neither parse nor the parcel methods touch them, so they come back null after unparceling.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcels as one int array of four values followed by one string array of ten.
 */
public class RecommendItemViewModel extends V2EXModel implements Parcelable, Serializable {

	private int id;
	/**
	 * 0 means no image or more than three, as set in parse.
	 */
	private int type; // 图片标题显示类型: 1:一张图片, 2 两张图片 3 三张图片
	private int information_type_id;
	private int create_user_id; // 用户id
	private String avatarurl;
	private String nickname;
	private String title; // 标题
	private String title_picture; // 图片地址
	private String information_content; // 描述
	private String create_time; // 时间
	private String status;
	private String information_type_title; // 资讯类型
	private String img1;
	private String img2;
	private String img3;

	private List<String> img_list;

	/**
	 * Fields keep defaults until parse or the setters fill them.
	 */
	public RecommendItemViewModel() {
		super();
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

	public void setInformationTypeId(int informationTypeId) {
		this.information_type_id = informationTypeId;
	}

	public int getCreateUserId() {
		return create_user_id;
	}

	public void setCreateUserId(int createUserId) {
		this.create_user_id = createUserId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String createTime) {
		this.create_time = createTime;
	}

	public String getInformationContent() {
		return information_content;
	}

	public void setInformationContent(String informationContent) {
		this.information_content = informationContent;
	}

	public String getTitlePicture() {
		return title_picture;
	}

	public void setTitlePicture(String titlePicture) {
		this.title_picture = titlePicture;
	}

	public String getInformationTypeTitle() {
		return information_type_title;
	}

	public void setInformationTypeTitle(String informationTypeTitle) {
		this.information_type_title = informationTypeTitle;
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
	public void parse(JSONObject json) throws JSONException {
		// Every key read here is required: getString and getInt throw JSONException on a missing
		// key, so a partial object aborts parse with earlier fields already set.
		avatarurl = json.getString("avatarurl");
		nickname = json.getString("nickname");
		title = json.getString("title");
		title_picture = json.getString("title_picture");
		// A JSON null arrives from getString as the text "null", so it is treated like an empty
		// value and type becomes 0 with no images.
		if (TextUtils.isEmpty(title_picture) || "null".equals(title_picture)) {
			type = 0;
		} else {
			// For example "a.jpg,b.jpg" splits into two parts, giving type 2 with img1 "a.jpg" and
			// img2 "b.jpg". String.split drops trailing empty parts, so "a.jpg," counts as one
			// image.
			String[] imgArrays = title_picture.split(",");
			switch (imgArrays.length) {
			case 1:
				type = 1;
				img1 = imgArrays[0];
				break;
			case 2:
				type = 2;
				img1 = imgArrays[0];
				img2 = imgArrays[1];
				break;
			case 3:
				type = 3;
				img1 = imgArrays[0];
				img2 = imgArrays[1];
				img3 = imgArrays[2];
				break;
			// Four or more images land here: type is 0 and img1 to img3 keep whatever values they
			// had.
			default:
				type = 0;
				break;
			}
		}

		information_content = json.getString("information_content");
		create_time = json.getString("create_time");

		// The ints are read after the strings; a missing or non-numeric id still throws after the
		// text fields have been assigned.
		id = json.getInt("id");
		create_user_id = json.getInt("create_user_id");
		information_type_id = json.getInt("information_type_id");
		information_type_title = json.getString("information_type_title");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, create_user_id, information_type_id, type must match the constructor's reads.
		dest.writeIntArray(new int[] { id, create_user_id, information_type_id, type });
		// Same order and length as read by the Parcel constructor
		dest.writeStringArray(new String[] { avatarurl, nickname, title, title_picture, information_content, create_time, information_type_title, img1, img2, img3 });
	}

	/**
	 * Android uses this field to rebuild instances and arrays from a Parcel; it delegates to the
	 * private constructor.
	 */
	public static final Creator<RecommendItemViewModel> CREATOR = new Creator<RecommendItemViewModel>() {
		public RecommendItemViewModel createFromParcel(Parcel source) {
			return new RecommendItemViewModel(source);
		}

		public RecommendItemViewModel[] newArray(int size) {
			return new RecommendItemViewModel[size];
		}
	};

	private RecommendItemViewModel(Parcel source) {
		// Sizes four and ten must equal the written lengths; readIntArray and readStringArray
		// throw when they differ, so adding a field changes both sides.
		int ids[] = new int[4];
		source.readIntArray(ids);
		id = ids[0];
		create_user_id = ids[1];
		information_type_id = ids[2];
		type = ids[3];
		String[] array = new String[10];
		source.readStringArray(array);
		avatarurl = array[0];
		nickname = array[1];
		title = array[2];
		title_picture = array[3];
		information_content = array[4];
		create_time = array[5];
		information_type_title = array[6];
		img1 = array[7];
		img2 = array[8];
		img3 = array[9];
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

}
