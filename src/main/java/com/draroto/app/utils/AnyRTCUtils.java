/*
 * Maps anyRTC live result codes to user messages in Chinese, using a generic text that carries the
 * code for any other value. It also pulls the nickname out of a line user's JSON data.
 */
package com.draroto.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Texts for the live line (anyRTC) result codes, and the user data the line carries.
 */
public class AnyRTCUtils {

    public static String getErrString(int code) {
        switch (code) {
            case 101:
                return "直播间不存在或已结束";
            case 207:
                return "直播服务账号无效";
            case 601:
                return "主播拒绝了连麦申请";
            case 602:
                return "连麦人数已满";
            default:
                // Any code not listed, for example 500, gives the generic failure text ending in
                // "500".
                return "连接失败，错误码：" + code;
        }
    }

    /** The "nickName" of a line user's JSON data, or the data itself when it holds none. */
    public static String getNickName(String userData) {
        try {
            return new JSONObject(userData).getString("nickName");
        } catch (JSONException e) {
            return userData;
        }
    }
}
