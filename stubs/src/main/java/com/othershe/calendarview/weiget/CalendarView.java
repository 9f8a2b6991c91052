// Stand-in for the CalendarView library (not served on Maven Central): only the members this app calls.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Arrays;
import java.util.Calendar;

/** One page per month between the start and end dates; a tap on a day chooses it. */
public class CalendarView extends ViewPager {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int[] mStart = {1900, 1};
    private int[] mEnd = {2049, 12};
    private int[] mInit = CalendarUtil.getCurrentDate();
    private int[] mSelected;
    private OnPagerChangeListener mPagerChangeListener;
    private OnSingleChooseListener mSingleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** Dates as "yyyy.M". */
    public CalendarView setStartEndDate(String start, String end) {
        mStart = parse(start);
        mEnd = parse(end);
        return this;
    }

    /** The month shown first, as "yyyy.M". */
    public CalendarView setInitDate(String date) {
        mInit = parse(date);
        return this;
    }

    /** The day chosen at start, as "yyyy.M.d". */
    public CalendarView setSingleDate(String date) {
        mSelected = parse(date);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        mSingleChooseListener = listener;
    }

    private int indexOf(int year, int month) {
        return (year - mStart[0]) * 12 + month - mStart[1];
    }

    private int[] monthAt(int position) {
        int months = mStart[0] * 12 + mStart[1] - 1 + position;
        return new int[]{months / 12, months % 12 + 1};
    }

    public void init() {
        final int count = indexOf(mEnd[0], mEnd[1]) + 1;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView page = new MonthView(getContext(), monthAt(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPagerChangeListener != null) {
                    mPagerChangeListener.onPagerChanged(monthAt(position));
                }
            }
        });
        setCurrentItem(indexOf(mInit[0], mInit[1]), false);
    }

    private void moveTo(int position) {
        if (getAdapter() != null) {
            setCurrentItem(Math.max(0, Math.min(getAdapter().getCount() - 1, position)));
        }
    }

    /** Shows the current month with today chosen. */
    public void today() {
        int[] today = CalendarUtil.getCurrentDate();
        select(today);
        moveTo(indexOf(today[0], today[1]));
    }

    public void lastMonth() {
        moveTo(getCurrentItem() - 1);
    }

    public void nextMonth() {
        moveTo(getCurrentItem() + 1);
    }

    public void lastYear() {
        moveTo(getCurrentItem() - 12);
    }

    public void nextYear() {
        moveTo(getCurrentItem() + 12);
    }

    public void toStart() {
        moveTo(0);
    }

    public void toEnd() {
        moveTo(Integer.MAX_VALUE);
    }

    private void select(int[] date) {
        mSelected = date;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MonthView) {
                ((MonthView) getChildAt(i)).refresh();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /** A week-day header and six weeks of seven days. */
    private class MonthView extends LinearLayout {
        private final TextView[] mDays = new TextView[42];
        private final DateBean[] mBeans = new DateBean[42];

        MonthView(Context context, int[] month) {
            super(context);
            setOrientation(VERTICAL);
            float density = getResources().getDisplayMetrics().density;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(month[0], month[1] - 1, 1);
            calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
            LinearLayout row = null;
            for (int i = -7; i < 42; i++) {
                if ((i + 7) % 7 == 0) {
                    row = new LinearLayout(context);
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((i < 0 ? 30 : 40) * density)));
                }
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                if (i < 0) {
                    cell.setText(WEEK[i + 7]);
                    cell.setTextColor(Color.GRAY);
                    continue;
                }
                final int[] solar = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH)};
                int type = solar[0] * 12 + solar[1] < month[0] * 12 + month[1] ? 0
                        : solar[1] == month[1] ? 1 : 2;
                final DateBean bean = new DateBean(solar, type);
                cell.setText(String.valueOf(solar[2]));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(solar);
                        if (mSingleChooseListener != null) {
                            mSingleChooseListener.onSingleChoose(v, bean);
                        }
                        if (bean.getType() != 1) {
                            moveTo(indexOf(solar[0], solar[1]));
                        }
                    }
                });
                mDays[i] = cell;
                mBeans[i] = bean;
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            refresh();
        }

        void refresh() {
            int[] today = CalendarUtil.getCurrentDate();
            for (int i = 0; i < 42; i++) {
                int[] solar = mBeans[i].getSolar();
                boolean selected = mBeans[i].getType() == 1 && Arrays.equals(solar, mSelected);
                mDays[i].setBackgroundColor(selected ? 0xFF4680FA : Color.TRANSPARENT);
                mDays[i].setTextColor(selected ? Color.WHITE : mBeans[i].getType() != 1 ? 0xFFBBBBBB
                        : Arrays.equals(solar, today) ? 0xFF4680FA : 0xFF333333);
            }
        }
    }
}
