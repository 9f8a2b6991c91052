// Stand-in for the app's own server: one endpoint, named by the last segment of the request path.
package com.draroto.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Map;

public interface Endpoint {

    JsonObject handle(Map<String, String> p, Store db) throws Exception;

    /** An endpoint that also receives the uploaded files of a multipart request, keyed by file name. */
    interface Upload {
        JsonObject handle(Map<String, String> p, Map<String, byte[]> files, Store db) throws Exception;
    }

    static JsonObject ok(JsonElement data) {
        return ok("ok", data);
    }

    static JsonObject ok(String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", info);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("info", info);
        return o;
    }

    /** {"list":[rows]} */
    static JsonObject list(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }
}
