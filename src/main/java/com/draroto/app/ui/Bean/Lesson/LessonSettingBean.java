/*
 * Holds the settings of a lesson, read from a JSON object by parse, with getters and setters that
 * only read or assign the public fields. parse fills the int fields and the forbidden-users
 * string, while the list of forbidden user ids is assigned only through its setter or its field.
 */
package com.draroto.app.ui.Bean.Lesson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonSettingBean implements Serializable {
	public int mId;
	public int mAtmosphereStatus;
	public int mMsgShowStatus;
	public int mMsgForbiddenStatus;
	public int mOnlineUserMin;
	public int mOnlineUserMax;
	/**
	 * Never filled by parse, so it stays null until a caller assigns it, even when
	 * "forbidden_users_str" is present.
	 */
	public ArrayList<Integer> mForbiddenUserIds;
	/**
	 * Raw text from "forbidden_users_str"; nothing in this class splits it into mForbiddenUserIds.
	 */
	public String mForbiddenUsersStr;

	/**
	 * Every key is optional, so an empty object leaves the bean unchanged. A present key with a
	 * value that cannot be converted throws JSONException after the earlier fields are already
	 * set.
	 */
	public void parse(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("id"))
			mId = jsonObj.getInt("id");
		if (jsonObj.has("atmosphere_status"))
			mAtmosphereStatus = jsonObj.getInt("atmosphere_status");
		if (jsonObj.has("msg_show_status"))
			mMsgShowStatus = jsonObj.getInt("msg_show_status");
		if (jsonObj.has("msg_forbidden_status"))
			mMsgForbiddenStatus = jsonObj.getInt("msg_forbidden_status");
		// The JSON keys are "online_users_min" and "online_users_max". Both values are stored as
		// given, with no check that the minimum is at most the maximum.
		if (jsonObj.has("online_users_min"))
			mOnlineUserMin = jsonObj.getInt("online_users_min");
		if (jsonObj.has("online_users_max"))
			mOnlineUserMax = jsonObj.getInt("online_users_max");
		if (jsonObj.has("forbidden_users_str"))
			mForbiddenUsersStr = jsonObj.getString("forbidden_users_str");
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmAtmosphereStatus() {
		return mAtmosphereStatus;
	}

	public void setmAtmosphereStatus(int mAtmosphereStatus) {
		this.mAtmosphereStatus = mAtmosphereStatus;
	}

	public int getmMsgShowStatus() {
		return mMsgShowStatus;
	}

	public void setmMsgShowStatus(int mMsgShowStatus) {
		this.mMsgShowStatus = mMsgShowStatus;
	}

	public int getmMsgForbiddenStatus() {
		return mMsgForbiddenStatus;
	}

	public void setmMsgForbiddenStatus(int mMsgForbiddenStatus) {
		this.mMsgForbiddenStatus = mMsgForbiddenStatus;
	}

	public int getmOnlineUserMin() {
		return mOnlineUserMin;
	}

	public void setmOnlineUserMin(int mOnlineUserMin) {
		this.mOnlineUserMin = mOnlineUserMin;
	}

	public int getmOnlineUserMax() {
		return mOnlineUserMax;
	}

	public void setmOnlineUserMax(int mOnlineUserMax) {
		this.mOnlineUserMax = mOnlineUserMax;
	}

	public ArrayList<Integer> getmForbiddenUserIds() {
		return mForbiddenUserIds;
	}

	public void setmForbiddenUserIds(ArrayList<Integer> mForbiddenUserIds) {
		this.mForbiddenUserIds = mForbiddenUserIds;
	}

	public String getmForbiddenUsersStr() {
		return mForbiddenUsersStr;
	}

	public void setmForbiddenUsersStr(String mForbiddenUsersStr) {
		this.mForbiddenUsersStr = mForbiddenUsersStr;
	}
}
