// Stand-in for the app's own server: the question endpoints (questions, likes, comments and replies).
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

public class QuestionEndpoints {

    /** Replies listed under each comment; the app offers "all replies" when it gets exactly this many. */
    private static final int SHOWN_REPLIES = 6;

    public static void register(BackendServer s) {
        s.on("app_get_questions_list", QuestionEndpoints::questionsList);
        s.on("app_add_question", QuestionEndpoints::addQuestion);
        s.on("app_get_question_info", QuestionEndpoints::questionInfo);
        s.on("app_question_like", QuestionEndpoints::questionLike);
        s.on("app_get_question_comments", QuestionEndpoints::comments);
        s.on("app_add_question_comment", QuestionEndpoints::addComment);
        s.on("app_del_question_comment", QuestionEndpoints::delComment);
        s.on("app_get_question_all_second_comments", (p, db) -> {
            JsonObject d = new JsonObject();
            d.add("sub_list", replies(db, num(p, "master_id"), Integer.MAX_VALUE));
            return Endpoint.ok(d);
        });
    }

    /**
     * Newest first; is_self=1 keeps the user's own; search_text matches title or content. The types
     * (tabs) are the csv setting question_types.
     */
    static JsonObject questionsList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        String text = p.get("search_text") == null ? "" : p.get("search_text").trim();
        List<JsonObject> rows = db.where("questions", q -> num(q, "is_delete") == 0
                && (!"1".equals(p.get("is_self")) || num(q, "create_user_id") == uid)
                && (text.isEmpty() || like(str(q, "title") + "\n" + str(q, "content"), text)));
        rows.sort(Comparator.comparingInt((JsonObject q) -> num(q, "id")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement q : Store.page(rows, p)) {
            list.add(question(db, q.getAsJsonObject(), uid));
        }
        JsonArray types = new JsonArray();
        JsonObject setting = db.find("settings", "sys_name", "question_types");
        for (String t : (setting == null ? "" : str(setting, "sys_value")).split(",")) {
            if (!t.trim().isEmpty()) {
                JsonObject type = new JsonObject();
                type.addProperty("val", t.trim());
                types.add(type);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("question_type_arr", types.toString());
        return Endpoint.ok(d);
    }

    static JsonObject addQuestion(Map<String, String> p, Store db) {
        if (db.byId("users", num(p, "user_id")) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject q = new JsonObject();
        q.addProperty("create_user_id", num(p, "user_id"));
        q.addProperty("title", p.get("title"));
        q.addProperty("content", p.get("content"));
        q.addProperty("pictures_str", "");
        q.addProperty("browse_count", 0);
        q.addProperty("is_delete", 0);
        return Endpoint.ok(question(db, db.insert("questions", q), num(p, "user_id")));
    }

    /** Counts one browse. */
    static JsonObject questionInfo(Map<String, String> p, Store db) {
        JsonObject q = db.byId("questions", num(p, "id"));
        if (q == null || num(q, "is_delete") == 1) {
            return Endpoint.fail("question does not exist");
        }
        q.addProperty("browse_count", num(q, "browse_count") + 1);
        return Endpoint.ok(question(db, q, num(p, "user_id")));
    }

    static JsonObject questionLike(Map<String, String> p, Store db) {
        int qid = num(p, "question_id");
        int uid = num(p, "user_id");
        if (db.byId("questions", qid) == null) {
            return Endpoint.fail("question does not exist");
        }
        List<JsonObject> mine = db.where("question_likes", l -> num(l, "question_id") == qid && num(l, "user_id") == uid);
        if ("1".equals(p.get("is_like")) && mine.isEmpty()) {
            JsonObject like = new JsonObject();
            like.addProperty("question_id", qid);
            like.addProperty("user_id", uid);
            db.insert("question_likes", like);
        } else if (!"1".equals(p.get("is_like"))) {
            mine.forEach(l -> db.delete("question_likes", l));
        }
        JsonObject d = new JsonObject();
        d.addProperty("like_count", String.valueOf(db.findAll("question_likes", "question_id", qid).size()));
        return Endpoint.ok(d);
    }

    /** Top-level comments, oldest first, each with its first replies in sub_list. */
    static JsonObject comments(Map<String, String> p, Store db) {
        int qid = num(p, "question_id");
        List<JsonObject> rows = db.where("question_comments", c -> num(c, "question_id") == qid
                && num(c, "master_id") == 0 && num(c, "is_delete") == 0);
        JsonArray list = new JsonArray();
        for (JsonElement c : Store.page(rows, p)) {
            JsonObject row = comment(db, c.getAsJsonObject());
            row.add("sub_list", replies(db, num(row, "id"), SHOWN_REPLIES));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return Endpoint.ok(d);
    }

    static JsonObject addComment(Map<String, String> p, Store db) {
        int qid = num(p, "question_id");
        if (db.byId("questions", qid) == null || db.byId("users", num(p, "user_id")) == null) {
            return Endpoint.fail("question does not exist");
        }
        JsonObject c = new JsonObject();
        c.addProperty("question_id", qid);
        c.addProperty("user_id", num(p, "user_id"));
        c.addProperty("comment", p.get("comment"));
        c.addProperty("master_id", num(p, "master_id"));
        c.addProperty("reply_user_id", num(p, "reply_user_id"));
        c.addProperty("is_delete", 0);
        db.insert("question_comments", c);
        return Endpoint.ok(commentCount(db, qid));
    }

    /** By its author or a superman; a top-level comment takes its replies with it. */
    static JsonObject delComment(Map<String, String> p, Store db) {
        JsonObject c = db.byId("question_comments", num(p, "id"));
        JsonObject u = db.byId("users", num(p, "user_id"));
        if (c == null || u == null) {
            return Endpoint.fail("comment does not exist");
        }
        if (num(c, "user_id") != num(u, "id") && !"1".equals(str(u, "is_superman"))) {
            return Endpoint.fail("no permission");
        }
        c.addProperty("is_delete", 1);
        if (num(c, "master_id") == 0) {
            db.findAll("question_comments", "master_id", num(c, "id")).forEach(r -> r.addProperty("is_delete", 1));
        }
        return Endpoint.ok(commentCount(db, num(c, "question_id")));
    }

    /** A copy of the question with its author, counts and the user's is_like. */
    private static JsonObject question(Store db, JsonObject q, int uid) {
        JsonObject d = q.deepCopy();
        int qid = num(q, "id");
        JsonObject author = db.byId("users", num(q, "create_user_id"));
        d.addProperty("create_nickname", str(author, "nickname"));
        d.addProperty("create_avatarurl", str(author, "avatarurl"));
        List<JsonObject> likes = db.findAll("question_likes", "question_id", qid);
        d.addProperty("like_count", likes.size());
        d.addProperty("is_like", likes.stream().anyMatch(l -> is(l, "user_id", uid)) ? 1 : 0);
        d.addProperty("comment_count", num(commentCount(db, qid), "comment_count"));
        return d;
    }

    private static JsonObject commentCount(Store db, int qid) {
        JsonObject d = new JsonObject();
        d.addProperty("comment_count", db.where("question_comments", c -> num(c, "question_id") == qid
                && num(c, "is_delete") == 0).size());
        return d;
    }

    /** The replies to a comment, oldest first, at most max. */
    private static JsonArray replies(Store db, int masterId, int max) {
        JsonArray a = new JsonArray();
        for (JsonObject r : db.where("question_comments", c -> masterId > 0 && num(c, "master_id") == masterId
                && num(c, "is_delete") == 0)) {
            if (a.size() < max) {
                a.add(comment(db, r));
            }
        }
        return a;
    }

    /** A copy of the comment with the names and avatars of its author and of the user replied to. */
    private static JsonObject comment(Store db, JsonObject c) {
        JsonObject d = c.deepCopy();
        JsonObject author = db.byId("users", num(c, "user_id"));
        JsonObject reply = db.byId("users", num(c, "reply_user_id"));
        d.addProperty("create_nickname", str(author, "nickname"));
        d.addProperty("create_avatarurl", str(author, "avatarurl"));
        d.addProperty("reply_nickname", str(reply, "nickname"));
        d.addProperty("reply_avatarurl", str(reply, "avatarurl"));
        return d;
    }
}
