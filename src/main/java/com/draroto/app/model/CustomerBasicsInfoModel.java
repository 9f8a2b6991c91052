/*
 * Holds one record of a user's service and coach strings, plus a remark and timestamps read from
 * JSON. Every key is optional and is left at zero or null when absent. The two time keys are
 * formatted by getStrTime as year, month, day and 24-hour time.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBasicsInfoModel implements Serializable {
	public int id;
	public int user_id;
	public String customer_service_str;
	public String coach_str;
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
		if (jsonObject.has("customer_service_str")) {
			customer_service_str = jsonObject.getString("customer_service_str");
		}
		if (jsonObject.has("coach_str")) {
			coach_str = jsonObject.getString("coach_str");
		}
		if (jsonObject.has("remark")) {
			remark = jsonObject.getString("remark");
		}
		if (jsonObject.has("create_time")) {
			create_time = getStrTime(jsonObject.getString("create_time"));
		}
		if (jsonObject.has("update_time")) {
			update_time = getStrTime(jsonObject.getString("update_time"));
		}
		
	}

	/**
	 * The has() checks only guard presence: a time value that is present but not numeric, such as
	 * "null", makes Long.valueOf throw NumberFormatException out of parse.
	 */
	public static String getStrTime(String timeStamp) {

		// 10 位的秒级时间戳补成毫秒
		if (timeStamp.length() == 10) {
			timeStamp += "000";
		}
		String timeString = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
		long time = Long.valueOf(timeStamp);
		Date d = new Date(time);
		timeString = sdf.format(d);
		return timeString;
	}

}
