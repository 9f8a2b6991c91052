/*
 * Holds shared string keys, a request code and lookup tables that turn numeric or string codes
 * into the Chinese labels shown to users. Each table is an anonymous HashMap subclass filled by
 * its instance initializer when the class loads. The maps are declared final but stay mutable, so
 * a put anywhere changes them for every reader.
 */
package com.draroto.app.utils;

import java.util.HashMap;
import java.util.Map;

public class Constans {
    /**
     * Changing any of these values changes the key that every user of the constant reads and
     * writes under.
     */
    public static final String KEY_WORDS_NAME = "KeyWord";
    public static final String USERINFO = "user_info";

    public static final String MEETING_INFO="meeting_info";

    public static final String USER_TYPE_NAVIGATION="user_type_navigation";
    public static final String IDENTITY_DESCRIBE="user_identity_type";

    //活动的类型
    public static final String ACTIVITIES_TYPE = "activities_type";

    //行业类型
    public static final String INDUSTRY_TYPE = "industry_type";

    public static final String HEALTH_STATUS = "health_status";

    //直播信息
    public static final String LIVEINFO="live_info";

    public static final String LIVEBEAN="live_bean";

    public static final String EXTRA_TIP ="ExtraTip";


    /**
     * Request code 1; other requests made by the same screen need different codes so their results
     * can be told apart.
     */
    public static final int REQUECT_CODE_CAMARE= 1;

    public static final String APPKEY = "";
    public static final String APPID = "";
    public static final String APPTOKEN = "";
    public static final String APP_PACKAGE = "";
    public static final String DEVELOPERID = "";
    public static final String APP_V_TOKEN = "";

    /**
     * Profit source labels for codes 0–2; get on any other code returns null.
     */
    public static final Map<Integer, String> ProfitType = new HashMap<Integer, String>() {
        {
            put(0, "系统奖励");
            put(1, "新人奖励");
            put(2, "邀请新人奖励");
        }
    };
    /**
     * Bill labels for codes 0–9, from top-up through refund requests; unknown codes give null.
     */
    public static final Map<Integer, String> BillType = new HashMap<Integer, String>() {
        {
            put(0, "充值");
            put(1, "支付新人奖励");
            put(2, "支付邀约奖励");
            put(3, "余额支付购买积分");
            put(4, "微信支付购买积分");
            put(5, "积分兑换");
            put(6, "提现");
            put(7, "内购购买积分");
            put(8, "VIP升级");
            put(9, "申请退款");
        }
    };
    /**
     * Meeting roles ranked from 0, an ordinary student, up to 4, a super administrator.
     */
    public static final Map<Integer, String> MeetingUserIdentity = new HashMap<Integer, String>() {
        {
            put(0, "普通学员");
            put(1, "主办方");
            put(2, "讲师");
            put(3, "管理员");
            put(4, "超级管理员");
        }
    };
    /**
     * Keyed by string names, not numbers, so lookups must use these exact lowercase keys.
     */
    public static final Map<String, String> AtmosphereType = new HashMap<String, String>() {
        {
            put("applause", "鼓掌");
            put("flowers", "撒花");
            put("come_on", "加油");
            put("praise", "点赞");
        }
    };



    /**
     * Points transaction labels for codes 0–19; codes 2 and 18 share the same label, so looking up
     * a code by its label is ambiguous.
     */
    public static final Map<Integer, String> IntegralType = new HashMap<Integer, String>() {
        {
            put(0, "购买积分");
            put(1, "课程消费");
            put(2,"积分兑换");
            put(3,"新人奖励");
            put(4,"支付新人奖励");
            put(5,"邀约奖励");
            put(6,"支付邀约奖励");
            put(7,"师徒奖励");
            put(8,"支付师徒奖励");
            put(9,"VIP升级奖励");
            put(10,"支付VIP升级奖励");
            put(11,"添加人脉奖励");
            put(12,"支付添加人脉奖励");
            put(13,"听课奖励");
            put(14,"支付听课奖励");
            put(15,"签到奖励");
            put(16,"支付签到奖励");
            put(17,"商城积分");
            put(18,"积分兑换");
            put(19,"购买积分申请退款");
        }
    };

    /**
     * Withdrawal review states for codes 0 to 2: pending, succeeded and refused.
     */
    public static final Map<String,String> WithdrawStatus=new HashMap(){
        {
            put(0,"待审核");
            put(1,"提现成功");
            put(2,"拒绝提现");
        }
    };
    /**
     * Splits withdrawals into a small automatic kind (0) and a large kind (1).
     */
    public static final Map<String,String> WithdrawType=new HashMap(){
        {
            put(0,"小额自动提现");
            put(1,"大额提现");
        }
    };

    /**
     * Message categories keyed by module name; "lesson" also appears in ActivitiesType with the
     * same label.
     */
    public static final Map<String,String> MessageModule = new HashMap<String, String>() {
        {
            put("friend", "朋友");
            put("profit", "收益");
            put("system", "系统");
            put("payment", "充值");
            put("withdraw", "提现");
            put("exchange", "兑换");
            put("integral", "积分");
            put("lesson", "课程");
            put("registration", "报名");
            put("refund","退款");
        }
    };

    /**
     * Activity kinds, from marathon distances to lessons; "other" covers anything else.
     */
    public static final Map<String,String> ActivitiesType = new HashMap<String, String>() {
        {
            put("marathon", "全程马拉松");
            put("half_marathon", "半程马拉松");
            put("mini_marathon", "微型马拉松");
            put("five_kilometers", "五公里");
            put("lesson", "课程");
            put("series_lesson","系列课程");
            put("other","其他");
        }
    };
    /**
     * Payment states for codes 0 to 5, covering unpaid, paid, cancelled and the refund steps.
     */
    public static final Map<String,String> PayStatus = new HashMap() {
        {
            put(0, "未支付");
            put(1, "已支付");
            put(2, "已取消");
            put(3, "已退款");
            put(4, "申请退款");
            put(5, "退款失败");
        }
    };
    /**
     * Two-value tables for codes 0 and 1, each mapping a flag to its label.
     */
    public static final Map<String,String> SexType = new HashMap() {
        {
            put(0, "男");
            put(1, "女");
        }
    };

    public static final Map<String, String> ReleaseStatus = new HashMap() {
        {
            put(0, "关闭");
            put(1, "开启");
        }
    };

    public static final Map<String,String> AllowRefund = new HashMap() {
        {
            put(0, "否");
            put(1, "是");
        }
    };

    //默认显示的城市
    public static String DEFAULT_CITY = "海口";
}
