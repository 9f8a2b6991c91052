// Stand-in for the CalendarView library (not served on Maven Central): only the members this app calls.
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {

    /** {year, month (1-12), day} of today. */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
