/*
 * Holds one chat group read from JSON. id, name, master and member_str are required. The avatar,
 * registration id, type and create_time keys are optional and leave null or zero when absent.
 */
package com.draroto.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupModel extends V2EXModel {

	public int id;
	public String name;
	public int master;
	public String member_str;
	public String member_avatarurl;
	public String member_registration_id;
	public String create_time;
	public int type;

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		name = jsonObject.getString("name");
		master = jsonObject.getInt("master");
		member_str = jsonObject.getString("member_str");
		if (jsonObject.has("member_avatarurl")) {
			member_avatarurl = jsonObject.getString("member_avatarurl");
		}
		if (jsonObject.has("member_registration_id")) {
			member_registration_id = jsonObject
					.getString("member_registration_id");
		}
		if (jsonObject.has("type")) {
			type = jsonObject.getInt("type");
		}

		if (jsonObject.has("create_time")) {

			// Kept as the raw server text, not formatted like the timestamps in the sibling
			// models.
			create_time = jsonObject.getString("create_time");

		}

	}

}
