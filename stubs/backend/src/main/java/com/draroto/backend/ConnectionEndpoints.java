// Stand-in for the app's own server: connections, information articles and types, system notices.
package com.draroto.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class ConnectionEndpoints {

    /** The text fields of a user that a connections row shows. */
    private static final String[] CONN_KEYS = {"avatarurl", "nickname", "name", "mobile", "profile", "company",
            "industry", "position", "s_province", "s_city", "health_status", "identity_describe"};

    public static void register(BackendServer s) {
        s.on("app_get_connections_list", ConnectionEndpoints::connectionsList);
        s.on("app_get_information_list", ConnectionEndpoints::informationList);
        s.on("app_get_all_information_list", ConnectionEndpoints::informationList);
        s.on("app_get_information_info", ConnectionEndpoints::informationInfo);
        s.on("app_add_information", ConnectionEndpoints::addInformation);
        s.on("app_get_information_type_list", (p, db) -> Endpoint.ok(Endpoint.list(sorted(db.table("information_types"), "sort", false))));
        s.on("app_get_system_notice_list", ConnectionEndpoints::noticeList);
        s.on("app_get_system_notice_info", (p, db) -> {
            JsonObject n = db.byId("notices", num(p, "id"));
            return n == null ? Endpoint.fail("notice does not exist") : Endpoint.ok(n);
        });
        s.on("app_modify_system_notice", ConnectionEndpoints::modifyNotice);
        s.on("app_del_system_notice", (p, db) -> db.delete("notices", db.byId("notices", num(p, "id")))
                ? Endpoint.ok(null) : Endpoint.fail("notice does not exist"));
    }

    /** Users with a nickname (containing search_text when given), newest first, with the relation towards user_id. */
    static JsonObject connectionsList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String q = p.get("search_text");
        List<JsonObject> users = db.where("users", u -> !blank(str(u, "nickname"))
                && (blank(q) || like(str(u, "nickname"), q)) && screened(u, p));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : sorted(users, "id", true)) {
            JsonObject c = new JsonObject();
            for (String k : CONN_KEYS) {
                c.addProperty(k, blank(str(u, k)) ? "" : str(u, k));
            }
            int id = num(u, "id");
            c.addProperty("id", id);
            c.addProperty("create_time", num(u, "create_time"));
            c.addProperty("friend_status", UserEndpoints.friendStatus(db, me, id));
            c.addProperty("follow_status", follows(db, me, id) ? 1 : 0);
            c.addProperty("friend_follow_status", follows(db, id, me) ? 1 : 0);
            rows.add(c);
        }
        return page(rows, p);
    }

    /** FlowPopWindow's filters: sex, industry, province and city equal, age within age_start..age_end. */
    private static boolean screened(JsonObject u, Map<String, String> p) {
        for (String k : new String[]{"sex", "industry", "s_province", "s_city"}) {
            if (!blank(p.get(k)) && !p.get(k).equals(str(u, k))) {
                return false;
            }
        }
        return (blank(p.get("age_start")) || num(u, "age") >= num(p, "age_start"))
                && (blank(p.get("age_end")) || num(u, "age") <= num(p, "age_end"));
    }

    /** A relation from a to b whose follow_status, when given, is not "0". */
    private static boolean follows(Store db, int a, int b) {
        return !db.where("relations", r -> is(r, "user_id", a) && is(r, "friend_id", b)
                && !"0".equals(str(r, "follow_status"))).isEmpty();
    }

    /** Articles newest first, filtered by the params that are given (create_user_id, meeting_id, type, title). */
    static JsonObject informationList(Map<String, String> p, Store db) {
        String q = p.get("search_title");
        List<JsonObject> rows = db.where("informations", r -> matches(r, p, "create_user_id")
                && matches(r, p, "meeting_id") && matches(r, p, "information_type_id")
                && (blank(q) || like(String.valueOf(str(r, "title")), q)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : sorted(rows, "create_time", true)) {
            out.add(article(db, r));
        }
        return page(out, p);
    }

    static JsonObject informationInfo(Map<String, String> p, Store db) {
        JsonObject r = db.byId("informations", num(p, "id"));
        return r == null ? Endpoint.fail("information does not exist") : Endpoint.ok(article(db, r));
    }

    static JsonObject addInformation(Map<String, String> p, Store db) {
        if (blank(p.get("title")) || db.byId("users", num(p, "create_user_id")) == null
                || db.byId("information_types", num(p, "information_type_id")) == null) {
            return Endpoint.fail("title, user and type are required");
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"create_user_id", "meeting_id", "information_type_id"}) {
            r.addProperty(k, num(p, k));
        }
        Store.set(r, p, "title", "title_picture", "information_content");
        r.addProperty("display_status", "1");
        return Endpoint.ok(article(db, db.insert("informations", r)));
    }

    /** The article with its author's nickname and avatar, its type's title and its times as date texts. */
    static JsonObject article(Store db, JsonObject r) {
        JsonObject a = Store.dated(r);
        JsonObject u = db.byId("users", num(r, "create_user_id"));
        JsonObject t = db.byId("information_types", num(r, "information_type_id"));
        a.addProperty("nickname", blank(str(u, "nickname")) ? "" : str(u, "nickname"));
        a.addProperty("avatarurl", blank(str(u, "avatarurl")) ? "" : str(u, "avatarurl"));
        a.addProperty("information_type_title", t == null ? "" : str(t, "title"));
        for (String k : new String[]{"title_picture", "information_content"}) {
            if (str(a, k) == null) {
                a.addProperty(k, "");
            }
        }
        return a;
    }

    static JsonObject noticeList(Map<String, String> p, Store db) {
        String q = p.get("search_text");
        List<JsonObject> rows = db.where("notices", r -> matches(r, p, "is_open")
                && (blank(q) || like(String.valueOf(str(r, "title")), q) || like(String.valueOf(str(r, "content")), q)));
        return page(sorted(rows, "id", true), p);
    }

    /** With id: changes the given fields; without: a new notice, which needs a title. */
    static JsonObject modifyNotice(Map<String, String> p, Store db) {
        JsonObject n;
        if (num(p, "id") > 0) {
            n = db.byId("notices", num(p, "id"));
            if (n == null) {
                return Endpoint.fail("notice does not exist");
            }
        } else {
            if (blank(p.get("title"))) {
                return Endpoint.fail("title is required");
            }
            n = db.insert("notices", new JsonObject());
        }
        for (String k : new String[]{"create_user_id", "is_open"}) {
            if (p.containsKey(k)) {
                n.addProperty(k, num(p, k));
            }
        }
        return Endpoint.ok(Store.set(n, p, "title", "content"));
    }

    private static boolean matches(JsonObject r, Map<String, String> p, String key) {
        return blank(p.get(key)) || num(p, key) == num(r, key);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean desc) {
        List<JsonObject> out = new ArrayList<>(rows);
        Comparator<JsonObject> c = Comparator.comparingLong(r -> (long) Double.parseDouble(str(r, key) == null ? "0" : str(r, key)));
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
