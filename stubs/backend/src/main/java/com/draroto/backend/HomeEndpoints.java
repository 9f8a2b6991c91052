// Stand-in for the app's own server: the home and search endpoints (meeting, home articles, hot videos, search lists).
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class HomeEndpoints {

    /** Lesson fields a video or history row carries for the password / payment / entry steps. */
    private static final String[] LESSON_KEYS = {"meeting_id", "teacher_id", "title", "banner_url", "pwd", "cost",
            "open_type", "class_type", "release_status", "atmosphere_status", "sort", "lesson_status", "live_status",
            "stream_alias"};

    /** Videos shown per section on the home; "more" lists them all. */
    private static final int HOME_VIDEOS = 4;
    /** Recommended lessons on the home (its four lesson tiles). */
    private static final int HOME_LESSONS = 4;

    public static void register(BackendServer s) {
        s.on("app_get_meeting_info", HomeEndpoints::meetingInfo);
        s.on("app_get_home_information_list", (p, db) -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("no_paging", "1");
            return ConnectionEndpoints.informationList(q, db);
        });
        s.on("app_new_get_information_list", (p, db) -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("search_title", p.get("search_text"));
            return ConnectionEndpoints.informationList(q, db);
        });
        s.on("app_get_home_hot_video_list", HomeEndpoints::hotVideoList);
        s.on("app_get_main_lesson_info", HomeEndpoints::mainLessonInfo);
        s.on("app_get_recommend_lesson_list", HomeEndpoints::recommendLessonList);
        s.on("app_get_search_meeting_list", HomeEndpoints::searchMeetingList);
        s.on("app_get_history_lesson_list", HomeEndpoints::historyLessonList);
    }

    /** By id, by invitation code (the QR code sends the code followed by user_id) or by owner (create_user_id). */
    static JsonObject meetingInfo(Map<String, String> p, Store db) {
        JsonObject m = null;
        String code = p.get("unique_code");
        if (num(p, "id") > 0) {
            m = db.byId("meetings", num(p, "id"));
        } else if (code != null && !code.trim().isEmpty()) {
            List<JsonObject> r = db.where("meetings", x -> code.trim().equals(str(x, "unique_code"))
                    || p.get("user_id") != null && code.trim().equals(str(x, "unique_code") + p.get("user_id")));
            m = r.isEmpty() ? null : r.get(0);
        } else if (num(p, "create_user_id") > 0) {
            m = db.find("meetings", "create_user_id", num(p, "create_user_id"));
        }
        if (m == null) {
            return Endpoint.fail("meeting does not exist");
        }
        return Endpoint.ok(meeting(db, m, num(p, num(p, "user_id") > 0 ? "user_id" : "camp_user_id")));
    }

    /** The meeting row with its lesson and activity counts, the user's identity in it and its training camp. */
    static JsonObject meeting(Store db, JsonObject m, int uid) {
        JsonObject d = m.deepCopy();
        int mid = num(m, "id");
        List<JsonObject> lessons = db.findAll("lessons", "meeting_id", mid);
        d.addProperty("current_lesson_count", lessons.size());
        d.addProperty("has_auditing_lesson", lessons.stream().anyMatch(l -> num(l, "lesson_status") == 0) ? 1 : 0);
        d.addProperty("activities_count", db.where("activities", a -> is(a, "create_user_id", num(m, "create_user_id"))
                && !"1".equals(str(a, "is_delete"))).size());
        d.addProperty("meeting_identify", identify(db, mid, uid));
        JsonObject camp = db.find("camps", "meeting_id", mid);
        if (camp != null) {
            d.addProperty("training_camp_id", str(camp, "id"));
            List<JsonObject> cm = db.where("camp_members", r -> is(r, "training_camp_id", num(camp, "id")) && is(r, "user_id", uid));
            d.addProperty("training_member_identity", cm.isEmpty() ? "-1" : str(cm.get(0), "identity"));
        }
        return d;
    }

    /** The user's meeting_identify in the meeting (0 for no user), as the user payload gives it. */
    static int identify(Store db, int mid, int uid) {
        JsonObject u = db.byId("users", uid);
        if (u == null) {
            return 0;
        }
        JsonObject t = u.deepCopy();
        t.addProperty("meeting_id", mid);
        return num(UserEndpoints.share(db, t), "meeting_identify");
    }

    /**
     * Hot videos and three custom sections. Each section is a csv of lesson ids in the settings
     * (home_hot_video_more_lessonid_str, home_customer_video_N_lessonid_str, with customer_video_title_N);
     * the home shows the first videos of those lessons. Without a csv the hot section shows the meeting's videos.
     */
    static JsonObject hotVideoList(Map<String, String> p, Store db) {
        int mid = num(p, "meeting_id");
        int uid = num(p, "user_id");
        String hot = setting(db, "home_hot_video_more_lessonid_str");
        JsonObject d = new JsonObject();
        d.add("list", videos(db, hot.isEmpty() ? null : hot, mid, uid));
        d.addProperty("home_hot_video_more_lessonid_str", hot);
        for (int n = 1; n <= 3; n++) {
            String ids = setting(db, "home_customer_video_" + n + "_lessonid_str");
            JsonObject c = new JsonObject();
            c.add("customer_video_list_" + n, ids.isEmpty() ? new JsonArray() : videos(db, ids, mid, uid));
            c.addProperty("customer_video_title_" + n, setting(db, "customer_video_title_" + n));
            c.addProperty("home_customer_video_" + n + "_lessonid_str", ids);
            d.add("customer_video_data_" + n, c);
        }
        return Endpoint.ok(d);
    }

    /** Newest videos of the listed lessons (null: of the meeting), each with its lesson's fields; msg is the url. */
    private static JsonArray videos(Store db, String lessonIds, int mid, int uid) {
        List<String> ids = lessonIds == null ? null : Arrays.asList(lessonIds.replace(" ", "").split(","));
        List<JsonObject> rows = db.where("videos", v -> ids == null ? is(v, "meeting_id", mid) : ids.contains(str(v, "lesson_id")));
        rows.sort(Comparator.comparingInt((JsonObject v) -> num(v, "create_time")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject v : rows.subList(0, Math.min(HOME_VIDEOS, rows.size()))) {
            JsonObject r = withLesson(db, v.deepCopy(), num(v, "lesson_id"), uid);
            r.addProperty("msg", str(v, "video_url"));
            r.addProperty("chat_title", str(v, "video_title"));
            r.addProperty("cover_map", str(v, "video_cover_map"));
            a.add(r);
        }
        return a;
    }

    /** The meeting's live lesson (released, live_status 1), newest first, with its teacher; none live fails. */
    static JsonObject mainLessonInfo(Map<String, String> p, Store db) {
        List<JsonObject> live = db.where("lessons", l -> is(l, "meeting_id", p.get("meeting_id"))
                && num(l, "release_status") == 1 && num(l, "live_status") == 1);
        if (live.isEmpty()) {
            return Endpoint.fail("no live lesson");
        }
        live.sort(Comparator.comparingInt((JsonObject l) -> num(l, "create_time")).reversed());
        JsonObject l = live.get(0);
        JsonObject mine = withLesson(db, new JsonObject(), num(l, "id"), num(p, "user_id"));
        JsonObject teacher = db.byId("users", num(l, "teacher_id"));
        JsonObject d = new JsonObject();
        d.addProperty("lesson_title", str(l, "title"));
        d.addProperty("meeting_id", num(l, "meeting_id"));
        d.addProperty("lesson_id", num(l, "id"));
        d.addProperty("cost", str(l, "cost"));
        for (String k : new String[]{"lesson_identify", "is_like", "is_paid", "meeting_identify"}) {
            d.add(k, mine.get(k));
        }
        d.addProperty("teacher_avatarurl", teacher == null || str(teacher, "avatarurl") == null ? "" : str(teacher, "avatarurl"));
        d.addProperty("teacher_name", teacher == null || str(teacher, "nickname") == null ? "" : str(teacher, "nickname"));
        return Endpoint.ok(d);
    }

    /** The meeting's first released lessons by sort, then newest, each with the user's like / paid / identities. */
    static JsonObject recommendLessonList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> rows = db.where("lessons", l -> is(l, "meeting_id", p.get("meeting_id")) && num(l, "release_status") == 1);
        rows.sort(Comparator.comparingInt((JsonObject l) -> num(l, "sort"))
                .thenComparingInt(l -> num(l, "create_time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : rows.subList(0, Math.min(HOME_LESSONS, rows.size()))) {
            out.add(withLesson(db, l.deepCopy(), num(l, "id"), uid));
        }
        return Endpoint.ok(Endpoint.list(out));
    }

    /** Adds the lesson's fields the row lacks, and the user's like / paid / lesson and meeting identity. */
    static JsonObject withLesson(Store db, JsonObject row, int lessonId, int uid) {
        JsonObject l = db.byId("lessons", lessonId);
        for (String k : LESSON_KEYS) {
            if (l != null && l.has(k) && !row.has(k)) {
                row.add(k, l.get(k));
            }
        }
        List<JsonObject> lu = db.where("lesson_users", r -> is(r, "lesson_id", lessonId) && is(r, "user_id", uid));
        row.addProperty("is_like", lu.isEmpty() ? 0 : num(lu.get(0), "is_like"));
        row.addProperty("is_paid", lu.isEmpty() ? 0 : num(lu.get(0), "is_paid"));
        row.addProperty("lesson_identify", l != null && uid > 0 && num(l, "teacher_id") == uid ? 2 : 0);
        row.addProperty("meeting_identify", identify(db, num(l, "meeting_id"), uid));
        return row;
    }

    /** Approved meetings whose title holds search_title, newest first. */
    static JsonObject searchMeetingList(Map<String, String> p, Store db) {
        List<JsonObject> rows = db.where("meetings", m -> "1".equals(str(m, "status")) && holds(m, "title", p.get("search_title")));
        rows.sort(Comparator.comparingInt((JsonObject m) -> num(m, "update_time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows) {
            out.add(meeting(db, m, num(p, "user_id")));
        }
        return list(out, p);
    }

    /** The lessons the user has entered (lesson_users rows), last entered first, whose title holds search_title. */
    static JsonObject historyLessonList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> rows = db.where("lesson_users", r -> is(r, "user_id", uid)
                && holds(db.byId("lessons", num(r, "lesson_id")), "title", p.get("search_title")));
        rows.sort(Comparator.comparingInt((JsonObject r) -> num(r, "update_time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(withLesson(db, Store.dated(r), num(r, "lesson_id"), uid));
        }
        return list(out, p);
    }

    /** A blank word holds for any row; null rows hold nothing. */
    private static boolean holds(JsonObject r, String key, String word) {
        return r != null && (word == null || word.trim().isEmpty() || like(String.valueOf(str(r, key)), word.trim()));
    }

    private static String setting(Store db, String name) {
        String v = str(db.find("settings", "sys_name", name), "sys_value");
        return v == null ? "" : v;
    }

    private static JsonObject list(List<JsonObject> rows, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }
}
