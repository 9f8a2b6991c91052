/*
 * A HorizontalScrollView whose only added behaviour is setParam, which sets a minimum width on the
 * tab row it holds.
 */
package com.draroto.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The scrolling row of column tabs. setParam gives it the screen width and the row of tabs it holds.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The row is kept at least one screen wide, so a few tabs still fill the strip.
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content) {
        // This is a minimum only: a row wider than screenWidth keeps its own width and scrolls.
        content.setMinimumWidth(screenWidth);
    }
}
