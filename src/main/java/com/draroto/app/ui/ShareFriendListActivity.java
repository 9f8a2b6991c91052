/*
 * Lets the user pick one friend from their friend list and then opens FriendChatActivity with that
 * friend as "shareConnectionsModel", alongside the "connectionModel" and "groupModel" extras this
 * screen was started with. onCreate builds the views, then initData reads those extras and starts
 * the first fetch. The search key, pull-to-refresh and load-more all go through getFriendList,
 * resetting or advancing pageNum first. Its callback parses each entry into a ConnectionsModel,
 * hands the batch to ShareFriendListAdapter and settles the refresh, load-more, swipe and
 * empty-view states. The chosen friend is held by the adapter, not by this activity.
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
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.adapter.Friend.ShareFriendListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ShareFriendListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private EditText mSearchKey;
    private LinearLayout mConfirmBtn;
    private LinearLayout rlNoData;

    private LRecyclerView mRecyclerView;
    private ShareFriendListAdapter mAdapter;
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
        setContentView(R.layout.share_friend_select_list);
        manager= OkHttpManager.getInstance();

        // initView must run first: initData calls mSwipeLayout.setRefreshing and getFriendList
        // reads mSearchKey, and both are only assigned in initView.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Confirm only leaves when the adapter holds a selected friend; otherwise it shows
                // a centred toast asking the user to pick a friend and stays on this screen.
                if (mAdapter.getSelectConnectoinsModel() == null) {
                    ToastUtil.show(ShareFriendListActivity.this, "请选择好友",
                            Gravity.CENTER);
                } else {
                    gotoBack();
                }
                break;
            case R.id.back_btn:
                // Back does not finish this screen; it also starts FriendChatActivity, and it
                // carries the selected friend too if one has been chosen.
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
        // The keyboard's action key becomes a search key, and its press is handled in the listener
        // below.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 0 as a refresh, so the results replace what is shown.
                // Returning true consumes the action, while other action ids return false and get
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getFriendList(pageNum,true);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = findViewById(R.id.list_friend);
        //设置LinearLayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // onItemClickListener is a field initializer, so it is already assigned when initView runs
        // from onCreate.
        mAdapter = new ShareFriendListAdapter(this, onItemClickListener);
        //设置Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 下拉刷新事件
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getFriendList(pageNum,true);
            }
        });

        mSwipeLayout = findViewById(R.id.swipe_container);
        // The spinner's end offset is 24dp converted to pixels and truncated by the cast, e.g. 72
        // px at density 3.0 or 36 px at density 1.5.
        mSwipeLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //加载更多
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNum is advanced before the request; a failed load-more decrements it again
                // in the callback.
                pageNum = pageNum + 1;
                getFriendList(pageNum,false);
            }
        });
    }

    protected void initData() {
        // The launching intent must carry an extras bundle, since getExtras returns null
        // otherwise. Either model inside may be absent and is then passed on as null.
        Bundle bundleObject = getIntent().getExtras();
        mFriendModel = (ConnectionsModel) bundleObject.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundleObject.getSerializable("groupModel");

        manager= OkHttpManager.getInstance();

        pageNum = 0;
        // The spinner is cleared when a response arrives.
        mSwipeLayout.setRefreshing(true);
        getFriendList(pageNum,true);
    }

    private void gotoBack() {
        // A fresh Intent and Bundle are built on each call, so nothing from an earlier call is
        // carried over.
        intent = new Intent(this, FriendChatActivity.class);
        bundle = new Bundle();
        bundle.putSerializable("connectionModel", mFriendModel);
        bundle.putSerializable("groupModel", mGroupModel);
        // The "shareConnectionsModel" extra is present only when a friend is selected, while
        // "connectionModel" and "groupModel" are always put, even when null.
        if (mAdapter.getSelectConnectoinsModel() != null)
            bundle.putSerializable("shareConnectionsModel", mAdapter.getSelectConnectoinsModel());

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getFriendList(int currentPage, boolean isRefresh) {
        Map<String,String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The id of mLoginProfile from BaseActivity is sent as user_id.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("status", "2");
        params.put("no_paging", "1");
        // jsoup's StringUtil.isBlank treats whitespace-only text as blank, so typing "   " sends
        // no nickname_or_mobile filter and the full list comes back. Otherwise the text is sent as
        // typed, untrimmed.
        if (!StringUtil.isBlank(mSearchKey.getText().toString())) {
            params.put("nickname_or_mobile", mSearchKey.getText().toString());
        }

        manager.sendComplexForm("https://api.app-host.example/app_get_friend_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // getInt throws JSONException when "status" is absent, and onResponse lets that
                // propagate without clearing the indicators.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    // Success requires data.list; a missing key throws here after the header or
                    // footer has already been completed.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<ConnectionsModel> list = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jo;
                        // A bad entry is skipped on its own, so one malformed friend drops only
                        // that row; for example, 9 of 10 entries still show.
                        try {
                            jo = jsonArray.getJSONObject(i);
                            ConnectionsModel item = new ConnectionsModel();
                            item.parse(jo);
                            list.add(item);

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    if (list.size() == 0) {
                        // Only the first page shows the no-data view and hands the adapter the
                        // empty list. An empty later page keeps the rows already shown and just
                        // ends load-more.
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(list, false);
                        }
                        mRecyclerView.setNoMore(true);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                        // The request is unpaged and returns the whole list, so load-more ends.
                        mRecyclerView.setNoMore(true);
                        // The flag is true only for load-more, which is the one caller that passes
                        // isRefresh false.
                        mAdapter.update(list, !isRefresh);
                    }
                } else {
                    // Other statuses log and end the refresh and load-more indicators.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoing the increment from onLoadMore returns pageNum to its value
                        // before the failed load-more.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Both callbacks are empty; the choice is read later through getSelectConnectoinsModel in
     * onClick and gotoBack.
     */
    private ShareFriendListAdapter.OnItemClickListener onItemClickListener = new ShareFriendListAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(View caller, ConnectionsModel model, boolean isSelect) {

        }

        @Override
        public void onItemShow(View caller, ConnectionsModel model) {

        }
    };
}
