/*
 * Shows the information list for one node name, loaded in pages of pageSize through
 * LRecyclerView's pull-to-refresh and load-more. pageNum is the shared cursor: a refresh resets it
 * to 0, load-more increments it before the request, and a failed load-more steps it back so the
 * same page is requested next time. Each reply first ends the list's running refresh or load-more
 * indicator. It then replaces or appends the items depending on isRefresh.
 */
package com.draroto.app.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.ui.adapter.InformationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The information items of one node, found by the node's name ("node_name"), page by page.
 * "show_menu" says whether the page adds to the options menu.
 */
public class TopicsFragment extends Fragment {

    private LRecyclerView mRecyclerView;
    private InformationAdapter mAdapter;
    private OkHttpManager manager;
    private String mNodeName;
    /**
     * Pages are counted from 0, and the first request asks for page 0.
     */
    public int pageNum = 0;
    public int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
        // The fragment must be created with arguments. A missing "node_name" leaves mNodeName
        // null, which getTopicList sends as an empty search.
        mNodeName = getArguments().getString("node_name");
        // Adds to the options menu unless "show_menu" is explicitly false.
        setHasOptionsMenu(getArguments().getBoolean("show_menu", true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topics, container, false);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.topics_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new InformationAdapter(getActivity());
        // The list takes the wrapper, while the data updates go to mAdapter itself.
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTopicList(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                getTopicList(false);
            }
        });
        // Every time the view is created, loading starts again from page 0 as a refresh.
        pageNum = 0;
        getTopicList(true);
        return view;
    }

    private void getTopicList(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The node name is sent as the search title.
        params.put("search_title", mNodeName == null ? "" : mNodeName);
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_all_information_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                // The indicator is ended before the status is checked, so failed requests also
                // stop it.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                if (jo.getInt("status") == 1) {
                    JSONArray array = jo.getJSONObject("data").getJSONArray("list");
                    ArrayList<HomeItemViewModel> data = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // An item that fails to parse is skipped, and the rest of the page is
                        // kept.
                        try {
                            HomeItemViewModel model = new HomeItemViewModel();
                            model.parse(array.getJSONObject(i));
                            data.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A short page ends loading. With pageSize 10, a reply of 7 parsed items sets
                    // no-more. The count is taken after parsing, so a full page with one bad item
                    // is also treated as the last page.
                    if (data.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // A load-more appends to the list and a refresh replaces it.
                    mAdapter.update(data, !isRefresh);
                } else {
                    // Only a load-more rolls the cursor back, so the next load-more asks for the
                    // same page again. A refresh stays at 0.
                    if (!isRefresh) {
                        pageNum--;
                    }
                    System.out.println("***fail================");
                }
            }
        });
    }
}
