// Stand-in for the app's own server: the live-lesson WebSocket, relaying within a (meeting_id, lesson_id) room.
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Relays JSON frames between WebSocket connections grouped into rooms keyed by meeting and lesson
 * id, on the loopback address. A "login" message is stored on the connection with its room and a
 * rising seq number, and the room is then sent its user list, newest first; every other message
 * except "send_is_living" is ignored until that login. Live stream details are kept per room while
 * open and are given to any connection that asks. Chat and effects reach everyone else in the
 * room, and line requests reach only "anchor" connections. awaitStart waits up to five seconds for
 * onStart, or rethrows a server-level error.
 */
class ChatSocket extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    /** room -> {liveType, pushUrl, pullUrl} while its host is pushing */
    private final Map<String, JsonObject> lives = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    ChatSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    void awaitStart() throws Exception {
        if (!started.await(5, TimeUnit.SECONDS)) {
            throw new IOException("WebSocket server did not start");
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        JsonObject me = conn.getAttachment();
        if (me != null) {
            sendUsers(str(me, "room"));
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        String type = str(m, "type");
        JsonObject me = conn.getAttachment();
        if ("login".equals(type)) {
            m.addProperty("room", str(m, "meeting_id") + "_" + str(m, "lesson_id"));
            m.addProperty("seq", ids.incrementAndGet());
            conn.setAttachment(m);
            JsonObject d = new JsonObject();
            d.addProperty("username", str(m, "username"));
            relay(conn, "receive_new_user_login", d, false);
            sendUsers(str(m, "room"));
        } else if ("send_is_living".equals(type)) {
            JsonObject live = lives.get(str(m, "meetingId") + "_" + str(m, "lessonId"));
            conn.send(frame(live != null ? "receive_open_live" : "receive_no_live", live != null ? live : new JsonObject()));
        } else if (me == null) {
            return;
        } else if ("send_open_live".equals(type)) {
            JsonObject live = new JsonObject();
            live.addProperty("liveType", Store.num(m, "liveType"));
            live.addProperty("pushUrl", str(m, "pushUrl"));
            live.addProperty("pullUrl", str(m, "pullUrl"));
            lives.put(str(me, "room"), live);
            relay(conn, "receive_open_live", live, false);
        } else if ("send_close_live".equals(type)) {
            lives.remove(str(me, "room"));
            relay(conn, "receive_close_live", new JsonObject(), false);
        } else if ("send_text".equals(type) || "send_effects".equals(type)) {
            JsonObject d = new JsonObject();
            d.addProperty("id", ids.incrementAndGet());
            d.addProperty("user_id", Store.num(me, "user_id"));
            d.addProperty("username", str(me, "username"));
            d.addProperty("headimgurl", str(me, "headimgurl"));
            d.addProperty("msg", str(m, "msg"));
            d.addProperty("mid", str(m, "mid"));
            relay(conn, "send_text".equals(type) ? "receive_text" : "receive_effects", d, false);
        } else if ("apply_rtc_line".equals(type)) {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", str(me, "user_id"));
            d.addProperty("username", str(me, "username"));
            relay(conn, "receive_apply_rtc_line", d, true);
        }
    }

    /** Sends to the sender's room, except the sender; only to its hosts when toHosts. */
    private void relay(WebSocket from, String type, JsonObject data, boolean toHosts) {
        String room = str((JsonObject) from.getAttachment(), "room");
        for (WebSocket c : room(room)) {
            if (c != from && (!toHosts || "anchor".equals(str((JsonObject) c.getAttachment(), "identify")))) {
                c.send(frame(type, data));
            }
        }
    }

    /** The room's users, newest first, and their count, to everyone in it. */
    private void sendUsers(String room) {
        List<WebSocket> conns = room(room);
        conns.sort((a, b) -> Store.num((JsonObject) b.getAttachment(), "seq") - Store.num((JsonObject) a.getAttachment(), "seq"));
        JsonArray list = new JsonArray();
        for (WebSocket c : conns) {
            JsonObject u = c.getAttachment();
            JsonObject row = new JsonObject();
            row.addProperty("user_id", Store.num(u, "user_id"));
            row.addProperty("username", str(u, "username"));
            row.addProperty("headimgurl", str(u, "headimgurl"));
            list.add(row);
        }
        JsonObject users = new JsonObject();
        users.add("list", list);
        JsonObject count = new JsonObject();
        count.addProperty("count", conns.size());
        for (WebSocket c : conns) {
            c.send(frame("receive_newest_user_lists", users));
            c.send(frame("user_count", count));
        }
    }

    private List<WebSocket> room(String room) {
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            if (c.isOpen() && c.getAttachment() != null && room.equals(str((JsonObject) c.getAttachment(), "room"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static String frame(String type, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o.toString();
    }

    /** The value as text, "" when absent (the app's org.json drops null fields). */
    private static String str(JsonObject o, String key) {
        String s = Store.str(o, key);
        return s == null ? "" : s;
    }
}
