// Stand-in for the app's own server: its in-memory tables, first filled from the seed file.
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    /** Reads {"table":[rows...],...}; "${server}" in the text becomes the server's url. */
    public static Store load(File seed, String server) throws IOException {
        Store db = new Store();
        if (seed == null || !seed.isFile()) {
            return db;
        }
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("${server}", server);
        JsonObject all = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            List<JsonObject> rows = db.table(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject();
                rows.add(row);
                db.lastIds.put(e.getKey(), Math.max(db.lastIds.getOrDefault(e.getKey(), 0), num(row, "id")));
            }
        }
        return db;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Gives the row the next id and, when missing, create_time; sets update_time. */
    public JsonObject insert(String table, JsonObject row) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        row.addProperty("id", id);
        if (!row.has("create_time")) {
            row.addProperty("create_time", now());
        }
        row.addProperty("update_time", now());
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public JsonObject byId(String table, int id) {
        return find(table, "id", id);
    }

    public JsonObject find(String table, String key, Object value) {
        for (JsonObject r : table(table)) {
            if (is(r, key, value)) {
                return r;
            }
        }
        return null;
    }

    public List<JsonObject> findAll(String table, String key, Object value) {
        return where(table, r -> is(r, key, value));
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Copies the given keys from the params into the row when present, and sets update_time. */
    public static JsonObject set(JsonObject row, Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.containsKey(k)) {
                row.addProperty(k, p.get(k));
            }
        }
        row.addProperty("update_time", now());
        return row;
    }

    /** The rows of page p.page (0-based) of p.page_size (default 10); all rows when no_paging=1. */
    public static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int size = num(p, "page_size") > 0 ? num(p, "page_size") : 10;
        int from = "1".equals(p.get("no_paging")) ? 0 : num(p, "page") * size;
        int to = "1".equals(p.get("no_paging")) ? rows.size() : Math.min(rows.size(), from + size);
        JsonArray a = new JsonArray();
        for (int i = from; i < to; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean is(JsonObject r, String key, Object value) {
        return value != null && String.valueOf(value).equals(str(r, key));
    }

    /**
     * A copy of the row whose create_time and update_time (unix seconds) are date texts as the app's getStrTime
     * gives them, for the lists whose screens show these times as sent.
     */
    public static JsonObject dated(JsonObject row) {
        JsonObject d = row.deepCopy();
        for (String k : new String[]{"create_time", "update_time"}) {
            String s = str(d, k);
            if (s != null && s.matches("\\d+")) {
                d.addProperty(k, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(Long.parseLong(s) * 1000)));
            }
        }
        return d;
    }

    /** Whether the text holds the word, ignoring case as a database's LIKE '%word%' does; null text holds nothing. */
    public static boolean like(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    /** The value as text; null when absent, JSON null or not a scalar. */
    public static String str(JsonObject r, String key) {
        JsonElement e = r == null ? null : r.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static int num(JsonObject r, String key) {
        return toInt(str(r, key));
    }

    public static int num(Map<String, String> p, String key) {
        return toInt(p.get(key));
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
