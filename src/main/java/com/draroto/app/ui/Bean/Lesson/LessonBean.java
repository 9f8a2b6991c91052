/*
 * Holds one lesson, filled from a JSON object by parse into public mutable fields, with getters
 * and setters that only read or assign those fields. Every key parse reads is optional, so a
 * partial object updates only the fields it names and leaves the rest at 0, null or their earlier
 * values. The "lesson_status" key is copied into two fields, mLessonStatus and lessonStatus. parse
 * never touches appointPlayVideoBean, which is set only through its setter or the field. Being
 * Serializable, the bean can be written to an object stream with its field values.
 */
package com.draroto.app.ui.Bean.Lesson;

import com.draroto.app.model.MessageBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonBean implements Serializable {
	public int mId;
	/**
	 * Read from the same "lesson_status" key as lessonStatus. parse gives both the same value, but
	 * a later write through a setter or a field changes only one of them.
	 */
	public int mLessonStatus;
	public int mLiveStatus;
	public int mMeetingId;
	public int mTeacherId;
	public int mOpenType;
	public int mAtmosphereStatus;
	public int mAtmosphereType;
	public int mReleaseStatus;
	public int mClassType;
	public int mSort;
	public int mLessonIdentify;
	public int mMeetingIdentify;
	public int isLike;
	public int isPaid;
	public String mBannerUrl;
	public String mTitle;
	public String mPwd;
	public String mCreateTime;
	public String streamAlias;
	/**
	 * Kept as the text getString returns for "cost"; no numeric conversion is done.
	 */
	public String cost;
	/**
	 * An int read from "enter_pwd", separate from the mPwd string read from "pwd".
	 */
	public int enterPwd;
	public int signUpStatus;

	/**
	 * Not read from JSON, so it stays null until a caller assigns it. Serializing this bean while
	 * the field is non-null requires MessageBean to be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	public MessageBean appointPlayVideoBean;
	/**
	 * Holds the same "lesson_status" value as mLessonStatus and is reached only through this
	 * public field.
	 */
	public int lessonStatus;
	//有效起始时间
	public String validityTimeStart;
	//有效截止时间
	public String validityTimeEnd;
	//创建该课程的用户id
	public int createUserId;
	//唯一码
	public String uniqueCode;

	/**
	 * Unlike HistoryLessonBean.parse, every key here is guarded by has(), so an empty object
	 * returns with no field changed. A key that is present with a value that cannot be converted
	 * still throws JSONException, and fields assigned earlier in the method stay updated. For
	 * example, {"id":3,"lesson_status":2} sets mId to 3 and both status fields to 2, leaving the
	 * rest as they were.
	 */
	public void parse(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("id"))
			mId = jsonObj.getInt("id");
		if (jsonObj.has("meeting_id"))
			mMeetingId = jsonObj.getInt("meeting_id");
		if (jsonObj.has("teacher_id"))
			mTeacherId = jsonObj.getInt("teacher_id");
		if (jsonObj.has("open_type"))
			mOpenType = jsonObj.getInt("open_type");
		if (jsonObj.has("class_type"))
			mClassType = jsonObj.getInt("class_type");
		if (jsonObj.has("release_status"))
			mReleaseStatus = jsonObj.getInt("release_status");
		if (jsonObj.has("atmosphere_status"))
			mAtmosphereStatus = jsonObj.getInt("atmosphere_status");
		if (jsonObj.has("atmosphere_type"))
			mAtmosphereType = jsonObj.getInt("atmosphere_type");
		if (jsonObj.has("sort"))
			mSort = jsonObj.getInt("sort");
		if (jsonObj.has("lesson_identify"))
			mLessonIdentify = jsonObj.getInt("lesson_identify");
		if (jsonObj.has("meeting_identify"))
			mMeetingIdentify = jsonObj.getInt("meeting_identify");
		if (jsonObj.has("live_status"))
			mLiveStatus = jsonObj.getInt("live_status");
		if (jsonObj.has("is_like"))
			isLike = jsonObj.getInt("is_like");
		if (jsonObj.has("is_paid"))
			isPaid = jsonObj.getInt("is_paid");
		if (jsonObj.has("lesson_status"))
			mLessonStatus = jsonObj.getInt("lesson_status");
		if (jsonObj.has("enter_pwd"))
			enterPwd = jsonObj.getInt("enter_pwd");
		if (jsonObj.has("sign_up_status"))
			signUpStatus = jsonObj.getInt("sign_up_status");
		if (jsonObj.has("create_user_id"))
			createUserId = jsonObj.getInt("create_user_id");
		// This is the second read of "lesson_status", so whenever the key is present, lessonStatus
		// ends equal to mLessonStatus.
		if (jsonObj.has("lesson_status"))
			lessonStatus = jsonObj.getInt("lesson_status");

		// String-valued keys follow and are stored exactly as getString returns them.
		if (jsonObj.has("banner_url"))
			mBannerUrl = jsonObj.getString("banner_url");
		if (jsonObj.has("title"))
			mTitle = jsonObj.getString("title");
		if (jsonObj.has("pwd"))
			mPwd = jsonObj.getString("pwd");
		if (jsonObj.has("create_time"))
			mCreateTime = jsonObj.getString("create_time");
		if (jsonObj.has("stream_alias"))
			streamAlias = jsonObj.getString("stream_alias");
		if (jsonObj.has("cost"))
			cost = jsonObj.getString("cost");
		// The validity start and end are kept as raw strings; nothing here parses them or checks
		// that the start comes before the end.
		if(jsonObj.has("validity_time_start"))
			validityTimeStart = jsonObj.getString("validity_time_start");
		if(jsonObj.has("validity_time_end"))
			validityTimeEnd = jsonObj.getString("validity_time_end");
		if(jsonObj.has("unique_code"))
			uniqueCode = jsonObj.getString("unique_code");
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmLiveStatus() {
		return mLiveStatus;
	}

	public void setmLiveStatus(int mLiveStatus) {
		this.mLiveStatus = mLiveStatus;
	}

	public int getmLessonStatus() {
		return mLessonStatus;
	}

	public void setmLessonStatus(int mLessonStatus) {
		this.mLessonStatus = mLessonStatus;
	}

	public int getmMeetingId() {
		return mMeetingId;
	}

	public void setmMeetingId(int mMeetingId) {
		this.mMeetingId = mMeetingId;
	}

	public int getmTeacherId() {
		return mTeacherId;
	}

	public void setmTeacherId(int mTeacherId) {
		this.mTeacherId = mTeacherId;
	}

	public int getmOpenType() {
		return mOpenType;
	}

	public void setmOpenType(int mOpenType) {
		this.mOpenType = mOpenType;
	}

	public int getmAtmosphereStatus() {
		return mAtmosphereStatus;
	}

	public void setmAtmosphereStatus(int mAtmosphereStatus) {
		this.mAtmosphereStatus = mAtmosphereStatus;
	}

	public int getmAtmosphereType() {
		return mAtmosphereType;
	}

	public void setmAtmosphereType(int mAtmosphereType) {
		this.mAtmosphereType = mAtmosphereType;
	}

	public int getmReleaseStatus() {
		return mReleaseStatus;
	}

	public void setmReleaseStatus(int mReleaseStatus) {
		this.mReleaseStatus = mReleaseStatus;
	}

	public int getmClassType() {
		return mClassType;
	}

	public void setmClassType(int mClassType) {
		this.mClassType = mClassType;
	}

	public int getmSort() {
		return mSort;
	}

	public void setmSort(int mSort) {
		this.mSort = mSort;
	}

	public int getmLessonIdentify() {
		return mLessonIdentify;
	}

	public void setmLessonIdentify(int mLessonIdentify) {
		this.mLessonIdentify = mLessonIdentify;
	}

	public int getmMeetingIdentify() {
		return mMeetingIdentify;
	}

	public void setmMeetingIdentify(int mMeetingIdentify) {
		this.mMeetingIdentify = mMeetingIdentify;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getmBannerUrl() {
		return mBannerUrl;
	}

	public void setmBannerUrl(String mBannerUrl) {
		this.mBannerUrl = mBannerUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmPwd() {
		return mPwd;
	}

	public void setmPwd(String mPwd) {
		this.mPwd = mPwd;
	}

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getStreamAlias() {
		return streamAlias;
	}

	public void setStreamAlias(String streamAlias) {
		this.streamAlias = streamAlias;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public int getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(int isPaid) {
		this.isPaid = isPaid;
	}

	public int getEnterPwd() {
		return enterPwd;
	}

	public void setEnterPwd(int enterPwd) {
		this.enterPwd = enterPwd;
	}

	public int getSignUpStatus() {
		return signUpStatus;
	}

	public void setSignUpStatus(int signUpStatus) {
		this.signUpStatus = signUpStatus;
	}

	/**
	 * Returns null until setAppointPlayVideoBean or a direct field write assigns a value, because
	 * parse never sets this field.
	 */
	public MessageBean getAppointPlayVideoBean() {
		return appointPlayVideoBean;
	}

	public void setAppointPlayVideoBean(MessageBean appointPlayVideoBean) {
		this.appointPlayVideoBean = appointPlayVideoBean;
	}
}
