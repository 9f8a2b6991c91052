/*
 * Pages through favourite nodes with one TopicsFragment per node. Each page is titled with the
 * node's title, and its fragment is given the node name to load with the menu hidden.
 */
package com.draroto.app.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.draroto.app.model.NodeModel;
import com.draroto.app.ui.fragment.TopicsFragment;

import java.util.ArrayList;

public class FavNodesAdapter extends FragmentPagerAdapter {

    private ArrayList<NodeModel> mNodes;

    public FavNodesAdapter(FragmentManager fm, ArrayList<NodeModel> nodes) {
        super(fm);
        mNodes = nodes;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mNodes.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for the
        // position yet, so the arguments are fixed at creation.
        Fragment f = new TopicsFragment();
        Bundle args = new Bundle();

        args.putString("node_name", mNodes.get(position).name);
        args.putBoolean("show_menu", false);

        f.setArguments(args);

        return f;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }
}
