/*
 * Holds one member of a meeting, parsed from a server JSON object and carried between components
 * as a Parcelable. parse requires only id, throwing JSONException without it, and reads the other
 * eleven keys when present, storing the timestamps as raw text. writeToParcel packs the seven int
 * fields into one array and the five String fields into another. The private constructor unpacks
 * them by position, so both sides must agree on order and count.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingUserModel extends V2EXModel implements Parcelable {
	private static final long serialVersionUID = 2015050102L;

	public int id;
	public int meeting_id;
	public int meeting_user_id;
	/**
	 * 用户ID
	 */
	public int user_id;
	/**
	 * 身份
	 */
	public int identity;
	/**
	 * 邀请人ID
	 */
	public int inviter_user_id;
	public String nickname;
	public String avatarurl;
	public String create_time;
	public String update_time;
	/**
	 * 手机
	 */
	public String mobile;
	/**
	 * 是否是会员
	 */
	public int is_member;

	public MeetingUserModel() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The slot order here fixes the indices the constructor reads: id at 0 through is_member
		// at 6 for the ints, then nickname at 0 through mobile at 4 for the strings.
		int[] dataArrayInt = { id, meeting_id, meeting_user_id, user_id,
				identity, inviter_user_id, is_member };
		dest.writeIntArray(dataArrayInt);

		String[] data = { nickname, avatarurl, create_time,
				update_time, mobile };
		dest.writeStringArray(data);
	}

	/**
	 * Android finds this static CREATOR by name to rebuild instances from a Parcel, and
	 * createFromParcel hands the Parcel to the private constructor.
	 */
	public static final Parcelable.Creator<MeetingUserModel> CREATOR = new Parcelable.Creator<MeetingUserModel>() {
		public MeetingUserModel createFromParcel(Parcel source) {
			return new MeetingUserModel(source);
		}

		public MeetingUserModel[] newArray(int size) {
			return new MeetingUserModel[size];
		}
	};

	private MeetingUserModel(Parcel in) {

		// The size must stay 7 to match the written array, because readIntArray throws when the
		// stored length differs.
		int[] dataArrayInt = new int[7];
		in.readIntArray(dataArrayInt);
		this.id = dataArrayInt[0];
		this.meeting_id = dataArrayInt[1];
		this.meeting_user_id = dataArrayInt[2];
		this.user_id = dataArrayInt[3];
		this.identity = dataArrayInt[4];
		this.inviter_user_id = dataArrayInt[5];
		this.is_member = dataArrayInt[6];

		String[] data = new String[5];
		in.readStringArray(data);
		this.nickname = data[0];
		this.avatarurl = data[1];
		this.create_time = data[2];
		this.update_time = data[3];
		this.mobile = data[4];
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		MeetingUserModel model = this;
		// Nothing is reset before reading, so a reused instance keeps its previous values for any
		// optional key missing from the new JSON.
		model.id = jsonObject.getInt("id");
		if (jsonObject.has("meeting_id")) {
			model.meeting_id = jsonObject.getInt("meeting_id");
		}
		if (jsonObject.has("meeting_user_id")) {
			model.meeting_user_id = jsonObject.getInt("meeting_user_id");
		}
		if (jsonObject.has("user_id")) {
			model.user_id = jsonObject.getInt("user_id");
		}
		if (jsonObject.has("identity")) {
			model.identity = jsonObject.getInt("identity");
		}
		if (jsonObject.has("inviter_user_id")) {
			model.inviter_user_id = jsonObject.getInt("inviter_user_id");
		}
		if (jsonObject.has("nickname")) {
			model.nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("avatarurl")) {
			model.avatarurl = jsonObject.getString("avatarurl");
		}
		if (jsonObject.has("create_time")) {
			model.create_time = jsonObject.getString("create_time");
		}
		if (jsonObject.has("update_time")) {
			model.update_time = jsonObject.getString("update_time");
		}
		if (jsonObject.has("mobile")) {
			model.mobile = jsonObject.getString("mobile");
		}
		if (jsonObject.has("is_member")) {
			model.is_member = jsonObject.getInt("is_member");
		}

	}
}
