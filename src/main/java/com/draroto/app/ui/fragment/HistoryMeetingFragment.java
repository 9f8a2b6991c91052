/*
 * Shows the user's past meetings as a paged list that reloads from page 0 on first display, on
 * pull-to-refresh and on every edit of the search box, and fetches the next page when the list
 * asks for more. The field pageNum holds the last page asked for; the listeners set it before
 * calling getData, which posts the user id, search text, page and page size and fills the adapter
 * in the response callback. A failed load-more rolls pageNum back so the same page is asked for
 * again, and a page shorter than pageSize ends load-more.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.HistoryMeetingAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.SimpleTextWatcher;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMeetingFragment extends BaseFragment {

    private LinearLayout llBack;
    private LRecyclerView mRecyclerView;
    private EditText etSearch;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryMeetingAdapter mAdapter;
    private OkHttpManager manager;
    private boolean mIsLoading;
    /**
     * Zero-based index of the last page requested; load-more raises it before its request and a
     * failed load-more lowers it again.
     */
    public int pageNum = 0;
    /**
     * Rows asked for per page; a reply with exactly this many rows keeps load-more open, and any
     * fewer ends it.
     */
    public int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_meeting, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Starts again from page 0 whenever the view is rebuilt, since the fragment and this field
        // can outlive an earlier view.
        pageNum = 0;
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_connections);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(textWatcher);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Back starts MainActivity with extra "type" set to "1" rather than popping this
                // fragment.
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        mAdapter = new HistoryMeetingAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getData(pageNum, true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Moves the swipe spinner's end position to 24dp from the top, converted to pixels for
        // this display.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before fetching so the request and the field agree; e.g. after pages 0
                // and 1 have loaded, this asks for page 2.
                pageNum++;
                getData(pageNum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        // The spinner stays on until a response turns it off.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Each change of the text, including clearing it, starts a new search from page 0 with
            // the box's current text.
            pageNum = 0;
            getData(pageNum, true);
        }
    };

    /**
     * 获取交流会数据
     *
     * @param pageNum
     */
    private void getData(final int pageNum, final boolean isRefresh) {

        // The pageNum parameter shadows the field, so the callback below can compare the page this
        // request asked for with the field's current value.
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The user id is read from the stored login on every call.
        params.put("user_id", String.valueOf(AccountUtils.readLoginMember(getBaseActivity()).id));
        params.put("search_title", etSearch.getText().toString());
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.meeting-app.example/app_get_meeting_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result1) throws JSONException {

                if (result1.getInt("status") == 1) {
                    // Status 1 closes the refresh or load-more indicator here; any other status
                    // closes it below.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject dataObj = result1.getJSONObject("data");
                    JSONArray jsonarray = dataObj.getJSONArray("list");
                    System.out.println(jsonarray.toString());
                    ArrayList<HistoryMeetingModel> conns = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // A row that fails to parse is dropped and the rest of the page still
                        // loads, which can leave fewer than pageSize rows and end load-more below.
                        try {
                            JSONObject infoObj = jsonarray.getJSONObject(i);
                            HistoryMeetingModel model = new HistoryMeetingModel();
                            model.parse(infoObj);
                            conns.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // An empty page ends load-more; the adapter gets the empty list only while the
                    // field is still 0, otherwise the rows already shown stay.
                    if (conns.size() == 0) {
                        if (HistoryMeetingFragment.this.pageNum == 0) {
                            mAdapter.update(conns, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);

                        return;
                    }
                    // Example with pageSize 10: 10 rows leave load-more open and 7 rows end it;
                    // either way the rows reach the adapter with a flag that is false for a
                    // refresh and true for a load-more.
                    if (conns.size() == pageSize) {

                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                    mAdapter.update(conns, !isRefresh);

                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Rolls back only if no refresh or search has reset the field since; e.g.
                        // page 2 fails while the field is 2, so it becomes 1 and the next
                        // load-more asks for 2 again, but after a reset to 0 the field stays 0.
                        if (HistoryMeetingFragment.this.pageNum == pageNum) {
                            HistoryMeetingFragment.this.pageNum--;
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                }
            }
        });
    }
}
