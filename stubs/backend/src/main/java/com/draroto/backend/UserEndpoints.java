// Stand-in for the app's own server: the user and start endpoints (users, share info, badge, settings, uploads).
package com.draroto.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class UserEndpoints {

    /** Settings copied into every user payload (ConnectionSeetingModel). */
    private static final String[] CONN_SETTINGS = {"sys_member_browse_user_count", "sys_vip_add_user_count",
            "vip_upgrade_switch", "vip_upgrade_fee", "vip_upgrade_fee_android", "vip_upgrade_months_android"};

    public static void register(BackendServer s) {
        s.on("app_get_user_info", UserEndpoints::getUserInfo);
        s.on("app_modify_user_info", UserEndpoints::modifyUserInfo);
        s.on("app_get_home_init_data", (p, db) -> Endpoint.ok(share(db, null)));
        s.on("app_get_user_meeting_info", UserEndpoints::userMeetingInfo);
        s.on("app_navigation_bar_count", UserEndpoints::navigationBarCount);
        s.on("app_get_system_setting", UserEndpoints::systemSetting);
        s.onUpload("app_upload_files", (p, files, db) -> upload(s.uploadsDir(), files));
    }

    /** By id, else by openid, else by device id; an unknown device fails so that the app registers it. */
    static JsonObject getUserInfo(Map<String, String> p, Store db) {
        JsonObject u = null;
        if (num(p, "id") > 0) {
            u = db.byId("users", num(p, "id"));
        } else {
            if (!blank(p.get("openid"))) {
                u = db.find("users", "openid", p.get("openid"));
            }
            if (u == null && !blank(p.get("unique_psuedo_id"))) {
                u = db.find("users", "unique_psuedo_id", p.get("unique_psuedo_id"));
            }
        }
        return u == null ? Endpoint.fail("user does not exist") : Endpoint.ok(payload(db, u, num(p, "friend_id")));
    }

    /** The user's meeting_identify in the meeting; an unknown user or meeting fails. */
    static JsonObject userMeetingInfo(Map<String, String> p, Store db) {
        if (db.byId("users", num(p, "user_id")) == null || db.byId("meetings", num(p, "meeting_id")) == null) {
            return Endpoint.fail("user or meeting does not exist");
        }
        JsonObject d = new JsonObject();
        d.addProperty("meeting_identify", HomeEndpoints.identify(db, num(p, "meeting_id"), num(p, "user_id")));
        return Endpoint.ok(d);
    }

    /** Updates the user given by id; without id finds one by device id or mobile, or creates it. */
    static JsonObject modifyUserInfo(Map<String, String> p, Store db) {
        JsonObject u = null;
        if (num(p, "id") > 0) {
            u = db.byId("users", num(p, "id"));
            if (u == null) {
                return Endpoint.fail("user does not exist");
            }
        } else if (!blank(p.get("unique_psuedo_id"))) {
            u = db.find("users", "unique_psuedo_id", p.get("unique_psuedo_id"));
        } else if (!blank(p.get("mobile"))) {
            u = db.find("users", "mobile", p.get("mobile"));
        }
        JsonObject other = blank(p.get("mobile")) ? null : db.find("users", "mobile", p.get("mobile"));
        if (other != null && other != u) {
            return Endpoint.fail("this mobile number is bound to another account");
        }
        if (u == null) {
            u = db.insert("users", newUser(db));
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!"id".equals(e.getKey()) && !"mstr".equals(e.getKey())) {
                u.addProperty(e.getKey(), e.getValue());
            }
        }
        // a user with a mobile number is a member (level 1); level 0 is a device-only user
        if (!blank(str(u, "mobile")) && "0".equals(str(u, "level"))) {
            u.addProperty("level", "1");
        }
        u.addProperty("update_time", Store.now());
        return Endpoint.ok(payload(db, u, 0));
    }

    private static JsonObject newUser(Store db) {
        JsonObject u = new JsonObject();
        u.add("nickname", JsonNull.INSTANCE);
        u.add("avatarurl", JsonNull.INSTANCE);
        for (String k : new String[]{"mobile", "company", "position", "industry", "s_province", "s_city", "registration_id"}) {
            u.addProperty(k, "");
        }
        u.addProperty("level", "0");
        u.addProperty("is_superman", "0");
        u.addProperty("is_customer", "0");
        u.addProperty("integral", "0");
        u.addProperty("account_balance", "0.00");
        u.addProperty("meeting_id", defaultMeetingId(db));
        return u;
    }

    /** The user row (without password) + share info + connection settings (+ friend_status towards friendId). */
    public static JsonObject payload(Store db, JsonObject u, int friendId) {
        JsonObject d = u.deepCopy();
        d.remove("password");
        if (!d.has("avatarurl")) {
            d.addProperty("avatarurl", ""); // ConnectionsModel.parse requires it
        }
        for (Map.Entry<String, JsonElement> e : share(db, u).entrySet()) {
            d.add(e.getKey(), e.getValue());
        }
        for (String k : CONN_SETTINGS) {
            JsonObject s = db.find("settings", "sys_name", k);
            if (s != null) {
                d.add(k, s.get("sys_value"));
            }
        }
        int id = num(u, "id");
        d.addProperty("vip_add_user_count", db.findAll("relations", "user_id", id).size());
        if (friendId > 0) {
            d.addProperty("friend_status", friendStatus(db, id, friendId));
        }
        return d;
    }

    /** -1 no relation, else the relation's friend_status (0 pending, 1 friends), either direction. */
    public static int friendStatus(Store db, int a, int b) {
        List<JsonObject> r = db.where("relations", x -> is(x, "user_id", a) && is(x, "friend_id", b)
                || is(x, "user_id", b) && is(x, "friend_id", a));
        return r.isEmpty() ? -1 : num(r.get(0), "friend_status");
    }

    /** The 7 meeting_* ints of ShareModel for the user's meeting (u == null: a guest on the default meeting). */
    public static JsonObject share(Store db, JsonObject u) {
        int mid = u == null ? defaultMeetingId(db) : num(u, "meeting_id");
        int uid = num(u, "id");
        JsonObject m = db.byId("meetings", mid);
        boolean owner = m != null && uid > 0 && num(m, "create_user_id") == uid;
        List<JsonObject> mu = db.where("meeting_users", r -> is(r, "meeting_id", mid) && is(r, "user_id", uid));
        JsonObject s = new JsonObject();
        s.addProperty("meeting_identify", !mu.isEmpty() ? num(mu.get(0), "identity")
                : owner ? 1 : "1".equals(str(u, "is_superman")) ? 4 : 0);
        s.addProperty("meeting_id", num(m, "id"));
        s.addProperty("meeting_create_user_id", num(m, "create_user_id"));
        s.addProperty("meeting_visit_status", m == null ? 0 : owner ? 1 : 2);
        s.addProperty("meeting_has_open_lesson", num(m, "has_open_lesson"));
        s.addProperty("meeting_max_lesson_count", num(m, "max_lesson_count"));
        s.addProperty("meeting_current_lesson_count", m == null ? 0 : db.findAll("lessons", "meeting_id", mid).size());
        return s;
    }

    /** The setting default_meeting_id, else the first meeting, else 0. */
    public static int defaultMeetingId(Store db) {
        JsonObject s = db.find("settings", "sys_name", "default_meeting_id");
        if (s != null) {
            return num(s, "sys_value");
        }
        return db.table("meetings").isEmpty() ? 0 : num(db.table("meetings").get(0), "id");
    }

    /** Friend-tab badge: unread chat counts of the user's relations + friend requests waiting for the user. */
    static JsonObject navigationBarCount(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        if (uid > 0 && db.byId("users", uid) == null) {
            return Endpoint.fail("user does not exist");
        }
        int n = db.where("relations", r -> is(r, "friend_id", uid) && is(r, "friend_status", 0)).size();
        for (JsonObject r : db.findAll("relations", "user_id", uid)) {
            n += num(r, "unread_msg_count");
        }
        JsonObject d = new JsonObject();
        d.addProperty("friend_unread_msg_count", n);
        return Endpoint.ok(d);
    }

    /** Every setting as {sys_name:{sys_value, path}}. */
    static JsonObject systemSetting(Map<String, String> p, Store db) {
        JsonObject d = new JsonObject();
        for (JsonObject r : db.table("settings")) {
            JsonObject v = new JsonObject();
            v.add("sys_value", r.has("sys_value") ? r.get("sys_value") : JsonNull.INSTANCE);
            v.addProperty("path", num(r, "path"));
            d.add(str(r, "sys_name"), v);
        }
        return Endpoint.ok(d);
    }

    /** Stores each file as uploads/MRichEditorFiles/<original name>, where the app expects it. */
    static JsonObject upload(File dir, Map<String, byte[]> files) throws IOException {
        if (files.isEmpty()) {
            JsonObject r = Endpoint.fail("no file uploaded");
            r.addProperty("message", "no file uploaded");
            return r;
        }
        File d = new File(dir, "MRichEditorFiles");
        d.mkdirs();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            Files.write(new File(d, new File(e.getKey()).getName()).toPath(), e.getValue());
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("info", "upload succeeded");
        r.addProperty("message", files.size() + " file(s) uploaded");
        return r;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
