/*
 * Checks a mobile number against one whole-string regex, so null, spaces or a country prefix give
 * false.
 */
package com.draroto.app.utils;

public class CheckUtils {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isTelPhoneNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
