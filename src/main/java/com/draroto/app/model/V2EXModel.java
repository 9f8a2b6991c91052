/*
 * Abstract base for serializable models that fill their own fields from a JSON object through
 * parse.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class V2EXModel implements Serializable {
    private static final long serialVersionUID = 2015050101L;

    public abstract void parse(JSONObject json) throws JSONException;
}
