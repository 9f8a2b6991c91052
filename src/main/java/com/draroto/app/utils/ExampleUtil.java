/*
 * Tests push message fields for blank text. Unlike Utils.isEmpty, the text "null" counts as
 * present here.
 */
package com.draroto.app.utils;

/**
 * Helpers for the push messages.
 */
public class ExampleUtil {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
