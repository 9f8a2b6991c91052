// Stand-in for the app's own server: the user-centre endpoints (photos, OSS config, daily records, sign-in, version, feedback).
package com.draroto.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draroto.backend.Store.is;
import static com.draroto.backend.Store.num;
import static com.draroto.backend.Store.str;

public class UserCentreEndpoints {

    /** The OSS bucket app_get_sts_conf names; its objects are stored under uploads/<bucket>/. */
    static final String OSS_BUCKET = "oss";
    /** A user may pin this many photos. */
    private static final int MAX_TOP_PHOTOS = 3;
    /** A sign-in earns one point per day of the streak, at most this many. */
    private static final int MAX_SIGN_IN_INTEGRAL = 7;
    /** IntegralModel.type of a sign-in reward. */
    private static final int INTEGRAL_TYPE_SIGN_IN = 15;

    private static final String[] DAILY_FIELDS = {"weight_morning", "weight_night", "sleep_quality", "blood_pressure",
            "breakfast", "lunch", "dinner", "sports_data", "txt_weight_morning", "txt_weight_night", "sports_sense",
            "drug_utilization", "remark", "coach_analysis_suggestions", "bedtime_night", "bedtime_noon",
            "txt_blood_pressure_morning", "txt_blood_pressure_noon", "txt_blood_pressure_night",
            "txt_blood_pressure_befor_sport", "txt_blood_pressure_after_sport"};

    public static void register(BackendServer s) {
        s.on("app_get_user_photos", UserCentreEndpoints::getUserPhotos);
        s.on("app_add_user_photos", UserCentreEndpoints::addUserPhotos);
        s.on("app_del_user_photos", UserCentreEndpoints::delUserPhotos);
        s.on("app_top_user_photos", UserCentreEndpoints::topUserPhotos);
        s.on("app_get_sts_conf", (p, db) -> stsConf(s.url()));
        s.on("app_get_user_daily_info", UserCentreEndpoints::getUserDailyInfo);
        s.on("app_modify_user_daily_info", UserCentreEndpoints::modifyUserDailyInfo);
        s.on("app_get_sign_in_list", UserCentreEndpoints::getSignInList);
        s.on("app_add_sign_in", UserCentreEndpoints::addSignIn);
        s.on("app_get_version_info", UserCentreEndpoints::getVersionInfo);
        s.on("app_add_feedback", UserCentreEndpoints::addFeedback);
    }

    /** The user's photos, pinned ones first, then newest first. */
    static JsonObject getUserPhotos(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        List<JsonObject> rows = db.where("photos", r -> num(r, "user_id") == uid && num(r, "is_delete") == 0);
        rows.sort(Comparator.comparingInt((JsonObject r) -> num(r, "is_top")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed()));
        JsonObject d = new JsonObject();
        d.add("list", Store.page(rows, p));
        return Endpoint.ok(d);
    }

    /** One photo row per url of the comma-separated photo_url_str. */
    static JsonObject addUserPhotos(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        if (db.byId("users", uid) == null) {
            return Endpoint.fail("user does not exist");
        }
        String urls = p.get("photo_url_str") == null ? "" : p.get("photo_url_str");
        JsonObject d = new JsonObject();
        int count = 0;
        for (String url : urls.split(",")) {
            if (url.trim().isEmpty()) {
                continue;
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("user_id", uid);
            photo.addProperty("album_id", 0);
            photo.addProperty("photo_url", url.trim());
            photo.addProperty("is_top", 0);
            photo.addProperty("is_delete", 0);
            db.insert("photos", photo);
            count++;
        }
        if (count == 0) {
            return Endpoint.fail("no photo given");
        }
        d.addProperty("count", count);
        return Endpoint.ok(d);
    }

    /** Deletes the photos of photo_ids_str that the user owns (an admin may delete anyone's). */
    static JsonObject delUserPhotos(Map<String, String> p, Store db) {
        String ids = p.get("photo_ids_str") == null ? "" : p.get("photo_ids_str");
        int count = 0;
        for (String id : ids.split(",")) {
            JsonObject photo = db.find("photos", "id", id.trim());
            if (photo != null && mayEdit(db, p, photo)) {
                db.delete("photos", photo);
                count++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", count);
        return Endpoint.ok(d);
    }

    /** Pins (is_top=1) or unpins (0) a photo; at most MAX_TOP_PHOTOS per user. */
    static JsonObject topUserPhotos(Map<String, String> p, Store db) {
        JsonObject photo = db.byId("photos", num(p, "photo_id"));
        if (photo == null || !mayEdit(db, p, photo)) {
            return Endpoint.fail("photo does not exist");
        }
        int top = num(p, "is_top") == 1 ? 1 : 0;
        int owner = num(photo, "user_id");
        if (top == 1 && num(photo, "is_top") != 1 && db.where("photos",
                r -> num(r, "user_id") == owner && num(r, "is_top") == 1).size() >= MAX_TOP_PHOTOS) {
            return Endpoint.fail("at most " + MAX_TOP_PHOTOS + " photos may be pinned");
        }
        photo.addProperty("is_top", top);
        photo.addProperty("update_time", Store.now());
        return Endpoint.ok(photo);
    }

    private static boolean mayEdit(Store db, Map<String, String> p, JsonObject photo) {
        int uid = num(p, "user_id");
        return num(photo, "user_id") == uid || "1".equals(str(db.byId("users", uid), "is_superman"));
    }

    /** OSS uploads go to this server: PUT /<bucket>/<object key> lands in the uploads folder. */
    static JsonObject stsConf(String server) {
        JsonObject d = new JsonObject();
        d.addProperty("Endpoint", server);
        d.addProperty("AccessKeyId", "stand-in");
        d.addProperty("AccessKeySecret", "stand-in");
        d.addProperty("SecurityToken", "");
        d.addProperty("BucketName", OSS_BUCKET);
        return Endpoint.ok(d);
    }

    private static JsonObject dailyRecord(Store db, int uid, int year, int month, int day) {
        List<JsonObject> rows = db.where("daily_records", r -> num(r, "user_id") == uid && num(r, "year") == year
                && num(r, "month") == month && num(r, "day") == day);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The user's record of that day; status 0 when there is none. is_coach is 1 when the viewer is
     * not the user and is an admin or one of the user's coaches (customer_basics.coach_str).
     */
    static JsonObject getUserDailyInfo(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        int viewer = num(p, "current_user_id");
        JsonObject row = dailyRecord(db, uid, num(p, "year"), num(p, "month"), num(p, "day"));
        if (row == null) {
            return Endpoint.fail("no record for this day");
        }
        JsonObject basics = db.find("customer_basics", "user_id", uid);
        String coaches = "," + (str(basics, "coach_str") == null ? "" : str(basics, "coach_str")) + ",";
        boolean coach = viewer != uid && (coaches.contains("," + viewer + ",")
                || "1".equals(str(db.byId("users", viewer), "is_superman")));
        JsonObject d = row.deepCopy();
        d.addProperty("is_coach", coach ? 1 : 0);
        return Endpoint.ok(d);
    }

    /** Creates the day's record when missing and sets the given fields. */
    static JsonObject modifyUserDailyInfo(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        if (db.byId("users", uid) == null) {
            return Endpoint.fail("user does not exist");
        }
        int year = num(p, "year");
        int month = num(p, "month");
        int day = num(p, "day");
        if (year == 0 || month == 0 || day == 0) {
            return Endpoint.fail("year, month and day are required");
        }
        JsonObject row = dailyRecord(db, uid, year, month, day);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("year", year);
            row.addProperty("month", month);
            row.addProperty("day", day);
            db.insert("daily_records", row);
        }
        return Endpoint.ok(Store.set(row, p, DAILY_FIELDS));
    }

    private static JsonObject signIn(Store db, int uid, LocalDate date) {
        List<JsonObject> rows = db.where("sign_ins", r -> num(r, "user_id") == uid && num(r, "year") == date.getYear()
                && num(r, "month") == date.getMonthValue() && num(r, "day") == date.getDayOfMonth());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user's sign-ins of the month (of the day, when day is given), by day. */
    static JsonObject getSignInList(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        int year = num(p, "year");
        int month = num(p, "month");
        int day = num(p, "day");
        List<JsonObject> rows = db.where("sign_ins", r -> num(r, "user_id") == uid && num(r, "year") == year
                && num(r, "month") == month && (day == 0 || num(r, "day") == day));
        rows.sort(Comparator.comparingInt(r -> num(r, "day")));
        return Endpoint.ok(Endpoint.list(rows));
    }

    /**
     * Signs the user in for the day once: the streak continues from the day before, the reward is
     * one point per streak day (at most MAX_SIGN_IN_INTEGRAL), added to the user and the integral
     * ledger. Signing again the same day answers the day's sign-in.
     */
    static JsonObject addSignIn(Map<String, String> p, Store db) {
        int uid = num(p, "user_id");
        JsonObject user = db.byId("users", uid);
        if (user == null) {
            return Endpoint.fail("user does not exist");
        }
        LocalDate date;
        try {
            date = LocalDate.of(num(p, "year"), num(p, "month"), num(p, "day"));
        } catch (RuntimeException e) {
            return Endpoint.fail("bad date");
        }
        JsonObject row = signIn(db, uid, date);
        if (row == null) {
            JsonObject before = signIn(db, uid, date.minusDays(1));
            int days = before == null ? 1 : num(before, "continuous_days") + 1;
            int integral = Math.min(days, MAX_SIGN_IN_INTEGRAL);
            row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("year", date.getYear());
            row.addProperty("month", date.getMonthValue());
            row.addProperty("day", date.getDayOfMonth());
            row.addProperty("week", p.get("week") == null ? "" : p.get("week"));
            row.addProperty("continuous_days", days);
            row.addProperty("integral", integral);
            db.insert("sign_ins", row);
            PayEndpoints.integral(db, user, num(user, "meeting_id"), 0, INTEGRAL_TYPE_SIGN_IN, integral, "签到奖励");
        }
        JsonObject d = new JsonObject();
        d.addProperty("integral", String.valueOf(num(row, "integral")));
        d.addProperty("continuous_days", String.valueOf(num(row, "continuous_days")));
        d.addProperty("user_integral", String.valueOf(num(user, "integral")));
        return Endpoint.ok(d);
    }

    /** The newest version (highest version_code) of the versions table. */
    static JsonObject getVersionInfo(Map<String, String> p, Store db) {
        JsonObject newest = db.table("versions").stream().max(Comparator.comparingInt(r -> num(r, "version_code"))).orElse(null);
        if (newest == null) {
            return Endpoint.fail("no version");
        }
        JsonObject d = new JsonObject();
        d.addProperty("version_code", num(newest, "version_code"));
        d.addProperty("apk_url", str(newest, "apk_url"));
        return Endpoint.ok(d);
    }

    static JsonObject addFeedback(Map<String, String> p, Store db) {
        String text = p.get("problem_description");
        if (num(p, "create_user_id") == 0 || text == null || text.trim().isEmpty()) {
            return Endpoint.fail("create_user_id and problem_description are required");
        }
        JsonObject row = new JsonObject();
        for (String k : Arrays.asList("create_user_id", "type", "platform", "problem_description", "picture_str")) {
            row.addProperty(k, p.getOrDefault(k, ""));
        }
        return Endpoint.ok(db.insert("feedback", row));
    }
}
