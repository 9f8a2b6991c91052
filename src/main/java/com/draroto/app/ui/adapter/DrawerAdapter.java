/*
 * Backs a navigation drawer list. Titles come from a string array resource, and each title is
 * paired by index with a fixed icon that is drawn to the left of the text.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draroto.app.R;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Icons matched by position to the titles; there are nine, so getIconId needs an index from 0
     * to 8.
     */
    private final int[] mIcons = new int[]{
            R.drawable.ic_news,
            R.drawable.ic_hot,
            R.drawable.ic_discovery,
            R.drawable.ic_nodes,
            R.drawable.ic_favourite,
            R.drawable.ic_notify,
            R.drawable.ic_settings,
            R.drawable.ic_settings,
            R.drawable.ic_news
    };

    private String[] mTitles;
    private Context mContext;

    public DrawerAdapter(Context context) {
        mContext = context;
        Resources res = context.getResources();
        mTitles = res.getStringArray(R.array.v2ex_nav_drawers);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public String getItem(int i) {
        return mTitles[i];

    }

    public int getIconId(int i) {
        return mIcons[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) view;
        if (textView == null) {
            // Reuses the recycled view when one is given and otherwise inflates a new row. The row
            // layout's root must be a TextView for the cast to hold.
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_drawer_item, null);
        }
        textView.setText(getItem(i));
        // Only the left drawable is set; the zeros leave the top, right and bottom empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(getIconId(i), 0, 0, 0);
        return textView;
    }
}
