/*
 * Shows a paged list of the logged-in user's withdrawal records with pull-to-refresh and
 * load-more, plus labels for the total and successful total. pageNum is shared state: onCreateView
 * and a refresh reset it to 0, load-more increments it, and getData posts it together with
 * pageSize to the withdraw-record endpoint. onActivityCreated shows the swipe spinner and loads
 * page 0 once the views exist. Each response ends the matching refresh or load-more indicator,
 * updates the totals, and either replaces or appends rows, while a short or empty page marks the
 * list as having no more data.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.AvailableMoneyModel;
import com.draroto.app.ui.WithdrawActivity;
import com.draroto.app.ui.adapter.WithdrawRecordAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRecordFragment  extends BaseFragment {

    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private WithdrawRecordAdapter mAdapter;
    private boolean mIsLoading;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Zero-based index of the page last requested; a failed load-more steps it back so the same
     * page is asked for again next time.
     */
    public int pageNum = 0;
    /**
     * Rows requested per page, and also the threshold for spotting the last page: a successful
     * page with any other count ends paging.
     */
    public int pageSize = 10;
    private OkHttpManager manager;
    private TextView tvTotal, tvTotalSuccess;
    private LinearLayout llBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_record, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Reset so a re-created view starts again from the first page instead of resuming an old
        // index.
        pageNum = 0;

        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens a new WithdrawActivity instead of finishing this screen.
                Intent itWithdraw = new Intent(getActivity(), WithdrawActivity.class);
                startActivity(itWithdraw);
            }
        });
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvTotalSuccess = (TextView) view.findViewById(R.id.tv_total_success);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_withdraw);



        // 设置布局管理器
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 设置adapter
        mAdapter = new WithdrawRecordAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0, and its response replaces the list content
                // instead of appending to it.
                pageNum = 0;
                getData(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Keeps the swipe spinner's start offset at 0 and ends its pull travel 24dp from the top,
        // converted to pixels for the current screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        // 设置上拉加载更多监听
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments before requesting; after pages 0 and 1 have loaded this asks for page
                // 2, and if that request fails the handler sets pageNum back to 1.
                pageNum += 1;
                getData(pageNum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        // The spinner is shown before the first load and cleared when a response arrives.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    /**
     * 获取提现记录接口
     */
    private void getData(int pageNum, final boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        String mstr  = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        map.put("mstr", mstr);
        // The user id is read from the stored login member, so this request expects a logged-in
        // account.
        map.put("user_id", String.valueOf(AccountUtils.readLoginMember(getBaseActivity()).id));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app-service.example/app_get_withdraw_record", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                // A response that arrives after the fragment has left its activity is dropped,
                // since the handler reads resources through getActivity and updates the views.
                if (getActivity() == null) {
                    return;
                }
                if(jo.getInt("status") == 1) {
                    if (isRefresh) {
                        // 刷新
                        mRecyclerView.refreshComplete();
                    }
                    else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject dataJson = jo.getJSONObject("data");
                    JSONArray jsonArray = dataJson.getJSONArray("list");

                    // Both labels insert the server's total and total_success strings into format
                    // templates from the string resources.
                    tvTotal.setText(String.format(getActivity().getResources().getString(R.string.txt_total_format),dataJson.getString("total")));
                    tvTotalSuccess.setText(String.format(getActivity().getResources().getString(R.string.txt_total_success_format),dataJson.getString("total_success")));
                    // 将json数据变成我们自己在Model中设置的格式
                    ArrayList<AvailableMoneyModel> models = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AvailableMoneyModel model = new AvailableMoneyModel();
                            model.parse(object);
                            models.add(model);
                        }
                        catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // An empty page stops paging and returns before the adapter update, so the
                    // rows already shown stay as they were.
                    if (models.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    else if (models.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is true only for load-more, which lets the adapter tell
                    // appended pages from a refresh.
                    mAdapter.update(models, !isRefresh);
                }
                else {
                    System.out.println("***fail================");
                    // On a failed status the indicator is still ended, just as on success, and
                    // only a failed load-more rolls the page counter back.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                    else {
                        mRecyclerView.loadMoreComplete();
                        WithdrawRecordFragment.this.pageNum -= 1;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }
        });
    }
}
