/*
 * Holds one customer's id, user id, nickname, avatar, remark and two display timestamps read from
 * JSON. Every key is optional and is left at zero or null when absent.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerModel implements Serializable {
	public int id;
	public int user_id;
	public String nickname;
	public String avatarurl;
	public String remark;
	public String create_time;
	public String update_time;


	public void parse(JSONObject jsonObject) throws JSONException {

		if (jsonObject.has("id")) {
			id = jsonObject.getInt("id");
		}
		if (jsonObject.has("user_id")) {
			user_id = jsonObject.getInt("user_id");
		}
		if (jsonObject.has("avatarurl")) {
			avatarurl = jsonObject.getString("avatarurl");
		}
		if (jsonObject.has("nickname")) {
			nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("remark")) {
			remark = jsonObject.getString("remark");
		}
		// Both time keys go through getStrTime, so a value that is present must be digits.
		// "1500000000" is taken as seconds and padded to "1500000000000" before formatting.
		if (jsonObject.has("create_time")) {
			create_time = getStrTime(jsonObject.getString("create_time"));
		}
		if (jsonObject.has("update_time")) {
			update_time = getStrTime(jsonObject.getString("update_time"));
		}
		
	}

	public static String getStrTime(String timeStamp) {

		// 10 位的秒级时间戳补成毫秒
		if (timeStamp.length() == 10) {
			timeStamp += "000";
		}
		String timeString = "";
		// The pattern gives a four-digit year, then two-digit month and day with Chinese unit
		// characters, then 24-hour time, in the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
		long time = Long.valueOf(timeStamp);
		Date d = new Date(time);
		timeString = sdf.format(d);
		return timeString;
	}

}
