// Stand-in for the CalendarView library (not served on Maven Central): only the members this app calls.
package com.othershe.calendarview.bean;

/**
 * Holds no lunar date, unlike the library's DateBean.
 */
public class DateBean {
    private int[] solar;
    private int type;

    public DateBean(int[] solar, int type) {
        this.solar = solar;
        this.type = type;
    }

    /** {year, month, day}. */
    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int[] solar) {
        this.solar = solar;
    }

    /** 0: a day of the previous month, 1: of the shown month, 2: of the next month. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
