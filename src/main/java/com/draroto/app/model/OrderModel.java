/*
 * Holds one payment order parsed from JSON, with its creation and update timestamps converted to
 * formatted date text by getStrTime as they are read.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel implements Serializable {

    public int id;
    public int user_id;
    public int type;
    public int pay_status;
    public String total_fee;
    public String out_trade_no;
    public String transaction_id;
    public String remark;
    public String create_time;
    public String update_time;

    /**
     * Each key is optional and only overwrites its field when present, so a partial object keeps
     * earlier values; the fee stays a string as received.
     */
    public void parse(JSONObject json) throws JSONException {
        if (json.has("id"))
            this.id = json.getInt("id");

        if (json.has("user_id"))
            this.user_id = json.getInt("user_id");

        if (json.has("type"))
            this.type = json.getInt("type");

        if (json.has("pay_status"))
            this.pay_status = json.getInt("pay_status");

        if (json.has("total_fee"))
            this.total_fee = json.getString("total_fee");

        if (json.has("out_trade_no"))
            this.out_trade_no = json.getString("out_trade_no");

        if (json.has("transaction_id"))
            this.transaction_id = json.getString("transaction_id");

        if (json.has("remark"))
            this.remark = json.getString("remark");

        if (json.has("create_time"))
            this.create_time = getStrTime(json.getString("create_time"));

        if (json.has("update_time"))
            this.update_time = getStrTime(json.getString("update_time"));

    }



    /**
     * A 10-character timestamp counts as seconds and gets three zeros appended, so 1430000000
     * becomes 1430000000000 milliseconds. Other lengths are used as milliseconds, and non-numeric
     * text throws NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        // 原始时间
        if (cc_time.length() == 10) {
            cc_time = cc_time + "000";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm" );
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));

        return re_StrTime;
    }
}
