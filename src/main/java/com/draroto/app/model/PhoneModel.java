/*
 * Holds one identifier string taken from a JSON object and passes it between Android components as
 * a Parcelable, writing it as a one-element string array that the private Parcel constructor reads
 * back in the same shape.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneModel extends V2EXModel implements Parcelable {

	public String unique_psuedo_id;

	public PhoneModel() {
		super();
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		// getString throws JSONException when the key is absent, so this key is required.
		unique_psuedo_id = json.getString("unique_psuedo_id");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{unique_psuedo_id});
	}

	public static final Creator<PhoneModel> CREATOR = new Creator<PhoneModel>() {
		public PhoneModel createFromParcel(Parcel source) {
			return new PhoneModel(source);
		}

		public PhoneModel[] newArray(int size) {
			return new PhoneModel[size];
		}
	};

	private PhoneModel(Parcel source) {
		String[] array = new String[1];
		source.readStringArray(array);
		unique_psuedo_id = array[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
