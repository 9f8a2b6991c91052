/*
 * Hosts HomeFragment inside a tab: it reads the tab title from its arguments and, each time its
 * view is created, places a new HomeFragment in R.id.container.
 */
package com.draroto.app.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.app.R;

public class TabFragment extends Fragment{

    private String tabTitles;
    private HomeFragment mHomeFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Arguments must be set before onCreate, because getArguments() is used without a null
         // check; a missing title falls back to 参数非法.
         tabTitles = this.getArguments().getString("tabTitles");
        if(tabTitles==null)
            tabTitles="参数非法";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().getFragmentManager().beginTransaction().replace(R.id.container,new HomeFragment()).commit();
        return view;
    }
}
