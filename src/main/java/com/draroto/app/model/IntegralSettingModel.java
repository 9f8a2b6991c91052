/*
 * Holds a meeting's points settings parsed from a server JSON object. Each key is optional, so an
 * absent key leaves its field at 0 or null.
 */
package com.draroto.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分设置
 *
 */
public class IntegralSettingModel implements Serializable {

    public int id;
    public int meeting_id;
    public int create_user_id;

    /**
     * 兑换比例
     */
    public String integral_to_money_ratio;
    /**
     * 购买比例
     */
    public String purchase_ratio;


    public IntegralSettingModel() {
        super();
    }


    public void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            id = jsonObject.getInt("id");
        }
        if (jsonObject.has("meeting_id")) {
            meeting_id = jsonObject.getInt("meeting_id");
        }
        if (jsonObject.has("create_user_id")) {
            create_user_id = jsonObject.getInt("create_user_id");
        }
        if (jsonObject.has("integral_to_money_ratio")) {
            // Both ratios are stored as the server's text with no numeric check, so a malformed
            // value passes parse unnoticed.
            integral_to_money_ratio = jsonObject.getString("integral_to_money_ratio");
        }
        if (jsonObject.has("purchase_ratio")) {
            purchase_ratio = jsonObject.getString("purchase_ratio");
        }
    }
}
