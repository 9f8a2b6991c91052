/*
 * Copies up to six string values from a JSON object, among them an age range kept as text in
 * age_start and age_end. Each key is optional: a missing key leaves its field as it was, which is
 * null on a fresh object, so parse can also lay a partial object over earlier values.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionScreenModel implements Serializable{
	public String sex ;
	public String industry ;
	public String age_start ;
	public String age_end ;
	public String s_province ;
	public String s_city ;

	
	public void parse(JSONObject jsonObject) throws JSONException {
		
		if (jsonObject.has("age_start")) {
			age_start = jsonObject.getString("age_start");
		}
		if (jsonObject.has("age_end")) {
			age_end = jsonObject.getString("age_end");
		}
		if (jsonObject.has("sex")) {
			sex = jsonObject.getString("sex");
		}
		if (jsonObject.has("industry")) {
			industry = jsonObject.getString("industry");
		}
		if (jsonObject.has("s_province")) {
			s_province = jsonObject.getString("s_province");
		}
		if (jsonObject.has("s_city")) {
			s_city = jsonObject.getString("s_city");
		}
		
	}

}
