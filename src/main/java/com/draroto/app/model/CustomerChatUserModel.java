/*
 * Holds one entry read from JSON with id, avatar, display name, master and member_str, plus an
 * update time shortened to month-day and time.
 */
package com.draroto.app.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerChatUserModel {
	public int id;
	public String avatarurl;
	public String nickname;
	public int master;
	public String member_str;
	public ArrayList<ConnectionsModel> customerModels = new ArrayList<ConnectionsModel>();
	public String update_time;

	public void parse(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		avatarurl = jsonObject.getString("avatarurl");
		if (jsonObject.has("name")) {
			nickname = jsonObject.getString("name");
		}
		// Checked after name, so nickname wins when both keys exist. With neither key present,
		// nickname stays null.
		if (jsonObject.has("nickname")) {
			nickname = jsonObject.getString("nickname");
		}
		if (jsonObject.has("master")) {
			master = jsonObject.getInt("master");
		}
		if (jsonObject.has("member_str")) {

			member_str = jsonObject.getString("member_str");
		}

		// For a value without a colon, the text must be numeric; for example, "1500000000" becomes
		// a month-day label via getStrTime.
		if (jsonObject.has("update_time")) {
			// 已格式化的时间直接使用，否则按时间戳转换
			if (jsonObject.getString("update_time").contains(":")) {
				update_time = jsonObject.getString("update_time");
			} else {
				update_time = getStrTime(jsonObject.getString("update_time"));
			}
		}

	}

	public static String getStrTime(String timeStamp) {

		// 10 位的秒级时间戳补成毫秒
		if (timeStamp.length() == 10) {
			timeStamp += "000";
		}
		String timeString = "";
		// The short pattern drops the year and the Chinese unit characters that the sibling models
		// use.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");// 这个是你要转成后的时间的格式
		long time = Long.valueOf(timeStamp);
		Date d = new Date(time);
		timeString = sdf.format(d);
		return timeString;
	}

}
