/*
 * Fills a price record from JSON, copying each key only when it is present so absent keys keep
 * Java defaults, and turns the create_time epoch value into a date-time string through getStrTime.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceModel implements Serializable {

	public int id;
	public int money;
	public String g_id;
	public String name;
	public String describe;
	public String create_time;

	public void parse(JSONObject json) throws JSONException {
		if (json.has("id")) {
			id = json.getInt("id");
		}
		if (json.has("money")) {
			money = json.getInt("money");
		}
		if (json.has("g_id")) {
			g_id = json.getString("g_id");
		}
		if (json.has("name")) {
			name = json.getString("name");
		}
		if (json.has("describe")) {
			describe = json.getString("describe");
		}
		if (json.has("create_time")) {
			// A JSON null arrives from getString as the text "null", and Long.valueOf then throws
			// NumberFormatException, which is not a JSONException.
			create_time = getStrTime(json.getString("create_time"));
		}
	}

	public static String getStrTime(String timeStamp) {
		// A 10-digit value is in seconds; pad it to milliseconds
		if (timeStamp.length() == 10) {
			timeStamp = timeStamp + "000";
		}
		String timeString = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// For example "1700000000" was padded to "1700000000000" milliseconds; the result is
		// formatted in the default time zone.
		long time = Long.valueOf(timeStamp);
		timeString = sdf.format(new Date(time));

		return timeString;
	}
}
