/*
 * Shows a paged, searchable list of one training camp's information items and reloads it when it
 * receives the "action.refreshInformations" broadcast. Search, the search key, pull-to-refresh and
 * the broadcast all reset pageNum to 0 and request in refresh mode, while load-more increments
 * pageNum and requests in append mode. Every request sends the current page, a page size of 10 and
 * the search box text, and the response either replaces or extends the adapter's rows and decides
 * whether more pages can be loaded. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the create button is shown only for member identity "1" or "2".
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampInformationModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampInformationAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营资讯列表
 */
public class TrainingCampInformationListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mBack, rlNoData;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;

    private ProgressDialog mProgressDialog;

    private TrainingCampInformationAdapter mCampInformationAdapter;

    private EditText etSearch;
    private TextView tvCreateInformation;
    private Button btSearch;

    private OkHttpManager manager;
    private String mTrainingCampId, mTrainingCampMemberIdentity;

    /**
     * Zero-based page index shared by all request paths; a failed load-more undoes its increment.
     */
    private int pageNum = 0;
    /**
     * A page returning fewer items than this is taken as the last page.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_training_camp_information_list);

        manager = OkHttpManager.getInstance();

        // 监听刷新广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshInformations");
        // The receiver field is set up during construction, before onCreate runs, so it is not
        // null when registered here.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);

        initView();

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_search:
                // Restarting at page 0 in refresh mode makes the search results replace the list
                // instead of being appended to it.
                pageNum = 0;
                getTrainingCampInformationList(pageNum, true);
                // 点击搜索调用搜索的接口
                break;
            case R.id.tv_create_information:
                Intent intent = new Intent(TrainingCampInformationListActivity.this, TrainingCampCreateInformationActivity.class);
                // 传递训练营id
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                startActivity(intent);
                break;
            default:
                break;

        }

    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        btSearch = (Button) findViewById(R.id.btn_search);
        btSearch.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search action behaves like the search button; returning true
                // consumes it, and other actions return false for default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    pageNum = 0;
                    getTrainingCampInformationList(pageNum, true);
                    return true;
                }
                return false;
            }
        });

        rlNoData = (LinearLayout) findViewById(R.id.no_data);

        tvCreateInformation = (TextView) findViewById(R.id.tv_create_information);
        tvCreateInformation.setOnClickListener(this);

        // 资讯列表
        mRecyclerView = (LRecyclerView) findViewById(R.id.information_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCampInformationAdapter = new TrainingCampInformationAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCampInformationAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                // 刷新
                getTrainingCampInformationList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Sets the refresh indicator's end offset to 24dp in pixels, for example 48 px at a
        // display density of 2.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments before the request so the next page is asked for; the failure branch
                // decrements it again so a retry asks for the same page.
                pageNum ++;
                // 加载更多
                getTrainingCampInformationList(pageNum, false);
            }
        });
    }

    private void initData() {
        // Needs launch extras; without them getExtras() is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");
        // 请求资讯列表
        if (mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            // With a null or empty camp id no request is made and the list stays empty.
            pageNum = 0;
            getTrainingCampInformationList(pageNum, true);
        }

        // 只有管理员或创建者才可以管理
        tvCreateInformation.setVisibility(View.GONE);
        if (bundle.containsKey("TRAINING_CAMP_MEMBER_IDENTITY")) {
            mTrainingCampMemberIdentity = bundle.getString("TRAINING_CAMP_MEMBER_IDENTITY");
            if (mTrainingCampMemberIdentity != null
                    && (mTrainingCampMemberIdentity.equals("1") || mTrainingCampMemberIdentity.equals("2"))){
                // Only identity values "1" or "2" show the create button; any other value or a
                // missing extra keeps it hidden.
                tvCreateInformation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshInformations")) {
                pageNum = 0;
                getTrainingCampInformationList(pageNum, true);
            }
        }
    };

    private void getTrainingCampInformationList(int page, final boolean flag) {
        // Each call opens its own dialog, and the response dismisses it before checking the
        // status.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("training_camp_id", mTrainingCampId);
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // The search text is read at request time, so load-more pages use whatever the box holds
        // then.
        params.put("search_text", etSearch.getText().toString());

        manager.sendComplexForm("https://api.campserver.example/app_get_training_camp_informations", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                mProgressDialog.dismiss();
                if (status == 1) {
                    // flag true means a refresh or search, false a load-more; each mode stops its
                    // own loading indicator.
                    if (flag) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<TrainingCampInformationModel> informations = new ArrayList<TrainingCampInformationModel>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Items are parsed one by one; an item that fails to parse is skipped and
                        // logged, which also reduces the count checked against pageSize below.
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            TrainingCampInformationModel info = new TrainingCampInformationModel();
                            info.parse(obj);
                            informations.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // 加载更多时，如果没有更多数据，则不再上拉
                    if (informations.size() == 0) {
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mCampInformationAdapter.update(informations, false);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    rlNoData.setVisibility(View.GONE);
                    // For example, 7 items means no more pages; exactly 10 still allows another
                    // load-more, which may then come back empty.
                    if (informations.size() != pageSize) { //加载的列表还没满一页（没有更多记录）
                        mRecyclerView.setNoMore(true);
                    }

                    // The member identity is given to the adapter before the rows are updated.
                    mCampInformationAdapter.setmTrainingCampMemberIdentity(mTrainingCampMemberIdentity);
                    // The second argument is false for a refresh or search and true for a
                    // load-more.
                    mCampInformationAdapter.update(informations, (!flag));
                } else {
                    System.out.println("***fail================");
                    if (flag) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Only load-more changes the page counter, so a failed refresh leaves
                        // pageNum at 0.
                        pageNum --;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
