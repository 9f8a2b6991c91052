// Stand-in for the app's own server: the meeting and lesson endpoints (meetings, teams, lessons, lesson users,
// playback and prelive videos, watch records, leaving messages and lesson message settings).
package com.draroto.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class LessonEndpoints {

    private static final String[] LESSON_KEYS = {"title", "pwd", "cost", "teacher_id", "banner_url", "open_type",
            "atmosphere_status", "release_status", "atmosphere_type"};
    private static final Random RANDOM = new Random();

    public static void register(BackendServer s) {
        s.on("app_modify_meeting_info", LessonEndpoints::modifyMeeting);
        s.on("app_get_meeting_list", LessonEndpoints::meetingList);
        s.on("app_get_meeting_user_list", LessonEndpoints::meetingUserList);
        s.on("app_add_meeting_user", LessonEndpoints::addMeetingUser);
        s.on("app_get_lesson_list", LessonEndpoints::lessonList);
        s.on("app_modify_lesson_info", LessonEndpoints::modifyLesson);
        s.on("app_get_lesson_user_list", LessonEndpoints::lessonUserList);
        s.on("app_modify_lesson_user_info", (p, db) -> {
            Store.set(lessonUser(db, num(p, "lesson_id"), num(p, "user_id")), p, "is_member");
            return Endpoint.ok(null);
        });
        s.on("app_get_lesson_playback_list", LessonEndpoints::playbackList);
        s.on("app_get_prelive_video_list", (p, db) -> list(newest(db.findAll("prelive_videos", "lesson_id", p.get("lesson_id"))), p));
        s.on("app_get_meeting_videos", LessonEndpoints::meetingVideos);
        s.on("app_get_lesson_video_progress", LessonEndpoints::videoProgress);
        s.on("app_del_lesson_video_progress", (p, db) -> {
            List<JsonObject> rows = db.where("video_progress", r -> is(r, "user_id", p.get("user_id")) && is(r, "video_id", p.get("id")));
            db.table("video_progress").removeAll(rows);
            return rows.isEmpty() ? Endpoint.fail("record does not exist") : Endpoint.ok(null);
        });
        s.on("app_del_all_lesson_video_progress", (p, db) -> {
            db.table("video_progress").removeAll(db.findAll("video_progress", "user_id", p.get("user_id")));
            return Endpoint.ok(null);
        });
        s.on("app_get_lesson_chat_list", LessonEndpoints::lessonChatList);
        s.on("app_modify_lesson_chat_info", (p, db) -> {
            JsonObject r = db.byId("lesson_chat", num(p, "id"));
            return r == null ? Endpoint.fail("message does not exist") : Endpoint.ok(Store.set(r, p, "is_selected"));
        });
        s.on("app_get_lesson_setting_info", (p, db) -> Endpoint.ok(lessonSetting(db, num(p, "lesson_id"))));
        s.on("app_modify_lesson_setting_info", (p, db) ->
                Endpoint.ok(Store.set(lessonSetting(db, num(p, "lesson_id")), p, "msg_show_status", "msg_forbidden_status")));
    }

    /** Creates the user's meeting (under review, status "0", until the operators approve it) or edits it by id. */
    static JsonObject modifyMeeting(Map<String, String> p, Store db) {
        int uid = num(p, "create_user_id");
        JsonObject m;
        if (num(p, "id") > 0) {
            m = db.byId("meetings", num(p, "id"));
            if (m == null || num(m, "create_user_id") != uid) {
                return Endpoint.fail("meeting does not exist");
            }
        } else if (db.find("meetings", "create_user_id", uid) != null) {
            return Endpoint.fail("you already have a meeting");
        } else {
            m = new JsonObject();
            m.addProperty("create_user_id", uid);
            m.addProperty("status", "0");
            m.addProperty("banner_img", "");
            m.addProperty("banner_list", "");
            m.addProperty("has_open_lesson", 0);
            m.addProperty("max_lesson_count", 0);
            String code;
            do {
                code = String.valueOf(100000 + RANDOM.nextInt(900000));
            } while (db.find("meetings", "unique_code", code) != null);
            m.addProperty("unique_code", code);
            db.insert("meetings", m);
        }
        Store.set(m, p, "title", "content", "banner_img", "banner_list");
        return Endpoint.ok(HomeEndpoints.meeting(db, m, uid));
    }

    /** The meetings the user owns or belongs to, last joined first, whose title holds search_title. */
    static JsonObject meetingList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> mine = db.findAll("meeting_users", "user_id", uid);
        mine.sort(Comparator.comparingLong((JsonObject r) -> num(r, "update_time")).reversed());
        for (JsonObject r : mine) {
            rows.add(db.byId("meetings", num(r, "meeting_id")));
        }
        rows.addAll(0, db.findAll("meetings", "create_user_id", uid));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows) {
            if (m != null && !out.contains(m) && holds(m, "title", p.get("search_title"))) {
                out.add(m);
            }
        }
        out.replaceAll(m -> HomeEndpoints.meeting(db, m, uid));
        return list(out, p);
    }

    /** The meeting's members (of one identity when given) with their nickname, avatar and mobile. */
    static JsonObject meetingUserList(Map<String, String> p, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.findAll("meeting_users", "meeting_id", p.get("meeting_id"))) {
            if (p.get("identity") == null || is(r, "identity", p.get("identity"))) {
                out.add(withUser(db, r.deepCopy(), num(r, "user_id")));
            }
        }
        return list(out, p);
    }

    /** Makes the registered user with the mobile a teacher (2) or admin (3) of the meeting; only its host or admins may. */
    static JsonObject addMeetingUser(Map<String, String> p, Store db) {
        int mid = num(p, "meeting_id");
        JsonObject m = db.byId("meetings", mid);
        JsonObject u = db.find("users", "mobile", p.get("mobile"));
        if (m == null || !Arrays.asList(1, 3, 4).contains(HomeEndpoints.identify(db, mid, num(p, "inviter_user_id")))) {
            return Endpoint.fail("没有权限");
        }
        if (u == null) {
            return Endpoint.fail("该手机号未注册");
        }
        if (num(u, "id") == num(m, "create_user_id")) {
            return Endpoint.fail("该用户是会场创建者");
        }
        List<JsonObject> rows = db.where("meeting_users", r -> is(r, "meeting_id", mid) && is(r, "user_id", num(u, "id")));
        JsonObject r = rows.isEmpty() ? null : rows.get(0);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("meeting_id", mid);
            r.addProperty("user_id", num(u, "id"));
            db.insert("meeting_users", r);
        }
        return Endpoint.ok(Store.set(r, p, "identity", "inviter_user_id"));
    }

    /**
     * type 0: the meeting's lessons (members who are no host, teacher or admin see the released ones);
     * type 1: the released public lessons of every meeting. Without page_size all are listed.
     */
    static JsonObject lessonList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        boolean staff = HomeEndpoints.identify(db, num(p, "meeting_id"), uid) != 0;
        List<JsonObject> rows = "1".equals(p.get("type"))
                ? db.where("lessons", l -> is(l, "open_type", 1) && is(l, "release_status", 1))
                : db.where("lessons", l -> is(l, "meeting_id", p.get("meeting_id")) && (staff || is(l, "release_status", 1)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : newest(rows)) {
            out.add(HomeEndpoints.withLesson(db, l.deepCopy(), num(l, "id"), uid));
        }
        Map<String, String> q = new HashMap<>(p);
        if (!p.containsKey("page_size")) {
            q.put("no_paging", "1");
        }
        return list(out, q);
    }

    /** Adds a lesson to the meeting (pending review once the meeting has max_lesson_count lessons) or edits one. */
    static JsonObject modifyLesson(Map<String, String> p, Store db) {
        JsonObject l;
        if (num(p, "id") > 0) {
            l = db.byId("lessons", num(p, "id"));
            if (l == null) {
                return Endpoint.fail("lesson does not exist");
            }
        } else {
            JsonObject m = db.byId("meetings", num(p, "meeting_id"));
            if (m == null) {
                return Endpoint.fail("meeting does not exist");
            }
            l = new JsonObject();
            l.addProperty("meeting_id", num(m, "id"));
            l.addProperty("class_type", 0);
            l.addProperty("sort", 0);
            l.addProperty("live_status", 0);
            l.addProperty("stream_alias", "");
            l.addProperty("lesson_status", db.findAll("lessons", "meeting_id", num(m, "id")).size()
                    >= num(m, "max_lesson_count") ? 0 : 1);
            db.insert("lessons", l);
        }
        Store.set(l, p, LESSON_KEYS);
        if (str(l, "cost") == null || str(l, "cost").trim().isEmpty()) {
            l.addProperty("cost", "0");
        }
        return Endpoint.ok(l);
    }

    /** The lesson's users filtered by nickname_or_mobile; scene 1 gives them in random order, each by user id. */
    static JsonObject lessonUserList(Map<String, String> p, Store db) {
        String word = p.get("nickname_or_mobile");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.findAll("lesson_users", "lesson_id", p.get("lesson_id"))) {
            JsonObject row = withUser(db, Store.dated(r), num(r, "user_id"));
            if (word == null || like(str(row, "nickname"), word) || like(str(row, "mobile"), word)) {
                if ("1".equals(p.get("scene"))) {
                    row.addProperty("id", num(r, "user_id"));
                }
                out.add(row);
            }
        }
        if ("1".equals(p.get("scene"))) {
            Collections.shuffle(out);
        }
        return list(out, p);
    }

    /** The lesson_users row of the user in the lesson, made when missing. */
    static JsonObject lessonUser(Store db, int lessonId, int uid) {
        List<JsonObject> rows = db.where("lesson_users", r -> is(r, "lesson_id", lessonId) && is(r, "user_id", uid));
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JsonObject r = new JsonObject();
        r.addProperty("lesson_id", lessonId);
        r.addProperty("meeting_id", num(db.byId("lessons", lessonId), "meeting_id"));
        r.addProperty("user_id", uid);
        return db.insert("lesson_users", r);
    }

    /**
     * The lesson's videos and the recorded videos / audios of its chat, newest first, as chat messages
     * (msg is the url) with title, cover, password and the user's progress.
     */
    static JsonObject playbackList(Map<String, String> p, Store db) {
        JsonObject lesson = db.byId("lessons", num(p, "lesson_id"));
        int uid = num(p, "user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : db.findAll("videos", "lesson_id", p.get("lesson_id"))) {
            JsonObject r = withUser(db, new JsonObject(), num(lesson, "teacher_id"));
            r.add("create_time", v.get("create_time"));
            r.addProperty("id", num(v, "id"));
            r.addProperty("user_id", num(lesson, "teacher_id"));
            r.addProperty("type", "send_video");
            r.addProperty("msg", str(v, "video_url"));
            r.addProperty("mid", "video-" + num(v, "id"));
            r.addProperty("user_status", "2");
            r.addProperty("chat_title", str(v, "video_title"));
            r.addProperty("cover_map", text(v, "video_cover_map"));
            r.addProperty("pwd", text(v, "pwd"));
            r.addProperty("enter_pwd", num(v, "enter_pwd"));
            r.addProperty("duration", num(v, "video_duration"));
            r.addProperty("current_duration", num(progress(db, uid, num(v, "id")), "current_duration"));
            rows.add(r);
        }
        for (JsonObject c : db.where("lesson_chat", c -> is(c, "lesson_id", p.get("lesson_id"))
                && Arrays.asList("send_video", "send_audio").contains(str(c, "type")))) {
            JsonObject r = withUser(db, c.deepCopy(), num(c, "user_id"));
            r.addProperty("chat_title", text(lesson, "title"));
            r.addProperty("cover_map", "");
            r.addProperty("pwd", "");
            rows.add(r);
        }
        return list(newest(rows), p);
    }

    /** Videos of the lessons in lesson_id_str, else of the meeting, whose title holds search_text. */
    static JsonObject meetingVideos(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        String ids = p.get("lesson_id_str");
        List<String> lessons = ids == null ? null : Arrays.asList(ids.replace(" ", "").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : newest(db.where("videos", v -> lessons == null ? is(v, "meeting_id", p.get("meeting_id"))
                : lessons.contains(str(v, "lesson_id"))))) {
            if (holds(v, "video_title", p.get("search_text"))) {
                out.add(watchRecord(db, v, uid));
            }
        }
        return list(out, p);
    }

    /** The videos the user watched, last watched first, whose title holds search_text. */
    static JsonObject videoProgress(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> mine = db.findAll("video_progress", "user_id", uid);
        mine.sort(Comparator.comparingLong((JsonObject r) -> num(r, "update_time")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : mine) {
            JsonObject v = db.byId("videos", num(r, "video_id"));
            if (v != null && holds(v, "video_title", p.get("search_text"))) {
                out.add(watchRecord(db, v, uid));
            }
        }
        return list(out, p);
    }

    /** A video as WatchRecordModel reads it (id is the video id): the video, its lesson's fields and the user's progress. */
    static JsonObject watchRecord(Store db, JsonObject v, int uid) {
        JsonObject r = HomeEndpoints.withLesson(db, v.deepCopy(), num(v, "lesson_id"), uid);
        JsonObject pr = progress(db, uid, num(v, "id"));
        int current = num(pr, "current_duration");
        int duration = num(v, "video_duration");
        r.addProperty("video_id", num(v, "id"));
        r.addProperty("current_duration", current);
        r.addProperty("watch_progress", duration > 0 ? Math.min(100, current * 100 / duration) : 0);
        if (pr != null) {
            r.add("update_time", pr.get("update_time"));
        }
        return r;
    }

    private static JsonObject progress(Store db, int uid, int videoId) {
        List<JsonObject> rows = db.where("video_progress", r -> is(r, "user_id", uid) && is(r, "video_id", videoId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The lesson's text messages, newest first, with the sender and the time as "yyyy-MM-dd HH:mm". */
    static JsonObject lessonChatList(Map<String, String> p, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(db.where("lesson_chat", c -> is(c, "lesson_id", p.get("lesson_id"))
                && !Arrays.asList("send_video", "send_audio").contains(str(c, "type"))))) {
            JsonObject r = withUser(db, c.deepCopy(), num(c, "user_id"));
            r.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(c, "create_time") * 1000L)));
            r.addProperty("is_selected", num(c, "is_selected"));
            out.add(r);
        }
        return list(out, p);
    }

    /** The lesson's message settings, made with messages shown and allowed when missing. */
    static JsonObject lessonSetting(Store db, int lessonId) {
        JsonObject r = db.find("lesson_settings", "lesson_id", lessonId);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("lesson_id", lessonId);
            r.addProperty("atmosphere_status", num(db.byId("lessons", lessonId), "atmosphere_status"));
            r.addProperty("msg_show_status", 1);
            r.addProperty("msg_forbidden_status", 0);
            db.insert("lesson_settings", r);
        }
        return r;
    }

    /** Adds the user's nickname, avatarurl and mobile ("" when unknown). */
    private static JsonObject withUser(Store db, JsonObject row, int uid) {
        JsonObject u = db.byId("users", uid);
        for (String k : new String[]{"nickname", "avatarurl", "mobile"}) {
            row.addProperty(k, text(u, k));
        }
        return row;
    }

    private static String text(JsonObject r, String key) {
        String s = str(r, key);
        return s == null ? "" : s;
    }

    private static boolean holds(JsonObject r, String key, String word) {
        return word == null || word.trim().isEmpty() || like(text(r, key), word.trim());
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "create_time")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed()));
        return rows;
    }

    private static JsonObject list(List<JsonObject> rows, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }
}
