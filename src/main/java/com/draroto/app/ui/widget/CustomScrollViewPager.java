/*
 * Sizes a ViewPager to the height of its current page. Pages register their views by position with
 * setObjectForPosition. Both that call and a page change request a new layout, so onMeasure picks
 * up the current page's height.
 */
package com.draroto.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager as tall as its current page. Each page hands its view over with setObjectForPosition.
 */
public class CustomScrollViewPager extends ViewPager {

    private final SparseArray<View> mPageViews = new SparseArray<>();

    public CustomScrollViewPager(Context context) {
        this(context, null);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The current page is measured with unbounded height to get its natural height, and the
        // pager is then made exactly that tall; e.g. a page measuring 840 px gives an 840 px
        // pager. With no view registered for the position, the ViewPager measures as usual.
        View page = mPageViews.get(getCurrentItem());
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
