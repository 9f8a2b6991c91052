// Stand-in for the app's own server: training camps (members, videos, informations, leave messages) and clock-in videos.
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

/**
 * camps: user_id (creator), meeting_id, status (0 under review, 1 normal), recommend_video_status (0 none,
 * 1 applied, 2 linked, 3 refused, 4 hidden), recommend_video_str (csv of camp_videos ids). camp_members:
 * status (1 applying, 2 joined, 3 refused, 4 removed), identity (1 creator, 2 manager, 3 member, -1 not joined).
 * camp_videos / camp_infos: is_delete 1 = deleted. camp_messages: master_id (0 top level), reply_id (user).
 * clock_videos: release_status 2 = deleted, visible_status (0 all, 1 friends, 2 self). video_likes,
 * video_comments (master_id, reply_user_id, is_delete).
 */
public class CampEndpoints {

    private static final String[] CAMP_KEYS = {"title", "cover_map", "banner_list", "introduction", "editor_list",
            "share_url", "recommend_video_status"};
    private static final String[] VIDEO_KEYS = {"training_camp_id", "meeting_id", "create_user_id", "video_title",
            "video_url", "cover_map", "display_status", "sort", "is_delete"};
    private static final String[] INFO_KEYS = {"training_camp_id", "meeting_id", "create_user_id", "title", "content",
            "editor_list", "title_picture", "share_url", "display_status", "sort", "is_delete"};
    private static final String[] CLOCK_KEYS = {"create_user_id", "video_title", "video_url", "cover_map",
            "cover_map_width", "cover_map_height", "position", "visible_status", "release_status"};
    /** Videos shown per section on the camp home; the browse screen shows them all. */
    private static final int HOME_VIDEOS = 4;

    public static void register(BackendServer s) {
        s.on("app_get_training_camp_list", CampEndpoints::campList);
        s.on("app_get_training_camp_info", (p, db) -> {
            JsonObject c = db.byId("camps", num(p, "id"));
            return c == null ? Endpoint.fail("training camp does not exist") : Endpoint.ok(camp(db, c, num(p, "user_id")));
        });
        s.on("app_modify_training_camp_info", CampEndpoints::modifyCamp);
        s.on("app_apply_join_training_camp", CampEndpoints::applyJoin);
        s.on("app_get_training_camp_members", CampEndpoints::members);
        s.on("app_modify_training_camp_member", CampEndpoints::modifyMember);
        s.on("app_get_training_camp_videos", CampEndpoints::campHome);
        s.on("app_get_training_camp_videos_browse", CampEndpoints::campVideos);
        s.on("app_modify_training_camp_video", (p, db) -> save(db, "camp_videos", p, VIDEO_KEYS));
        s.on("app_get_training_camp_informations", CampEndpoints::informations);
        s.on("app_get_training_camp_information_info", (p, db) -> {
            JsonObject r = db.byId("camp_infos", num(p, "id"));
            return r == null || num(r, "is_delete") == 1 ? Endpoint.fail("information does not exist") : Endpoint.ok(Store.dated(r));
        });
        s.on("app_modify_training_camp_information", (p, db) -> save(db, "camp_infos", p, INFO_KEYS));
        s.on("app_get_training_camp_leave_message_list", CampEndpoints::messages);
        s.on("app_add_training_camp_leave_message", CampEndpoints::addMessage);
        s.on("app_get_clock_videos", (p, db) -> clockList(db, p, num(p, "user_id"),
                v -> holds(v, "video_title", p.get("video_title"))));
        s.on("app_get_user_works_list", (p, db) -> clockList(db, p, num(p, "user_id"),
                v -> is(v, "create_user_id", num(p, "create_user_id"))));
        s.on("app_get_user_like_list", (p, db) -> clockList(db, p, num(p, "user_id"),
                v -> liked(db, num(v, "id"), num(p, "user_id"))));
        s.on("app_add_clock_video", CampEndpoints::addClockVideo);
        s.on("app_top_clock_video", CampEndpoints::topClockVideo);
        s.on("app_modify_video_like", CampEndpoints::likeVideo);
        s.on("app_get_video_praised_list", CampEndpoints::praisedList);
        s.on("app_get_video_comment_list", CampEndpoints::commentList);
        s.on("app_add_video_comment", CampEndpoints::addComment);
        s.on("app_del_video_comment", CampEndpoints::delComment);
        s.on("app_get_runner_info", CampEndpoints::runnerInfo);
        s.on("app_get_fans_list", (p, db) -> people(db, p, num(p, "user_id"),
                u -> follows(db, u, num(p, "visit_user_id"))));
        s.on("app_get_follows_list", (p, db) -> people(db, p, num(p, "user_id"),
                u -> follows(db, num(p, "visit_user_id"), u)));
        s.on("app_get_friends_list", (p, db) -> people(db, p, num(p, "user_id"),
                u -> friends(db, num(p, "user_id"), u)));
    }

    // ---- camps and members

    /** The camps the user has joined, the user's own camp (or null) and the meeting the user created. */
    static JsonObject campList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(db.where("camps", c -> member(db, num(c, "id"), uid) != null
                && num(member(db, num(c, "id"), uid), "status") == 2))) {
            out.add(camp(db, c, uid));
        }
        JsonObject d = new JsonObject();
        d.add("list", Store.page(out, p));
        JsonObject own = db.find("camps", "user_id", uid);
        d.add("training_camp_info", own == null ? JsonNull.INSTANCE : camp(db, own, uid));
        JsonObject m = uid > 0 ? db.find("meetings", "create_user_id", uid) : null;
        d.addProperty("self_meeting_id", m == null ? "" : str(m, "id"));
        return Endpoint.ok(d);
    }

    /** The camp with its member count and the user's member_status (-1 none, 0 applying, 1 member, 2 refused, 3 removed). */
    static JsonObject camp(Store db, JsonObject c, int uid) {
        JsonObject d = Store.dated(c);
        for (String k : CAMP_KEYS) {
            if (str(d, k) == null) {
                d.addProperty(k, "");
            }
        }
        int id = num(c, "id");
        d.addProperty("member_count", db.where("camp_members", m -> is(m, "training_camp_id", id) && num(m, "status") == 2).size());
        JsonObject m = member(db, id, uid);
        d.addProperty("member_status", m == null ? -1 : num(m, "status") - 1);
        d.addProperty("member_identity", m == null ? -1 : num(m, "identity"));
        d.addProperty("recommend_video_status", num(c, "recommend_video_status"));
        return d;
    }

    /** Without id a user opens a camp for the meeting (under review); with id the given fields change. */
    static JsonObject modifyCamp(Map<String, String> p, Store db) {
        JsonObject c;
        if (num(p, "id") > 0) {
            c = db.byId("camps", num(p, "id"));
            if (c == null) {
                return Endpoint.fail("training camp does not exist");
            }
        } else {
            int uid = num(p, "user_id");
            if (db.byId("users", uid) == null) {
                return Endpoint.fail("user does not exist");
            }
            if (db.find("camps", "user_id", uid) != null || db.find("camps", "meeting_id", num(p, "meeting_id")) != null) {
                return Endpoint.fail("this user or meeting already has a training camp");
            }
            c = new JsonObject();
            c.addProperty("user_id", uid);
            c.addProperty("meeting_id", num(p, "meeting_id"));
            c.addProperty("status", 0);
            c.addProperty("recommend_video_status", 0);
            c.addProperty("recommend_video_str", "");
            db.insert("camps", c);
            JsonObject m = new JsonObject();
            m.addProperty("training_camp_id", num(c, "id"));
            m.addProperty("user_id", uid);
            m.addProperty("status", 2);
            m.addProperty("identity", 1);
            db.insert("camp_members", m);
        }
        Store.set(c, p, CAMP_KEYS);
        return Endpoint.ok(camp(db, c, num(c, "user_id")));
    }

    static JsonObject applyJoin(Map<String, String> p, Store db) {
        int id = num(p, "training_camp_id");
        int uid = num(p, "user_id");
        if (db.byId("camps", id) == null || db.byId("users", uid) == null) {
            return Endpoint.fail("training camp or user does not exist");
        }
        JsonObject m = member(db, id, uid);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("training_camp_id", id);
            m.addProperty("user_id", uid);
            db.insert("camp_members", m);
        } else if (num(m, "status") == 2) {
            return Endpoint.fail("already a member");
        }
        m.addProperty("status", 1);
        m.addProperty("identity", -1);
        return Endpoint.ok(m);
    }

    /** Applicants first, then by identity; nickname holds search_text. */
    static JsonObject members(Map<String, String> p, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.findAll("camp_members", "training_camp_id", num(p, "training_camp_id"))) {
            JsonObject r = withUser(db, m.deepCopy(), num(m, "user_id"), "nickname", "avatarurl");
            if (holds(r, "nickname", p.get("search_text"))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject r) -> num(r, "status") == 1 ? 0 : 1)
                .thenComparingInt(r -> num(r, "identity") < 0 ? 9 : num(r, "identity")).thenComparingInt(r -> num(r, "id")));
        return list(out, p);
    }

    /** status 2 admits (a member), 3 refuses, 4 removes; identity 2/3 makes or unmakes a manager. The creator stays. */
    static JsonObject modifyMember(Map<String, String> p, Store db) {
        JsonObject m = db.byId("camp_members", num(p, "id"));
        if (m == null || num(m, "identity") == 1) {
            return Endpoint.fail("member can not be changed");
        }
        if (p.containsKey("status")) {
            m.addProperty("status", num(p, "status"));
            m.addProperty("identity", num(p, "status") == 2 ? 3 : -1);
        }
        if (p.containsKey("identity") && num(m, "status") == 2) {
            m.addProperty("identity", num(p, "identity"));
        }
        m.addProperty("update_time", Store.now());
        return Endpoint.ok(m);
    }

    // ---- camp videos and informations

    static JsonObject campHome(Map<String, String> p, Store db) {
        JsonObject c = db.byId("camps", num(p, "training_camp_id"));
        if (c == null) {
            return Endpoint.fail("training camp does not exist");
        }
        JsonObject d = new JsonObject();
        d.add("training_camp_info", camp(db, c, num(p, "user_id")));
        d.add("recommend_video_list", first(recommended(db, c)));
        d.add("list", first(videos(db, c, true)));
        return Endpoint.ok(d);
    }

    /** video_type 1: the linked recommended videos; 2: the shown videos; none (management): all, title holds search_text. */
    static JsonObject campVideos(Map<String, String> p, Store db) {
        JsonObject c = db.byId("camps", num(p, "training_camp_id"));
        if (c == null) {
            return Endpoint.fail("training camp does not exist");
        }
        List<JsonObject> rows = "1".equals(p.get("video_type")) ? recommended(db, c) : videos(db, c, "2".equals(p.get("video_type")));
        rows.removeIf(v -> !holds(v, "video_title", p.get("search_text")));
        rows.replaceAll(Store::dated);
        return list(rows, p);
    }

    private static List<JsonObject> videos(Store db, JsonObject c, boolean shownOnly) {
        List<JsonObject> rows = db.where("camp_videos", v -> is(v, "training_camp_id", num(c, "id"))
                && num(v, "is_delete") == 0 && (!shownOnly || num(v, "display_status") == 1));
        rows.sort(Comparator.comparingInt((JsonObject v) -> num(v, "sort")).reversed().thenComparing(CampEndpoints::byNewest));
        return rows;
    }

    private static List<JsonObject> recommended(Store db, JsonObject c) {
        List<String> ids = Arrays.asList(String.valueOf(str(c, "recommend_video_str")).replace(" ", "").split(","));
        return db.where("camp_videos", v -> ids.contains(str(v, "id")) && num(v, "is_delete") == 0);
    }

    /** Shown informations whose title holds search_text; the camp's creator and managers see hidden ones too. */
    static JsonObject informations(Map<String, String> p, Store db) {
        int id = num(p, "training_camp_id");
        JsonObject me = member(db, id, num(p, "user_id"));
        boolean manager = me != null && (num(me, "identity") == 1 || num(me, "identity") == 2);
        List<JsonObject> rows = db.where("camp_infos", r -> is(r, "training_camp_id", id) && num(r, "is_delete") == 0
                && (manager || num(r, "display_status") == 1) && holds(r, "title", p.get("search_text")));
        rows.sort(Comparator.comparingInt((JsonObject r) -> num(r, "sort")).reversed().thenComparing(CampEndpoints::byNewest));
        rows.replaceAll(Store::dated);
        return list(rows, p);
    }

    // ---- leave messages

    /** Top-level messages newest first, each with its replies (oldest first) in sub_list. */
    static JsonObject messages(Map<String, String> p, Store db) {
        int id = num(p, "training_camp_id");
        int master = num(p, "master_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newest(db.where("camp_messages", m -> is(m, "training_camp_id", id) && is(m, "master_id", master)))) {
            JsonObject r = message(db, m);
            JsonArray subs = new JsonArray();
            for (JsonObject s : db.where("camp_messages", x -> is(x, "master_id", num(m, "id")))) {
                subs.add(message(db, s));
            }
            r.add("sub_list", subs);
            out.add(r);
        }
        return list(out, p);
    }

    static JsonObject addMessage(Map<String, String> p, Store db) {
        if (db.byId("camps", num(p, "training_camp_id")) == null || p.get("message") == null) {
            return Endpoint.fail("training camp does not exist");
        }
        JsonObject m = new JsonObject();
        for (String k : new String[]{"training_camp_id", "create_user_id", "master_id", "reply_id"}) {
            m.addProperty(k, num(p, k));
        }
        m.addProperty("message", p.get("message"));
        return Endpoint.ok(message(db, db.insert("camp_messages", m)));
    }

    private static JsonObject message(Store db, JsonObject m) {
        JsonObject r = withUser(db, m.deepCopy(), num(m, "create_user_id"), "create_nickname", "create_avatarurl");
        return withUser(db, r, num(m, "reply_id"), "reply_nickname", "reply_avatarurl");
    }

    // ---- clock-in videos, likes and comments

    /** The rows that pass the test and that the viewer may see, pinned first, newest first. */
    static JsonObject clockList(Store db, Map<String, String> p, int viewer, Predicate<JsonObject> test) {
        List<JsonObject> rows = newest(db.where("clock_videos", v -> visible(db, v, viewer) && test.test(v)));
        rows.sort(Comparator.comparingInt((JsonObject v) -> num(v, "is_top")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : rows) {
            out.add(clock(db, v, viewer));
        }
        return list(out, p);
    }

    private static boolean visible(Store db, JsonObject v, int viewer) {
        int owner = num(v, "create_user_id");
        return num(v, "release_status") != 2 && (owner == viewer || num(v, "visible_status") == 0
                || num(v, "visible_status") == 1 && friends(db, owner, viewer));
    }

    private static JsonObject clock(Store db, JsonObject v, int viewer) {
        int id = num(v, "id");
        JsonObject r = withUser(db, v.deepCopy(), num(v, "create_user_id"), "create_user_nickname", "create_user_avatarurl");
        r.addProperty("like_count", db.findAll("video_likes", "video_id", id).size());
        r.addProperty("comments_count", comments(db, id).size());
        r.addProperty("is_like", liked(db, id, viewer) ? 1 : 0);
        r.addProperty("follow_status", followStatus(db, viewer, num(v, "create_user_id")));
        if (num(v, "cover_map_width") <= 0 || num(v, "cover_map_height") <= 0) {
            r.remove("cover_map_width");
            r.remove("cover_map_height");
        }
        return r;
    }

    /** Without id a new video of create_user_id; with id its visibility or, with release_status 2, its deletion. */
    static JsonObject addClockVideo(Map<String, String> p, Store db) {
        JsonObject v;
        if (num(p, "id") > 0) {
            v = db.byId("clock_videos", num(p, "id"));
            if (v == null) {
                return Endpoint.fail("video does not exist");
            }
        } else {
            if (db.byId("users", num(p, "create_user_id")) == null || p.get("video_url") == null) {
                return Endpoint.fail("user or video missing");
            }
            v = new JsonObject();
            v.addProperty("release_status", 1);
            v.addProperty("visible_status", 0);
            v.addProperty("is_top", 0);
            v.addProperty("forwarding_count", 0);
            db.insert("clock_videos", v);
        }
        Store.set(v, p, CLOCK_KEYS);
        return Endpoint.ok(clock(db, v, num(v, "create_user_id")));
    }

    static JsonObject topClockVideo(Map<String, String> p, Store db) {
        JsonObject v = db.byId("clock_videos", num(p, "video_id"));
        if (v == null || num(v, "create_user_id") != num(p, "user_id")) {
            return Endpoint.fail("video does not exist");
        }
        v.addProperty("is_top", num(p, "is_top"));
        return Endpoint.ok(clock(db, v, num(p, "user_id")));
    }

    /** is_like 1 likes the video, 0 takes the like back; answers the new count. */
    static JsonObject likeVideo(Map<String, String> p, Store db) {
        int id = num(p, "video_id");
        int uid = num(p, "user_id");
        if (db.byId("clock_videos", id) == null || db.byId("users", uid) == null) {
            return Endpoint.fail("video or user does not exist");
        }
        List<JsonObject> mine = db.where("video_likes", l -> is(l, "video_id", id) && is(l, "user_id", uid));
        if (num(p, "is_like") == 1 && mine.isEmpty()) {
            JsonObject l = new JsonObject();
            l.addProperty("video_id", id);
            l.addProperty("user_id", uid);
            l.addProperty("is_like", 1);
            db.insert("video_likes", l);
        } else if (num(p, "is_like") == 0) {
            mine.forEach(l -> db.delete("video_likes", l));
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_like", liked(db, id, uid) ? 1 : 0);
        d.addProperty("like_count", db.findAll("video_likes", "video_id", id).size());
        return Endpoint.ok(d);
    }

    static JsonObject praisedList(Map<String, String> p, Store db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : newest(db.findAll("video_likes", "video_id", num(p, "video_id")))) {
            JsonObject r = withUser(db, l.deepCopy(), num(l, "user_id"), "create_user_nickname", "create_user_avatarurl");
            r.addProperty("follow_status", followStatus(db, num(p, "user_id"), num(l, "user_id")));
            out.add(r);
        }
        return list(out, p);
    }

    /** The video (with its counts) and its top-level comments newest first, replies oldest first in sub_list. */
    static JsonObject commentList(Map<String, String> p, Store db) {
        int id = num(p, "video_id");
        int uid = num(p, "user_id");
        JsonObject v = db.byId("clock_videos", id);
        if (v == null) {
            return Endpoint.fail("video does not exist");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(comments(db, id))) {
            if (num(c, "master_id") == num(p, "master_id")) {
                JsonObject r = comment(db, c, v, uid);
                JsonArray subs = new JsonArray();
                for (JsonObject s : comments(db, id)) {
                    if (num(s, "master_id") == num(c, "id")) {
                        subs.add(comment(db, s, v, uid));
                    }
                }
                r.add("sub_list", subs);
                out.add(r);
            }
        }
        JsonObject d = new JsonObject();
        d.add("video_info", clock(db, v, uid));
        d.add("list", Store.page(out, p));
        return Endpoint.ok(d);
    }

    static JsonObject addComment(Map<String, String> p, Store db) {
        int id = num(p, "video_id");
        if (db.byId("clock_videos", id) == null || db.byId("users", num(p, "user_id")) == null
                || p.get("comment") == null || p.get("comment").isEmpty()) {
            return Endpoint.fail("video or user does not exist");
        }
        JsonObject c = new JsonObject();
        for (String k : new String[]{"video_id", "user_id", "master_id", "reply_user_id"}) {
            c.addProperty(k, num(p, k));
        }
        c.addProperty("comment", p.get("comment"));
        c.addProperty("is_delete", 0);
        db.insert("video_comments", c);
        return commentCount(db, id);
    }

    /** The author or the video's owner deletes a comment with its replies. */
    static JsonObject delComment(Map<String, String> p, Store db) {
        JsonObject c = db.byId("video_comments", num(p, "id"));
        JsonObject v = c == null ? null : db.byId("clock_videos", num(c, "video_id"));
        if (v == null || num(c, "user_id") != num(p, "user_id") && num(v, "create_user_id") != num(p, "user_id")) {
            return Endpoint.fail("comment can not be deleted");
        }
        c.addProperty("is_delete", 1);
        comments(db, num(v, "id")).forEach(s -> {
            if (num(s, "master_id") == num(c, "id")) {
                s.addProperty("is_delete", 1);
            }
        });
        return commentCount(db, num(v, "id"));
    }

    private static JsonObject commentCount(Store db, int videoId) {
        JsonObject d = new JsonObject();
        d.addProperty("comment_count", comments(db, videoId).size());
        return Endpoint.ok(d);
    }

    private static List<JsonObject> comments(Store db, int videoId) {
        return db.where("video_comments", c -> is(c, "video_id", videoId) && num(c, "is_delete") == 0);
    }

    private static JsonObject comment(Store db, JsonObject c, JsonObject v, int viewer) {
        JsonObject r = withUser(db, c.deepCopy(), num(c, "user_id"), "create_nickname", "create_avatarurl");
        withUser(db, r, num(c, "reply_user_id"), "reply_nickname", "reply_avatarurl");
        r.addProperty("reply_id", num(c, "reply_user_id"));
        r.addProperty("video_create_user_id", num(v, "create_user_id"));
        r.addProperty("follow_status", followStatus(db, viewer, num(c, "user_id")));
        return r;
    }

    // ---- runners: profile counts, fans, follows, friends

    static JsonObject runnerInfo(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        if (db.byId("users", uid) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject c = person(db, num(p, "visit_user_id"), uid);
        int praised = 0;
        List<JsonObject> works = db.where("clock_videos", v -> is(v, "create_user_id", uid) && num(v, "release_status") != 2);
        for (JsonObject v : works) {
            praised += db.findAll("video_likes", "video_id", num(v, "id")).size();
        }
        c.addProperty("praised_count", praised);
        c.addProperty("works_count", db.where("clock_videos", v -> is(v, "create_user_id", uid)
                && visible(db, v, num(p, "visit_user_id"))).size());
        c.addProperty("like_count", db.where("clock_videos", v -> liked(db, num(v, "id"), uid) && visible(db, v, uid)).size());
        c.addProperty("follow_count", db.where("users", u -> follows(db, uid, num(u, "id"))).size());
        c.addProperty("fans_count", db.where("users", u -> follows(db, num(u, "id"), uid)).size());
        c.addProperty("friend_count", db.where("users", u -> friends(db, uid, num(u, "id"))).size());
        JsonObject d = new JsonObject();
        d.add("user_info", c);
        return Endpoint.ok(d);
    }

    /** Users passing the test whose nickname holds search_text, each with follow_status towards the viewer. */
    static JsonObject people(Store db, Map<String, String> p, int viewer, Predicate<Integer> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.where("users", u -> test.test(num(u, "id")) && holds(u, "nickname", p.get("search_text")))) {
            out.add(person(db, viewer, num(u, "id")));
        }
        return list(out, p);
    }

    private static JsonObject person(Store db, int viewer, int id) {
        JsonObject c = FriendEndpoints.conn(db, id, FriendEndpoints.rel(db, viewer, id));
        c.addProperty("follow_status", followStatus(db, viewer, id));
        return c;
    }

    // ---- helpers

    /** 0 none, 1 a follows b, 2 both, 3 b follows a. */
    private static int followStatus(Store db, int a, int b) {
        boolean ab = follows(db, a, b);
        boolean ba = follows(db, b, a);
        return ab && ba ? 2 : ab ? 1 : ba ? 3 : 0;
    }

    private static boolean follows(Store db, int a, int b) {
        JsonObject r = a == b ? null : FriendEndpoints.rel(db, a, b);
        return r != null && !"0".equals(str(r, "follow_status"));
    }

    private static boolean friends(Store db, int a, int b) {
        JsonObject r = a == b ? null : FriendEndpoints.rel(db, a, b);
        return r != null && num(r, "friend_status") == 1;
    }

    private static boolean liked(Store db, int videoId, int uid) {
        return !db.where("video_likes", l -> is(l, "video_id", videoId) && is(l, "user_id", uid)).isEmpty();
    }

    private static JsonObject member(Store db, int campId, int uid) {
        List<JsonObject> r = db.where("camp_members", m -> is(m, "training_camp_id", campId) && is(m, "user_id", uid));
        return r.isEmpty() ? null : r.get(0);
    }

    /** Adds the user's nickname and avatar under the given keys ("" when unknown). */
    private static JsonObject withUser(Store db, JsonObject row, int uid, String nickKey, String avatarKey) {
        JsonObject u = db.byId("users", uid);
        row.addProperty(nickKey, u == null || str(u, "nickname") == null ? "" : str(u, "nickname"));
        row.addProperty(avatarKey, u == null || str(u, "avatarurl") == null ? "" : str(u, "avatarurl"));
        return row;
    }

    /** Add (no id) or modify (id) a row of the table with the given keys; is_delete 1 deletes it. */
    private static JsonObject save(Store db, String table, Map<String, String> p, String[] keys) {
        JsonObject r;
        if (num(p, "id") > 0) {
            r = db.byId(table, num(p, "id"));
            if (r == null) {
                return Endpoint.fail("record does not exist");
            }
        } else {
            r = new JsonObject();
            r.addProperty("is_delete", 0);
            r.addProperty("display_status", 1);
            r.addProperty("sort", 0);
            db.insert(table, r);
        }
        return Endpoint.ok(Store.set(r, p, keys));
    }

    private static JsonArray first(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.stream().limit(HOME_VIDEOS).map(Store::dated).forEach(a::add);
        return a;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(CampEndpoints::byNewest);
        return rows;
    }

    private static int byNewest(JsonObject a, JsonObject b) {
        return Integer.compare(num(b, "id"), num(a, "id"));
    }

    private static boolean holds(JsonObject r, String key, String word) {
        return word == null || word.trim().isEmpty() || like(String.valueOf(str(r, key)), word.trim());
    }

    private static JsonObject list(List<JsonObject> rows, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }
}
