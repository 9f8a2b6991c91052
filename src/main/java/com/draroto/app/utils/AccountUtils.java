/*
 * Saves and loads the app's account state as Gson JSON strings under fixed keys in one private
 * preferences file. Each public read and write pair maps one key to one model type through the
 * shared write and read helpers. The is... checks only test whether a key exists, not what it
 * holds. The friend and group lists go through readList, which supplies the generic list type Gson
 * needs and turns a missing entry into an empty list. Utils.getUniqueId also stores its id in this
 * same file through prefs.
 */
package com.draroto.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.PhoneModel;
import com.draroto.app.model.ShareModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps the logged-in member, the current meeting share and the device's phone info in one
 * SharedPreferences file, as JSON. A reader returns null (or an empty list) when nothing is stored.
 */
public class AccountUtils {
    private static final String PREFS = "account";
    private static final String KEY_LOGIN_MEMBER = "login_member";
    private static final String KEY_SHARE = "share_info";
    private static final String KEY_PHONE = "phone_info";
    private static final String KEY_SUPERMAN = "superman_info";
    private static final String KEY_SUPERMAN_SHARE = "superman_share_info";
    private static final String KEY_FRIEND_LIST = "friend_list";
    private static final String KEY_GROUP_LIST = "group_list";
    private static final Gson GSON = new Gson();

    /**
     * Package-private so other helpers in this package, such as getUniqueId in Utils, share the
     * same preferences file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void write(Context context, String key, Object value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value. Passing null stores the JSON text "null": the key then exists, so the matching
        // is... check turns true while the read returns null.
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    private static <T> T read(Context context, String key, Type type) {
        String json = prefs(context).getString(key, null);
        // The type is passed separately because T is erased at runtime. A Class works for plain
        // models; lists need a TypeToken type.
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    private static boolean has(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static MemberModel readLoginMember(Context context) {
        return read(context, KEY_LOGIN_MEMBER, MemberModel.class);
    }

    public static void writeLoginMember(Context context, MemberModel member) {
        write(context, KEY_LOGIN_MEMBER, member);
    }

    public static ShareModel readShareInfo(Context context) {
        return read(context, KEY_SHARE, ShareModel.class);
    }

    public static void writeShareInfo(Context context, ShareModel share) {
        write(context, KEY_SHARE, share);
    }

    public static void removeShareInfo(Context context) {
        // Removing the key is what makes isShared false again; writing null would leave the key in
        // place.
        prefs(context).edit().remove(KEY_SHARE).apply();
    }

    public static boolean isShared(Context context) {
        // Checks existence only; it does not check that the stored JSON parses.
        return has(context, KEY_SHARE);
    }

    /** Stores the device's phone info; from then on the device counts as visited. */
    public static void writePhoneInfo(Context context, PhoneModel phone) {
        write(context, KEY_PHONE, phone);
    }

    public static boolean isVisited(Context context) {
        return has(context, KEY_PHONE);
    }

    /** Backs up the main account before a superman switches identity. */
    public static void writeSupermanInfo(Context context, MemberModel member) {
        write(context, KEY_SUPERMAN, member);
    }

    public static void writeSupermanShareInfo(Context context, ShareModel share) {
        write(context, KEY_SUPERMAN_SHARE, share);
    }

    /** True once the main account is backed up, i.e. the identity is switched. */
    public static boolean isSuperman(Context context) {
        return has(context, KEY_SUPERMAN);
    }

    public static boolean isFriendList(Context context) {
        return has(context, KEY_FRIEND_LIST);
    }

    public static ArrayList<ConnectionsModel> readFriendList(Context context) {
        return readList(context, KEY_FRIEND_LIST);
    }

    /** The first page of the friend list, shown at once the next time the list opens. */
    public static void writeFriendList(Context context, ArrayList<ConnectionsModel> list) {
        write(context, KEY_FRIEND_LIST, list);
    }

    public static boolean isGroupList(Context context) {
        return has(context, KEY_GROUP_LIST);
    }

    public static ArrayList<ConnectionsModel> readGroupList(Context context) {
        return readList(context, KEY_GROUP_LIST);
    }

    /** The first page of the group list, shown at once the next time the list opens. */
    public static void writeGroupList(Context context, ArrayList<ConnectionsModel> list) {
        write(context, KEY_GROUP_LIST, list);
    }

    private static ArrayList<ConnectionsModel> readList(Context context, String key) {
        ArrayList<ConnectionsModel> list = read(context, key, new TypeToken<ArrayList<ConnectionsModel>>() {
        }.getType());
        // A missing key gives a fresh empty list, so callers can iterate without a null check.
        // isFriendList and isGroupList tell a stored empty list apart from no cache at all.
        return list == null ? new ArrayList<ConnectionsModel>() : list;
    }
}
