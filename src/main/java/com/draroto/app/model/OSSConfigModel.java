/*
 * Holds object storage connection settings read from a JSON object whose keys match the field
 * names exactly, including their capitalisation.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OSSConfigModel implements Serializable {

    public String  Endpoint;
    public String  AccessKeyId;
    public String  AccessKeySecret;
    public String  SecurityToken;
    public String  BucketName;
    public String  FileName;

    /**
     * Sets only the fields whose keys are present; absent keys leave earlier values, and nothing
     * checks that the set is complete.
     */
    public void parse(JSONObject json) throws JSONException {
        if (json.has("Endpoint"))
            this.Endpoint = json.getString("Endpoint");

        if (json.has("AccessKeyId"))
            this.AccessKeyId = json.getString("AccessKeyId");

        if (json.has("AccessKeySecret"))
            this.AccessKeySecret = json.getString("AccessKeySecret");

        if (json.has("SecurityToken"))
            this.SecurityToken = json.getString("SecurityToken");

        if (json.has("BucketName"))
            this.BucketName = json.getString("BucketName");

        if (json.has("FileName"))
            this.FileName = json.getString("FileName");

    }
}
