/*
 * Builds a comment record from JSON, including a nested list of replies parsed recursively into
 * the same type. Each key is read only when present, so absent ints stay 0 and absent strings stay
 * null. Text fields pass through getString, which maps null or the text "null" to an empty string.
 * getStrTime is a separate helper that turns an epoch value into "yyyy/MM/dd HH:mm" text and is
 * not applied to the times stored by parse.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCommentModel implements Serializable {

    public int     id;
    public int     question_id;
    public int     user_id;
    public int     is_delete;
    public int     master_id;
    public int     reply_user_id;
    public int     like_count;
    public String  comment;
    public String  create_time;
    public String  update_time;

    public String create_nickname;
    public String create_avatarurl;

    public String reply_nickname;
    public String reply_avatarurl;

    public ArrayList<QuestionCommentModel> sub_list;

    public void parse(JSONObject json) throws JSONException {

        if (json.has("id")) {
            id = json.getInt("id");
        }
        if (json.has("question_id")) {
            question_id = json.getInt("question_id");
        }
        if (json.has("user_id")) {
            user_id = json.getInt("user_id");
        } else if (json.has("create_user_id")) {
            user_id = json.getInt("create_user_id");
        }
        if (json.has("is_delete")) {
            is_delete = json.getInt("is_delete");
        }
        if (json.has("master_id")) {
            master_id = json.getInt("master_id");
        }
        if (json.has("reply_user_id")) {
            reply_user_id = json.getInt("reply_user_id");
        }
        if (json.has("like_count")) {
            like_count = json.getInt("like_count");
        }
        if (json.has("comment")) {
            // On Android's org.json, getString returns the text "null" for a JSON null, which
            // getString below turns into an empty string.
            comment = getString(json.getString("comment"));
        }
        if (json.has("create_time")) {
            // Stored as sent, unformatted; callers can pass it to getStrTime.
            create_time = json.getString("create_time");
        }
        if (json.has("update_time")) {
            update_time = json.getString("update_time");
        }
        if (json.has("create_nickname")) {
            create_nickname = getString(json.getString("create_nickname"));
        }

        if (json.has("create_avatarurl")) {
            create_avatarurl = getString(json.getString("create_avatarurl"));
        }
        if (json.has("reply_nickname")) {
            reply_nickname = getString(json.getString("reply_nickname"));
        }
        if (json.has("reply_avatarurl")) {
            reply_avatarurl = getString(json.getString("reply_avatarurl"));
        }
        if (json.has("sub_list")) {
            // A present sub_list key always yields a non-null list, possibly empty; without the
            // key the field stays null. A value that is not an array makes getJSONArray throw out
            // of parse.
            sub_list = new ArrayList<>();
            JSONArray js = json.getJSONArray("sub_list");
            for (int i = 0; i < js.length(); i++) {
                try {
                    JSONObject attach = js.getJSONObject(i);
                    QuestionCommentModel qc = new QuestionCommentModel();
                    qc.parse(attach);
                    sub_list.add(qc);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getString(String val) {
        if (val == null || "null".equals(val)) {
            return "";
        } else {
            return val;
        }
    }

    public static String getStrTime(String timeStamp) {
        if (timeStamp == null || "null".equals(timeStamp)) {
            return "";
        }
        // A 10-digit value is in seconds; pad it to milliseconds
        if (timeStamp.length() == 10) {
            timeStamp = timeStamp + "000";
        }
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        long time = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(time));

        return timeString;
    }

}
