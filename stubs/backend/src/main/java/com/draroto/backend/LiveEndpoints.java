// Stand-in for the app's own server: the live lesson endpoints (streams, the lesson chat log, entering and liking a lesson, who is in its room).
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class LiveEndpoints {

    /** How many chat messages one random pick gives. */
    private static final int RANDOM_CHAT_COUNT = 20;

    public static void register(BackendServer s) {
        s.on("app_create_stream", LiveEndpoints::createStream);
        s.on("app_close_stream", LiveEndpoints::closeStream);
        s.on("app_get_zego_stream_info", LiveEndpoints::streamInfo);
        s.on("zego_get_lesson_user_online_list", LiveEndpoints::onlineList);
        s.on("app_add_lesson_browse", (p, db) -> {
            JsonObject r = lessonUser(db, p);
            if (r == null) {
                return Endpoint.fail("user or lesson missing");
            }
            r.addProperty("browse_count", num(r, "browse_count") + 1);
            r.addProperty("browse_time", Store.now());
            r.addProperty("update_time", Store.now());
            return Endpoint.ok(null);
        });
        s.on("app_modify_lesson_browse", (p, db) -> {
            JsonObject r = lessonUser(db, p);
            if (r == null) {
                return Endpoint.fail("user or lesson missing");
            }
            r.addProperty("is_like", num(p, "is_like"));
            return Endpoint.ok(null);
        });
        s.on("app_get_history_chat_list", LiveEndpoints::historyChatList);
        s.on("app_get_random_chat_list", LiveEndpoints::randomChatList);
        s.on("app_add_chat_log", LiveEndpoints::addChatLog);
        s.on("app_delete_chat_log", (p, db) -> db.delete("lesson_chat", db.byId("lesson_chat", num(p, "id")))
                ? Endpoint.ok(null) : Endpoint.fail("message does not exist"));
    }

    /**
     * A new stream of a lesson, named live-<meeting>-<lesson>-<n>. The lesson teacher's stream becomes the
     * lesson's stream_alias (what viewers play) and marks it live.
     */
    static JsonObject createStream(Map<String, String> p, Store db) {
        int uid = num(p, "create_user_id");
        if (db.byId("users", uid) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject st = new JsonObject();
        st.addProperty("create_user_id", uid);
        st.addProperty("meeting_id", num(p, "meeting_id"));
        st.addProperty("lesson_id", num(p, "lesson_id"));
        st.addProperty("stream_type", num(p, "stream_type"));
        db.insert("streams", st);
        String alias = "live-" + num(p, "meeting_id") + "-" + num(p, "lesson_id") + "-" + num(st, "id");
        st.addProperty("stream_alias", alias);
        JsonObject lesson = db.byId("lessons", num(p, "lesson_id"));
        if (lesson != null && num(lesson, "teacher_id") == uid) {
            lesson.addProperty("stream_alias", alias);
            lesson.addProperty("live_status", 1);
        }
        JsonObject d = new JsonObject();
        d.addProperty("stream_alias", alias);
        d.addProperty("stream_type", num(st, "stream_type"));
        return Endpoint.ok(d);
    }

    static JsonObject closeStream(Map<String, String> p, Store db) {
        JsonObject st = db.find("streams", "stream_alias", p.get("stream_alias"));
        if (st == null) {
            return Endpoint.fail("stream does not exist");
        }
        db.delete("streams", st);
        JsonObject lesson = db.byId("lessons", num(st, "lesson_id"));
        if (lesson != null && is(lesson, "stream_alias", p.get("stream_alias"))) {
            lesson.addProperty("stream_alias", "");
            lesson.addProperty("live_status", 0);
        }
        return Endpoint.ok(null);
    }

    /** Who publishes the stream: publish_id is the user id the live room knows the user by. */
    static JsonObject streamInfo(Map<String, String> p, Store db) {
        JsonObject st = db.find("streams", "stream_alias", p.get("stream_alias"));
        if (st == null) {
            return Endpoint.fail("stream does not exist");
        }
        JsonObject d = new JsonObject();
        d.addProperty("publish_id", str(st, "create_user_id"));
        d.addProperty("publish_name", text(db.byId("users", num(st, "create_user_id")), "nickname"));
        return Endpoint.ok(d);
    }

    /** The users who entered the live room "#Rid-<meeting>-<lesson>", last entered first. */
    static JsonObject onlineList(Map<String, String> p, Store db) {
        String room = p.get("room_id") == null ? "" : p.get("room_id");
        String lessonId = room.substring(room.lastIndexOf('-') + 1);
        List<JsonObject> rows = db.where("lesson_users", r -> is(r, "lesson_id", lessonId) && r.has("browse_time"));
        rows.sort((a, b) -> num(b, "browse_time") - num(a, "browse_time"));
        JsonArray users = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject u = db.byId("users", num(r, "user_id"));
            JsonObject row = new JsonObject();
            row.addProperty("user_account", num(r, "user_id"));
            row.addProperty("user_nickname", text(u, "nickname"));
            row.addProperty("user_avatarurl", text(u, "avatarurl"));
            users.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("user_list", users);
        return Endpoint.ok(d);
    }

    /**
     * The lesson's chat, newest page first (page 0 = the latest page_size messages), oldest first within a
     * page. type (a day filter) is always 0 from the app: every day.
     */
    static JsonObject historyChatList(Map<String, String> p, Store db) {
        List<JsonObject> rows = db.findAll("lesson_chat", "lesson_id", num(p, "lesson_id"));
        Collections.reverse(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.page(rows, p)) {
            out.add(0, chat(db, e.getAsJsonObject()));
        }
        return Endpoint.ok(Endpoint.list(out));
    }

    static JsonObject randomChatList(Map<String, String> p, Store db) {
        List<JsonObject> rows = db.findAll("lesson_chat", "lesson_id", num(p, "lesson_id"));
        Collections.shuffle(rows);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows.subList(0, Math.min(RANDOM_CHAT_COUNT, rows.size()))) {
            out.add(chat(db, r));
        }
        return Endpoint.ok(Endpoint.list(out));
    }

    static JsonObject addChatLog(Map<String, String> p, Store db) {
        if (num(p, "lesson_id") <= 0 || db.byId("users", num(p, "user_id")) == null) {
            return Endpoint.fail("user or lesson missing");
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"meeting_id", "lesson_id", "user_id"}) {
            r.addProperty(k, num(p, k));
        }
        for (String k : new String[]{"type", "mid", "user_status", "msg"}) {
            r.addProperty(k, p.get(k) == null ? "" : p.get(k));
        }
        db.insert("lesson_chat", r);
        JsonObject d = new JsonObject();
        d.addProperty("id", num(r, "id"));
        return Endpoint.ok(d);
    }

    /** A chat row with its sender's nickname and avatar. */
    private static JsonObject chat(Store db, JsonObject r) {
        JsonObject c = r.deepCopy();
        JsonObject u = db.byId("users", num(r, "user_id"));
        c.addProperty("nickname", text(u, "nickname"));
        c.addProperty("avatarurl", text(u, "avatarurl"));
        return c;
    }

    private static String text(JsonObject r, String key) {
        String s = str(r, key);
        return s == null ? "" : s;
    }

    /** The user's lesson_users row, made when missing; null without a known user or a lesson id. */
    private static JsonObject lessonUser(Store db, Map<String, String> p) {
        if (num(p, "lesson_id") <= 0 || db.byId("users", num(p, "user_id")) == null) {
            return null;
        }
        return LessonEndpoints.lessonUser(db, num(p, "lesson_id"), num(p, "user_id"));
    }
}
