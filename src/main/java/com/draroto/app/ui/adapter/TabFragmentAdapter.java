/*
 * Supplies the pages of a tabbed pager: one new HomeFragment per tab model, told its tab id
 * through the "tabId" argument, with the tab's title as page title. Tabs come in through setList,
 * which replaces the list, or updateList, which can merge. Each page fragment is also shown in its
 * own transaction when instantiated.
 */
package com.draroto.app.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.draroto.app.model.TabManyModel;
import com.draroto.app.ui.fragment.HomeFragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<TabManyModel> mTabTitles = new ArrayList<>();
    private FragmentManager fm;


    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.mTabTitles = new ArrayList<>();
    }

    /**
     * Copies into the existing list, so later changes to the caller's list do not alter the tabs.
     */
    public void setList(ArrayList<TabManyModel> data) {
        mTabTitles.clear();
        mTabTitles.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", mTabTitles.get(position).id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds because getItem only creates HomeFragment; commitAllowingStateLoss keeps
        // the show from failing after state has been saved.
        HomeFragment fragment = (HomeFragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = mTabTitles.get(position).title;
        title = title == null ? "" : title;
        // Titles over 15 characters are cut to 15 plus "...", so a 20-character title shows as 18
        // characters; null shows as empty.
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }

    /**
     * Merges the other way round from the list adapters: the incoming list comes first and each
     * current tab whose id it lacks is appended to it, mutating and adopting the caller's list.
     * Example: current ids [1, 2] and incoming [2, 3] give [2, 3, 1].
     */
    public void updateList(ArrayList<TabManyModel> data , boolean isLoadMore) {
        System.out.println("***-----update-------&&&&");
        if (isLoadMore && mTabTitles.size() > 0) {
            for (int i = 0; i < mTabTitles.size(); i++) {
                TabManyModel tabManyData = mTabTitles.get(i);
                boolean isNewData = true;
                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).id == tabManyData.id) {
                        isNewData = false;
                        break;
                    }
                }
                if (isNewData) {
                    data.add(tabManyData);
                }
            }
        }
        this.mTabTitles = data;
        notifyDataSetChanged();
    }

    /**
     * 让每次调用  notifyDataSetChanged() 的时候 就会重绘所有的界面（重载结点的展示）
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
