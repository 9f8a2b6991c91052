/*
 * Shows a paged list of connections fetched from the friend-list endpoint with follow_status 0,
 * and opens a chat screen when a row is tapped. onCreate builds the views, then initData asks for
 * page 0. Pull-to-refresh resets pageNum to 0 and load-more increments it, and both go through
 * getStrangerList. Its response handler completes the matching LRecyclerView indicator, parses
 * each list entry into a ConnectionsModel, and replaces or extends the adapter's rows. pageNum is
 * shared by the listeners and the callback, and the callback steps it back when a load-more
 * response reports failure.
 */
package com.draroto.app.ui.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.Friend.FriendListAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrangerListActivity extends BaseActivity implements View.OnClickListener{
    private OkHttpManager manager;

    private LinearLayout mBackTv;

    private LRecyclerView mRecyclerView = null;
    private FriendListAdapter mAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SwipeRefreshLayout mSwipeLayout;


    /**
     * Zero-based index of the last requested page, sent as "page". It is reset to 0 by refresh and
     * initData, and incremented before each load-more request.
     */
    public int pageNum = 0;
    /**
     * Rows asked for per page. Any page that comes back with a different count is treated as the
     * last one.
     */
    public int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(StrangerListActivity.this, true);
        setContentView(R.layout.activity_stranger_list);
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }
    private void initView() {
        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_stranger);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // FriendListAdapter is wrapped by LRecyclerViewAdapter, and the wrapper is what the list
        // receives. Data updates still go through mAdapter.
        mAdapter = new FriendListAdapter(getBaseContext(), 0, onStrangerItemClickListener, null);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getStrangerList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        // Converts 24dp to pixels for the end offset of the swipe spinner, so the offset stays the
        // same size across screen densities.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment happens before the request. If the response reports failure, the
                // callback undoes it.
                pageNum++;
                getStrangerList(pageNum, false);
            }
        });

        mSwipeLayout.setRefreshing(false);
    }
    /**
     * A tap opens FriendChatActivity with the tapped connection, its chat_group and a prePageType
     * of 9. onItemShow does nothing.
     */
    private FriendListAdapter.OnItemClickListener onStrangerItemClickListener = new FriendListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, ConnectionsModel connectionsModel, boolean isSelected) {
            Intent intent=new Intent(StrangerListActivity.this.getBaseContext(), FriendChatActivity.class);
            Bundle bundle=new Bundle();

            bundle.putInt("prePageType", 9);
            bundle.putSerializable("connectionModel",connectionsModel);
            bundle.putSerializable("groupModel", connectionsModel.chat_group);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onItemShow(View view, ConnectionsModel item) {

        }
    };
    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.back_tv){

            StrangerListActivity.this.finish();
        }
    }
    /**
     * Page 0 is requested as a refresh, so the first result replaces whatever the adapter holds.
     */
    private void initData(){

        pageNum = 0;

        getStrangerList(pageNum, true);
    }
    /**
     * Posts user_id from mLoginProfile, follow_status 0, page and page_size. isRefresh chooses
     * which LRecyclerView indicator is completed and whether the new rows are appended.
     */
    private void getStrangerList(final int page, final boolean isRefresh){

        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("user_id", String.valueOf(mLoginProfile.id));
        param.put("follow_status", "0");
        param.put("page", String.valueOf(page));
        param.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app-backend.example/app_get_friend_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                int status = result.getInt("status");
                if (status == 1){
                    if (isRefresh == true) {
                        mRecyclerView.refreshComplete();
                    }
                    else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray array = result.getJSONObject("data").getJSONArray("list");
                    ArrayList<ConnectionsModel> allDataList = new ArrayList<ConnectionsModel>();
                    for (int i = 0; i < array.length(); i++) {
                        // An entry that fails to parse is skipped, so it shortens the page.
                        // Example: 10 entries with one bad entry give 9 items, and 9 != 10 then
                        // marks the list as having no more.
                        try {
                            JSONObject liveinfoObj = array.getJSONObject(i);
                            ConnectionsModel item = new ConnectionsModel();
                            item.parse(liveinfoObj);
                            allDataList.add(item);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // An empty page marks the end and returns; a refresh first empties the adapter.
                    if(allDataList.size()==0){

                        mRecyclerView.setNoMore(true);
                        if (isRefresh) {
                            mAdapter.update(allDataList, false);
                        }
                        return;
                    }
                    // With pageSize 10, a page of 7 rows ends paging. A full page of 10 leaves
                    // load-more enabled.
                    if(allDataList.size()!=pageSize){

                        mRecyclerView.setNoMore(true);
                    }
                    mAdapter.dataType = 1;
                    // The second argument is true only for load-more pages, which separates
                    // appending from the refresh case.
                    mAdapter.update(allDataList, isRefresh == false);
                }
                else{
                    System.out.println("***fail================");
                    if (isRefresh == true) {
                        mRecyclerView.refreshComplete();
                    }
                    else {
                        mRecyclerView.loadMoreComplete();
                        // Example: if loading page 2 fails, pageNum drops back to 1, so the next
                        // load-more asks for page 2 again.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
