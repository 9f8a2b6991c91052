/*
 * Supplies the seven header cells of a weekday grid, one per WEEKS entry, each a centred grey
 * TextView built in code.
 */
package com.draroto.app.signdate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 星期表头: Sunday first, matching the date grid's columns.
 */
public class AdapterWeek extends BaseAdapter {
    /**
     * Sunday comes first, so index i matches Calendar.DAY_OF_WEEK i+1.
     */
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context context;

    public AdapterWeek(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return WEEKS.length;
    }

    @Override
    public Object getItem(int position) {
        return WEEKS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be one of this adapter's TextViews, so styling happens only
        // when a new one is made and only the text changes on reuse.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#666666"));
            // Converts 8 dp to pixels, truncating: at density 2 that is 16 px above and below the
            // text.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(0, padding, 0, padding);
        }
        tv.setText(WEEKS[position]);
        return tv;
    }
}
