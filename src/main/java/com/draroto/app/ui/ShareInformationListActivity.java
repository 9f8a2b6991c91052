/*
 * Lets the user pick one information item and then opens FriendChatActivity with it as
 * "informationModel", together with the "connectionModel" and "groupModel" extras this screen was
 * started with. onCreate builds the views before initData reads those extras and starts the first
 * fetch. The search key, pull-to-refresh and load-more all go through getInformationList, which
 * sends pageNum and pageSize so results arrive in pages. Its callback parses each entry into a
 * HomeItemViewModel, passes the batch to InformationAdapter and settles the refresh, load-more,
 * swipe and empty-view states. The selected item is held by the adapter.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.adapter.InformationAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ShareInformationListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private EditText mSearchKey;
    private LinearLayout mConfirmBtn;
    private LinearLayout rlNoData;

    private LRecyclerView mRecyclerView;
    private InformationAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private OkHttpManager manager;

    public int pageNum = 0;
    public int pageSize = 10;
    Bundle bundle = new Bundle();

    Intent intent;
    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启黑色字体的模式
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.information_select_list);
        manager= OkHttpManager.getInstance();

        initView();
        // initData relies on initView having assigned mSwipeLayout and mSearchKey, so this order
        // must stay.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Confirm proceeds only with a selected item; otherwise a centred toast asks the
                // user to pick one and the screen stays.
                if (mAdapter.getSelectInformationModel() == null) {
                    ToastUtil.show(ShareInformationListActivity.this, "请选择资讯",
                            Gravity.CENTER);
                } else {
                    gotoBack();
                }
                break;
            case R.id.back_btn:
                // Back also starts FriendChatActivity instead of finishing, and it passes along
                // any selection made so far.
                gotoBack();
                break;
        }
    }

    private void initView() {
        pageNum = 0;
        llBack = findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = findViewById(R.id.no_data);

        mConfirmBtn = findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mSearchKey = (EditText)findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 0 as a refresh, so matches replace the current rows.
                // Other action ids return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getInformationList(pageNum,true);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = findViewById(R.id.list_information);
        //设置LinearLayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new InformationAdapter(this);
        mAdapter.isSelected = true;
        //设置Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 下拉刷新事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 0, and the response replaces the list because
                // isRefresh is true.
                pageNum = 0;
                getInformationList(pageNum,true);
            }
        });

        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //加载更多
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load-more steps it back so the
                // next attempt asks for that page again.
                pageNum = pageNum + 1;
                getInformationList(pageNum,false);
            }
        });
    }

    protected void initData() {
        // The launching intent must carry extras. The two models are read here and passed through
        // by gotoBack even if they are null.
        Bundle bundleObject = getIntent().getExtras();
        mFriendModel = (ConnectionsModel) bundleObject.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundleObject.getSerializable("groupModel");

        manager= OkHttpManager.getInstance();

        pageNum = 0;
        // The spinner is cleared when a response arrives.
        mSwipeLayout.setRefreshing(true);
        getInformationList(pageNum,true);
    }

    private void gotoBack() {
        intent = new Intent(this, FriendChatActivity.class);
        bundle = new Bundle();
        bundle.putSerializable("connectionModel", mFriendModel);
        bundle.putSerializable("groupModel", mGroupModel);
        if (mAdapter.getSelectInformationModel() != null) {
            HomeItemViewModel item = mAdapter.getSelectInformationModel();
            // The item's information content is set to an empty string before it is serialized, so
            // the chat screen receives the item without its body text.
            item.setInformationContent("");
            bundle.putSerializable("informationModel", item);
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getInformationList(int currentPage, boolean isRefresh) {
        Map<String,String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The page value is read from the pageNum field, and paging starts at 0, so the first
        // request sends page=0 with page_size=10.
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Whitespace-only search text counts as blank under jsoup's StringUtil.isBlank, so no
        // search_title is sent and the unfiltered list is requested.
        if (!StringUtil.isBlank(mSearchKey.getText().toString())) {
            params.put("search_title", mSearchKey.getText().toString());
        }

        manager.sendComplexForm("https://api.app-host.example/app_get_all_information_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only status 1 is treated as success. A missing status or data.list throws
                // JSONException out of onResponse, which leaves the indicators running.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<HomeItemViewModel> list = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jo;
                        try {
                            // Each entry is parsed on its own, so a failing entry is logged and
                            // skipped while the rest still load.
                            jo = jsonArray.getJSONObject(i);
                            HomeItemViewModel item = new HomeItemViewModel();
                            item.parse(jo);
                            list.add(item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    if (list.size() == 0) {
                        // The no-data view and the empty update happen only on page 0. An empty
                        // later page leaves the existing rows and just stops load-more.
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(list, false);
                        }
                        mRecyclerView.setNoMore(true);
                    } else {
                        // A short page marks the end: with pageSize 10, a batch of 7 sets noMore.
                        // A full batch of 10 leaves load-more on, and if the next page comes back
                        // empty the branch above ends it.
                        if (list.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        rlNoData.setVisibility(View.GONE);
                        // The flag is true only for load-more calls, the one path that passes
                        // isRefresh false.
                        mAdapter.update(list, !isRefresh);
                    }
                } else {
                    // Other statuses log and end the refresh and load-more indicators.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Rolling pageNum back keeps a failed page from being skipped on the next
                        // load-more.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }
}
