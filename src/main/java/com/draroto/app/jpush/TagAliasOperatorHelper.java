/*
 * Receives the push client's results for tag, tag check, alias and mobile number operations. Each
 * handler builds a one-line description and passes it to one method, which picks the log level
 * from the error code.
 */
package com.draroto.app.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the push client's tag, alias and mobile number results and logs them.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JIGUANG-TagAliasHelper";
    private static TagAliasOperatorHelper mInstance;

    /**
     * Created lazily under the class lock, so all callers share one helper.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tags " + jPushMessage.getTags(), jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag " + jPushMessage.getCheckTag() + " bound " + jPushMessage.getTagCheckStateResult(), jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias " + jPushMessage.getAlias(), jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number " + jPushMessage.getMobileNumber(), jPushMessage);
    }

    /**
     * An error code of 0 is logged as success at info level; any other code is logged at error
     * level together with that code, and both lines carry the message's sequence number.
     */
    private void log(String what, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "sequence " + jPushMessage.getSequence() + ": " + what + " succeeded");
        } else {
            Log.e(TAG, "sequence " + jPushMessage.getSequence() + ": " + what + " failed, errorCode " + jPushMessage.getErrorCode());
        }
    }
}
