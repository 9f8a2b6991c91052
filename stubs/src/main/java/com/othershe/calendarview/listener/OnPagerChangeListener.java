// Stand-in for the CalendarView library (not served on Maven Central): only the members this app calls.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date is {year, month} of the month now shown. */
    void onPagerChanged(int[] date);
}
