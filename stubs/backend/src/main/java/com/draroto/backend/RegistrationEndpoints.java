// Stand-in for the app's own server: the registration-activity endpoints (activities and their sign-ups).
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class RegistrationEndpoints {

    /** Activity fields a sign-up record carries as activities_<name> (the times are the activity's activities_<name>). */
    private static final String[] ACTIVITY_KEYS = {"title", "cover_map", "place", "type", "start_time", "end_time"};

    public static void register(BackendServer s) {
        s.on("app_get_registration_activities_list", RegistrationEndpoints::activitiesList);
        s.on("app_get_recommend_activities_list", (p, db) -> list(db.where("activities", a -> released(a)
                && num(a, "meeting_id") == num(p, "meeting_id")), p, num(p, "user_id"), db));
        s.on("app_get_registration_activities_info", RegistrationEndpoints::activitiesInfo);
        s.on("app_add_registration_activities", RegistrationEndpoints::addActivities);
        s.on("app_add_sign_up", RegistrationEndpoints::addSignUp);
        s.on("app_get_sign_up_list", RegistrationEndpoints::signUpList);
    }

    /** The activities created by user_id; a visitor (visit_user_id) sees only the released ones. */
    static JsonObject activitiesList(Map<String, String> p, Store db) {
        int creator = num(p, "user_id");
        boolean visitor = num(p, "visit_user_id") > 0;
        String text = p.get("search_text") == null ? "" : p.get("search_text").trim();
        List<JsonObject> rows = db.where("activities", a -> num(a, "create_user_id") == creator && num(a, "is_delete") == 0
                && (!visitor || released(a))
                && (text.isEmpty() || like(str(a, "title") + "\n" + str(a, "place") + "\n" + str(a, "content"), text)));
        return list(rows, p, visitor ? num(p, "visit_user_id") : creator, db);
    }

    static JsonObject activitiesInfo(Map<String, String> p, Store db) {
        JsonObject a = db.byId("activities", num(p, "id"));
        if (a == null || num(a, "is_delete") == 1) {
            return Endpoint.fail("activity does not exist");
        }
        return Endpoint.ok(activity(db, a, num(p, "user_id")));
    }

    /** By the meeting's creator or a superman; released at once. */
    static JsonObject addActivities(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        JsonObject m = db.byId("meetings", num(p, "meeting_id"));
        if (u == null || m == null || num(m, "create_user_id") != num(u, "id") && !"1".equals(str(u, "is_superman"))) {
            return Endpoint.fail("no permission");
        }
        JsonObject a = new JsonObject();
        a.addProperty("create_user_id", num(u, "id"));
        a.addProperty("meeting_id", num(m, "id"));
        Store.set(a, p, "title", "place", "activities_start_time", "activities_end_time", "registration_start_time",
                "registration_end_time", "content");
        a.addProperty("fee", num(p, "fee"));
        a.addProperty("is_release", 1);
        a.addProperty("is_delete", 0);
        return Endpoint.ok(activity(db, db.insert("activities", a), num(u, "id")));
    }

    /** One sign-up per user and activity; a paid activity's sign-up stays unpaid (p_status 0) until paid. */
    static JsonObject addSignUp(Map<String, String> p, Store db) {
        JsonObject a = db.byId("activities", num(p, "activities_id"));
        int uid = num(p, "user_id");
        if (a == null || !released(a) || db.byId("users", uid) == null) {
            return Endpoint.fail("该活动不存在");
        }
        if (signedUp(db, num(a, "id"), uid)) {
            return Endpoint.fail("您已报名该活动");
        }
        JsonObject r = new JsonObject();
        r.addProperty("activities_id", num(a, "id"));
        r.addProperty("user_id", uid);
        Store.set(r, p, "name", "phone_number");
        r.addProperty("registration_fee", num(a, "fee"));
        r.addProperty("p_status", num(a, "fee") > 0 ? 0 : 1);
        return Endpoint.ok(db.insert("sign_ups", r).deepCopy());
    }

    /** The user's own sign-ups and those for the activities the user created, newest first. */
    static JsonObject signUpList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> rows = db.where("sign_ups", r -> num(r, "user_id") == uid
                || uid > 0 && num(db.byId("activities", num(r, "activities_id")), "create_user_id") == uid);
        rows.sort(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.page(rows, p)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            JsonObject a = db.byId("activities", num(d, "activities_id"));
            for (String k : ACTIVITY_KEYS) {
                d.add("activities_" + k, a == null ? null : a.get(k.endsWith("_time") ? "activities_" + k : k));
            }
            d.add("registration_start_time", a == null ? null : a.get("registration_start_time"));
            d.add("registration_end_time", a == null ? null : a.get("registration_end_time"));
            JsonObject u = db.byId("users", num(d, "user_id"));
            d.addProperty("user_nickname", str(u, "nickname"));
            d.addProperty("user_avatarurl", str(u, "avatarurl"));
            d.addProperty("is_sign_up", 1);
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return Endpoint.ok(o);
    }

    private static JsonObject list(List<JsonObject> rows, Map<String, String> p, int uid, Store db) {
        rows.sort(Comparator.comparingInt((JsonObject a) -> num(a, "id")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement a : Store.page(rows, p)) {
            list.add(activity(db, a.getAsJsonObject(), uid));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return Endpoint.ok(d);
    }

    /** A copy of the activity with its sign-up count and whether the user signed up. */
    private static JsonObject activity(Store db, JsonObject a, int uid) {
        JsonObject d = a.deepCopy();
        d.addProperty("registered_count", db.findAll("sign_ups", "activities_id", num(a, "id")).size());
        d.addProperty("is_sign_up", signedUp(db, num(a, "id"), uid) ? 1 : 0);
        return d;
    }

    private static boolean signedUp(Store db, int activitiesId, int uid) {
        return db.where("sign_ups", r -> num(r, "activities_id") == activitiesId && is(r, "user_id", uid)).size() > 0;
    }

    private static boolean released(JsonObject a) {
        return num(a, "is_release") == 1 && num(a, "is_delete") == 0;
    }
}
