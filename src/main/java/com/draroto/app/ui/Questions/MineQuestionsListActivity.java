/*
 * Shows the logged-in user's own questions (is_self is 1) in a paged list with pull-to-refresh,
 * load-more, a search box and a row of type tabs. Every load goes through getQuestionsList. It
 * reads the current search text, posts it with the page and page size, and passes the parsed page
 * to the adapter together with whether it came from a load-more. The tab row is built once, from
 * question_type_arr in the first successful reply. Picking a tab writes its name into the search
 * box and reloads page 0. pageNum is shared by the refresh, load-more, search, tab and broadcast
 * paths. A receiver registered for action.refreshQuestions also reloads page 0, and it is
 * unregistered in onDestroy.
 */
package com.draroto.app.ui.Questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.QuestionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.QuestionsListAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineQuestionsListActivity extends BaseActivity  implements View.OnClickListener{
    private OkHttpManager manager;

    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private QuestionsListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TabHost tabHost;
    /**
     * Set only around the programmatic switch to tab 0. While it is set, the tab listener restyles
     * the tabs but neither changes the search text nor starts its own reload.
     */
    private boolean mSelectingFirstTab = false;
    private EditText mSearchKey;
    /**
     * Null until the first successful reply. Once it is non-null, the tabs have been built and are
     * not rebuilt.
     */
    private JSONArray mQuestionsTypeArr;
    /**
     * Zero-based index of the last requested page. Load-more increments it before sending, and a
     * failed load-more rolls it back.
     */
    private int pageNum = 0;
    /**
     * A reply holding fewer items than this marks the end of the list.
     */
    private int pageSize = 20;
    private LinearLayout llBack;
    private LinearLayout rlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_mine_questions_list);

        manager = OkHttpManager.getInstance();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshQuestions");
        // Registered before the first load. It must be balanced by the unregisterReceiver call in
        // onDestroy.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);

        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_btn) {
            gotoBack();
        }
    }

    private void initView() {
        pageNum = 0;
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        tabHost = (TabHost) findViewById(R.id.tabhost);

        mSearchKey = (EditText) findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reloads page 0 with the typed text first, then selects the first tab with the
                // flag set. This keeps the tab listener from clearing the text that was just
                // searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getQuestionsList(pageNum, true);
                    // getTabWidget returns null until setup() runs in initSearchTab, which happens
                    // only after the first successful reply.
                    if (tabHost.getTabWidget() != null) {
                        mSelectingFirstTab = true;
                        tabHost.setCurrentTab(0);
                        mSelectingFirstTab = false;
                        updateTab(tabHost);
                    }
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_activities);

        // 布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 适配器
        mAdapter = new QuestionsListAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 下拉刷新
         mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 0 with the current search text.
                pageNum = 0;
                getQuestionsList(pageNum, true);
            }
        });

        // 设置下拉刷新按钮位置
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Sets the spinner's end offset to 24dp converted to pixels. For example, on a screen with
        // density 3 this is 72 px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // 加载更多
        mRecyclerView.setLoadingMoreProgressStyle(22);
         mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request. If the request fails, the failure branch of
                // getQuestionsList moves it back.
                pageNum++;
                getQuestionsList(pageNum, false);
            }
        });
    }

    protected void initData() {
        manager = OkHttpManager.getInstance();
        pageNum = 0;

        // The response of getQuestionsList clears this spinner.
        mSwipeLayout.setRefreshing(true);
        getQuestionsList(pageNum, true);
    }

    private void gotoBack() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private QuestionsListAdapter.OnItemClickListener onItemClickListener = new QuestionsListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, QuestionsModel item) {

        }
    };

    private void getQuestionsList(final int page, final boolean isRefresh) {
        // Read when the request is built, so a search, tab or broadcast reload always uses
        // whatever the box holds at that moment.
        String searchText=mSearchKey.getText().toString();
        mAdapter.setSearchText(searchText);
        Map<String,String> maps = new HashMap<>();//携带post参数
        maps.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        maps.put("user_id", String.valueOf(mLoginProfile.id));
        maps.put("is_self", "1");
        maps.put("search_text", searchText);
        maps.put("page", String.valueOf(page));
        maps.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.app-host.example/app_get_questions_list", maps, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                // getInt also accepts a numeric string, so "1" counts as success here.
                if (result.getInt("status") == 1) {

                    // Ends whichever indicator started this request: the refresh header or the
                    // load-more footer.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else{
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject jo = result.getJSONObject("data");
                    JSONArray jArr = jo.getJSONArray("list");

                    // The tab row is built only from the first successful reply. Later replies
                    // ignore question_type_arr.
                    if (mQuestionsTypeArr == null) {
                        mQuestionsTypeArr = new JSONArray(jo.getString("question_type_arr"));
                        initSearchTab();
                    }

                    ArrayList<QuestionsModel> list = new ArrayList<>();
                    // An item that fails to parse is skipped, and the rest of the page is still
                    // shown.
                    for (int i = 0; i < jArr.length(); i++) {
                        try {
                            JSONObject item = jArr.getJSONObject(i);
                            QuestionsModel model = new QuestionsModel();
                            model.parse(item);
                            list.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // Clears the spinner that initData or a tab change turned on.
                    mSwipeLayout.setRefreshing(false);

                    // An empty reply for page 0 shows the no-data view and still hands the empty
                    // list to the adapter, so a refresh with no results leaves no stale rows. An
                    // empty later page only stops load-more.
                    if (list.size() == 0) {
                        if (MineQuestionsListActivity.this.pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(list, isRefresh == false);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    } else {
                        rlNoData.setVisibility(View.GONE);
                    }
                    // For example, with pageSize 20 a reply of 13 items disables load-more. A full
                    // 20 leaves it enabled, and if the next page comes back empty, the branch
                    // above disables it.
                    if(list.size() != pageSize){
                        mRecyclerView.setNoMore(true);
                    }

                    mAdapter.update(list, isRefresh == false);
                    // After a refresh, the list returns to the top so the new first page is
                    // visible.
                    if (isRefresh) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                } else {
                    System.out.println("***fail================");
                    mSwipeLayout.setRefreshing(false);
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Rolls back only if no newer request has moved pageNum. For example, a
                        // failed load of page 3 while pageNum is still 3 sets it to 2, so the next
                        // load-more asks for page 3 again.
                        if (MineQuestionsListActivity.this.pageNum == page && page > 0) {
                            MineQuestionsListActivity.this.pageNum = page - 1;
                        }
                    }
                }
            }
        });
    }

    private void initSearchTab() {
        // Fetches the TabHost again and calls setup() before adding tabs. Every tab shares the
        // R.id.tab content inflated from questions_type_tab.
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        LayoutInflater.from(this).inflate(R.layout.questions_type_tab,  tabHost.getTabContentView());

        try {
            // Each tab's tag is also its label. The change listener uses that tag to fill the
            // search box, and "全部" stands for no filter.
            tabHost.addTab(tabHost.newTabSpec("全部").setIndicator("全部").setContent(R.id.tab));
            for (int i = 0; i < mQuestionsTypeArr.length(); i++) {
                JSONObject jo = mQuestionsTypeArr.getJSONObject(i);
                String name = jo.getString("val");
                tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(R.id.tab));
            }
        } catch (Exception e) {
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                updateTab(tabHost);
                // Restyling runs before the flag check, so the selected tab's look follows every
                // change, including the programmatic one.
                if (mSelectingFirstTab) {
                    return;
                }
                // The "全部" tab clears the search. Any other tab searches by its own name, and the
                // list reloads from page 0 with the spinner shown.
                if (s.equals("全部")) {
                    mSearchKey.setText("");
                } else {
                    mSearchKey.setText(s);
                }
                pageNum = 0;

                mSwipeLayout.setRefreshing(true);
                getQuestionsList(pageNum, true);
            }
        });

        // The listener is attached before this call, and updateTab then styles the initial
        // selection.
        tabHost.setCurrentTab(0);
        updateTab(tabHost);
    }

    /**
     * Restyles every tab indicator. The current tab gets bold text in font_color, and every other
     * tab gets normal text in gray_text.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_selector);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTypeface(Typeface.SERIF, Typeface.BOLD);

            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColorStateList(R.color.font_color));
            } else {
                tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                tv.setTextColor(this.getResources().getColorStateList(R.color.gray_text));
            }
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //根据不同的Action处理逻辑
            if (action.equals("action.refreshQuestions")) {
                pageNum = 0;
                getQuestionsList(pageNum, true);
            }
        }
    };
}
