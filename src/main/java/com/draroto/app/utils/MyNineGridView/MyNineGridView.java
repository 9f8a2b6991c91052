/*
 * A subclass of the library's NineGridView that adds nothing beyond the three standard view
 * constructors. It gives layouts an app-owned class name, and the adapter set on it handles
 * clicks, for example MyNineGridViewClickAdapter.
 */
package com.draroto.app.utils.MyNineGridView;

import android.content.Context;
import android.util.AttributeSet;

import com.lzy.ninegrid.NineGridView;

/**
 * The app's nine-picture grid (used in layouts); pictures are shown through the loader set with
 * setImageLoader and opened with MyNineGridViewClickAdapter.
 */
public class MyNineGridView extends NineGridView {

    public MyNineGridView(Context context) {
        super(context);
    }

    public MyNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
