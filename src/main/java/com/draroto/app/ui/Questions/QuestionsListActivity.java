/*
 * Shows a paged, searchable list of questions fetched from a server. Pull-to-refresh, the keyboard
 * search action, the "action.refreshQuestions" broadcast and tab changes all reset pageNum to 0
 * and call getQuestionsList with isRefresh true; load-more raises pageNum and calls it with false.
 * The response callback ends the matching loading animation, builds the category tabs once from
 * the first successful reply, parses the list items and hands them to the adapter. The search box
 * text is the one filter that search and tabs share: choosing a tab writes its name into the box,
 * and every request reads the box.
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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsListActivity extends BaseActivity implements View.OnClickListener{

    private LRecyclerView mRecyclerView = null;
    private SwipeRefreshLayout mSwipeLayout;                    //Swipe控件
    private RecyclerView.LayoutManager mLayoutManager;          //列表视图管理
    private LRecyclerViewAdapter mLRecyclerViewAdapter;           // 加载更多控件
    private QuestionsListAdapter mAdapter = null;
    private LinearLayout llOperation;

    private OkHttpManager manager;
    private TabHost tabHost;
    private Intent intent;

    /**
     * Zero-based index of the page most recently requested. Every refresh path resets it to 0,
     * load-more increments it before the request, and a failed load-more steps it back.
     */
    private int pageNum = 0;
    /**
     * Sent as page_size and also compared with the number of items returned to detect the last
     * page. For example, 13 items against 20 means no more pages.
     */
    private int pageSize = 20;

    private LinearLayout llBack;
    private LinearLayout rlNoData;
    private EditText mSearchKey;
    /**
     * Stays null until the first successful response. Its null state is what lets initSearchTab
     * run exactly once.
     */
    private JSONArray mQuestionsTypeArr;
    /**
     * True only around the search handler's own setCurrentTab(0). This lets onTabChanged restyle
     * the tabs without overwriting the search text or sending a second request.
     */
    private boolean mSwitchingTab;
    private QuestionsListAdapter.OnItemClickListener onItemClickListener = new QuestionsListAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(View view, QuestionsModel question) {
        }
    };
    /**
     * Reloads from the first page whenever this action is broadcast. Unlike initData and tab
     * changes, it does not turn on the swipe spinner first.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshQuestions")){
                pageNum = 0;
                getQuestionsList(pageNum,true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏字体颜色为黑色
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_questions_list);
        manager = OkHttpManager.getInstance();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("action.refreshQuestions");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mRefreshBroadcastReceiver, itFilter);

        // initView must come first, because initData uses mSwipeLayout and getQuestionsList reads
        // mSearchKey and mAdapter.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_btn:
                gotoBack();
                break;
            case R.id.ll_operation:
                // These labels are also the keys matched in onSelect, so renaming one requires
                // changing the matching case string too.
                final String[] operation = {"新建提问", "我的提问"};
                new XPopup.Builder(this).atView(llOperation).hasShadowBg(false).asAttachList(operation, null, -50, -10, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (text) {
                            case "新建提问":
                                intent = new Intent(QuestionsListActivity.this, CreateQuestionActivity.class);
                                startActivity(intent);
                                break;
                            case "我的提问":
                                intent = new Intent(QuestionsListActivity.this, MineQuestionsListActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                }).show();
                break;
        }
    }

    private void initView() {
        pageNum = 0;

        llBack = findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = findViewById(R.id.no_data);
        llOperation = findViewById(R.id.ll_operation);
        llOperation.setOnClickListener(this);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        mSearchKey = findViewById(R.id.search_key);
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置软键盘的回车键为"搜索"
        mSearchKey.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        //绑定键盘事件触发搜索
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Searching reloads page 0 with the typed text and then moves the selection back
                // to the first tab.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //自动刷新
                    pageNum = 0;
                    getQuestionsList(pageNum, true);
                    // getTabWidget stays null until initSearchTab calls setup(), so before the
                    // first successful response only the request is made. The flag stops the tab
                    // listener from clearing the typed text and sending a duplicate request.
                    if (tabHost.getTabWidget() != null) {
                        mSwitchingTab = true;
                        tabHost.setCurrentTab(0);
                        mSwitchingTab = false;
                        updateTab(tabHost);
                    }
                    // Returning true consumes the search action, so the keyboard does not handle
                    // it again.
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_questions);
        //mRecyclerView层级初始化
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //创建适配器
        mAdapter = new QuestionsListAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getQuestionsList(pageNum,true);
            }
        });

        //下拉样式设置
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Sets the spinner's end offset to 24dp in pixels, for example 72 px at density 3.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        //加载更多回调处理
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so the call asks for the next page. The failure
                // branch of the callback undoes it.
                pageNum ++;
                getQuestionsList(pageNum,false);
            }
        });

    }

    protected void initData() {
        manager = OkHttpManager.getInstance();
        pageNum = 0;
        // The spinner is shown before the first request and is cleared by its response.
        mSwipeLayout.setRefreshing(true);
        getQuestionsList(pageNum,true);
    }

    private void gotoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Builds the form from the user id, the current search box text, page and pageSize. The same
     * text is passed to the adapter, and the result goes to the callback below.
     */
    private void getQuestionsList(final int page, final boolean isRefresh){
        String question_type = mSearchKey.getText().toString();
        mAdapter.setSearchText(question_type);
        Map<String,String> data = new HashMap<>();
        data.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        data.put("user_id",String.valueOf(mLoginProfile.id));
        data.put("search_text",question_type);
        data.put("page",String.valueOf(page));
        data.put("page_size",String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_questions_list", data, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");
                // Only status 1 counts as success. Any other value takes the failure branch at the
                // end.
                if (status == 1){
                    // Ends whichever animation started this request: the refresh header or the
                    // load-more footer.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("list");
                    // question_type_arr arrives as a string holding a JSON array, so it is parsed
                    // a second time. The tabs are built from the first successful reply only.
                    if (mQuestionsTypeArr == null) {
                        mQuestionsTypeArr = new JSONArray(jsonObject.getString("question_type_arr"));
                        initSearchTab();
                    }
                    ArrayList<QuestionsModel> questionsListModels = new ArrayList<>();
                    // A malformed item is skipped on its own. The rest of the page is still shown.
                    for( int i=0; i < array.length(); i++){
                        try {
                            JSONObject json = array.getJSONObject(i);
                            QuestionsModel model = new QuestionsModel();
                            model.parse(json);
                            questionsListModels.add(model);
                        }catch (Exception ex){
                            System.out.println("***Exception================");
                        }
                    }
                    //停止刷新动画
                    mSwipeLayout.setRefreshing(false);
                    // An empty page-0 reply, such as a search with no matches, shows the no-data
                    // view and passes the empty list to the adapter. An empty later page only
                    // marks the end of the list.
                    if (questionsListModels.size() == 0){
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mAdapter.update(questionsListModels, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }else{
                        rlNoData.setVisibility(View.GONE);
                    }
                    // A page shorter than pageSize is the last one.
                    if (questionsListModels.size() != pageSize){
                        //小于分页大小 说明下一页没了，数据全部加载完
                        mRecyclerView.setNoMore(true);
                    }
                    //刷新数据
                    mAdapter.update(questionsListModels, !isRefresh);
                    // Every successful non-empty refresh scrolls back to the top; load-more pages
                    // keep the position.
                    if (isRefresh) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }else{
                    System.out.println("***fail================");
                    mSwipeLayout.setRefreshing(false);
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    }else{
                        mRecyclerView.loadMoreComplete();
                        // Stepping pageNum back lets the next load-more request the same page
                        // again. For example, a failed page 3 sets pageNum to 2, and the next
                        // load-more asks for 3. If a refresh has meanwhile reset pageNum to 0,
                        // page no longer equals pageNum and the value is left alone.
                        if (pageNum == page) {
                            pageNum--;
                        }
                    }
                }
            }
        });
    }

    private void initSearchTab(){
        tabHost=(TabHost)findViewById(R.id.tabhost);
        // setup() must run before addTab. It also creates the tab widget that the search handler
        // checks for null.
        tabHost.setup();
        LayoutInflater.from(this).inflate(R.layout.questions_type_tab, tabHost.getTabContentView());
        try {
            // "全部" is always the first tab, followed by one tab per val in the type array. All
            // tabs share the single R.id.tab content inflated above. If parsing fails, the tabs
            // added before the failure remain.
            tabHost.addTab(tabHost.newTabSpec("全部").setIndicator("全部").setContent(R.id.tab));
            for(int i=0;i<mQuestionsTypeArr.length();i++){
                JSONObject json = mQuestionsTypeArr.getJSONObject(i);
                String val = json.getString("val");
                tabHost.addTab(tabHost.newTabSpec(val).setIndicator(val).setContent(R.id.tab));
            }
        }catch (Exception ex){

        }
        // The listener is attached only after the tabs are added, so the automatic selection of
        // tab 0 during addTab sends no request. The later setCurrentTab(0) selects the tab that is
        // already current and does not call it either.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Restyling runs before the mSwitchingTab check, so the styling follows the
                // selection even when the switch is programmatic.
                updateTab(tabHost);
                if (mSwitchingTab) {
                    return;
                }
                // "全部" clears the filter. Any other tab uses its name as the search text, which
                // later load-more requests also send.
                if (tabId.equals("全部")){
                    mSearchKey.setText("");
                }else{
                    mSearchKey.setText(tabId);
                }
                pageNum = 0;
                mSwipeLayout.setRefreshing(true);
                getQuestionsList(pageNum,true);
            }
        });
        tabHost.setCurrentTab(0);
        updateTab(tabHost);
    }

    private void updateTab(TabHost tabHost) {
        // Restyles every tab at 14sp serif. The current tab is bold in font_color, and the others
        // are normal weight in gray_text.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_selector);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTypeface(Typeface.SERIF, Typeface.BOLD);
            if (tabHost.getCurrentTab() == i) {//选中

                tv.setTextColor(getResources().getColorStateList(R.color.font_color));
            } else {//不选中
                tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                tv.setTextColor(getResources().getColorStateList(R.color.gray_text));//设置颜色
            }
        }
    }

}
