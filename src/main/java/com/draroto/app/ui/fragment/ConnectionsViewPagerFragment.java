/*
 * Builds a horizontally scrolling row of tab headers above a ViewPager and keeps the two in step.
 * onCreateView sizes each header to a third of the screen width, finds the views and calls
 * initColumData. That method fills the label list, inflates one header per label through
 * initTabColumn and registers the page listener. Tapping a header moves the pager. A page change
 * records the index, scrolls to and highlights the header through selectTab, then rebuilds the
 * headers. Page fragments are looked up by position in a static map.
 */
package com.draroto.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.widget.ColumnHorizontalScrollView;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;

public class ConnectionsViewPagerFragment extends BaseFragment {


    private ViewPager mViewPager;
    private PagerTabStrip pager_tab_strip;
    private ArrayList<String> userChannelItems = new ArrayList<String>();
    /**
     * Static, so one map is shared by every instance of this fragment and outlives each of them;
     * keys are page positions.
     */
    private static SparseArray<Fragment> mFragmentMap = new SparseArray<>();
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    /**
     * Holds the header view inflated last by initTabColumn; each loop pass overwrites it.
     */
    private View view;
    /** 记录当前选中位置 */
    private int columnSelectIndex = 0;
    /** 屏幕宽度 */
    private int mScreeWidth = 0;
    /** Item宽度 */
    private int mItemWidth = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connections_viewpager, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);

        mScreeWidth = Utils.getWindowsWidth(getActivity());
        // A 1080-pixel-wide screen gives 360-pixel headers, so three fit across before the row has
        // to scroll.
        mItemWidth  = mScreeWidth / 3;//一个Item宽度为屏幕的1/3

        mViewPager = (ViewPager) view.findViewById(R.id.vp);
        pager_tab_strip = (PagerTabStrip) view.findViewById(R.id.pager_tab_strip);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontal);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup);

        // Must run after the views above are found, since it builds headers into
        // mRadioGroup_content and sets a listener on mViewPager.
        initColumData();

        pager_tab_strip.setDrawFullUnderline(false);
        pager_tab_strip.setTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);

        return view;
    }

    private void initColumData() {
        // The list is replaced on each call, so repeated calls do not pile up duplicate labels.
        userChannelItems = new ArrayList();
        userChannelItems.add("标签0");
        userChannelItems.add("标签1");
        userChannelItems.add("标签2");
        userChannelItems.add("标签3");
        userChannelItems.add("标签4");

        initTabColumn();
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int arg0) {
                mViewPager.setCurrentItem(arg0);
                selectTab(arg0);
                // Rebuilds the header row and sets a fresh listener; selectTab has just stored the
                // index in columnSelectIndex, so the rebuilt row marks the new page's header as
                // selected.
                initColumData();
            }
        });
    }
    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Cleared first so each call yields exactly one header per label.
        mRadioGroup_content.removeAllViews();
        int count = userChannelItems.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreeWidth, mRadioGroup_content);
        for (int i = 0; i < count; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            view = View.inflate(getActivity(), R.layout.item_mytab, null);
            TextView columnTextView = (TextView) view.findViewById(R.id.tab_title);
            View line = view.findViewById(R.id.tab_line);
            // Header text views get ids 0 to count-1, matching their page positions.
            columnTextView.setId(i);
            columnTextView.setText(userChannelItems.get(i));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                line.setSelected(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks all headers, deselecting every one but the tapped view and moving the
                    // pager to its index; the pager's page listener then runs selectTab for that
                    // index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v){
                            localView.setSelected(false);
                        } else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(view, i ,params);
        }
    }
    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View radioButton = mRadioGroup_content.getChildAt(tab_postion);
            // Offset that centres the chosen header on screen: half its width plus its left edge
            // minus half the screen, e.g. screen 1080, header 360 wide at left 740 gives 180 + 740
            // - 540 = 380.
            int scrollX = radioButton.getMeasuredWidth()/2 + radioButton.getLeft() - mScreeWidth/2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX,0);
        }
        //判断是否选中
        for (int i = 0; i < mRadioGroup_content.getChildCount();  i++) {
            View checkView = mRadioGroup_content.getChildAt(i);
            boolean ischeck;
            if (i == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    public Fragment createFragment(int position) {
        // Reads from the static map shared by all instances; a position with no stored fragment
        // yields null.
        Fragment fragment = ConnectionsViewPagerFragment.mFragmentMap.get(position);
        if (fragment == null) {
            if (fragment != null) {
                mFragmentMap.put(position, fragment);
            }
        }
        return fragment;
    }
    private class MainAdapter extends FragmentStatePagerAdapter {
        public MainAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return "标签"+position;
        }

        @Override
        public int getCount() {
            // Fixed at five pages, the same number as the labels added in initColumData;
            // getPageTitle builds the matching label from the position.
            return 5;
        }
    }

}
