/*
 * Holds the sharing context of a meeting: the creator id, the meeting id and identify value, the
 * visit status, an open-lesson flag and lesson counts. parse takes these from optional JSON keys.
 * For Parcel transport the seven int fields are written as one array, which the private
 * constructor reads back by position.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel extends V2EXModel implements Parcelable {


    /**
     * Android calls this to rebuild ShareModel objects; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };
    public int mCreateUserId;
    public int mMeetingId;
    public int mMeetingIdentify;
    public int mMeetingVisitStatus;
    public int mHasOpenLesson;
    public int mMaxLessonCount;
    public int mCurrentLessonCount;
    public String mSourceRegistrationid;

    private ShareModel(Parcel in) {
        // The array must hold seven ints, in the order writeToParcel writes them, or readIntArray
        // throws.
        int[] ConeInts = new int[7];
        in.readIntArray(ConeInts);
        this.mCreateUserId = ConeInts[0];
        this.mMeetingId = ConeInts[1];
        this.mMeetingIdentify = ConeInts[2];
        this.mMeetingVisitStatus = ConeInts[3];
        this.mHasOpenLesson = ConeInts[4];
        this.mMaxLessonCount = ConeInts[5];
        this.mCurrentLessonCount = ConeInts[6];

    }

    public ShareModel() {

    }

    /**
     * The JSON key meeting_create_user_id fills mCreateUserId, while the other keys match their
     * fields' meaning directly. A missing key leaves its field unchanged, which is zero on a new
     * instance.
     */
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("meeting_create_user_id")) {
            this.mCreateUserId = jsonObject.getInt("meeting_create_user_id");
        }
        if (jsonObject.has("meeting_id")) {
            this.mMeetingId = jsonObject.getInt("meeting_id");
        }
        if (jsonObject.has("meeting_identify")) {
            this.mMeetingIdentify = jsonObject.getInt("meeting_identify");
        }
        if (jsonObject.has("meeting_visit_status")) {
            this.mMeetingVisitStatus = jsonObject.getInt("meeting_visit_status");
        }
        if (jsonObject.has("has_open_lesson")) {
            this.mHasOpenLesson = jsonObject.getInt("has_open_lesson");
        }
        if (jsonObject.has("max_lesson_count")) {
            this.mMaxLessonCount = jsonObject.getInt("max_lesson_count");
        }
        if (jsonObject.has("current_lesson_count")) {
            this.mCurrentLessonCount = jsonObject.getInt("current_lesson_count");
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position in this array is the contract with the Parcel constructor, so reordering here
        // requires the same change there.
        int[] meeTypes = new int[]{
                this.mCreateUserId,
                this.mMeetingId,
                this.mMeetingIdentify,
                this.mMeetingVisitStatus,
                this.mHasOpenLesson,
                this.mMaxLessonCount,
                this.mCurrentLessonCount
        };

        dest.writeIntArray(meeTypes);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
