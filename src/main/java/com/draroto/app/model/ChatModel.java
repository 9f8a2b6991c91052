/*
 * Holds one chat message. parse reads it from JSON, keeping a short month-day-time label in
 * create_time and the raw server value in create_time_str. The Parcel constructor and
 * writeToParcel carry it across Android components as one int array followed by one string array.
 * The two Parcel methods share a fixed slot order and must change together.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatModel extends V2EXModel implements Parcelable {

	private static final long serialVersionUID = 2015050105L;
	public int    id;
	public int    send_user_id;
	public String chat_group;
	public String msg_type;
	public String msg;
	public String create_time;
	public String avatarurl;
	public String nickname;
	public String preview;
	public String previous_create_time;
	// 这个是当时从服务器获得的原始时间
	public String create_time_str;
	public ChatModel() {

	}

	/**
	 * Reads two ints and then nine strings, the same counts and order that writeToParcel writes. A
	 * length mismatch makes the Parcel read throw.
	 */
	private ChatModel(Parcel in) {
		int[] intData = new int[2];
		in.readIntArray(intData);
		id = intData[0];
		send_user_id = intData[1];

		String[] strData = new String[9];
		in.readStringArray(strData);
		chat_group = strData[0];
		msg_type = strData[1];
		msg = strData[2];
		create_time = strData[3];
		avatarurl = strData[4];
		nickname = strData[5];
		preview = strData[6];
		previous_create_time = strData[7];
		create_time_str = strData[8];

	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeIntArray(new int[] { id, send_user_id });
		out.writeStringArray(new String[] { chat_group, msg_type, msg,
				create_time, avatarurl, nickname, preview,
				previous_create_time, create_time_str, });
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		send_user_id = jsonObject.getInt("send_user_id");
		chat_group = jsonObject.getString("chat_group");
		msg_type = jsonObject.getString("msg_type");
		msg = jsonObject.getString("msg");
		// create_time is required and must be numeric, since getStrTime hands it to Long.valueOf.
		// The same raw text is read again below into create_time_str.
		create_time = getStrTime(jsonObject.getString("create_time"));
		if (jsonObject.has("avatarurl")) {
			avatarurl = jsonObject.getString("avatarurl");
		}
		if (jsonObject.has("nickname")) {
			nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("preview")) {
			preview = jsonObject.getString("preview");
		}
		if (jsonObject.has("previous_create_time")) {
			previous_create_time = jsonObject.getString("previous_create_time");
		}
		create_time_str = jsonObject.getString("create_time");
		

	}

	public static String getStrTime(String timeStamp) {

		// 10 位的秒级时间戳补成毫秒
		if (timeStamp.length() == 10) {
			timeStamp += "000";
		}
		String timeString = "";
		// This pattern has no year, so a message shows only month, day and 24-hour time in the
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
		long time = Long.valueOf(timeStamp);
		Date d = new Date(time);
		timeString = sdf.format(d);
		return timeString;
	}

	public static final Parcelable.Creator<ChatModel> CREATOR = new Parcelable.Creator<ChatModel>() {
		public ChatModel createFromParcel(Parcel in) {
			return new ChatModel(in);
		}

		public ChatModel[] newArray(int size) {
			return new ChatModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
