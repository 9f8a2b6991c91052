/*
 * Static helpers that each build a fresh Calendar or Date on every call. Values taken in separate
 * calls can therefore fall on different days or months if midnight passes between them.
 */
package com.draroto.app.signdate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Today's date parts for the sign-in calendar, in the device time zone.
 */
public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 1..12 */
    public static String getCurrentMonth() {
        // Calendar.MONTH starts at 0 for January, hence the +1; there is no leading zero, so March
        // gives "3".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getCurrentDayOfWeek() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getCurrentYearAndMonth() {
        // Unlike getCurrentMonth, MM pads the month to two digits, and the default locale and time
        // zone apply.
        return new SimpleDateFormat("yyyy年MM月").format(new Date());
    }

    public static int getCurrentMonthLastDay() {
        // The actual maximum follows the current month, giving 28 to 31 and leap-year Februaries.
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The weekday of this month's first day: 1 for Sunday .. 7 for Saturday. */
    public static int getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 of the same month makes DAY_OF_WEEK recompute; a month starting on
        // Wednesday gives 4, which means three blank cells before it in a Sunday-first grid.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
