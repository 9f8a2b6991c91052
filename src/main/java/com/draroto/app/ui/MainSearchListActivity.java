/*
 * Runs a search screen that shows up to four result lists (meetings, lessons, videos and
 * information) under a TabHost. The tabs come from a comma-separated tag string in the launching
 * intent. Every tab uses the same content view, so switching tabs only changes which of the four
 * swipe-refresh containers is visible. Each list keeps its own page counter and is filled by a
 * form request whose JSON reply is parsed into model objects and handed to that list's adapter.
 * Tapping a lesson or video runs a chain of bottom sheets and dialogs (password, integral charge,
 * integral purchase, payment type). That chain can end in a balance purchase, a WeChat payment
 * request or a live or audience room, which opens once the Zego SDK reports it has initialised.
 */
package com.draroto.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.draroto.app.R;
import com.draroto.app.ZegoApiManager;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.model.IntegralSettingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.MessageBean;
import com.draroto.app.model.WatchRecordModel;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.Lesson.LessonLiveMoreActivity;
import com.draroto.app.ui.Lesson.LessonLiveAudienceMoreActivity;
import com.draroto.app.ui.adapter.HistoryLessonAdapter;
import com.draroto.app.ui.adapter.InformationAdapter;
import com.draroto.app.ui.adapter.MeetingVideoAdapter;
import com.draroto.app.ui.adapter.SearchMeetingAdapter;
import com.draroto.app.ui.fragment.BottomDialogBuyIntegralFragment;
import com.draroto.app.ui.fragment.BottomDialogConfirmPaymentFragment;
import com.draroto.app.ui.fragment.BottomDialogPwdFragment;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.draroto.app.zego.utils.PreferenceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class MainSearchListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero-based page counters, one per list. Refresh resets a counter to 0, load-more increments
     * it before the request, and a failed load-more decrements it again so the same page is asked
     * for next time.
     */
    public int pageNum = 0;
    public int pageNumMeeting = 0;
    public int pageNumVideos = 0;
    public int pageNumInformation = 0;
    /**
     * Sent as page_size in every list request and also used to detect the last page. A reply with
     * fewer (or more) than 10 rows switches that list to its no-more state.
     */
    public int pageSize = 10;
    /**
     * Position in tabNameArr of the tab on screen; searchData reads tabNameArr[mType]. Only the
     * tab change listener assigns it, using findArrayKeyByValue, so it can be -1 if a tag is
     * missing from the array.
     */
    private int mType = 0;

    private LRecyclerView mRecyclerView;
    private HistoryLessonAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private LRecyclerView mMeetingRecyclerView;
    private SearchMeetingAdapter mMeetingAdapter;
    private LRecyclerViewAdapter mMeetingLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mMeetingLayoutManager;

    private LRecyclerView mVideosRecyclerView;
    private MeetingVideoAdapter mVideosAdapter;
    private LRecyclerViewAdapter mVideosLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mVideosLayoutManager;

    private SwipeRefreshLayout mSwipeLayout;
    private SwipeRefreshLayout mMeetingSwipeLayout;
    private SwipeRefreshLayout mVideosSwipeLayout;
    private SwipeRefreshLayout mInformationSwipeLayout;
    private EditText etSearch;
    private TextView tvSearch;

    private LRecyclerView mInformationRecyclerView;
    private InformationAdapter mInformationAdapter;
    private LRecyclerViewAdapter mInforLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mInformationLayoutManager;

    private RelativeLayout rlNoData;

    private BottomDialogPwdFragment bottomDialogPwdFragment;
    private BottomDialogBuyIntegralFragment buyIntegralFragment;
    private BottomDialogConfirmPaymentFragment confirmPaymentFragment;

    private ScrollView svMain;
    private TextView tvDiv;

    private Intent intent;
    private Bundle bundle;

    private LinearLayout mBackTv;

    private HistoryMeetingModel mHistoryMeetingModel;
    private IntegralSettingModel integralSettingModel;


    /**
     * Cleared in the lesson, meeting and video responses.
     */
    private boolean mIsLoading;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    /**
     * Meeting id read from the stored share info in onCreate; the video list request sends it as
     * meeting_id.
     */
    private int mMeetingId;
    private String tabStr = "";
    /**
     * Tags split from the search_tab_str extra, such as "lesson,videos" giving ["lesson",
     * "videos"]. It stays null when the extra is absent, and then no tabs are added.
     */
    private String[] tabNameArr;


    /**
     * Startup order matters. The layout and all four lists are built by initView before any tab is
     * added, because the tab loop and the change listener toggle the swipe containers initView
     * looks up. Without a logged-in profile the method opens the login screen and returns early,
     * so no tabs, listener or requests are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_search_list);
        mHistoryMeetingModel = new HistoryMeetingModel();
        integralSettingModel = new IntegralSettingModel();
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        // Read before any request; getVideosList sends this value, while the information,
        // meeting-info and purchase requests use mShareModel.mMeetingId instead.
        mMeetingId = AccountUtils.readShareInfo(this).mMeetingId;

        intent = getIntent();
        // Without this extra tabNameArr stays null, so the tab loop adds nothing and searchData
        // has no tag array to index.
        if (intent.hasExtra("search_tab_str")) {
            tabStr = intent.getStringExtra("search_tab_str");
            tabNameArr = tabStr.split(",");
        }
        TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        // The search_tab layout is inflated into the TabHost content frame; it holds the R.id.tab
        // view that every tab spec points at as its content.
        LayoutInflater.from(this).inflate(
                R.layout.search_tab, tabHost
                        .getTabContentView());
        initView();

        // mLoginProfile is inherited. The fetch methods below read mLoginProfile.id, so this
        // return also keeps them from running without a profile.
        if (mLoginProfile == null) {
            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }

        // TabHost.addTab selects tab 0 by itself while mCurrentTab is -1. Setting it to -2 first
        // keeps the loop below from selecting a tab while tabs are still being added; the
        // selection is made explicitly later.
        try {
            Field currentTab = tabHost.getClass().getDeclaredField("mCurrentTab");
            currentTab.setAccessible(true);
            currentTab.setInt(tabHost, -2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tabs are added in the order of the tags, so tab index i matches tabNameArr[i] when every
        // tag is one of the four known names. An unknown tag adds no tab and no list. Each added
        // tab also makes its list visible until the change listener hides the others.
        if (tabNameArr != null) {
            for (int i = 0; i < tabNameArr.length; i++) {
                String value = tabNameArr[i];
                switch (value) {
                    case "meeting":
                        tabHost.addTab(tabHost.newTabSpec("meeting")
                                .setIndicator("会场").setContent(
                                        R.id.tab));
                        mMeetingSwipeLayout.setVisibility(View.VISIBLE);
                        break;
                    case "lesson":
                        tabHost.addTab(tabHost.newTabSpec("lesson")
                                .setIndicator("课程").setContent(
                                        R.id.tab));
                        mSwipeLayout.setVisibility(View.VISIBLE);
                        break;
                    case "videos":
                        tabHost.addTab(tabHost.newTabSpec("videos")
                                .setIndicator("视频").setContent(
                                        R.id.tab));
                        mVideosSwipeLayout.setVisibility(View.VISIBLE);
                        break;
                    case "information":
                        tabHost.addTab(tabHost.newTabSpec("information")
                                .setIndicator("资讯").setContent(
                                        R.id.tab));
                        mInformationSwipeLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Registered before setCurrentTab below so the first selection also reaches it. Each call
        // restyles the indicators, records the tab's array position in mType and leaves exactly
        // one of the four swipe containers visible.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tag) {
                updateTab(tabHost);
                if (tag.equals("meeting")) {
                    mType = findArrayKeyByValue(tabNameArr, "meeting");
                    mMeetingSwipeLayout.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                    mInformationSwipeLayout.setVisibility(View.GONE);
                    mVideosSwipeLayout.setVisibility(View.GONE);
                } else if (tag.equals("lesson")) {
                    mType = findArrayKeyByValue(tabNameArr, "lesson");
                    mSwipeLayout.setVisibility(View.VISIBLE);
                    mInformationSwipeLayout.setVisibility(View.GONE);
                    mMeetingSwipeLayout.setVisibility(View.GONE);
                    mVideosSwipeLayout.setVisibility(View.GONE);
                } else if (tag.equals("videos")) {
                    mType = findArrayKeyByValue(tabNameArr, "videos");
                    mVideosSwipeLayout.setVisibility(View.VISIBLE);
                    mSwipeLayout.setVisibility(View.GONE);
                    mInformationSwipeLayout.setVisibility(View.GONE);
                    mMeetingSwipeLayout.setVisibility(View.GONE);
                } else if (tag.equals("information")) {
                    mType = findArrayKeyByValue(tabNameArr, "information");
                    mSwipeLayout.setVisibility(View.GONE);
                    mInformationSwipeLayout.setVisibility(View.VISIBLE);
                    mMeetingSwipeLayout.setVisibility(View.GONE);
                    mVideosSwipeLayout.setVisibility(View.GONE);
                }
            }
        });

        //通过反射改写 mCurrentTab，保证 setCurrentTab 会触发切换回调
        try {
            Field currentTab = tabHost.getClass().getDeclaredField("mCurrentTab");
            currentTab.setAccessible(true);
            // mType is still 0 here because only the change listener assigns it. So mCurrentTab
            // becomes -1, and setCurrentTab(0) below counts as a change without closing any tab,
            // even with a single tab. The first tag in search_tab_str is the tab that opens, and
            // its listener call sets mType and hides the other lists.
            if (mType == 0) {
                currentTab.setInt(tabHost, -1);
            } else {
                currentTab.setInt(tabHost, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With mCurrentTab forced to -1 and mType 0, this selects the first tab and fires the
        // change listener set above.
        tabHost.setCurrentTab(mType);


        // Meeting info and integral settings load in parallel with the lists. The integral
        // settings fill the model that the buy-integral sheet receives.
        getMeetingInfo();
        getIntegralSettingInfo();

        // All four lists are requested with page 0 as refreshes, whichever tabs exist, so
        // switching tabs shows data that was already loaded.
        pageNumMeeting = 0;
        getMeetingList(pageNumMeeting, true);
        pageNum = 0;
        getLessonList(pageNum, true);
        pageNumVideos = 0;
        getVideosList(pageNumVideos, true);
        pageNumInformation = 0;
        getInformationList(pageNumInformation, true);

    }

    /**
     * Restyles every tab indicator on each tab change. Each gets the menu selector background and
     * 16sp title text. The current tab's title uses the button_yellow colour list and the others
     * use fun_text. It assumes each indicator contains a TextView with android.R.id.title.
     */
    @SuppressWarnings("deprecation")
    private void updateTab(final TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.menu_selector);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setTextSize(16);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColorStateList(R.color.button_yellow));
            } else {
                tv.setTextColor(getResources().getColorStateList(R.color.fun_text));
            }
        }
    }

    /**
     * Finds the views and wires the four lists in the same pattern. Each list has a
     * LinearLayoutManager, its item adapter wrapped in an LRecyclerViewAdapter, a pull-to-refresh
     * that reloads page 0, and a load-more that fetches the next page. It must run before the
     * swipe containers are used in onCreate.
     */
    private void initView() {

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other editor actions return
                // false so default handling continues. The query text itself is read again inside
                // each fetch method from etSearch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = etSearch.getText().toString();
                    searchData();
                    return true;
                }
                return false;
            }
        });
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        mMeetingRecyclerView = (LRecyclerView) findViewById(R.id.meeting_list);
        // This subclass only delegates onMeasure to the superclass, so it measures like a plain
        // LinearLayoutManager.
        mMeetingLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        //设置布局管理器
        mMeetingRecyclerView.setLayoutManager(mMeetingLayoutManager);
        //设置adapter
        mMeetingAdapter = new SearchMeetingAdapter(this);
        // The LRecyclerViewAdapter wraps SearchMeetingAdapter; refreshComplete, loadMoreComplete
        // and setNoMore are then called on the LRecyclerView, not on the inner adapter.
        mMeetingLRecyclerViewAdapter = new LRecyclerViewAdapter(mMeetingAdapter);
        mMeetingRecyclerView.setAdapter(mMeetingLRecyclerViewAdapter);
        // A pull-to-refresh restarts the meeting list at page 0 and sends isRefresh true, so the
        // reply finishes the refresh rather than a load-more.
        mMeetingRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumMeeting = 0;
                getMeetingList(pageNumMeeting, true);

            }
        });
        mMeetingSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_meeting);
        // Converts 24dp to pixels with the current display metrics for the swipe progress
        // indicator's end offset; on a 3x density screen this is 72 pixels.
        mMeetingSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 加载更多
        mMeetingRecyclerView.setLoadingMoreProgressStyle(22);
        // The counter is raised before the request. For example, after page 0 has loaded, the
        // first load-more asks for page 1, and a failed reply puts the counter back to 0.
        mMeetingRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                pageNumMeeting++;
                getMeetingList(pageNumMeeting, false);

            }
        });

        // 历史课程recyclerView
        mRecyclerView = (LRecyclerView) findViewById(R.id.lesson_list);
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置adapter
        mAdapter = new HistoryLessonAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getLessonList(pageNum, true);

            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 加载更多
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                pageNum++;
                getLessonList(pageNum, false);

            }
        });

        //视频
        mVideosRecyclerView = (LRecyclerView) findViewById(R.id.videos_list);
        mVideosLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        //设置布局管理器
        mVideosRecyclerView.setLayoutManager(mVideosLayoutManager);
        //设置adapter
        mVideosAdapter = new MeetingVideoAdapter(this, onVideosItemClickListener);
        mVideosLRecyclerViewAdapter = new LRecyclerViewAdapter(mVideosAdapter);
        mVideosRecyclerView.setAdapter(mVideosLRecyclerViewAdapter);
        mVideosRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumVideos = 0;
                getVideosList(pageNumVideos, true);

            }
        });
        mVideosSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_videos);
        mVideosSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 加载更多
        mVideosRecyclerView.setLoadingMoreProgressStyle(22);
        mVideosRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                pageNumVideos++;
                getVideosList(pageNumVideos, false);

            }
        });

        //资讯
        mInformationRecyclerView = (LRecyclerView) findViewById(R.id.information_list);
        mInformationLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        //设置布局管理器
        mInformationRecyclerView.setLayoutManager(mInformationLayoutManager);
        //设置adapter
        mInformationAdapter = new InformationAdapter(this);
        mInforLRecyclerViewAdapter = new LRecyclerViewAdapter(mInformationAdapter);
        mInformationRecyclerView.setAdapter(mInforLRecyclerViewAdapter);
        mInformationRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumInformation = 0;
                getInformationList(pageNumInformation, true);

            }
        });
        mInformationSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_information);
        mInformationSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 加载更多
        mInformationRecyclerView.setLoadingMoreProgressStyle(22);
        mInformationRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                pageNumInformation++;
                getInformationList(pageNumInformation, false);

            }
        });

        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);
        svMain = (ScrollView) findViewById(R.id.sv_main);
        // Posted so the scroll to the top runs after the first layout pass, when the ScrollView
        // knows its content height.
        svMain.post(new Runnable() {
            public void run() {
                svMain.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
            }
        });
        tvDiv = (TextView) findViewById(R.id.tv_div_3);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);

    }


    /**
     * Handles the back area, the search button and the buy-integral entry. The back area starts
     * MainActivity with a new intent and does not finish this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search:
                searchData();
                break;
            // Opens the integral purchase sheet with the integral settings loaded at startup. Its
            // callbacks lead to confirmClickListener and then to a balance purchase or a WeChat
            // order.
            case R.id.ll_buy_integral:
                buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                buyIntegralFragment.show(getFragmentManager(), "BottomDialogBuyIntegralFragment");
                break;
        }

    }

    /**
     * Re-runs the fetch for the list on screen only, from page 0 as a refresh, using the current
     * text of etSearch. Lists on other tabs keep their earlier results until they are searched or
     * refreshed themselves.
     */
    private void searchData() {
        // mType is an index into tabNameArr, so this needs a non-null array and an index the tab
        // listener has set. A tag outside the four cases matches no branch and fetches nothing.
        String c = tabNameArr[mType];
        switch (c) {
            case "lesson":
                pageNum = 0;
                getLessonList(pageNum, true);
                break;
            case "videos":
                pageNumVideos = 0;
                getVideosList(pageNumVideos, true);
                break;
            case "meeting":
                pageNumMeeting = 0;
                getMeetingList(pageNumMeeting, true);
                break;
            case "information":
                pageNumInformation = 0;
                getInformationList(pageNumInformation, true);
                break;
        }

    }

    /**
     * Loads one page of the user's history lessons that match the search text. The pageNum
     * parameter hides the field of the same name, which is why the failure branch names the field
     * through MainSearchListActivity.this.
     */
    private void getLessonList(final int pageNum, final boolean isRefresh) {
        String url = "https://api.service.example/app_get_history_lesson_list";

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("search_title", etSearch.getText().toString());
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {

                int status = jo.getInt("status");
                // The empty-result panel is hidden at the start of every lesson reply, before the
                // status is checked. It is shown again only for an empty first page. The
                // information reply also sets this same panel, while the meeting and video replies
                // leave it alone.
                rlNoData.setVisibility(View.GONE);
                if (status == 1) {
                    // The LRecyclerView is told which operation finished so the matching header or
                    // footer indicator stops.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("list");

                    // A row that fails to parse is skipped and the rest are kept, so a page can
                    // hold fewer than pageSize rows even when the server sent a full page. That
                    // short page then also triggers the no-more state below.
                    ArrayList<HistoryLessonBean> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HistoryLessonBean historyLessonBean = new HistoryLessonBean();
                            historyLessonBean.parse(object);
                            data.add(historyLessonBean);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                    // For example, with pageSize 10: a refresh that returns 0 rows shows the empty
                    // panel and stops load-more. A load-more on page 3 that returns 0 rows only
                    // stops load-more. A page of 10 rows leaves load-more active, while a page of
                    // 7 rows stops it.
                    if (data.size() == 0) {
                        if (pageNum == 0) {
                            //数据为空，显示空界面
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                        mRecyclerView.setNoMore(true);
                    }
                    if (data.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    // The second argument is false for a refresh and true for a load-more page.
                    mAdapter.update(data, !isRefresh);
                } else {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment done in onLoadMore so the next load-more retries
                        // the page that failed. A failed refresh leaves the counter at 0.
                        MainSearchListActivity.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }
            }
        });

    }

    /**
     * Loads one page of information items for the meeting in mShareModel, filtered by search_text.
     * It returns without any request or UI change when either the share model or the profile is
     * missing, so pull-to-refresh would then not be completed by this method.
     */
    private void getInformationList(final int page, final boolean isRefresh) {
        // mShareModel is inherited and supplies meeting_id and create_user_id for the request.
        if (mShareModel == null || mLoginProfile == null) {
            return;
        }

        String url = "https://api.service.example/app_new_get_information_list";

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("sys_name", "information_banner");
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        params.put("create_user_id", String.valueOf(mShareModel.mCreateUserId));
        params.put("search_text", etSearch.getText().toString());
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                int status = jo.getInt("status");
                if (status == 1) {
                    if (isRefresh) {
                        mInformationRecyclerView.refreshComplete();
                    } else {
                        mInformationRecyclerView.loadMoreComplete();
                    }
                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("list");
                    ArrayList<HomeItemViewModel> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HomeItemViewModel model = new HomeItemViewModel();
                            model.parse(object);
                            data.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mInformationSwipeLayout.setRefreshing(false);
                    rlNoData.setVisibility(View.GONE);
                    if (data.size() == 0) {
                        // Uses the field rather than the page parameter. The callers pass the
                        // field's current value, so the two match for a reply to the latest
                        // request.
                        if (pageNumInformation == 0) {
                            //数据为空，显示空界面
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                        mInformationRecyclerView.setNoMore(true);
                    }
                    if (data.size() != pageSize) {
                        mInformationRecyclerView.setNoMore(true);
                    }
                    mInformationAdapter.update(data, !isRefresh);
                } else {
                    if (isRefresh) {
                        mInformationRecyclerView.refreshComplete();
                    } else {
                        mInformationRecyclerView.loadMoreComplete();
                        // Undoes the load-more increment so the failed page is requested again
                        // next time.
                        pageNumInformation--;
                    }
                    mInformationSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * 判断积分是否充足
     */
    private void ShowChargeDialog(final LessonBean bean) {
        String str_title;
        String str_message;

        boolean enough = true;
        // Both values are parsed as decimal integers, so a non-numeric integral or cost throws
        // NumberFormatException. Having exactly the cost counts as enough. For example, integral
        // "50" and cost "30" give the confirmation dialog, whose OK button calls
        // lessonConsumption. Integral "20" and cost "30" give the shortfall dialog, which offers
        // the buy-integral sheet.
        if (Integer.parseInt(mLoginProfile.integral) >= Integer.parseInt(bean.getCost())) {
            str_title = "消费确认";
            str_message = "本课程需要消费积分：" + bean.getCost() + "，当前剩余积分：" + mLoginProfile.integral + "，确定要消费吗？";
        } else {
            str_title = "积分不足";
            str_message = "本课程需要消费积分：" + bean.getCost() + "，当前剩余积分：" + mLoginProfile.integral + "，积分不足！";
            enough = false;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(str_title);
        dialog.setMessage(str_message);
        // In both dialogs the plain dismiss button has an empty handler, so closing the dialog
        // leaves the lesson unopened and nothing charged.
        if (enough) {
            dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lessonConsumption(bean);
                }
            });
            dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            //前往充值
            dialog.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The same sheet and listener as the ll_buy_integral click. After a purchase
                    // the user has to tap the lesson again for a new charge check.
                    buyIntegralFragment = new BottomDialogBuyIntegralFragment();
                    buyIntegralFragment.intiData(integralSettingModel, buyIntegralClickListener);
                    buyIntegralFragment.show(getFragmentManager(), "BottomDialogBuyIntegralFragment");

                }
            });
            dialog.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        dialog.show();
    }

    /**
     * Handles taps on a history lesson card. Status 0 and status 2 only show a toast. Any other
     * status copies the item into a LessonBean and goes through the password, payment and entry
     * checks in that order.
     */
    private HistoryLessonAdapter.OnItemClickListener onItemClickListener = new HistoryLessonAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, HistoryLessonBean item) {
            switch (view.getId()) {
                case R.id.card_container:
                    if (item.mLessonStatus == 0) {
                        ToastUtil.show(MainSearchListActivity.this, "该课程审核中，请耐心等待！", Gravity.CENTER);

                    } else if (item.mLessonStatus == 2) {
                        ToastUtil.show(MainSearchListActivity.this, "该课程已过期，无法观看！", Gravity.CENTER);
                    } else {
                        // The LessonBean carries the item's id, meeting id, identities, password,
                        // paid flag, cost and sign-up status. The later steps (password sheet,
                        // charge dialog, lessonConsumption and gotoLessonLiveActivity) all read
                        // from it.
                        LessonBean bean = new LessonBean();
                        bean.setmId(item.getmLessonId());//课程id
                        bean.setmTeacherId(item.getmTeacherId());
                        bean.setmMeetingId(item.getmMeetingId());
                        bean.setmOpenType(item.getmOpenType());
                        bean.setmClassType(item.getmClassType());
                        bean.setmReleaseStatus(item.getmReleaseStatus());
                        bean.setmAtmosphereStatus(item.getmAtmosphereStatus());
                        bean.setmSort(item.getmSort());
                        bean.setmLessonIdentify(item.getmLessonIdentify());
                        bean.setmMeetingIdentify(item.getmMeetingIdentify());
                        bean.setmLiveStatus(item.getmLiveStatus());
                        bean.setmBannerUrl(item.getmBannerUrl());
                        bean.setmTitle(item.getmTitle());
                        bean.setmPwd(item.getmPwd());
                        bean.setmCreateTime(item.getmCreateTime());
                        bean.setIsLike(item.getIsLike());

                        bean.setIsPaid(item.getIsPaid());
                        bean.setCost(item.getmCost());
                        bean.setEnterPwd(item.getEnterPwd());
                        bean.setSignUpStatus(item.getSignUpStatus());

                        // A password counts as set only when it is non-null, not blank and not the
                        // text "null". It is asked for only when the meeting identity is 0 and the
                        // sign-up status is 0. The payment check then runs in bdPwdClickListener
                        // after the password sheet confirms.
                        if (item.getmPwd() != null && !StringUtil.isBlank(item.getmPwd())
                                && !"null".equals(item.getmPwd()) && item.getmMeetingIdentify() == 0
                                && item.getSignUpStatus() == 0) {
                            bottomDialogPwdFragment = new BottomDialogPwdFragment();
                            bottomDialogPwdFragment.intiData(bean, bdPwdClickListener);
                            bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
                        } else if (item.getIsPaid() == 0 && Integer.parseInt(item.getmCost()) > 0
                                && item.getmMeetingIdentify() == 0
                                && item.getSignUpStatus() == 0) {
                            // Reached without a password prompt when the lesson is unpaid and
                            // costs more than 0, again only for meeting identity 0 and sign-up
                            // status 0. Cost is parsed as an integer here too.
                            ShowChargeDialog(bean);
                        } else {
                            // Any non-zero meeting identity or sign-up status skips both the
                            // password and the payment step and opens the room directly.
                            gotoLessonLiveActivity(bean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BottomDialogPwdFragment.OnClickListener bdPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {

        @Override
        public void onClick(boolean isConfirm, LessonBean bean) {
            // The password sheet is dismissed whatever the result. When isConfirm is true, the flow
            // continues to the payment check or entry; when false, it stops here. This payment
            // check does not look at sign-up status.
            bottomDialogPwdFragment.dismiss();

            if (isConfirm) {
                if (bean.getIsPaid() == 0 && Integer.parseInt(bean.getCost()) > 0 && bean.getmMeetingIdentify() == 0) {
                    ShowChargeDialog(bean);
                } else {
                    gotoLessonLiveActivity(bean);
                }
            }
        }

        @Override
        public void onLessonVideoClick(boolean isConfirm, MessageBean bean) {
        }
    };
    private BottomDialogBuyIntegralFragment.OnClickListener buyIntegralClickListener = new BottomDialogBuyIntegralFragment.OnClickListener() {

        @Override
        public void onClick(boolean isConfirm, String money, String integral) {

            // When isConfirm is true, the confirmation sheet opens on top and the buy sheet stays
            // until a payment type is chosen. False closes the buy sheet.
            if (isConfirm) {
                confirmPaymentFragment = new BottomDialogConfirmPaymentFragment();
                confirmPaymentFragment.intiData(money, integral, confirmClickListener);
                confirmPaymentFragment.show(getFragmentManager(), "BottomDialogConfirmPaymentFragment");
            } else {
                buyIntegralFragment.dismiss();
            }
        }


    };

    /**
     * Receives the choice from the payment-confirmation sheet. That sheet is closed on every
     * answer. On confirm the buy sheet underneath is closed too, and the purchase is dispatched by
     * payType. On cancel the buy sheet stays open for another choice.
     */
    private BottomDialogConfirmPaymentFragment.OnClickListener confirmClickListener = new BottomDialogConfirmPaymentFragment.OnClickListener() {

        @Override
        public void onClick(boolean isConfirm, String money, String integral, String payType) {
            confirmPaymentFragment.dismiss();

            if (isConfirm) {
                buyIntegralFragment.dismiss();
                // Only "balance" and "weixin" start a purchase; any other payType closes both
                // sheets and does nothing more.
                if ("balance".equals(payType)) {
                    buyIntegralByBalance(money, integral);
                } else if ("weixin".equals(payType)) {
                    unifiedOorder(money, integral);
                }
            }
        }


    };

    /**
     * Fetches the meeting named by the share model's meeting id into mHistoryMeetingModel; the
     * reply is parsed into that same instance.
     */
    private void getMeetingInfo() {
        String url = "https://api.service.example/app_get_meeting_info";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mShareModel.mMeetingId));


        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                // jo.get returns the raw JSON value, so this matches only an Integer 1. A status
                // sent as the string "1" or as 1.0 takes the not-found toast branch. The same test
                // is used in the other non-list requests.
                if (jo.get("status").equals(1)) {
                    JSONObject object = jo.getJSONObject("data");

                    mHistoryMeetingModel.parse(object);
                } else {
                    Toast.makeText(MainSearchListActivity.this, "您请求的会场不存在", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Loads the integral purchase settings, sending meeting_id 0. On a non-1 status nothing is
     * shown and the model keeps whatever parse state it had.
     */
    private void getIntegralSettingInfo() {
        String url = "https://api.service.example/app_get_integral_setting_info";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(0));


        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                if (jo.get("status").equals(1)) {
                    JSONObject object = jo.getJSONObject("data");

                    // Parses into the instance created in onCreate, which is the object both
                    // buy-integral entry points pass to the sheet.
                    integralSettingModel.parse(object);
                }
            }
        });

    }

    /**
     * Builds the LiveBean and intent for a lesson room and launches it after the Zego SDK
     * initialises. Lesson identity 2 opens LessonLiveMoreActivity as host; any other value opens
     * LessonLiveAudienceMoreActivity as audience. Called after the checks in the lesson click flow
     * and after a successful lessonConsumption.
     */
    public void gotoLessonLiveActivity(final LessonBean lesson) {

        LiveBean liveBean = new LiveBean();
        liveBean.setmLiveTopic(lesson.mTitle);
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmLessonBaner(lesson.mBannerUrl);
        liveBean.setmLessonTitle(lesson.mTitle);
        liveBean.setmMeetingId(lesson.mMeetingId);
        liveBean.setmAtmosphereStatus(lesson.mAtmosphereStatus);//气氛组
        liveBean.setmLessonId(lesson.mId);
        // Ids are joined with a dash. For example, meeting 12 and lesson 345 give the id "12-345"
        // here and the room id "#Rid-12-345" below.
        liveBean.setmAnyrtcId(lesson.mMeetingId + "-" + lesson.mId);
        liveBean.setIsLiveLandscape(0);
        liveBean.setLiveMode(1);
        liveBean.setmHostName(mLoginProfile.name);
        liveBean.setmHostAvatarurl(mLoginProfile.avatar);
        liveBean.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        liveBean.setmLessonIdentity(lesson.mLessonIdentify);
        liveBean.setIsLike(lesson.getIsLike());

        liveBean.setStreamAlias(lesson.getStreamAlias());


        final String roomId = "#Rid-" + lesson.mMeetingId + "-" + lesson.mId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", liveBean);
        final Intent intent;
        // For the host branch user_info carries isHost 1 plus publish settings: front camera on,
        // torch off, beauty 3, filter 0 and orientation 0.
        if (lesson.getmLessonIdentify() == 2) {
            bundle.putString("user_info", getUserData(1));
            intent = new Intent(this, LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID", roomId);
            intent.putExtra("APP_ORIENTATION", 0);
            intent.putExtra("PUBLISH_TITLE", lesson.mTitle);
            intent.putExtra("ENABLE_FRONT_CAM", true);
            intent.putExtra("ENABLE_TORCH", false);
            intent.putExtra("SELECTED_BEAUTY", 3); // 默认特效
            intent.putExtra("SELECTED_FILTER", 0); // 默认滤镜
            intent.putExtra("APP_ORIENTATION", 0);

        } else {
            // For the audience branch, the stream alias goes into LIST_STREAM only when it is
            // non-null and not the text "null". Otherwise the list is sent empty.
            bundle.putString("user_info", getUserData(0));
            intent = new Intent(this, LessonLiveAudienceMoreActivity.class);
            intent.putExtra("ROOM_ID", roomId);
            ArrayList<String> liveListStream = new ArrayList<>();

            if (liveBean.getStreamAlias() != null && !"null".equals(liveBean.getStreamAlias())) {
                liveListStream.add(liveBean.getStreamAlias());
            }

            intent.putStringArrayListExtra("LIST_STREAM", liveListStream);

        }

        // The user id and nickname are stored before SDK init. The LiveBean host name uses the
        // profile's name field, while this stores nickname.
        PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);

        // The completion callback is installed before initSDK so it is in place when
        // initialisation completes. The callback does not look at errorcode. The host branch hands
        // intent and bundle to grantAuthorAndStartStream with 0, and the audience branch attaches
        // the bundle and starts the activity itself.
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorcode) {
                if (lesson.getmLessonIdentify() == 2) {
                    grantAuthorAndStartStream(0, intent, bundle);
                } else {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        ZegoApiManager.getInstance().initSDK();


    }

    /**
     * Builds the user_info JSON passed to the room screens, with isHost, userId, nickName (taken
     * from the profile's name) and headUrl. For example, getUserData(1) gives an object whose
     * isHost is 1. If a put fails, the exception is printed and the fields added so far are
     * returned.
     */
    public String getUserData(int isHoster) {
        JSONObject json = new JSONObject();
        try {
            json.put("isHost", isHoster);
            json.put("userId", mLoginProfile.id);
            json.put("nickName", mLoginProfile.name);
            json.put("headUrl", mLoginProfile.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The progress dialog can be cancelled and is dismissed when the reply arrives. On success
     * account_balance and the bought integral are written back to the stored member and the
     * profile; on failure the server's info text is shown.
     */
    private void buyIntegralByBalance(String money, final String integral) {
        mProgressDialog = ProgressDialog.show(this, null,
                getString(R.string.common_processing), true, true);

        String url = "https://api.service.example/app_buy_integral";

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("money", money);
        params.put("integral", integral);


        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {

                // Dismissed first on every reply, whatever the status.
                mProgressDialog.dismiss();
                if (jo.get("status").equals(1)) {
                    JSONObject object = jo.getJSONObject("data");
                    MemberModel member = AccountUtils.readLoginMember(MainSearchListActivity.this);
                    member.account_balance = object.getString("account_balance");
                    // Integral values are stored as strings, so both are parsed, added and turned
                    // back into text. For example, a stored "100" plus a bought "50" becomes
                    // "150". A non-numeric value throws here.
                    member.integral = String.valueOf(Integer.parseInt(member.integral) + Integer.parseInt(integral));
                    AccountUtils.writeLoginMember(MainSearchListActivity.this, member);
                    // Keeps the in-memory profile in step with the stored member, so the next
                    // ShowChargeDialog compares against the new balance.
                    mLoginProfile.integral = member.integral;
                    ToastUtil.show(MainSearchListActivity.this, "购买成功", Gravity.CENTER);
                } else {
                    ToastUtil.show(MainSearchListActivity.this, jo.getString("info"), Gravity.CENTER);
                }
            }
        });
    }


    /**
     * Creates a server-side order for buying integral (type "2") and passes the returned fields to
     * the WeChat app as a PayReq. This method does not change the stored integral after payment. A
     * non-1 status shows a generic network toast.
     */
    private void unifiedOorder(final String total_fee, final String integral) {
        String url = "https://api.service.example/app_unified_order";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("goods", "示例科技购买积分");
        params.put("type", "2");
        params.put("total_fee", total_fee);
        params.put("integral", integral);

        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {

                if (jo.get("status").equals(1)) {
                    JSONObject object = jo.getJSONObject("data");
                    //调起微信支付接口
                    IWXAPI api = WXAPIFactory.createWXAPI(MainSearchListActivity.this, null);
                    api.registerApp("YOUR_WECHAT_APP_ID");

                    // Each PayReq field is copied from the reply by key (appid, partnerid,
                    // prepayid, noncestr, timestamp, package and paySign). A missing key throws
                    // JSONException before sendReq is reached.
                    PayReq request = new PayReq();
                    request.appId = object.getString("appid");
                    request.partnerId = object.getString("partnerid");
                    request.prepayId = object.getString("prepayid");
                    request.nonceStr = object.getString("noncestr");
                    request.timeStamp = object.getString("timestamp");
                    request.packageValue = object.getString("package");
                    request.sign = object.getString("paySign");
                    // When the server returns an order number, it is attached as extData in JSON
                    // form, such as {"out_trade_no":"..."}, so it travels with the payment
                    // request.
                    if (object.has("out_trade_no")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("out_trade_no", object.getString("out_trade_no"));
                        request.extData = jsonObject.toString();
                    }
                    api.sendReq(request);


                } else {
                    // Shown for any status other than the integer 1.
                    ToastUtil.show(MainSearchListActivity.this, "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });

    }


    /**
     * Charges the lesson's cost in integral on the server. On success it stores the new balance,
     * marks the bean paid and opens the room, so the payment step is not repeated for this bean.
     * On failure only a toast is shown.
     */
    private void lessonConsumption(final LessonBean lesson) {
        String url = "https://api.service.example/app_lesson_consumption";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("meeting_id", String.valueOf(lesson.getmMeetingId()));
        params.put("lesson_id", String.valueOf(lesson.getmId()));
        params.put("lesson_title", String.valueOf(lesson.getmTitle()));
        params.put("cost", lesson.getCost());


        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jo) throws JSONException {

                if (jo.get("status").equals(1)) {
                    JSONObject object = jo.getJSONObject("data");

                    MemberModel member = AccountUtils.readLoginMember(MainSearchListActivity.this);
                    // The server's returned integral replaces the stored value; it is not computed
                    // locally from the cost.
                    member.integral = object.getString("integral");
                    AccountUtils.writeLoginMember(MainSearchListActivity.this, member);
                    // Set before entering so the LessonBean that goes on to gotoLessonLiveActivity
                    // is marked as paid.
                    lesson.setIsPaid(1);
                    gotoLessonLiveActivity(lesson);
                } else {
                    ToastUtil.show(MainSearchListActivity.this, "网络异常请稍候再试", Gravity.CENTER);
                }
            }
        });

    }


    /**
     * Loads one page of meetings whose titles match the search text. It follows the lesson list
     * pattern but does not touch the empty-result panel. An empty first page passes the empty list
     * to the adapter so old results are replaced.
     */
    private void getMeetingList(final int page, final boolean isRefresh) {
        String url = "https://api.service.example/app_get_search_meeting_list";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("search_title", etSearch.getText().toString());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                int code = jo.getInt("status");
                if (code == 1) {

                    if (isRefresh) {
                        mMeetingRecyclerView.refreshComplete();
                    } else {
                        mMeetingRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("list");

                    ArrayList<HistoryMeetingModel> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HistoryMeetingModel historyMeetingModel = new HistoryMeetingModel();
                            historyMeetingModel.parse(object);
                            data.add(historyMeetingModel);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mMeetingSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                    // For example: an empty refresh on page 0 updates the adapter with no rows and
                    // stops load-more. An empty load-more only stops load-more and leaves the
                    // shown rows as they were. A page of 4 rows is passed on and stops load-more.
                    if (data.size() == 0) {
                        if (pageNumMeeting == 0) {
                            mMeetingAdapter.update(data, !isRefresh);
                        }

                        mMeetingRecyclerView.setNoMore(true);
                    } else {


                        if (data.size() != pageSize) {
                            mMeetingRecyclerView.setNoMore(true);
                        }
                        mMeetingAdapter.update(data, !isRefresh);
                    }
                } else {
                    if (isRefresh) {
                        mMeetingRecyclerView.refreshComplete();
                    } else {
                        mMeetingRecyclerView.loadMoreComplete();
                        // Undoes the load-more increment so the failed page is requested again.
                        pageNumMeeting--;
                    }
                    mMeetingSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Loads one page of videos for the meeting id stored in onCreate, filtered by search_text. The
     * paging and empty-page handling match getMeetingList, and the empty-result panel is not
     * changed.
     */
    private void getVideosList(final int page, final boolean isRefresh) {
        String url = "https://api.service.example/app_get_meeting_videos";
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("meeting_id", String.valueOf(mMeetingId));
        params.put("search_text", etSearch.getText().toString());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm(url, params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jo) throws JSONException {
                int code = jo.getInt("status");
                if (code == 1) {

                    if (isRefresh) {
                        mVideosRecyclerView.refreshComplete();
                    } else {
                        mVideosRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = jo.getJSONObject("data").getJSONArray("list");

                    ArrayList<WatchRecordModel> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            WatchRecordModel historyMeetingModel = new WatchRecordModel();
                            historyMeetingModel.parse(object);
                            data.add(historyMeetingModel);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    mVideosSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                    // Reads the field pageNumVideos, which callers pass as page, so a first-page
                    // refresh with no rows clears the adapter.
                    if (data.size() == 0) {
                        if (pageNumVideos == 0) {
                            mVideosAdapter.update(data, !isRefresh);
                        }

                        mVideosRecyclerView.setNoMore(true);
                    } else {


                        if (data.size() != pageSize) {
                            mVideosRecyclerView.setNoMore(true);
                        }
                        mVideosAdapter.update(data, !isRefresh);
                    }
                } else {
                    if (isRefresh) {
                        mVideosRecyclerView.refreshComplete();
                    } else {
                        mVideosRecyclerView.loadMoreComplete();
                        pageNumVideos--;
                    }
                    mVideosSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Turns a tapped video record into a LessonBean. The record is serialised with Gson and the
     * resulting JSON is parsed by LessonBean, so the record's field names are the JSON keys
     * LessonBean reads. Unlike lesson cards, there is no payment check, only the password step.
     */
    private MeetingVideoAdapter.OnItemClickListener onVideosItemClickListener = new MeetingVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, WatchRecordModel item) {
            LessonBean bean = new LessonBean();

            try {
                // Any exception from serialising or parsing is caught and ignored. The bean then
                // keeps whatever fields were set before the failure and still goes through the
                // checks below.
                Gson gson = new Gson();
                String json = gson.toJson(item);

                JSONObject jsonObject = new JSONObject(json);
                bean.parse(jsonObject);
                // Id, banner and title are overwritten from the video record after parse. The
                // attached MessageBean carries the video id, title, URL, current position and
                // duration for the room to play.
                bean.setmId(item.lesson_id);
                bean.setmBannerUrl(item.video_cover_map);
                bean.setmTitle(item.video_title);
                MessageBean messageBean = new MessageBean();
                messageBean.setId(item.video_id);
                messageBean.setChatTitle(item.video_title);
                messageBean.setContent(item.video_url);
                messageBean.setCurrentDuration(item.current_duration);
                messageBean.setDuration(item.video_duration);
                bean.setAppointPlayVideoBean(messageBean);
                // The stream alias is cleared, so the audience branch of gotoLessonVideo sends an
                // empty LIST_STREAM.
                bean.setStreamAlias(null);
            } catch (Exception e) {
            }


            // The same password rule as lesson cards: a non-blank password that is not the text
            // "null", with meeting identity 0 and sign-up status 0. A confirmed password goes
            // straight to gotoLessonVideo.
            if (bean.getmPwd() != null && !StringUtil.isBlank(bean.getmPwd()) && !"null".equals(bean.getmPwd())
                    && bean.getmMeetingIdentify() == 0
                    && bean.getSignUpStatus() == 0) {
                bottomDialogPwdFragment = new BottomDialogPwdFragment();
                bottomDialogPwdFragment.intiData(bean, videoPwdClickListener);
                bottomDialogPwdFragment.show(getFragmentManager(), "BottomDialogPwdFragment");
            } else {
                gotoLessonVideo(bean);
            }
        }
    };

    /**
     * Closes the password sheet on every answer and opens the video only on confirm. This listener
     * shares the bottomDialogPwdFragment field with the lesson flow, and that field holds the
     * sheet shown last.
     */
    private BottomDialogPwdFragment.OnClickListener videoPwdClickListener = new BottomDialogPwdFragment.OnClickListener() {

        @Override
        public void onClick(boolean isConfirm, LessonBean bean) {
            bottomDialogPwdFragment.dismiss();

            if (isConfirm) {
                gotoLessonVideo(bean);
            }
        }

        @Override
        public void onLessonVideoClick(boolean isConfirm, MessageBean bean) {
        }
    };

    /**
     * Opens the lesson room with a specific recorded video attached through the appointed-play
     * bean. Otherwise it builds the LiveBean, intent and Zego init callback the same way as
     * gotoLessonLiveActivity.
     */
    public void gotoLessonVideo(final LessonBean lesson) {

        // An id of 0 is treated the same as no profile. Both send the user to the login screen
        // instead of the room.
        if (mLoginProfile == null || mLoginProfile.id == 0) {
            Intent intent = new Intent(MainSearchListActivity.this, LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }

        LiveBean liveBean = new LiveBean();
        liveBean.setmLiveTopic(lesson.mTitle);
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmLessonBaner(lesson.mBannerUrl);
        liveBean.setmLessonTitle(lesson.mTitle);
        liveBean.setmMeetingId(lesson.mMeetingId);
        liveBean.setmAtmosphereStatus(lesson.mAtmosphereStatus);//气氛组
        liveBean.setmLessonId(lesson.mId);
        liveBean.setmAnyrtcId(lesson.mMeetingId + "-" + lesson.mId);
        liveBean.setIsLiveLandscape(0);
        liveBean.setLiveMode(1);
        liveBean.setmHostName(mLoginProfile.name);
        liveBean.setmHostAvatarurl(mLoginProfile.avatar);
        liveBean.setmLiveMeetingIdentity(lesson.mMeetingIdentify);
        liveBean.setmLessonIdentity(lesson.mLessonIdentify);
        liveBean.setIsLike(lesson.getIsLike());
        liveBean.setStreamAlias(lesson.getStreamAlias());
        // This is the only difference in the LiveBean from gotoLessonLiveActivity: the receiving
        // screen gets the video chosen in the list.
        liveBean.setAppointPlayVideoBean(lesson.getAppointPlayVideoBean());

        final String roomId = "#Rid-" + lesson.mMeetingId + "-" + lesson.mId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", liveBean);
        final Intent intent;
        if (lesson.getmLessonIdentify() == 2) {
            bundle.putString("user_info", getUserData(1));
            intent = new Intent(MainSearchListActivity.this, LessonLiveMoreActivity.class);
            intent.putExtra("ROOM_ID", roomId);
            intent.putExtra("APP_ORIENTATION", 0);
            intent.putExtra("PUBLISH_TITLE", lesson.mTitle);
            intent.putExtra("ENABLE_FRONT_CAM", true);
            intent.putExtra("ENABLE_TORCH", false);
            intent.putExtra("SELECTED_BEAUTY", 3); // 默认特效
            intent.putExtra("SELECTED_FILTER", 0); // 默认滤镜
            intent.putExtra("APP_ORIENTATION", 0);

        } else {
            bundle.putString("user_info", getUserData(0));
            intent = new Intent(MainSearchListActivity.this, LessonLiveAudienceMoreActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ROOM_ID", roomId);
            ArrayList<String> liveListStream = new ArrayList<>();

            // Unlike gotoLessonLiveActivity, this also rejects a blank alias. With the alias
            // cleared in the video click handler, the list is empty on that path.
            if (liveBean.getStreamAlias() != null && !"null".equals(liveBean.getStreamAlias()) && !StringUtil.isBlank(liveBean.getStreamAlias())) {
                liveListStream.add(liveBean.getStreamAlias());
            }

            intent.putStringArrayListExtra("LIST_STREAM", liveListStream);

        }

        PreferenceUtil.getInstance().setUserID(String.valueOf(mLoginProfile.id));
        PreferenceUtil.getInstance().setUserName(mLoginProfile.nickname);

        // Installed before initSDK, as in gotoLessonLiveActivity. The host branch goes through
        // grantAuthorAndStartStream, and the audience branch attaches the bundle and starts the
        // activity.
        ZegoApiManager.getInstance().setZegoInitSDKCompletionCallback(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorcode) {
                if (lesson.getmLessonIdentify() == 2) {
                    grantAuthorAndStartStream(0, intent, bundle);
                } else {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        ZegoApiManager.getInstance().initSDK();


    }

    /**
     * Linear search for the first position of a tag. It returns -1 for a null or empty array or
     * when the tag is absent. For example, ["lesson", "videos"] with "videos" gives 1, and with
     * "meeting" gives -1.
     */
    private int findArrayKeyByValue(String[] tabNameArr, String vaule) {

        int index = -1;

        // The array elements must be non-null, since equals is called on each element in turn.
        if (tabNameArr != null && tabNameArr.length > 0) {
            for (int i = 0; i < tabNameArr.length; i++) {
                if (tabNameArr[i].equals(vaule)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }
}
