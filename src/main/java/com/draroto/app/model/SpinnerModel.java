/*
 * Holds one key and value pair for a selection list, read from the optional idStr and valStr keys;
 * a missing key leaves its field unchanged, which is null on a new instance.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerModel implements Serializable {
    public String mKey;
    public String mVal;

    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("idStr")) {
            this.mKey = jsonObject.getString("idStr");
        }
        if (jsonObject.has("valStr")) {
            this.mVal = jsonObject.getString("valStr");
        }

    }
}
