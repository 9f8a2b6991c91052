/*
 * Reuses IndexFragment's meeting home, only setting the inherited tabId from the "tabId" argument;
 * without arguments tabId keeps IndexFragment's own value.
 */
package com.draroto.app.ui.fragment;

import android.os.Bundle;

/**
 * The meeting home (IndexFragment's page), added to ly_content under the tag "HomeFragment", and made
 * once per tab by TabFragmentAdapter with the tab's id as "tabId".
 */
public class HomeFragment extends IndexFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabId = getArguments().getInt("tabId");
        }
    }
}
