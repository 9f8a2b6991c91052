// Stand-in for the app's own server: the line lives (anyRTC) that users start, the list of lives going on, their viewer counts.
package com.draroto.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class LineEndpoints {

    public static void register(BackendServer s) {
        s.on("app_add_live", LineEndpoints::addLive);
        s.on("app_get_live_list", (p, db) -> {
            List<JsonObject> rows = new ArrayList<>(db.table("lives"));
            Collections.reverse(rows);
            JsonObject d = new JsonObject();
            d.add("list", Store.page(rows, p));
            return Endpoint.ok(d);
        });
        s.on("app_modify_live", (p, db) -> {
            JsonObject live = hostLive(db, p);
            if (live == null) {
                return Endpoint.fail("live does not exist");
            }
            live.addProperty("member_num", num(p, "member_num"));
            return Endpoint.ok(live);
        });
        s.on("app_del_live", (p, db) -> db.delete("lives", hostLive(db, p))
                ? Endpoint.ok(null) : Endpoint.fail("live does not exist"));
    }

    /**
     * A user's new live; it ends the user's earlier one. Its room id (anyrtc_id) and stream alias come
     * from its row id.
     */
    static JsonObject addLive(Map<String, String> p, Store db) {
        JsonObject u = db.byId("users", num(p, "user_id"));
        if (u == null) {
            return Endpoint.fail("user does not exist");
        }
        if (p.get("live_topic") == null || p.get("live_topic").trim().isEmpty()) {
            return Endpoint.fail("live topic missing");
        }
        db.table("lives").removeIf(r -> is(r, "user_id", num(p, "user_id")));
        JsonObject live = new JsonObject();
        live.addProperty("user_id", num(p, "user_id"));
        live.addProperty("live_topic", p.get("live_topic").trim());
        live.addProperty("is_audio_live", num(p, "is_audio_live"));
        live.addProperty("live_mode", num(p, "live_mode"));
        live.addProperty("is_live_landscape", num(p, "is_live_landscape"));
        live.addProperty("member_num", 0);
        live.addProperty("host_name", text(u, "nickname"));
        live.addProperty("host_avatarurl", text(u, "avatarurl"));
        db.insert("lives", live);
        live.addProperty("anyrtc_id", String.valueOf(10000000 + num(live, "id")));
        live.addProperty("stream_alias", "line-" + num(live, "id"));
        return Endpoint.ok(live);
    }

    /** The live with p.anyrtc_id when p.user_id hosts it. */
    private static JsonObject hostLive(Store db, Map<String, String> p) {
        JsonObject live = db.find("lives", "anyrtc_id", p.get("anyrtc_id"));
        return live != null && is(live, "user_id", num(p, "user_id")) ? live : null;
    }

    private static String text(JsonObject r, String key) {
        String s = str(r, key);
        return s == null ? "" : s;
    }
}
