/*
 * Shows a paged list of the logged-in user's profit records together with an accumulated-income
 * total, both fetched from a remote form endpoint. onCreate obtains the shared HTTP manager,
 * onCreateView wires the list with pull-to-refresh and load-more callbacks, and onActivityCreated
 * starts the first fetch once the views exist. The first fetch and both callbacks go through
 * getData and share the pageNum field with it: refresh resets it to 0, load-more increments it
 * before the request, and a failed load-more decrements it again. Each response ends the matching
 * loading indicator and hands the parsed rows to the adapter.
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
import com.draroto.app.model.MyProfitModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.MyProfitAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfitFragment extends BaseFragment{

    private LRecyclerView mRecyclerView = null;
    private MyProfitAdapter mAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private boolean mIsLoading;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * pageNum is a zero-based page index shared by the listeners and getData; pageSize 10 is both
     * the requested page size and the count used to detect the last page.
     */
    public int pageNum = 0;
    public int pageSize = 10;
    private OkHttpManager manager;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tvAccumulatedIncome;
    private LinearLayout llBack;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The manager must be set here, before onActivityCreated calls getData, because every
        // request goes through it.
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_my_profit, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Reset so a recreated view starts again from the first page even when the fragment
        // instance is kept.
        pageNum = 0;

        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        // Back opens MainActivity with the extra type "1" instead of popping this fragment.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_connections);
        tvAccumulatedIncome = (TextView) view.findViewById(R.id.accumulated_income);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 设置adapter
        mAdapter = new MyProfitAdapter(getActivity());
        // The LRecyclerView wrapper adapter sits around MyProfitAdapter so the list can show its
        // own refresh header and load-more footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                pageNum = 0;
                getData(pageNum, true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The spinner end offset is 24dp converted to pixels, e.g. 72 px on a screen with density
        // 3.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        //使用自带的LoadingView
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; the failure branch of the response handler
                // decrements it so the next load-more asks for the same page.
                pageNum ++;
                getData(pageNum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        getArguments();

        // The spinner is turned on by hand because this first load is not started by a pull
        // gesture.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    /**
     * Posts the stored member's user id, the page and the page size as a form, then handles the
     * JSON reply in the callback; isRefresh picks whether the refresh header or the load-more
     * footer is ended and is passed negated to the adapter update, so a refresh passes false and a
     * load-more passes true.
     */
    private void getData(int page, final boolean isRefresh){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id",  String.valueOf(AccountUtils.readLoginMember(getBaseActivity()).id));
        params.put("page",  String.valueOf(pageNum));
        params.put("page_size",  String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_profit_list", params, new OkHttpManager.Fun4(){
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Only status 1 counts as success; any other value takes the failure branch.
                int status = response.getInt("status");
                if(1 == status){
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject data    = response.getJSONObject("data");
                    JSONArray list  = data.getJSONArray("list");
                    // The total label is overwritten on every successful page, not only the first.
                    tvAccumulatedIncome.setText(data.getString("accumulated_income"));
                    ArrayList<MyProfitModel> models = new  ArrayList<MyProfitModel>();
                    for (int i = 0; i < list.length(); i++){
                        // A row that fails to parse is skipped so the rest of the page is kept,
                        // but it lowers the count checked against pageSize below.
                        try {
                            JSONObject item = list.getJSONObject(i);
                            MyProfitModel model = new MyProfitModel();
                            model.parse(item);
                            models.add(model);
                        }catch(Exception e){
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    // With pageSize 10: 10 rows leaves load-more open; 7 rows marks no more and
                    // still passes them to the adapter; 0 rows marks no more and returns before
                    // the adapter, so an empty refresh leaves the old rows on screen.
                    if(models.size() == 0){
                        mRecyclerView.setNoMore(true);
                        return;
                    }else if(models.size() != pageSize){
                        mRecyclerView.setNoMore(true);
                    }
                    mAdapter.update(models, !isRefresh);
                }else{
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                        // Undoes the load-more increment; a failed refresh leaves pageNum at 0.
                        pageNum --;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }
            }
        });
    }
}
