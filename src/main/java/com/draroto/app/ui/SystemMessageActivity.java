/*
 * Shows the logged-in user's system messages as a server-paged list, ten per page, with
 * pull-to-refresh and load-more sharing the pageNum counter. Refresh and the first load restart at
 * page 0 and replace the list, while load-more advances the counter and appends, and a failed
 * load-more steps it back. The back button opens MainActivity with a type extra chosen from the
 * type this screen was started with.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MsgNoticeModel;
import com.draroto.app.ui.adapter.SystemMessageAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    /**
     * Zero-based index of the last page requested; getData sends this field's value.
     */
    public int pageNum = 0;
    /**
     * Page size, also used to detect the last page: a page with fewer items than this turns off
     * load-more.
     */
    public int pageSize = 10;
    private LRecyclerView mRecyclerView = null;
    private SystemMessageAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private OkHttpManager manager;
    private Intent intent;
    /**
     * The optional "type" extra; it stays null when the intent does not carry it.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        setContentView(R.layout.activity_system_message);
        intent = getIntent();
        intent.getData();
        if (intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        pageNum = 0;
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "all_friend_group" is passed on to MainActivity; any other value, or no
                // value, sends "1".
                if (mType != null) {
                    if ("all_friend_group".equals(mType)) {
                        intent = new Intent(SystemMessageActivity.this, MainActivity.class);
                        intent.putExtra("type", "all_friend_group");
                    } else {
                        intent = new Intent(SystemMessageActivity.this, MainActivity.class);
                        intent.putExtra("type", "1");
                    }
                } else {
                    intent = new Intent(SystemMessageActivity.this, MainActivity.class);
                    intent.putExtra("type", "1");
                }

                startActivity(intent);
            }
        });
        mRecyclerView = (LRecyclerView) findViewById(R.id.list_sys_message);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SystemMessageAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getData(pageNum, true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner's end offset is 24dp converted to pixels, e.g. 72 px at density 3.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //setting style
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // load more listener
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request; the failure branch of getData steps it back.
                pageNum++;
                getData(pageNum, false);
            }
        });
        // Runs after the views and listeners are set up, because the first load uses mSwipeLayout
        // and its response calls mRecyclerView.
        initData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void initData() {
        // Shows the spinner for the first load; both branches of the response clear it.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    /**
     * Posts user id, page and page size. isRefresh picks which indicator to close and whether the
     * parsed page replaces the list or is added to it.
     */
    private void getData(final int _page, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        String _mstr = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        map.put("mstr", _mstr);
        // The user id is read from the stored login member each time a page is requested.
        map.put("user_id", String.valueOf(AccountUtils.readLoginMember(SystemMessageActivity.this).id));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_system_message_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Status 1 is success; any other value goes to the failure branch, and a missing
                // status throws JSONException.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray dataArray = dataObject.getJSONArray("list");
                    ArrayList<MsgNoticeModel> models = new ArrayList<>();
                    // Each item is parsed separately; a failing item is logged and dropped, which
                    // can make a full page look short.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject object = dataArray.getJSONObject(i);
                            MsgNoticeModel model = new MsgNoticeModel();
                            model.parse(object);
                            models.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // The spinner is cleared once the page has been read.
                    mSwipeLayout.setRefreshing(false);
                    // An empty page only turns off load-more; the adapter is not updated and no
                    // empty view is shown.
                    if (models.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        // E.g. 4 items against pageSize 10 marks the last page.
                        if (models.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        // The second argument is true only for load-more pages.
                        mAdapter.update(models, !isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        // E.g. a failed request for page 2 sets pageNum back to 1, so the next
                        // load-more asks for page 2 again.
                        pageNum--;
                        mRecyclerView.loadMoreComplete();
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
