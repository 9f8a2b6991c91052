/*
 * Shows a horizontally swipeable pager of zoomable PhotoView pages, one per entry in a fixed
 * drawable array. The adapter builds each page only when the ViewPager asks for it and removes it
 * when the pager discards that position.
 */
package com.draroto.app.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.app.R;
import com.draroto.app.photoview.PhotoView;

/**
 * Sample Usage of {@link PhotoView} inside a
 * {@link android.support.v4.view.ViewPager}
 */
public class PhotoViewPagerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view_pager);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter());

    }

    static class SamplePagerAdapter extends PagerAdapter {

        /**
         * The page count is this array's length; all three entries use the same drawable.
         */
        private static final int[] sDrawables = { R.drawable.account_bg, R.drawable.account_bg,
                R.drawable.account_bg};

        @Override
        public int getCount() {
            return sDrawables.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageResource(sDrawables[position]);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it detaches that
            // page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because each page's key is its own view.
            return view == object;
        }

    }

}
