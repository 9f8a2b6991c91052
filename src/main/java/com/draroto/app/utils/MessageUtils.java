/*
 * Shows a short toast for an error text, and skips quietly when there is no context or the text is
 * null or empty.
 */
package com.draroto.app.utils;

import android.content.Context;
import android.text.TextUtils;

public class MessageUtils {

    public static void showErrorMessage(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.show(context, message);
    }
}
