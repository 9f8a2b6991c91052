// Stand-in for the push-service client library (cn.jpush.android.*, not served on Maven Central): only the members this app calls.
// No push server here: init registers at once (a registration id made once per install, kept in
// SharedPreferences) and reports the connection; alias/tag results come back through the app's
// JPushMessageReceiver. Pushes are delivered by broadcasting the ACTION_* intents to the app.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Unlike the library, init needs no app key in the manifest, and every alias, tag or mobile call
 * answers at once from the app's own preferences file.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_OPERATOR_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    public static final int OP_TAG = 0;
    public static final int OP_CHECK_TAG = 1;
    public static final int OP_ALIAS = 2;
    public static final int OP_MOBILE = 3;

    private static final String TAG = "JPushInterface";
    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        boolean registered = prefs(context).contains("rid");
        String rid = getRegistrationID(context);
        if (sDebug) {
            Log.d(TAG, "init, registration id " + rid);
        }
        if (!registered) {
            send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, rid));
        }
        send(context, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, true));
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String rid = sp.getString("rid", null);
        if (rid == null) {
            // The id is made on the first call, even before init. The library instead returns an
            // empty string until its server has given out an id.
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("rid", rid).commit();
        }
        return rid;
    }

    /**
     * Alias, tags and mobile number are stored just as given. The library checks their characters
     * and length and can report an error code, while every result sent here carries none.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).commit();
        result(context, OP_ALIAS, sequence, null);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").commit();
        result(context, OP_ALIAS, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        result(context, OP_ALIAS, sequence, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, tags, sequence);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        saveTags(context, all, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        saveTags(context, all, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, Collections.<String>emptySet(), sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        result(context, OP_TAG, sequence, null);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        result(context, OP_CHECK_TAG, sequence, tag);
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        prefs(context).edit().putString("mobile", mobileNumber).commit();
        result(context, OP_MOBILE, sequence, null);
    }

    private static void saveTags(Context context, Set<String> tags, int sequence) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).commit();
        result(context, OP_TAG, sequence, null);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    private static void result(Context context, int op, int sequence, String checkTag) {
        SharedPreferences sp = prefs(context);
        Set<String> tags = tags(context);
        send(context, new Intent(ACTION_OPERATOR_RESULT)
                .putExtra("op", op)
                .putExtra("sequence", sequence)
                .putExtra("alias", sp.getString("alias", null))
                .putStringArrayListExtra("tags", new ArrayList<>(tags))
                .putExtra("check_tag", checkTag)
                .putExtra("check_state", checkTag != null && tags.contains(checkTag))
                .putExtra("mobile", sp.getString("mobile", null)));
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_client", Context.MODE_PRIVATE);
    }
}
