/*
 * Holds one named constant with its content and timestamps read from JSON. Every key is optional,
 * and only create_time and update_time go through getStrTime for display text.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstantModel implements Serializable{
	public int id;
	public String constant_id;
	public String name;
	public String content;
	public String remartk;
	public String create_time;
	public String update_time;
	
	
	public void parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("id")) {
			id = jsonObject.getInt("id");		
		}
		if (jsonObject.has("constant_id")) {
			constant_id = jsonObject.getString("constant_id");		
		}
		if (jsonObject.has("name")) {
			name = jsonObject.getString("name");		
		}
		if (jsonObject.has("content")) {
			content = jsonObject.getString("content");		
		}
		// Read from the key remartk exactly as spelled; any other key name leaves the field null.
		if (jsonObject.has("remartk")) {
			remartk = jsonObject.getString("remartk");		
		}
		if (jsonObject.has("create_time")) {
			create_time = getStrTime(jsonObject.getString("create_time"));		
		}
		if (jsonObject.has("update_time")) {
			update_time = getStrTime(jsonObject.getString("update_time"));		
		}
		
	}
	
	/**
	 * A 10-digit value is seconds and gets three zeros appended, so "1500000000" becomes
	 * "1500000000000". Non-numeric text, including "null" for a JSON null, makes Long.valueOf
	 * throw.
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
