// Stand-in for the app's own server: integral, balance, profit, withdrawal and payment endpoints.
// WeChat orders are recorded unpaid; only balance and integral, which this server holds, move.
package com.draroto.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class PayEndpoints {

    public static void register(BackendServer s) {
        s.on("app_get_integral_setting_info", (p, db) -> info(db, "integral_settings", p));
        s.on("app_modify_integral_setting_info", (p, db) -> modify(db, "integral_settings", p,
                "integral_to_money_ratio", "purchase_ratio"));
        s.on("app_get_reward_setting_info", (p, db) -> info(db, "reward_settings", p));
        s.on("app_modify_reward_setting_info", (p, db) -> modify(db, "reward_settings", p,
                "new_people_reward_status", "invitation_status", "mentor_status", "listening_status",
                "new_people_reward_str", "invitation_reward_str", "mentor_reward_str", "listening_reward_str"));
        s.on("app_buy_integral", PayEndpoints::buyIntegral);
        s.on("app_unified_order", PayEndpoints::unifiedOrder);
        s.on("app_lesson_consumption", PayEndpoints::lessonConsumption);
        s.on("app_integral_to_money", PayEndpoints::integralToMoney);
        s.on("app_get_integral_details_list", (p, db) -> userList(db, "integrals", p));
        s.on("app_get_integral_info", (p, db) -> {
            JsonObject r = db.byId("integrals", num(p, "id"));
            return r == null || !is(r, "user_id", p.get("user_id")) ? Endpoint.fail("record does not exist") : Endpoint.ok(r);
        });
        s.on("app_get_bill_details_list", (p, db) -> userList(db, "bills", p));
        s.on("app_get_profit_list", (p, db) -> userList(db, "profits", p));
        s.on("app_get_withdraw_record", (p, db) -> userList(db, "withdraws", p));
        s.on("app_get_available_money", (p, db) -> {
            JsonObject u = db.byId("users", num(p, "user_id"));
            JsonObject d = new JsonObject();
            d.addProperty("available_money", money(balance(u)));
            return u == null ? Endpoint.fail("user does not exist") : Endpoint.ok(d);
        });
        s.on("app_apply_withdraw", PayEndpoints::applyWithdraw);
    }

    /** The setting of the meeting, else the first one (the app asks with meeting_id 0 for the platform's). */
    static JsonObject setting(Store db, String table, String meetingId) {
        JsonObject r = db.find(table, "meeting_id", meetingId);
        return r != null || db.table(table).isEmpty() ? r : db.table(table).get(0);
    }

    static JsonObject info(Store db, String table, Map<String, String> p) {
        JsonObject r = setting(db, table, p.get("meeting_id"));
        return r == null ? Endpoint.fail("not set") : Endpoint.ok(r);
    }

    /** Updates the row given by id, else the meeting's row, else adds one for (meeting_id, create_user_id). */
    static JsonObject modify(Store db, String table, Map<String, String> p, String... keys) {
        JsonObject r = num(p, "id") > 0 ? db.byId(table, num(p, "id")) : db.find(table, "meeting_id", p.get("meeting_id"));
        if (r == null) {
            if (num(p, "id") > 0) {
                return Endpoint.fail("setting does not exist");
            }
            r = new JsonObject();
            r.addProperty("meeting_id", num(p, "meeting_id"));
            r.addProperty("create_user_id", num(p, "create_user_id"));
            db.insert(table, r);
        }
        return Endpoint.ok(Store.set(r, p, keys));
    }

    /** The user's rows, newest first, one page, with the totals each list shows. */
    static JsonObject userList(Store db, String table, Map<String, String> p) {
        List<JsonObject> rows = db.findAll(table, "user_id", p.get("user_id"));
        Collections.reverse(rows);
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO, success = BigDecimal.ZERO;
        for (JsonObject r : rows) {
            BigDecimal v = new BigDecimal(str(r, "integrals".equals(table) ? "integral" : "money"));
            if ("out".equals(str(r, "in_or_out"))) {
                out = out.add(v);
            } else {
                in = in.add(v);
            }
            if (is(r, "status", 1)) {
                success = success.add(v);
            }
        }
        d.addProperty("total_integral_in", in.toPlainString());
        d.addProperty("total_integral_out", out.toPlainString());
        d.addProperty("accumulated_income", money(in));
        d.addProperty("total", money(in));
        d.addProperty("total_success", money(success));
        return Endpoint.ok(d);
    }

    /** Pays a purchase tier of the integral setting from the balance. */
    static JsonObject buyIntegral(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        JsonObject s = setting(db, "integral_settings", "0");
        BigDecimal cost = amount(p.get("money"));
        boolean tier = false;
        if (s != null && str(s, "purchase_ratio") != null) {
            for (JsonElement e : JsonParser.parseString(str(s, "purchase_ratio")).getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                tier |= cost != null && cost.compareTo(amount(str(t, "money"))) == 0 && is(t, "integral", p.get("integral"));
            }
        }
        if (u == null || !tier) {
            return Endpoint.fail(u == null ? "user does not exist" : "no such purchase option");
        }
        if (balance(u).compareTo(cost) < 0) {
            return Endpoint.fail("insufficient balance");
        }
        bill(db, u, 3, cost.negate(), 0, "balance purchase of integral");
        integral(db, u, num(p, "meeting_id"), 0, 0, num(p, "integral"), "balance purchase");
        JsonObject d = new JsonObject();
        d.addProperty("account_balance", str(u, "account_balance"));
        return Endpoint.ok(d);
    }

    /** Records an unpaid order; with no merchant account here the pay request is unsigned and nothing is marked paid. */
    static JsonObject unifiedOrder(Map<String, String> p, Store db) {
        if (db.byId("users", num(p, "user_id")) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "goods", "type", "total_fee", "integral"}) {
            o.addProperty(k, p.get(k));
        }
        o.addProperty("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("status", 0);
        db.insert("orders", o);
        JsonObject d = new JsonObject();
        d.addProperty("appid", "");
        d.addProperty("partnerid", "");
        d.addProperty("prepayid", "");
        d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        d.addProperty("timestamp", String.valueOf(Store.now()));
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("paySign", "");
        d.addProperty("out_trade_no", str(o, "out_trade_no"));
        return Endpoint.ok(d);
    }

    /** Pays the lesson's own cost in integral once, and marks it paid for the user. */
    static JsonObject lessonConsumption(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        JsonObject lesson = db.byId("lessons", num(p, "lesson_id"));
        if (u == null || lesson == null) {
            return Endpoint.fail(u == null ? "user does not exist" : "lesson does not exist");
        }
        int uid = num(u, "id");
        List<JsonObject> lu = db.where("lesson_users", r -> is(r, "lesson_id", num(lesson, "id")) && is(r, "user_id", uid));
        JsonObject row = lu.isEmpty() ? null : lu.get(0);
        if (row == null || num(row, "is_paid") != 1) {
            int cost = num(lesson, "cost");
            if (num(u, "integral") < cost) {
                return Endpoint.fail("insufficient integral");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("meeting_id", num(lesson, "meeting_id"));
                row.addProperty("lesson_id", num(lesson, "id"));
                row.addProperty("user_id", uid);
                db.insert("lesson_users", row);
            }
            row.addProperty("is_paid", 1);
            integral(db, u, num(lesson, "meeting_id"), num(lesson, "id"), 1, -cost, str(lesson, "title"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("integral", str(u, "integral"));
        return Endpoint.ok(d);
    }

    /** Exchanges whole multiples of the setting's ratio into balance. */
    static JsonObject integralToMoney(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        JsonObject s = setting(db, "integral_settings", "0");
        int ratio = num(s, "integral_to_money_ratio"), n = num(p, "integral");
        if (u == null || ratio <= 0) {
            return Endpoint.fail(u == null ? "user does not exist" : "no exchange ratio set");
        }
        if (n <= 0 || n % ratio != 0 || n > num(u, "integral")) {
            return Endpoint.fail("invalid integral amount");
        }
        integral(db, u, 0, 0, 2, -n, "exchange to balance");
        bill(db, u, 5, new BigDecimal(n / ratio), n, "integral exchange");
        JsonObject d = new JsonObject();
        d.addProperty("account_balance", str(u, "account_balance"));
        d.addProperty("integral", str(u, "integral"));
        return Endpoint.ok(d);
    }

    /**
     * Takes the money off the balance and files a pending request; amounts up to the setting
     * small_withdraw_limit are type 0 (small), the rest type 1. Paying out is the operators' review.
     */
    static JsonObject applyWithdraw(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        BigDecimal m = amount(p.get("money"));
        if (u == null || m == null || m.signum() <= 0 || m.compareTo(balance(u)) > 0) {
            return Endpoint.fail(u == null ? "user does not exist" : "invalid amount");
        }
        bill(db, u, 6, m.negate(), 0, "withdrawal");
        JsonObject w = new JsonObject();
        w.addProperty("user_id", num(u, "id"));
        JsonObject limit = db.find("settings", "sys_name", "small_withdraw_limit");
        w.addProperty("type", limit != null && m.compareTo(amount(str(limit, "sys_value"))) <= 0 ? 0 : 1);
        w.addProperty("status", 0);
        w.addProperty("money", money(m));
        w.addProperty("order_no", UUID.randomUUID().toString().replace("-", ""));
        db.insert("withdraws", w);
        JsonObject d = new JsonObject();
        d.addProperty("account_balance", str(u, "account_balance"));
        return Endpoint.ok("withdrawal request submitted, waiting for review", d);
    }

    /** Adds delta (may be negative) to the user's integral and records it (type: Constans.IntegralType). */
    public static JsonObject integral(Store db, JsonObject u, int meetingId, int lessonId, int type, int delta, String remark) {
        u.addProperty("integral", String.valueOf(num(u, "integral") + delta));
        JsonObject r = new JsonObject();
        r.addProperty("meeting_id", meetingId);
        r.addProperty("lesson_id", lessonId);
        r.addProperty("user_id", num(u, "id"));
        r.addProperty("other_party_id", 0);
        r.addProperty("type", type);
        r.addProperty("in_or_out", delta < 0 ? "out" : "in");
        r.addProperty("integral", String.valueOf(Math.abs(delta)));
        r.addProperty("remark", remark);
        r.addProperty("other_avatar", "");
        return db.insert("integrals", r);
    }

    /** Adds delta (may be negative) to the user's balance and records it (type: Constans.BillType). */
    public static JsonObject bill(Store db, JsonObject u, int type, BigDecimal delta, int integral, String remark) {
        u.addProperty("account_balance", money(balance(u).add(delta)));
        JsonObject r = new JsonObject();
        r.addProperty("user_id", num(u, "id"));
        r.addProperty("type", type);
        r.addProperty("other_party_id", 0);
        r.addProperty("integral", integral);
        r.addProperty("money", money(delta.abs()));
        r.addProperty("in_or_out", delta.signum() < 0 ? "out" : "in");
        r.addProperty("remark", remark);
        r.addProperty("other_avatar", "");
        r.addProperty("other_nickname", "");
        return db.insert("bills", r);
    }

    static BigDecimal balance(JsonObject u) {
        BigDecimal b = amount(str(u, "account_balance"));
        return b == null ? BigDecimal.ZERO : b;
    }

    static BigDecimal amount(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
