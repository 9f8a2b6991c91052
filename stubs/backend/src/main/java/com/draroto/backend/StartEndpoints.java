// Stand-in for the app's own server: the sign-in endpoints (verification codes for register / binding).
package com.draroto.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

public class StartEndpoints {

    private static final Random RANDOM = new Random();

    public static void register(BackendServer s) {
        s.on("app_phone_send", StartEndpoints::phoneSend);
    }

    /**
     * Stores a 6-digit code for the mobile and answers it in clear (the app checks it itself).
     * Binding or changing to a mobile that already belongs to a user fails.
     */
    static JsonObject phoneSend(Map<String, String> p, Store db) {
        String mobile = p.get("mobile") == null ? "" : p.get("mobile").trim();
        if (mobile.isEmpty()) {
            return Endpoint.fail("mobile is required");
        }
        String type = p.get("type");
        if (("binding".equals(type) || "updating".equals(type)) && db.find("users", "mobile", mobile) != null) {
            return Endpoint.fail("this mobile number is bound to another account");
        }
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("type", type);
        code.addProperty("verify_code", String.format("%06d", RANDOM.nextInt(1000000)));
        return Endpoint.ok(db.insert("phone_codes", code));
    }
}
