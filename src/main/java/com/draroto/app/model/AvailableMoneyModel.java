/*
 * Holds one money record from a server JSON object; parse copies each field and passes both
 * timestamps through getStrTime for display text.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class AvailableMoneyModel implements Serializable{
    public int id;
    public int user_id;
    public int type;
    public int status;
    public String money;
    public String order_no;
    public String create_time;
    public String update_time;
    
    /**
     * Every key is required: a missing one makes the getter throw JSONException, and the fields
     * read before it stay set.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        user_id = jsonObject.getInt("user_id");
        type = jsonObject.getInt("type");
        status = jsonObject.getInt("status");
        money = jsonObject.getString("money");
        order_no = jsonObject.getString("order_no");
        create_time = getStrTime(jsonObject.getString("create_time"));
        update_time = getStrTime(jsonObject.getString("update_time"));
    }
    
    public static String getStrTime(String timeStamp) {
    	// getString yields the text "null" for a JSON null. That text and blank input both return
    	// an empty string before Long.valueOf can throw.
    	if (StringUtil.isBlank(timeStamp) || timeStamp.equals("null")) {
    		return "";
    	}
    	// 10 位的秒级时间戳补成毫秒
    	if(timeStamp.length() == 10){
    		// Example: "1500000000" becomes "1500000000000", while a 13-digit millisecond stamp
    		// passes through unchanged.
    		timeStamp += "000";
    	}
        String timeString = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
        long      time   = Long.valueOf(timeStamp);
        Date      d      = new Date(time);
        timeString = sdf.format(d);
        return timeString;
    }
}
