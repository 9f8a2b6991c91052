/*
 * Shows a list of image urls as a full-screen, swipeable pager of zoomable pictures with an
 * "n/total" label, starting at a chosen index. The constructor only stores the list and the start
 * index. onCreate builds the views, adds a page listener that rewrites the label, and gives the
 * pager an inner adapter that reads the same list. Each page is a PhotoView that Glide loads from
 * the server form of its url. Tapping any page dismisses the whole dialog.
 */
package com.draroto.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.photoview.OnViewTapListener;
import com.draroto.app.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Full-screen, zoomable pager over the given image urls, opened at position; a tap closes it.
 */
public class PhotoViewPagerDialog extends Dialog {

    private final ArrayList<String> mUrls;
    private final int mPosition;

    public PhotoViewPagerDialog(Context context, ArrayList<String> urls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A null list becomes an empty one, so getCount and the label code never dereference null.
        // A non-null list is kept as given, so later changes the caller makes to it reach the
        // pager.
        mUrls = urls == null ? new ArrayList<String>() : urls;
        mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_view_pager);
        final TextView tvIndex = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position + 1) + "/" + mUrls.size());
            }
        });
        // Clamps the start index into the list. Position 7 with 3 urls gives 2 (label "3/3") and
        // -1 gives 0. An empty list gives min(mPosition, -1) and then max(0, ..), which is 0.
        int position = Math.max(0, Math.min(mPosition, mUrls.size() - 1));
        viewPager.setCurrentItem(position);
        // The page listener fires only when the page changes, so starting on page 0 never runs it
        // and the label is set here. An empty list leaves the label blank instead of showing
        // "1/0".
        tvIndex.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView. destroyItem removes it from the container, and
            // isViewFromObject matches because the view itself is the key that instantiateItem
            // returns.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            Glide.with(getContext()).load(OkHttpManager.toServer(mUrls.get(position))).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
