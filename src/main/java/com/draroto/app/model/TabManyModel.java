/*
 * Describes one tab entry with an id, title, display flag and sort value. parse requires all four
 * JSON keys. The Parcel form is three ints (id, display, sort) followed by a one-element String
 * array holding the title, and the private constructor reads them back in that order.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TabManyModel extends V2EXModel implements Parcelable {

    public int id;
    public String title;
    public int display;
    public int sort;

    public TabManyModel() {
    }



    private TabManyModel(Parcel in) {
        // The order is id, display, sort, which matches writeToParcel rather than the order the
        // fields are declared.
        int [] ConeInts = new int[3];
        in.readIntArray(ConeInts);
        this.id = ConeInts[0];
        this.display = ConeInts[1];
        this.sort = ConeInts[2];
        String []ConeStrings = new String[1];
        in.readStringArray(ConeStrings);

        this.title = ConeStrings[0];
    }

    public static final Creator<TabManyModel> CREATOR = new Creator<TabManyModel>() {
        @Override
        public TabManyModel createFromParcel(Parcel in) {
            return new TabManyModel(in);
        }

        @Override
        public TabManyModel[] newArray(int size) {
            return new TabManyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(new int[]{
                this.id,
                this.display,
                this.sort,
        });
        dest.writeStringArray(new String[]{
                this.title});
    }
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {

        // A missing key throws JSONException, and fields set before it keep their new values.
        this.id = jsonObject.getInt("id");
        this.display = jsonObject.getInt("display");
        this.sort = jsonObject.getInt("sort");
        this.title = jsonObject.getString("title");

    }
}
