/*
 * Holds one classroom question-and-answer message parsed from a server JSON object, with every key
 * optional and the timestamp shortened to month and day.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂问答列表
 *
 */
public class LessonChatModel implements Serializable {

    public int id;
    public int user_id;
    public String nickname;
    public String avatarurl;


    public String msg;
    public int is_selected;
    public String time;



    public void parse(JSONObject jsonObject) throws JSONException {
        // is_selected is reset first so that a reused instance does not keep an earlier selection
        // when the new JSON lacks is_selected.
        is_selected = 0;
        if (jsonObject.has("id")) {
            id = jsonObject.getInt("id");
        }
        if (jsonObject.has("user_id")) {
            user_id = jsonObject.getInt("user_id");
        }
        if (jsonObject.has("nickname")) {
            nickname = jsonObject.getString("nickname");
        }
        if (jsonObject.has("avatarurl")) {
            avatarurl = jsonObject.getString("avatarurl");
        }
        if (jsonObject.has("msg")) {
            msg = jsonObject.getString("msg");
        }

        // create_time is read as yyyy-MM-dd HH:mm and rewritten as month and day with Chinese unit
        // characters. If parsing fails, the exception is swallowed and time keeps the raw server
        // text.
        if (jsonObject.has("create_time")) {
            try {
                time = jsonObject.getString("create_time");
                SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = sdfYMD.parse(time);
                SimpleDateFormat sdfMD = new SimpleDateFormat("MM月dd日");
                time = sdfMD.format(date);
            } catch (Exception e) {
            }
        }
        if (jsonObject.has("is_selected")) {
            is_selected = jsonObject.getInt("is_selected");
        }
    }


}
