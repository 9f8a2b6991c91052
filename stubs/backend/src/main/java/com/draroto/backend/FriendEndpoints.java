// Stand-in for the app's own server: friends, follows, group chats, chat messages, customer service and system messages.
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.like;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

/**
 * relations: one row per user towards another (user_id -> friend_id): friend_status (-1 only chatted,
 * 0 applied, 1 friends), follow_status ("0" not following), unread_msg_count (unread by user_id),
 * top_status, msg_free_status and the last chat. chat_groups: members in member_str, type 1 = a
 * customer's service chat (master = the customer), unread counts per member. friend_chats: the
 * messages, keyed by chat_group ("f_<low id>_<high id>" or "g_<group id>").
 */
public class FriendEndpoints {

    private static final String[] USER_KEYS = {"avatarurl", "nickname", "name", "mobile", "profile", "company",
            "industry", "position", "s_province", "s_city", "registration_id", "health_status", "identity_describe"};

    public static void register(BackendServer s) {
        s.on("app_get_friend_list", FriendEndpoints::friendList);
        s.on("app_get_follow_list", FriendEndpoints::followList);
        s.on("app_apply_add_friend", FriendEndpoints::applyAddFriend);
        s.on("app_vertify_friend", FriendEndpoints::vertifyFriend);
        s.on("app_modify_friend_info", FriendEndpoints::modifyFriendInfo);
        s.on("app_get_chat_group_list", FriendEndpoints::chatGroupList);
        s.on("app_modify_friend_group", FriendEndpoints::modifyFriendGroup);
        s.on("app_generate_group_avatarurl", (p, db) -> {
            JsonObject g = db.byId("chat_groups", num(p, "id"));
            return g == null ? Endpoint.fail("group does not exist") : Endpoint.ok(group(db, avatars(db, g), 0));
        });
        s.on("app_sign_out_group", FriendEndpoints::signOutGroup);
        s.on("app_friend_chat_search", FriendEndpoints::chatSearch);
        s.on("app_get_friend_chat_list", FriendEndpoints::chatList);
        s.on("app_add_friend_chat_log", FriendEndpoints::addChat);
        s.on("app_del_friend_chat_log", FriendEndpoints::delChat);
        s.on("app_get_customer_service_chat_list", FriendEndpoints::serviceChatList);
        s.on("app_get_customer_service_chat_info", FriendEndpoints::serviceChatInfo);
        s.on("app_get_customer_list", FriendEndpoints::customerList);
        s.on("app_get_customer_basics_info", (p, db) -> Endpoint.ok(basics(db, num(p, "user_id"), false)));
        s.on("app_modify_customer_basics_info", FriendEndpoints::modifyBasics);
        s.on("app_get_customer_staff_list", FriendEndpoints::staffList);
        s.on("app_get_system_message_list", FriendEndpoints::systemMessageList);
    }

    // ---- friends and follows

    /**
     * status 2: friends; 0: the requests the user sent; 1: the requests sent to the user (waiting or
     * accepted); no status: the people who only chatted with the user. follow_status filters too.
     */
    static JsonObject friendList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String status = p.get("status");
        String q = p.get("nickname_or_mobile");
        boolean incoming = "1".equals(status);
        List<JsonObject> rows = db.where("relations", r -> (incoming ? is(r, "friend_id", me) : is(r, "user_id", me))
                && (p.get("follow_status") == null || follows(r) == "1".equals(p.get("follow_status")))
                && (status == null ? num(r, "friend_status") != 1
                : incoming ? num(r, "friend_status") >= 0 && follows(r)
                : num(r, "friend_status") == ("2".equals(status) ? 1 : 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject c = conn(db, num(r, incoming ? "user_id" : "friend_id"), r);
            if (blank(q) || like(str(c, "nickname"), q) || like(str(c, "mobile"), q)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject c) -> num(c, "top_status"))
                .thenComparingLong(c -> (long) num(c, "last_chat_time")).reversed());
        return list(out, p);
    }

    /** The users the user follows, as a bare array. */
    static JsonObject followList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String q = p.get("search_text");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.where("relations", r -> is(r, "user_id", me) && follows(r))) {
            int id = num(r, "friend_id");
            JsonObject c = conn(db, id, r);
            if (blank(q) || like(str(c, "nickname"), q)) {
                JsonObject back = rel(db, id, me);
                c.addProperty("friend_status", UserEndpoints.friendStatus(db, me, id));
                c.addProperty("friend_follow_status", back != null && follows(back) ? 1 : 0);
                out.add(c);
            }
        }
        return Endpoint.ok(Store.page(out, p));
    }

    /** Follows friend_id and asks to be friends; when friend_id already follows the user both become friends. */
    static JsonObject applyAddFriend(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        int other = num(p, "friend_id");
        if (me == other || db.byId("users", me) == null || db.byId("users", other) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject r = rel(db, me, other);
        boolean asked = r == null || !follows(r);
        if (r == null) {
            r = newRelation(db, me, other, 0, "1");
        }
        r.addProperty("follow_status", "1");
        if (num(r, "friend_status") < 0) {
            r.addProperty("friend_status", 0);
        }
        JsonObject back = rel(db, other, me);
        if (back != null && follows(back) && num(back, "friend_status") >= 0) {
            r.addProperty("friend_status", 1);
            back.addProperty("friend_status", 1);
        } else if (asked) {
            notify(db, me, other, nickname(db, me) + "申请添加你为好友");
        }
        return Endpoint.ok(conn(db, other, r));
    }

    static JsonObject vertifyFriend(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        int other = num(p, "vertify_user_id");
        JsonObject r = rel(db, other, me);
        if (r == null || num(r, "friend_status") < 0) {
            return Endpoint.fail("no friend request from this user");
        }
        r.addProperty("friend_status", 1);
        JsonObject back = rel(db, me, other);
        if (back == null) {
            back = newRelation(db, me, other, 1, "1");
        }
        back.addProperty("friend_status", 1);
        back.addProperty("follow_status", "1");
        notify(db, me, other, nickname(db, me) + "通过了你的好友申请");
        return Endpoint.ok(conn(db, other, back));
    }

    static JsonObject modifyFriendInfo(Map<String, String> p, Store db) {
        JsonObject r = rel(db, num(p, "user_id"), num(p, "friend_id"));
        if (r == null) {
            return Endpoint.fail("relation does not exist");
        }
        for (String k : new String[]{"top_status", "msg_free_status"}) {
            if (p.containsKey(k)) {
                r.addProperty(k, num(p, k));
            }
        }
        Store.set(r, p, "follow_status");
        return Endpoint.ok(conn(db, num(p, "friend_id"), r));
    }

    // ---- groups

    /** The user's groups (not service chats), pinned first, then by last chat. */
    static JsonObject chatGroupList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.where("chat_groups", g -> num(g, "type") != 1 && ids(str(g, "member_str")).contains(me))) {
            out.add(group(db, g, me));
        }
        out.sort(Comparator.comparingInt((JsonObject g) -> ids(str(g, "top_user_str")).contains(me) ? 1 : 0)
                .thenComparingLong(g -> (long) num(g, "last_chat_time")).reversed());
        return list(out, p);
    }

    /**
     * Without id: creates the group. With id (the user must be a member): renames it (name), pins or
     * mutes it for the user (top_status, msg_free_status), sets its members (member_str with
     * operate_type add_member / remove_member, the latter for the master only), or only reads it.
     * Always answers the group with its members (filtered by nickname_or_mobile).
     */
    static JsonObject modifyFriendGroup(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        JsonObject g;
        if (num(p, "id") <= 0) {
            Set<Integer> members = ids(me + "," + p.get("member_str"));
            if (members.size() < 3 || blank(p.get("name"))) {
                return Endpoint.fail("a group needs a name and two friends besides its creator");
            }
            g = newGroup(db, p.get("name"), me, members, 0);
            members.remove(me);
            system(db, g, me, nickname(db, me) + "邀请" + nicknames(db, members) + "加入了群聊");
        } else {
            g = db.byId("chat_groups", num(p, "id"));
            if (g == null || !ids(str(g, "member_str")).contains(me)) {
                return Endpoint.fail("not a member of this group");
            }
            if (!blank(p.get("name"))) {
                g.addProperty("name", p.get("name"));
                system(db, g, me, nickname(db, me) + "修改群名为“" + p.get("name") + "”");
            }
            toggle(g, "top_user_str", me, p.get("top_status"));
            toggle(g, "msg_free_user_str", me, p.get("msg_free_status"));
            if (p.containsKey("member_str")) {
                boolean remove = "remove_member".equals(p.get("operate_type"));
                Set<Integer> members = ids(p.get("member_str"));
                if (remove && num(g, "master") != me || !members.contains(num(g, "master"))) {
                    return Endpoint.fail("only the master may remove members");
                }
                g.addProperty("member_str", join(members));
                avatars(db, g);
                system(db, g, me, nickname(db, me) + (remove ? "将" + p.get("nickname_str") + "移出了群聊"
                        : "邀请" + p.get("nickname_str") + "加入了群聊"));
            }
            g.addProperty("update_time", Store.now());
        }
        JsonObject d = group(db, g, me);
        JsonArray members = new JsonArray();
        String q = p.get("nickname_or_mobile");
        for (int id : ids(str(g, "member_str"))) {
            JsonObject c = conn(db, id, rel(db, me, id));
            if (blank(q) || like(str(c, "nickname"), q) || like(str(c, "mobile"), q)) {
                members.add(c);
            }
        }
        d.add("member_list", members);
        return Endpoint.ok(d);
    }

    static JsonObject signOutGroup(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        JsonObject g = db.byId("chat_groups", num(p, "id"));
        Set<Integer> members = g == null ? new LinkedHashSet<>() : ids(str(g, "member_str"));
        if (!members.remove(me)) {
            return Endpoint.fail("not a member of this group");
        }
        if (members.isEmpty()) {
            db.delete("chat_groups", g);
            return Endpoint.ok(null);
        }
        g.addProperty("member_str", join(members));
        if (num(g, "master") == me) {
            g.addProperty("master", members.iterator().next());
        }
        avatars(db, g);
        system(db, g, me, nickname(db, me) + "退出了群聊");
        return Endpoint.ok(null);
    }

    // ---- chat messages

    /** The chat's messages newest first; reading them clears the user's unread count. */
    static JsonObject chatList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String key = chatKey(db, p);
        if (key == null) {
            return Endpoint.fail("not a member of this chat");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.findAll("friend_chats", "chat_group", key)) {
            rows.add(0, message(db, m));
        }
        JsonObject r = rel(db, me, num(p, "friend_id"));
        if (num(p, "group_id") > 0) {
            db.byId("chat_groups", num(p, "group_id")).getAsJsonObject("unread").addProperty(String.valueOf(me), 0);
        } else if (r != null) {
            r.addProperty("unread_msg_count", 0);
        }
        return list(rows, p);
    }

    /** Stores a message and makes it the chat's last one; it is unread for everyone else in the chat. */
    static JsonObject addChat(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String key = chatKey(db, p);
        if (key == null || blank(p.get("msg_type")) || p.get("msg") == null) {
            return Endpoint.fail("not a member of this chat");
        }
        JsonObject m = new JsonObject();
        m.addProperty("chat_group", key);
        m.addProperty("send_user_id", me);
        Store.set(m, p, "msg_type", "msg");
        m.addProperty("preview", p.get("preview") == null ? "" : p.get("preview"));
        db.insert("friend_chats", m);
        int group = num(p, "group_id");
        if (group > 0) {
            JsonObject g = db.byId("chat_groups", group);
            last(g, m);
            for (int id : ids(str(g, "member_str"))) {
                if (id != me) {
                    JsonObject unread = g.getAsJsonObject("unread");
                    unread.addProperty(String.valueOf(id), num(unread, String.valueOf(id)) + 1);
                }
            }
        } else {
            int other = num(p, "friend_id");
            last(relOrChat(db, me, other), m);
            JsonObject back = last(relOrChat(db, other, me), m);
            back.addProperty("unread_msg_count", num(back, "unread_msg_count") + 1);
        }
        return Endpoint.ok(message(db, m));
    }

    static JsonObject delChat(Map<String, String> p, Store db) {
        JsonObject m = db.byId("friend_chats", num(p, "id"));
        if (m == null || num(m, "send_user_id") != num(p, "user_id")) {
            return Endpoint.fail("only the sender may delete a message");
        }
        db.delete("friend_chats", m);
        return Endpoint.ok(null);
    }

    /** Friends and groups whose name holds search_text, and the text messages of the user's chats that hold it. */
    static JsonObject chatSearch(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        String q = p.get("search_text") == null ? "" : p.get("search_text");
        JsonArray friends = new JsonArray();
        for (JsonObject r : db.where("relations", r -> is(r, "user_id", me) && num(r, "friend_status") == 1)) {
            JsonObject c = conn(db, num(r, "friend_id"), r);
            if (like(str(c, "nickname"), q) || like(str(c, "mobile"), q)) {
                friends.add(c);
            }
        }
        JsonArray groups = new JsonArray();
        JsonArray records = new JsonArray();
        for (JsonObject g : db.where("chat_groups", g -> ids(str(g, "member_str")).contains(me))) {
            if (like(str(g, "name"), q)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", num(g, "id"));
                c.addProperty("avatarurl", text(g, "avatarurl"));
                c.addProperty("nickname", str(g, "name"));
                groups.add(c);
            }
        }
        List<JsonObject> found = db.where("friend_chats", m -> is(m, "msg_type", "send_text") && like(str(m, "msg"), q));
        for (int i = found.size() - 1; i >= 0; i--) {
            JsonObject m = found.get(i);
            String[] key = str(m, "chat_group").split("_");
            JsonObject row;
            if ("g".equals(key[0])) {
                JsonObject g = db.byId("chat_groups", Integer.parseInt(key[1]));
                if (g == null || !ids(str(g, "member_str")).contains(me)) {
                    continue;
                }
                row = new JsonObject();
                row.addProperty("id", num(g, "id"));
                row.addProperty("avatarurl", text(g, "avatarurl"));
                row.addProperty("nickname", str(g, "name"));
                row.addProperty("type", 2);
                row.addProperty("model_json", group(db, g, me).toString());
            } else if (Integer.parseInt(key[1]) == me || Integer.parseInt(key[2]) == me) {
                int other = Integer.parseInt(key[1]) == me ? Integer.parseInt(key[2]) : Integer.parseInt(key[1]);
                JsonObject friend = conn(db, other, rel(db, me, other));
                friend.addProperty("friend_id", other);
                row = conn(db, other, rel(db, me, other));
                row.addProperty("type", 1);
                row.addProperty("model_json", friend.toString());
            } else {
                continue;
            }
            row.addProperty("msg", str(m, "msg"));
            row.addProperty("create_time", num(m, "create_time"));
            records.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("friend_list", friends);
        d.add("group_list", groups);
        d.add("record_list", records);
        return Endpoint.ok(d);
    }

    // ---- customer service

    /** Every customer's service chat, latest first, with its staff members. */
    static JsonObject serviceChatList(Map<String, String> p, Store db) {
        String q = p.get("nickname");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.where("chat_groups", g -> num(g, "type") == 1)) {
            int customer = num(g, "master");
            JsonObject row = group(db, g, 0);
            row.addProperty("avatarurl", text(db.byId("users", customer), "avatarurl"));
            row.addProperty("nickname", nickname(db, customer));
            row.addProperty("update_time", Math.max(num(g, "last_chat_time"), num(g, "create_time")));
            JsonArray staff = new JsonArray();
            for (int id : ids(str(g, "member_str"))) {
                if (id != customer) {
                    staff.add(conn(db, id, null));
                }
            }
            row.add("member_list", staff);
            if (blank(q) || like(str(row, "nickname"), q)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> (long) num(r, "update_time")).reversed());
        return list(out, p);
    }

    /** The user's service chat, made on first use with the user's assigned (or all) service staff. */
    static JsonObject serviceChatInfo(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        if (db.byId("users", me) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject g = serviceChat(db, me);
        if (g == null) {
            g = newGroup(db, nickname(db, me), me, serviceMembers(db, me), 1);
        }
        return Endpoint.ok(group(db, g, me));
    }

    /** The customers whose coaches or service staff include user_id. */
    static JsonObject customerList(Map<String, String> p, Store db) {
        int me = num(p, "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.where("customer_basics", b -> ids(str(b, "coach_str")).contains(me)
                || ids(str(b, "customer_service_str")).contains(me))) {
            JsonObject c = b.deepCopy();
            JsonObject u = db.byId("users", num(b, "user_id"));
            c.addProperty("nickname", text(u, "nickname"));
            c.addProperty("avatarurl", text(u, "avatarurl"));
            out.add(c);
        }
        return list(out, p);
    }

    /** Sets a customer's coaches / service staff (csv) or remark; the customer's service chat follows. */
    static JsonObject modifyBasics(Map<String, String> p, Store db) {
        int customer = num(p, "user_id");
        if (db.byId("users", customer) == null) {
            return Endpoint.fail("user does not exist");
        }
        JsonObject b = Store.set(basics(db, customer, true), p, "coach_str", "customer_service_str", "remark");
        JsonObject g = serviceChat(db, customer);
        if (g != null) {
            g.addProperty("member_str", join(serviceMembers(db, customer)));
            avatars(db, g);
        }
        return Endpoint.ok(b);
    }

    private static JsonObject serviceChat(Store db, int customer) {
        List<JsonObject> g = db.where("chat_groups", x -> num(x, "type") == 1 && is(x, "master", customer));
        return g.isEmpty() ? null : g.get(0);
    }

    /** Users who are coaches ("教练") or service staff ("客服": is_customer 1, or so described). */
    static JsonObject staffList(Map<String, String> p, Store db) {
        String identity = p.get("identity_describe") == null ? "" : p.get("identity_describe");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.where("users", u -> like(String.valueOf(str(u, "identity_describe")), identity)
                || "客服".equals(identity) && is(u, "is_customer", "1"))) {
            out.add(conn(db, num(u, "id"), null));
        }
        return list(out, p);
    }

    static JsonObject systemMessageList(Map<String, String> p, Store db) {
        List<JsonObject> rows = new ArrayList<>(db.findAll("messages", "receive_user_id", num(p, "user_id")));
        rows.sort(Comparator.comparingInt((JsonObject m) -> num(m, "id")).reversed());
        return list(rows, p);
    }

    // ---- helpers

    static JsonObject rel(Store db, int a, int b) {
        List<JsonObject> r = db.where("relations", x -> is(x, "user_id", a) && is(x, "friend_id", b));
        return r.isEmpty() ? null : r.get(0);
    }

    private static JsonObject relOrChat(Store db, int a, int b) {
        JsonObject r = rel(db, a, b);
        return r != null ? r : newRelation(db, a, b, -1, "0");
    }

    private static JsonObject newRelation(Store db, int a, int b, int friendStatus, String follow) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", a);
        r.addProperty("friend_id", b);
        r.addProperty("friend_status", friendStatus);
        r.addProperty("follow_status", follow);
        r.addProperty("unread_msg_count", 0);
        r.addProperty("top_status", 0);
        r.addProperty("msg_free_status", 0);
        return db.insert("relations", r);
    }

    private static boolean follows(JsonObject r) {
        return !"0".equals(str(r, "follow_status"));
    }

    /** A user as a Conn row, with the relation's state when given. */
    static JsonObject conn(Store db, int id, JsonObject r) {
        JsonObject u = db.byId("users", id);
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        for (String k : USER_KEYS) {
            c.addProperty(k, text(u, k));
        }
        c.addProperty("friend_status", r == null ? -1 : num(r, "friend_status"));
        c.addProperty("follow_status", r != null && follows(r) ? 1 : 0);
        for (String k : new String[]{"unread_msg_count", "top_status", "msg_free_status"}) {
            c.addProperty(k, num(r, k));
        }
        c.addProperty("last_chat", text(r, "last_chat"));
        c.addProperty("last_chat_type", text(r, "last_chat_type"));
        c.addProperty("last_chat_time", num(r, "last_chat_time"));
        c.addProperty("create_time", r == null ? num(u, "create_time") : num(r, "create_time"));
        return c;
    }

    private static JsonObject newGroup(Store db, String name, int master, Set<Integer> members, int type) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("master", master);
        g.addProperty("member_str", join(members));
        g.addProperty("type", type);
        g.addProperty("top_user_str", "");
        g.addProperty("msg_free_user_str", "");
        g.add("unread", new JsonObject());
        return avatars(db, db.insert("chat_groups", g));
    }

    /** The members' avatars (up to 9) and registration ids; the group's own avatar is the first member's. */
    static JsonObject avatars(Store db, JsonObject g) {
        List<String> urls = new ArrayList<>();
        List<String> regs = new ArrayList<>();
        for (int id : ids(str(g, "member_str"))) {
            JsonObject u = db.byId("users", id);
            if (!blank(str(u, "avatarurl")) && urls.size() < 9) {
                urls.add(str(u, "avatarurl"));
            }
            regs.add(text(u, "registration_id"));
        }
        g.addProperty("member_avatarurl", String.join(",", urls));
        g.addProperty("member_registration_id", String.join(",", regs));
        g.addProperty("avatarurl", urls.isEmpty() ? "" : urls.get(0));
        return g;
    }

    /** The group row as the app reads it, with the user's unread count. */
    private static JsonObject group(Store db, JsonObject g, int me) {
        JsonObject d = g.deepCopy();
        d.remove("unread");
        for (String k : new String[]{"last_chat", "last_chat_type"}) {
            d.addProperty(k, text(g, k));
        }
        d.addProperty("last_chat_time", num(g, "last_chat_time"));
        d.addProperty("unread_msg_count", num(g.getAsJsonObject("unread"), String.valueOf(me)));
        return d;
    }

    private static void toggle(JsonObject g, String key, int me, String on) {
        if (on != null) {
            Set<Integer> set = ids(str(g, key));
            if ("1".equals(on)) {
                set.add(me);
            } else {
                set.remove(me);
            }
            g.addProperty(key, join(set));
        }
    }

    /** "g_<id>" for a group the user is in, "f_<low>_<high>" for a chat with another user, else null. */
    private static String chatKey(Store db, Map<String, String> p) {
        int me = num(p, "user_id");
        int group = num(p, "group_id");
        if (group > 0) {
            JsonObject g = db.byId("chat_groups", group);
            return g != null && ids(str(g, "member_str")).contains(me) ? "g_" + group : null;
        }
        int other = num(p, "friend_id");
        if (other <= 0 || other == me || db.byId("users", me) == null || db.byId("users", other) == null) {
            return null;
        }
        return "f_" + Math.min(me, other) + "_" + Math.max(me, other);
    }

    private static JsonObject message(Store db, JsonObject m) {
        JsonObject d = m.deepCopy();
        JsonObject u = db.byId("users", num(m, "send_user_id"));
        d.addProperty("avatarurl", text(u, "avatarurl"));
        d.addProperty("nickname", text(u, "nickname"));
        return d;
    }

    private static JsonObject last(JsonObject row, JsonObject m) {
        row.addProperty("last_chat", str(m, "msg"));
        row.addProperty("last_chat_type", str(m, "msg_type"));
        row.addProperty("last_chat_time", num(m, "create_time"));
        return row;
    }

    /** A centred notice in the group chat. */
    private static void system(Store db, JsonObject g, int me, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("chat_group", "g_" + num(g, "id"));
        m.addProperty("send_user_id", me);
        m.addProperty("msg_type", "system");
        m.addProperty("msg", text);
        m.addProperty("preview", "");
        last(g, db.insert("friend_chats", m));
    }

    /** A "friend" system message to user to. */
    private static void notify(Store db, int from, int to, String text) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"meeting_id", "lesson_id", "msg_type", "is_read"}) {
            m.addProperty(k, 0);
        }
        m.addProperty("send_user_id", from);
        m.addProperty("receive_user_id", to);
        m.addProperty("module", "friend");
        m.addProperty("msg", text);
        db.insert("messages", m);
    }

    private static JsonObject basics(Store db, int customer, boolean create) {
        JsonObject b = db.find("customer_basics", "user_id", customer);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("user_id", customer);
            b.addProperty("customer_service_str", "");
            b.addProperty("coach_str", "");
            b.addProperty("remark", "");
            if (create) {
                db.insert("customer_basics", b);
            }
        }
        return b;
    }

    /** The customer, the assigned service staff and coaches, or every service staff member when none is assigned. */
    private static Set<Integer> serviceMembers(Store db, int customer) {
        JsonObject b = basics(db, customer, false);
        Set<Integer> members = ids(customer + "," + str(b, "customer_service_str") + "," + str(b, "coach_str"));
        if (members.size() == 1) {
            for (JsonObject u : db.findAll("users", "is_customer", "1")) {
                members.add(num(u, "id"));
            }
        }
        return members;
    }

    private static String nickname(Store db, int id) {
        return text(db.byId("users", id), "nickname");
    }

    private static String nicknames(Store db, Set<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            names.add(nickname(db, id));
        }
        return String.join("、", names);
    }

    private static Set<Integer> ids(String csv) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : Arrays.asList(csv == null ? new String[0] : csv.split(","))) {
            if (s.trim().matches("\\d+") && Integer.parseInt(s.trim()) > 0) {
                out.add(Integer.parseInt(s.trim()));
            }
        }
        return out;
    }

    private static String join(Set<Integer> ids) {
        List<String> s = new ArrayList<>();
        for (int id : ids) {
            s.add(String.valueOf(id));
        }
        return String.join(",", s);
    }

    private static String text(JsonObject r, String key) {
        return blank(str(r, key)) ? "" : str(r, key);
    }

    private static JsonObject list(List<JsonObject> rows, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
