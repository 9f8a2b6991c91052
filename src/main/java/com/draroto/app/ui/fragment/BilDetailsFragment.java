/*
 * Shows the logged-in user's bill records in an LRecyclerView with pull-to-refresh and load-more,
 * requesting pages of pageSize from the server. Refresh resets pageNum to 0, and load-more
 * increments it before the request. getData's callback finishes the matching indicator, parses the
 * rows into BilDetailsAdapter, and decides whether more pages exist. The first page is requested
 * from onActivityCreated, and only when a login profile is present.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.BilDetailsModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.BillDetailsAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单收入明细: the balance records of the logged-in user, page by page from page 0.
 */
public class BilDetailsFragment extends BaseFragment {

    private LRecyclerView mRecyclerView;
    private BillDetailsAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Zero-based index of the page last requested. On a failed load-more it is rolled back, so the
     * same page is asked for again.
     */
    public int pageNum = 0;
    /**
     * A page that returns any other count is taken as the last one.
     */
    public int pageSize = 10;
    private OkHttpManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bil_details, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Reset on every view creation, so a recreated view starts again from the first page.
        pageNum = 0;

        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back restarts MainActivity with type "1" rather than popping this fragment.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_bill);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BillDetailsAdapter(getActivity());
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
        // Places the swipe spinner's end position 24dp from the top, converted to pixels for the
        // current screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                getData(pageNum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a login there is no user_id to send, so nothing is loaded and the list stays
        // empty.
        if (mLoginProfile == null) {
            return;
        }
        // The spinner is shown by hand for the first load; the response turns it off.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    /**
     * 获取账单明细列表
     */
    private void getData(int page, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_bill_details_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response.getInt("status") == 1) {
                    if (isRefresh) {
                        // The matching indicator is finished before parsing, so it stops even when
                        // no rows come back.
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray list = response.getJSONObject("data").getJSONArray("list");
                    ArrayList<BilDetailsModel> models = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        // A row that fails to parse is skipped, and the remaining rows still show.
                        try {
                            BilDetailsModel model = new BilDetailsModel();
                            model.parse(list.getJSONObject(i));
                            models.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // Any count other than pageSize ends paging. Ten rows keep load-more on and
                    // seven rows stop it; a full page with one unparsable row also stops it,
                    // because only nine remain.
                    if (models.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // A refresh always replaces the list, even with zero rows, so old rows are
                    // cleared. An empty load-more leaves the list untouched.
                    if (models.size() > 0 || isRefresh) {
                        mAdapter.update(models, !isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page.
                        pageNum--;
                        mRecyclerView.loadMoreComplete();
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
