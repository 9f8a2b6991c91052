/*
 * Shows a searchable, paged list of users from the fans-list endpoint for the user whose nickname
 * and id arrive as intent extras, ten items per page. onCreate builds the views in initView and
 * then lets initData check the extras and load page 0. Pull-to-refresh, the keyboard search action
 * and load-more each reset or advance the shared pageNum field and call getFollowList. Its
 * callback parses the JSON list into ConnectionsModel items, passes them to UserFollowAdapter and
 * ends the running indicator. Tapping an item's info area opens TrainingCampPersonalCenterActivity
 * for that user.
 */
package com.draroto.app.ui.TrainingCamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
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
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.UserFollowAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 我的粉丝
 */
public class TrainingCampFansListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBack;
    private LinearLayout llSearch;
    private EditText etSearch;

    private TextView tvNickname;

    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Shown in the title view; a missing "nickname" extra closes the screen before any request.
     */
    private String mNickname;
    /**
     * Zero-based index of the page most recently requested. Refresh, search and load-more all
     * change it, getFollowList sends it as "page", and a failed load-more steps it back.
     */
    private int pageNum = 0;
    /**
     * Sent as "page_size" and compared with each page's item count to detect the last page.
     */
    private int pageSize = 10;
    /**
     * Id of the user whose list is shown, taken from the "user_id" extra; 0 means it was missing
     * and closes the screen.
     */
    private int mUserId = 0;

    private OkHttpManager manager;
    private UserFollowAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Reused for every navigation to a profile.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_user_follow_list);
        manager= OkHttpManager.getInstance();

        // initView must run first, because initData writes to tvNickname and starts a request that
        // reads etSearch and drives mRecyclerView.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);

        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llSearch.setVisibility(View.VISIBLE);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_users);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // onItemClickListener is a field initializer, so it is already set when onCreate builds
        // the adapter.
        mAdapter = new UserFollowAdapter(this, onItemClickListener);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0 and passes true, so the response ends the
                // refresh indicator.
                pageNum = 0;
                getFollowList(pageNum,true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The indicator starts at 0 and ends 24dp down, converted to pixels for this screen, for
        // example 72px at density 3.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // loading-more indicator style
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The field is advanced before the request, so the failure branch in getFollowList
                // has to undo it.
                pageNum ++;
                getFollowList(pageNum,false);
            }
        });

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search starts over at page 0. The text is read again on every request, so
                    // later load-more pages keep the same filter.
                    pageNum = 0;
                    getFollowList(pageNum,true);
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mNickname = bundle.getString("nickname");
        if (mNickname == null) {
            finish();
            return;
        } else {
            tvNickname.setText(mNickname);
        }
        // Bundle.getInt returns 0 for an absent key, so this one check covers both a missing id
        // and an explicit 0.
        mUserId = bundle.getInt("user_id");
        if (mUserId == 0) {
            finish();
            return;
        }

        pageNum = 0;
        getFollowList(pageNum,true);
    }

    /**
     * The parameter shadows the field. The callback keeps the requested value so it can test for
     * page 0 and tell whether the field has moved since the request.
     */
    private void getFollowList(final int pageNum, final boolean isRefresh) {
        // With no logged-in profile the method returns before any request, so no callback runs.
        if (mLoginProfile == null) {
            return;
        }

        String url = "https://api.service.example/app_get_fans_list";
        Map<String,String> map =new HashMap<>();
        // The same fixed value is sent with every request.
        map.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // "user_id" is the logged-in viewer and "visit_user_id" is the user whose list is shown.
        map.put("user_id",String.valueOf(mLoginProfile.id));
        map.put("visit_user_id",String.valueOf(mUserId));
        // This sends the field, not the parameter. Every caller first sets the field to the value
        // it passes, so the two match.
        map.put("page",String.valueOf(this.pageNum));
        map.put("page_size", String.valueOf(this.pageSize));
        // Empty or whitespace-only text leaves out "search_text", which requests the unfiltered
        // list.
        if (!StringUtil.isBlank(etSearch.getText().toString())) {
            map.put("search_text", etSearch.getText().toString());
        }

        manager.sendComplexForm(url, map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only status 1 counts as success; any other value takes the failure branch.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    final JSONObject user_list_data = jsonObject.getJSONObject("data");
                    final JSONArray list_array = user_list_data.getJSONArray("list");
                    ArrayList<ConnectionsModel> list_content = new ArrayList<>();

                    for (int i = 0; i < list_array.length(); i++) {
                        // An item that fails to parse is logged and skipped while the rest of the
                        // page is kept. The page can then hold fewer than pageSize items and end
                        // further loading.
                        try {
                            JSONObject j = list_array.getJSONObject(i);
                            ConnectionsModel model = new ConnectionsModel();
                            model.parse(j);
                            list_content.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // The swipe indicator is stopped on both the success and the failure path.
                    mSwipeLayout.setRefreshing(false);
                    if (list_content.size() == 0) {
                        // An empty page reaches the adapter only at page 0, so a refresh or search
                        // with no matches still updates it. An empty later page leaves the items
                        // as they are and only stops loading.
                        if (pageNum == 0) {
                            mAdapter.update(list_content, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    } else {
                        // A short page means the last page: 10 items keep load-more on, while 7
                        // items turn it off.
                        if (list_content.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        // The second argument is false for a refresh and true for a load-more.
                        mAdapter.update(list_content, !isRefresh);
                    }
                } else {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // The field is stepped back only if it still equals the failed page. For
                        // example, a failed page 3 returns the field to 2, so the next load-more
                        // asks for 3 again. If a refresh has reset the field to 0 in the meantime,
                        // it is left alone.
                        if (TrainingCampFansListActivity.this.pageNum == pageNum) {
                            TrainingCampFansListActivity.this.pageNum--;
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Only taps on the info area react; other views inside the item are ignored.
     */
    private UserFollowAdapter.OnItemClickListener onItemClickListener = new UserFollowAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, UserFollowAdapter.ViewHolder viewHolder, ConnectionsModel connection) {
            switch (view.getId()) {
                case R.id.connection_info_ly:
                    jumpToRunnerInfo(connection);
                    break;
                default:
                    break;
            }
        }
    };

    private void jumpToRunnerInfo(ConnectionsModel connection) {
        // The user id goes into the "user_id" extra.
        intent = new Intent(this, TrainingCampPersonalCenterActivity.class);
        intent.putExtra("user_id", connection.id);
        startActivity(intent);
    }

}
