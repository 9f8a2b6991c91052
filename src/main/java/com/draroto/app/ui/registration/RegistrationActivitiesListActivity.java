/*
 * Shows a paged, searchable list of registration activities for the user in
 * mShareModel.mCreateUserId, fetched over HTTP through OkHttpManager. The pageNum field is the
 * shared paging cursor. Pull-to-refresh, the search key and the first load reset it to 0,
 * load-more increments it, and getActivitiesList reads it when building the request. The response
 * callback either refreshes or extends the adapter's rows and tells the LRecyclerView whether more
 * pages exist. A header menu opens a create screen or the sign-up record list.
 */
package com.draroto.app.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.draroto.app.model.RegistrationActivitiesModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.RegistrationActivitiesListAdapter;
import com.draroto.app.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class RegistrationActivitiesListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rlNoData;
    private EditText mSearchKey;
    private RecyclerView.LayoutManager mLayoutManager;
    private RegistrationActivitiesListAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private OkHttpManager manager;
    private Intent intent;
    /**
     * Zero-based page index that getActivitiesList sends as "page". Listeners set it before each
     * request, and a failed load-more steps it back.
     */
    public int pageNum = 0;
    /**
     * Page size sent to the server. A returned page shorter than this marks the list as complete.
     */
    public int pageSize = 30;
    private LinearLayout llBack, llOperation;
    /**
     * The adapter passes row taps to this handler, whose body performs no action.
     */
    private RegistrationActivitiesListAdapter.OnItemClickListener onItemClickListener = new RegistrationActivitiesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RegistrationActivitiesModel item) {


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_registration_activities_list);
        manager = OkHttpManager.getInstance();
        // initView must run before initData, because initData uses mSwipeLayout and the request
        // reads mSearchKey, and both are looked up in initView.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_operation:
                String[] menuItems;
                // The list's owner, whose creator id equals the logged-in id, gets two menu
                // entries. Any other viewer gets only the record entry.
                if (mShareModel.mCreateUserId == mLoginProfile.id) {
                    menuItems = new String[]{"添加活动", "报名记录"};
                } else {
                    menuItems = new String[]{"报名记录"};
                }
                // The popup is anchored to llOperation with no shadow background. It is given no
                // icon array and the offsets -50 and -10.
                new XPopup.Builder(this)
                        .atView(llOperation)
                        .hasShadowBg(false)
                        .asAttachList(menuItems,
                                null, -50, -10,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        // The switch matches on the label text, so these cases
                                        // must stay identical to the strings in menuItems.
                                        switch (text) {
                                            case "添加活动":
                                                intent = new Intent(RegistrationActivitiesListActivity.this, CreateRegistrationActivitiesActivity.class);
                                                startActivity(intent);
                                                break;
                                            case "报名记录":
                                                intent = new Intent(RegistrationActivitiesListActivity.this, SignUpRecordListActivity.class);
                                                startActivity(intent);
                                                break;

                                        }
                                    }
                                })
                        .show();
                break;
            // The back button just finishes the activity through gotoBack.
            case R.id.back_btn:
                gotoBack();
                break;
        }
    }


    private void initView() {
        pageNum = 0;
        llBack = findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        llOperation = findViewById(R.id.ll_operation);
        llOperation.setOnClickListener(this);
        rlNoData = findViewById(R.id.no_data);
        mSearchKey = findViewById(R.id.search_key);
        // Makes the keyboard show a search action. Pressing it restarts from page 0 with the
        // current text as the filter.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getActivitiesList(pageNum, true);
                    return true;
                }
                return false;
            }
        });
        mRecyclerView = findViewById(R.id.list_activities);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RegistrationActivitiesListAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pulling down on the LRecyclerView restarts at page 0 and requests with isRefresh true.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getActivitiesList(pageNum, true);
            }
        });

        mSwipeLayout = findViewById(R.id.swipe_container);
        // Moves the swipe spinner's end position to 24 dp converted to pixels, for example 48 px
        // on a screen with density 2.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After the first page (0), the first load-more requests page 1. If that fails,
                // the callback sets pageNum back to 0.
                pageNum++;
                getActivitiesList(pageNum, false);
            }
        });


    }

    protected void initData() {
        manager = OkHttpManager.getInstance();
        pageNum = 0;
        // Shows the spinner for the first load. It is cleared when the response arrives.
        mSwipeLayout.setRefreshing(true);
        // isRefresh is true here, so the callback calls refreshComplete and passes false as the
        // adapter's second update argument.
        getActivitiesList(pageNum, true);

    }

    private void gotoBack() {

        finish();
    }


    /**
     * 获取报名活动列表
     *
     * @param page
     */
    private void getActivitiesList(int page, boolean isRefresh) {
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The list requested is the creator's. visit_user_id is added only when the viewer is
        // someone else, matching the owner check in onClick.
        postParams.put("user_id", String.valueOf(mShareModel.mCreateUserId));
        if (mShareModel.mCreateUserId != mLoginProfile.id) {
            postParams.put("visit_user_id", String.valueOf(mLoginProfile.id));
        }
        postParams.put("page", String.valueOf(pageNum));
        postParams.put("page_size", String.valueOf(pageSize));
        // jsoup's isBlank treats whitespace-only text as empty, so a key of only spaces sends no
        // search_text filter.
        if (!StringUtil.isBlank(mSearchKey.getText().toString())) {
            postParams.put("search_text", mSearchKey.getText().toString());
        }
        manager.sendComplexForm("https://api.server.example/app_get_registration_activities_list", postParams, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // On any status other than 1, the loading state is ended and a load-more page
                // number is rolled back.
                if (jsonObject.getInt("status") == 1) {
                    // Closes whichever loading indicator started this request, so the isRefresh
                    // flag must match how the request was triggered.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray result = jsonObject.getJSONObject("data").getJSONArray("list");

                    ArrayList<RegistrationActivitiesModel> updatePosts = new ArrayList<RegistrationActivitiesModel>();
                    // An item that fails to parse is skipped. The parsed count can then fall below
                    // the raw array length and trigger the short-page check below.
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            JSONObject jo = result.getJSONObject(i);
                            RegistrationActivitiesModel item = new RegistrationActivitiesModel();
                            item.parse(jo);
                            updatePosts.add(item);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // Ends the swipe spinner that initData started for the first load.
                    mSwipeLayout.setRefreshing(false);
                    // On an empty result at page 0, the no-data view shows and the adapter
                    // receives the empty list. On a later page the existing rows are kept and only
                    // the end-of-list state is set.
                    if (updatePosts.size() == 0) {
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(updatePosts, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    rlNoData.setVisibility(View.GONE);
                    // With pageSize 30, a page of 12 items sets no-more, while a full page of 30
                    // keeps load-more active.
                    if (updatePosts.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is false for a refresh and true for a load-more.
                    mAdapter.update(updatePosts, !isRefresh);

                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment from onLoadMore, so the next load-more retries the
                        // same page.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }


}
