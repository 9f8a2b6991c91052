/*
 * Holds counts, a switch and VIP upgrade fee values read from JSON. Every key is optional, so on a
 * fresh object an absent key leaves its int at zero, or the fee at null.
 */
package com.draroto.app.model;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionSeetingModel implements Serializable{
	public int mLevel ;
	public int mMemberBrowseUserCount;
	public int mVipAddUserCount;
	public int mSysMemberBrowseUserCount;
	public int mSysVipAddUserCount;
	public int mVipUpgradeSwitch;
	/**
	 * Null until a vip_upgrade_fee key is parsed, so readers must check it before use.
	 */
	public BigDecimal mVipUpgradeFee;
	public int mVipUpgradeFeeAndroid;
	public int mVipUpgradeMonthsAndroid;
	
	public void parse(JSONObject jsonObject) throws JSONException {
		
		if (jsonObject.has("level")) {
			mLevel = jsonObject.getInt("level");
		}
		if (jsonObject.has("member_browse_user_count")) {
			mMemberBrowseUserCount = jsonObject.getInt("member_browse_user_count");
		}
		if (jsonObject.has("vip_add_user_count")) {
			mVipAddUserCount = jsonObject.getInt("vip_add_user_count");
		}
		if (jsonObject.has("sys_member_browse_user_count")) {
			mSysMemberBrowseUserCount = jsonObject.getInt("sys_member_browse_user_count");
		}
		if (jsonObject.has("sys_vip_add_user_count")) {
			mSysVipAddUserCount = jsonObject.getInt("sys_vip_add_user_count");
		}
		if (jsonObject.has("vip_upgrade_switch")) {
			mVipUpgradeSwitch = jsonObject.getInt("vip_upgrade_switch");
		}
		if (jsonObject.has("vip_upgrade_fee")) {
			// BigDecimal.valueOf goes through Double.toString, so a fee of 0.1 becomes exactly 0.1
			// rather than the long binary expansion that new BigDecimal(0.1) gives. Precision is
			// still limited to what getDouble returns.
			mVipUpgradeFee = BigDecimal.valueOf(jsonObject.getDouble("vip_upgrade_fee"));
		}
		if (jsonObject.has("vip_upgrade_fee_android")) {
			mVipUpgradeFeeAndroid = jsonObject.getInt("vip_upgrade_fee_android");
		}
		if (jsonObject.has("vip_upgrade_months_android")) {
			mVipUpgradeMonthsAndroid = jsonObject.getInt("vip_upgrade_months_android");
		}
		
	}

}
