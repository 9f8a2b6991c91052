/*
 * Holds one lesson record read from a JSON object, kept in public mutable fields that parse fills.
 * The fields can also be read or changed directly or through the matching getters and setters.
 * Until parse runs, every int field is 0 and every String field is null. The class is
 * Serializable, so an instance can be written to an object stream together with its current field
 * values.
 */
package com.draroto.app.ui.Bean.Lesson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLessonBean implements Serializable {
	public int mId;
	public int mUserId;
	public int mLessonId;
	public int mMeetingId;
	public int mLiveStatus;
	public int mTeacherId;
	public int mOpenType;
	public int mAtmosphereStatus;
	public int mReleaseStatus;
	public int mClassType;
	public int mSort;
	public int mLessonIdentify;
	public int mMeetingIdentify;
	public int isLike;
	public String mBannerUrl;
	public String mTitle;
	/**
	 * Kept as the string read from "pwd", separate from enterPwd, which is read as an int from
	 * "enter_pwd".
	 */
	public String mPwd;
	public String mCreateTime;
	public String mUpdateTime;
	public int isPaid;
	/**
	 * Kept as whatever string getString returns for "cost"; no numeric conversion is done here.
	 */
	public String mCost;
	/**
	 * Filled from "lesson_status" but reached only through this public field, because the class
	 * defines no accessor for it.
	 */
	public int mLessonStatus;
	public int enterPwd;
	public int signUpStatus;

	/**
	 * Copies values from jsonObj into this instance's fields by key, changing this bean in place.
	 * A key that is left out keeps the field's previous value: 0 or null on a new bean, or the
	 * earlier value when a bean is parsed twice. For example, parsing {"id":7} into a fresh bean
	 * gives mId 7 and mTitle null.
	 */
	public void parse(JSONObject jsonObj) throws JSONException {
		// Only "id" is read without a has() guard, so a missing or non-numeric "id" throws
		// JSONException here, before any field has been changed.
		mId = jsonObj.getInt("id");
		// Each later key is read only when has() reports it. A key that is present but holds a
		// value getInt or getString cannot convert still throws, and the fields assigned above
		// stay updated.
		if (jsonObj.has("user_id"))
			mUserId = jsonObj.getInt("user_id");
		if (jsonObj.has("lesson_id"))
			mLessonId = jsonObj.getInt("lesson_id");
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
		// String-valued keys are stored exactly as getString returns them; the times and the
		// banner address are not parsed or checked.
		if (jsonObj.has("banner_url"))
			mBannerUrl = jsonObj.getString("banner_url");
		if (jsonObj.has("title"))
			mTitle = jsonObj.getString("title");
		if (jsonObj.has("pwd"))
			mPwd = jsonObj.getString("pwd");
		if (jsonObj.has("create_time"))
			mCreateTime = jsonObj.getString("create_time");
		if (jsonObj.has("update_time"))
			mUpdateTime = jsonObj.getString("update_time");
		if (jsonObj.has("is_paid"))
			isPaid = jsonObj.getInt("is_paid");
		if (jsonObj.has("cost"))
			mCost = jsonObj.getString("cost");
		if (jsonObj.has("lesson_status"))
			mLessonStatus = jsonObj.getInt("lesson_status");
		if (jsonObj.has("enter_pwd"))
			enterPwd = jsonObj.getInt("enter_pwd");
		if (jsonObj.has("sign_up_status"))
			signUpStatus = jsonObj.getInt("sign_up_status");
	}

	/**
	 * The accessor pairs below only read or assign the public fields and do no validation, so
	 * calling a setter has the same effect as writing the field directly.
	 */
	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public int getmLessonId() {
		return mLessonId;
	}

	public void setmLessonId(int mLessonId) {
		this.mLessonId = mLessonId;
	}

	public int getmLiveStatus() {
		return mLiveStatus;
	}

	public void setmLiveStatus(int mLiveStatus) {
		this.mLiveStatus = mLiveStatus;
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

	public String getmUpdateTime() {
		return mUpdateTime;
	}

	public void setmUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

	public int getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(int isPaid) {
		this.isPaid = isPaid;
	}

	public String getmCost() {
		return mCost;
	}

	public void setmCost(String mCost) {
		this.mCost = mCost;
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
}
