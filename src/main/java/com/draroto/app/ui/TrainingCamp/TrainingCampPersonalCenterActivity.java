/*
 * Builds the profile page of one user, whose id must arrive as the int extra user_id; the activity
 * finishes if that id is missing or zero. initData sends three requests: one for the profile
 * header and one each for the first page of the user's works and liked videos. A two-tab TabHost
 * moves one VideoAdapter between the two stored lists, and mTabType records which list the
 * refresh, load-more and item-click paths act on. Each list keeps its own page counter and
 * has-more flag. More pages load from the list's own load-more listener or from a touch listener
 * that fires when the outer ScrollView reaches its bottom.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.TrainingCamp.VideoAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class TrainingCampPersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mBack;
    private LinearLayout llMenu;
    private ImageButton ibAddVideo;
    private TextView tvEditInfo;
    private TextView tvFollow;
    private TextView tvCancelFollow;
    private TextView tvSendMsg;
    private LinearLayout rlNoData;

    private ImageView ivAvatarurl;
    private TextView tvNickname;
    private TextView tvProfile;
    private TextView tvIdentityDescribe;
    private TextView tvCity;
    private TextView tvPraisedCount;
    private TextView tvFollowCount;
    private TextView tvFansCount;
    private TextView tvFriendCount;
    private LinearLayout llPraised;
    private LinearLayout llFollows;
    private LinearLayout llFans;
    private LinearLayout llFriends;

    private TabHost tabHost;
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VideoAdapter mVideoAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Zero-based page counters, one per tab. Load-more raises a counter before its request, and a
     * failed load-more response lowers it again. Refresh resets it to 0. The current tab's counter
     * is passed to the player screen as page_num.
     */
    private int worksPageNum = 0;
    private int likePageNum = 0;
    /**
     * Sent as page_size, and also the threshold in the callbacks: a page that parses to any other
     * size ends paging for that tab.
     */
    private int pageSize = 15;
    /**
     * Each list holds every page loaded so far for its tab. A refresh clears the list before
     * refilling it. The adapter only gets the newest page when appending, so these lists are what
     * showData and the player screen receive in full.
     */
    ArrayList<TrainingCampClockVideoModel> mWorksVideoModels = new ArrayList<>();
    ArrayList<TrainingCampClockVideoModel> mLikeVideoModels = new ArrayList<>();
    /**
     * Owner of the shown profile, read from the launching intent. Compared with mLoginProfile.id
     * to tell the user's own page from another user's.
     */
    private int userId = 0;
    /**
     * A list callback for the tab that is not shown still stores its page in its own list but
     * leaves the adapter alone.
     */
    private int mTabType = 0;   //视频类别 0：作品；1：喜欢

    /**
     * Set to false once a tab gets an empty or short page, and set back to true by a refresh of
     * that tab. Both load-more paths check the flag before requesting.
     */
    private boolean isLoadMoreLikes = true;
    private boolean isLoadMoreWorks = true;
    /**
     * Set only by the ScrollView touch trigger, so repeated ACTION_MOVE events at the bottom send
     * one request, not many. It is cleared when any load-more response arrives and when a refresh
     * starts.
     */
    private boolean isLoadingMore = false;

    private Intent intent;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    /**
     * Null until the first successful profile response. Clicks that need the nickname, id or
     * avatar do nothing before then.
     */
    private ConnectionsModel connectionsModel;

    private ScrollView svMain;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, false);
        setContentView(R.layout.activity_personal_center);
        // The manager must exist before initData, because initData sends requests straight away.
        manager = OkHttpManager.getInstance();
        // initView must run first: initData sets the visibility of views found there, and the list
        // callbacks use mRecyclerView and mVideoAdapter.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.ll_menu:
                new XPopup.Builder(this).atView(llMenu)
                    .asCustom(new PersonalCenterMenuDrawerPopupView(this))
                    .show();
                break;
            case R.id.ib_add_video:
                this.intent = new Intent(this, TrainingCampAddClockVideoActivity.class);
                startActivity(this.intent);
                break;
            case R.id.tv_edit_info:
                this.intent = new Intent(this, MainActivity.class);
                this.intent.putExtra("type", "edit_user_info");
                startActivity(this.intent);
                break;
            case R.id.tv_follow:
                // Follow and unfollow send the logged-in user as user_id and the profile owner as
                // friend_id.
                addFriend(mLoginProfile.id, userId);
                break;
            case R.id.tv_send_msg:
                gotoSendMsg();
                break;
            case R.id.tv_cancel_follow:
                cancelFollow(mLoginProfile.id, userId);
                break;
            case R.id.ll_follows:
                // Does nothing until getRunnerInfo has filled connectionsModel. The same guard is
                // used by the fans, friends and avatar cases below.
                if (connectionsModel == null) break;
                this.intent = new Intent(this, TrainingCampFollowListActivity.class);
                this.intent.putExtra("nickname", connectionsModel.nickname);
                this.intent.putExtra("user_id", connectionsModel.id);
                startActivity(this.intent);
                break;
            case R.id.ll_fans:
                if (connectionsModel == null) break;
                this.intent = new Intent(this, TrainingCampFansListActivity.class);
                this.intent.putExtra("nickname", connectionsModel.nickname);
                this.intent.putExtra("user_id", connectionsModel.id);
                startActivity(this.intent);
                break;
            case R.id.ll_friends:
                if (connectionsModel == null) break;
                this.intent = new Intent(this, TrainingCampFriendsListActivity.class);
                this.intent.putExtra("nickname", connectionsModel.nickname);
                this.intent.putExtra("user_id", connectionsModel.id);
                startActivity(this.intent);
                break;
            case R.id.civ_avatarurl:
                if (connectionsModel == null) break;
                Utils.setFullImage(this, connectionsModel.avatarurl);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
        llMenu = (LinearLayout) findViewById(R.id.ll_menu);
        llMenu.setOnClickListener(this);
        tvEditInfo = (TextView) findViewById(R.id.tv_edit_info);
        tvEditInfo.setOnClickListener(this);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        tvCancelFollow = (TextView) findViewById(R.id.tv_cancel_follow);
        tvCancelFollow.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        ibAddVideo = (ImageButton) findViewById(R.id.ib_add_video);
        ibAddVideo.setOnClickListener(this);
        tvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        tvSendMsg.setOnClickListener(this);

        svMain = (ScrollView) findViewById(R.id.sv_main);
        // The grid's layout manager refuses vertical scrolling, so scrolling happens in this
        // ScrollView. Its touch listener is the second way to trigger load-more.
        svMain.setOnTouchListener(new TouchListenerImpl());

        ivAvatarurl = (ImageView) findViewById(R.id.civ_avatarurl);
        ivAvatarurl.setOnClickListener(this);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvProfile = (TextView) findViewById(R.id.tv_profile);
        tvIdentityDescribe = (TextView) findViewById(R.id.tv_identity_describe);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvPraisedCount = (TextView) findViewById(R.id.tv_praised_count);
        tvFollowCount = (TextView) findViewById(R.id.tv_follow_count);
        tvFansCount = (TextView) findViewById(R.id.tv_fans_count);
        tvFriendCount = (TextView) findViewById(R.id.tv_friend_count);
        llPraised = (LinearLayout) findViewById(R.id.ll_praised);
        llPraised.setOnClickListener(this);
        llFollows = (LinearLayout) findViewById(R.id.ll_follows);
        llFollows.setOnClickListener(this);
        llFans = (LinearLayout) findViewById(R.id.ll_fans);
        llFans.setOnClickListener(this);
        llFriends = (LinearLayout) findViewById(R.id.ll_friends);
        llFriends.setOnClickListener(this);

        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        // Both tabs use the same content view R.id.tab. The tabs differ only in which list
        // showData gives the shared adapter.
        LayoutInflater.from(this).inflate(R.layout.runner_works_tab, tabHost.getTabContentView());
        // In the platform TabHost, addTab selects the first tab itself only while mCurrentTab is
        // -1. Setting -2 skips that automatic selection. If the reflection fails, the exception is
        // printed and the first tab is selected the usual way.
        try {
            // 通过反射修改 TabHost 的 mCurrentTab
            Class tabClass = tabHost.getClass();
            Field currentTabField = tabClass.getDeclaredField("mCurrentTab");
            currentTabField.setAccessible(true);
            currentTabField.setInt(tabHost, -2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabHost.addTab(tabHost.newTabSpec("works_video")
            .setIndicator("作品")
            .setContent(R.id.tab));
        tabHost.addTab(tabHost.newTabSpec("like_video")
            .setIndicator("喜欢")
            .setContent(R.id.tab));
        // The platform calls this after mCurrentTab has changed. updateTab therefore sees the new
        // tab as current, restyles it, and the matching stored list is then placed in the adapter.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTab(tabHost);
                if (tabId.equals("works_video")) {
                    mTabType = 0;
                    showData(mWorksVideoModels);
                } else if (tabId.equals("like_video")) {
                    mTabType = 1;
                    showData(mLikeVideoModels);
                }
            }
        });
        // setCurrentTab returns early when asked for the tab that is already current. Example with
        // mTabType 0: the field is set to 1, so setCurrentTab(0) differs from it, switches, and
        // runs the listener with works_video. Without this the tabs would stay unstyled.
        try {
            // 先设为另一个选项卡，使下面的 setCurrentTab 触发切换回调
            Class tabClass = tabHost.getClass();
            Field currentTabField = tabClass.getDeclaredField("mCurrentTab");
            currentTabField.setAccessible(true);
            if (mTabType == 0) currentTabField.setInt(tabHost, 1);
            else currentTabField.setInt(tabHost, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs before mVideoAdapter is created below. showData's null check therefore makes
        // this first callback only style the tabs.
        tabHost.setCurrentTab(mTabType);

        mRecyclerView = (LRecyclerView) findViewById(R.id.video_list);
        // Three columns.
        mLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mVideoAdapter = new VideoAdapter(this);
        mVideoAdapter.setOnItemClickListener(mVideoClickListener);
        // The click listener is set on the inner VideoAdapter. The LRecyclerViewAdapter wrapper is
        // what the LRecyclerView shows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mVideoAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 设置下拉刷新和加载更多
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                if (mTabType == 1) {
                    likePageNum = 0;
                    isLoadMoreLikes = true;
                    getUserLikeList(likePageNum, true);
                } else {
                    worksPageNum = 0;
                    isLoadMoreWorks = true;
                    getUserWorksList(worksPageNum, true);
                }
            }
        });
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // This path does not set isLoadingMore. It relies on the has-more flag only and raises the
        // counter before the request.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mTabType == 1) {
                    if (isLoadMoreLikes) {
                        likePageNum++;
                        getUserLikeList(likePageNum, false);
                    }
                } else {
                    if (isLoadMoreWorks) {
                        worksPageNum++;
                        getUserWorksList(worksPageNum, false);
                    }
                }
            }
        });
    }

    /**
     * 页面数据初始化
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle, or a bundle without user_id (Bundle.getInt then returns 0), closes the
        // screen before any request is sent.
        if (bundle == null) {
            finish();
            return;
        }
        userId = bundle.getInt("user_id");
        if (userId == 0) {
            finish();
            return;
        }

        // Editing, uploading, the menu and the friends count appear only on the user's own page.
        if(userId == mLoginProfile.id){
            tvEditInfo.setVisibility(View.VISIBLE);
            ibAddVideo.setVisibility(View.VISIBLE);
            llMenu.setVisibility(View.VISIBLE);
            llFriends.setVisibility(View.VISIBLE);
        } else {
            tvEditInfo.setVisibility(View.GONE);
            ibAddVideo.setVisibility(View.GONE);
            llMenu.setVisibility(View.GONE);
            llFriends.setVisibility(View.GONE);
        }

        // The three requests run at the same time and may answer in any order. Each list callback
        // updates the adapter only if its tab is the one shown.
        getRunnerInfo();
        worksPageNum = 0;
        isLoadMoreLikes = true;
        // Both lists start with a refresh request for page 0, so each callback clears its stored
        // list before adding.
        getUserWorksList(worksPageNum, true);
        likePageNum = 0;
        isLoadMoreWorks = true;
        getUserLikeList(likePageNum, true);
    }

    private VideoAdapter.OnItemClickListener mVideoClickListener = new VideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampClockVideoModel data, int position) {
            pageSnapPlayVideo(position);
        }
    };

    // 适配视频列表点击
    private void pageSnapPlayVideo(int position) {
        // Opens the full-screen player with the whole stored list of the current tab, its page
        // counter and its tab id. init_position is position minus one: a click reported at
        // position 1 opens index 0.
        Intent intent = new Intent(getBaseContext(), PageSnapPlayActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("init_position", position - 1);
        intent.putExtra("user_id", userId);
        if (mTabType == 1) {
            intent.putExtra("page_num", likePageNum);
            intent.putExtra("video_type", "like_video");
            bundle.putSerializable("clock_videos", mLikeVideoModels);
        } else {
            intent.putExtra("page_num", worksPageNum);
            intent.putExtra("video_type", "works_video");
            bundle.putSerializable("clock_videos", mWorksVideoModels);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //获取跑者基本信息
    private void getRunnerInfo() {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // visit_user_id is the viewer and user_id is the profile owner, so the response can carry
        // the viewer's follow_status towards this user.
        parames.put("visit_user_id", String.valueOf(mLoginProfile.id));
        parames.put("user_id", String.valueOf(userId));
        manager.sendComplexForm("https://api.runner-app.example/app_get_runner_info", parames, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                final int status = jsonObject.getInt("status");
                if(mProgressDialog != null) mProgressDialog.dismiss();
                // Any status other than 1 leaves the header as it was and only prints a line.
                if (status == 1) {
                    // The model is created once and reused. Later calls parse into the same
                    // object, so click handlers always read the latest profile.
                    if (connectionsModel == null) connectionsModel = new ConnectionsModel();
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    connectionsModel.parse(dataObject.getJSONObject("user_info"));
                    // All three follow buttons are hidden on every path here. For another user's
                    // profile, follow_status only changes the follow label: 0 gives "关注", 3 gives
                    // "回关", and 1 and 2 leave it unchanged.
                    if (userId == mLoginProfile.id) {
                        tvFollow.setVisibility(View.GONE);
                        tvCancelFollow.setVisibility(View.GONE);
                        tvSendMsg.setVisibility(View.GONE);
                    } else {
                        switch (connectionsModel.follow_status) {
                            case 0:
                                tvFollow.setText("关注");
                                tvFollow.setVisibility(View.GONE);
                                tvCancelFollow.setVisibility(View.GONE);
                                tvSendMsg.setVisibility(View.GONE);
                                break;
                            case 1:
                                tvFollow.setVisibility(View.GONE);
                                tvCancelFollow.setVisibility(View.GONE);
                                tvSendMsg.setVisibility(View.GONE);
                                break;
                            case 2:
                                tvFollow.setVisibility(View.GONE);
                                tvCancelFollow.setVisibility(View.GONE);
                                tvSendMsg.setVisibility(View.GONE);
                                break;
                            case 3:
                                tvFollow.setText("回关");
                                tvFollow.setVisibility(View.GONE);
                                tvCancelFollow.setVisibility(View.GONE);
                                tvSendMsg.setVisibility(View.GONE);
                            default:
                                break;
                        }
                    }
                    // 设置界面显示内容
                    Glide.with(TrainingCampPersonalCenterActivity.this)
                        .load(connectionsModel.avatarurl)
                        .into(ivAvatarurl);

                    tvNickname.setText(connectionsModel.nickname);
                    // The server may send the literal text "null". Both that text and a real null
                    // count as no profile text and show the placeholder.
                    if(connectionsModel.profile != null && !"null".equals(connectionsModel.profile)){
                        tvProfile.setText(connectionsModel.profile);
                    }else{
                        tvProfile.setText("暂无简介");
                    }
                    if(connectionsModel.identity_describe != null && !"null".equals(connectionsModel.identity_describe)){
                        // Comma-separated identities are shown with the Chinese enumeration comma:
                        // "a,b" becomes "a、b".
                        tvIdentityDescribe.setText(connectionsModel.identity_describe.replace(",","、"));
                        tvIdentityDescribe.setVisibility(View.VISIBLE);
                    }else{
                        tvIdentityDescribe.setText("");
                        tvIdentityDescribe.setVisibility(View.GONE);
                    }
                    if(connectionsModel.s_city != null && !"null".equals(connectionsModel.s_city)){
                        // The province is prefixed only when it differs from the city. Province P
                        // with city C shows "P·C", while province X with city X shows just "X".
                        if(!connectionsModel.s_city.equals(connectionsModel.s_province)) {
                            tvCity.setText(connectionsModel.s_province + "·" + connectionsModel.s_city);
                        } else {
                            tvCity.setText(connectionsModel.s_city);
                        }
                        tvCity.setVisibility(View.VISIBLE);
                    }else{
                        tvCity.setText("");
                        tvCity.setVisibility(View.GONE);
                    }

                    tvPraisedCount.setText(String.valueOf(connectionsModel.praised_count));
                    tvFollowCount.setText(String.valueOf(connectionsModel.follow_count));
                    tvFansCount.setText(String.valueOf(connectionsModel.fans_count));
                    tvFriendCount.setText(String.valueOf(connectionsModel.friend_count));

                    ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText(
                        "作品 " + connectionsModel.works_count);
                    ((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(
                        "喜欢 " + connectionsModel.like_count);
                } else {
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    System.out.println("***fail================");
                }
            }
        });
    }

    //获取用户作品列表
    private void getUserWorksList(int pageNum, boolean isRefresh) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // create_user_id is the profile owner whose works are listed, and user_id is the viewer.
        parames.put("create_user_id", String.valueOf(userId));
        parames.put("user_id", String.valueOf(mLoginProfile.id));
        parames.put("page", String.valueOf(pageNum));
        parames.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.runner-app.example/app_get_user_works_list", parames, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Any load-more response, success or failure, lets the ScrollView trigger fire
                // again.
                if (!isRefresh) isLoadingMore = false;
                final int status = jsonObject.getInt("status");
                if(mProgressDialog != null) mProgressDialog.dismiss();
                if (status == 1) {
                    // A refresh clears the stored list and stops the refresh indicator. A
                    // load-more only stops the load-more footer and then appends.
                    if (isRefresh) {
                        mWorksVideoModels.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray videos = dataObject.getJSONArray("list");
                    ArrayList<TrainingCampClockVideoModel> videoModels = new ArrayList<>();
                    // An item that throws while parsing is skipped. The size checks below count
                    // only parsed items, so a full page with one bad item counts as short and ends
                    // paging.
                    for (int i = 0; i < videos.length(); i++) {
                        try {
                            JSONObject data = videos.getJSONObject(i);
                            TrainingCampClockVideoModel videoModel = new TrainingCampClockVideoModel();
                            videoModel.parse(data);
                            videoModels.add(videoModel);
                            mWorksVideoModels.add(videoModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A page with fewer than pageSize items is the last one. With pageSize 15 and
                    // 37 works, pages 0 and 1 return 15 each and page 2 returns 7, which stops
                    // further loads. An empty page returns early; on a refresh of the shown tab it
                    // first empties the adapter.
                    if (videoModels.size() == 0) {
                        if (isRefresh && mTabType == 0) {
                            mVideoAdapter.update(videoModels, false);
                        }
                        mRecyclerView.setNoMore(true);
                        isLoadMoreWorks = false;
                        return;
                    } else if (videoModels.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                        isLoadMoreWorks = false;
                    }
                    // A refresh replaces the adapter contents and a load-more appends only this
                    // page. If the likes tab is shown, the page waits in mWorksVideoModels until
                    // the tab is switched.
                    if (mTabType == 0) {
                        mVideoAdapter.update(videoModels, !isRefresh);
                    }
                } else {
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    System.out.println("***fail================");
                    // On failure, a refresh only ends its indicator. A load-more also lowers the
                    // counter, so the next load-more asks for the same page again: counter 2
                    // fails, drops to 1, and the next attempt asks for 2.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        worksPageNum--;
                    }
                }
            }
        });
    }

    /**
     * 显示对应选项卡的视频列表
     * @param clockVideoModels 视频列表
     */
    private void showData(ArrayList<TrainingCampClockVideoModel> clockVideoModels) {
        // Guards the first tab callback in initView, which runs before the adapter exists. Passing
        // false replaces the adapter contents instead of appending.
        if (mVideoAdapter == null || clockVideoModels == null) return;
        mVideoAdapter.update(clockVideoModels, false);
    }

    //获取用户喜欢列表
    private void getUserLikeList(int pageNum, boolean isRefresh) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // Unlike the works request, only the profile owner's id is sent here. No viewer id goes
        // with it.
        parames.put("user_id", String.valueOf(userId));
        parames.put("page", String.valueOf(pageNum));
        parames.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.runner-app.example/app_get_user_like_list", parames, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Mirrors getUserWorksList, but uses the likes list, likePageNum, isLoadMoreLikes
                // and tab type 1.
                if (!isRefresh) isLoadingMore = false;
                final int status = jsonObject.getInt("status");
                if(mProgressDialog != null) mProgressDialog.dismiss();
                if (status == 1) {
                    if (isRefresh) {
                        mLikeVideoModels.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray videos = dataObject.getJSONArray("list");
                    ArrayList<TrainingCampClockVideoModel> videoModels = new ArrayList<>();
                    for (int i = 0; i < videos.length(); i++) {
                        try {
                            JSONObject data = videos.getJSONObject(i);
                            TrainingCampClockVideoModel videoModel = new TrainingCampClockVideoModel();
                            videoModel.parse(data);
                            videoModels.add(videoModel);
                            mLikeVideoModels.add(videoModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same page-size rule as the works list. An empty page empties the adapter
                    // only on a refresh while the likes tab is shown, then stops further loads.
                    if (videoModels.size() == 0) {
                        if (isRefresh && mTabType == 1) {
                            mVideoAdapter.update(videoModels, false);
                        }
                        mRecyclerView.setNoMore(true);
                        isLoadMoreLikes = false;
                        return;
                    } else if (videoModels.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                        isLoadMoreLikes = false;
                    }
                    // While the works tab is shown, this page stays only in mLikeVideoModels until
                    // the user switches to the likes tab.
                    if (mTabType == 1) {
                        mVideoAdapter.update(videoModels, !isRefresh);
                    }
                } else {
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        // A failed load-more lowers likePageNum so that page is requested again
                        // next time.
                        mRecyclerView.loadMoreComplete();
                        likePageNum--;
                    }
                }
            }
        });
    }

    /**
     * 更新选项卡样式
     */
    private void updateTab(final TabHost tabHost) {
        // Every tab gets the selector background and 16-size serif text. Only the current tab
        // keeps bold white text, and the others become normal grey.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_selector);

            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);
            tv.setTypeface(Typeface.SERIF, Typeface.BOLD);

            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColorStateList(R.color.white));
            } else {
                tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                tv.setTextColor(this.getResources().getColorStateList(R.color.gray_text));
            }
        }
    }

    /**
     * 添加好友
     * @param user_id 用户ID
     * @param friend_id 好友ID
     */
    private void addFriend(int user_id, int friend_id) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parames.put("user_id", String.valueOf(user_id));
        parames.put("friend_id", String.valueOf(friend_id));
        manager.sendComplexForm("https://api.runner-app.example/app_apply_add_friend", parames, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // On success the three follow buttons are hidden. follow_status then moves 0 to 1,
                // and any other value to 2 (3 becomes 2). If the profile is not loaded yet, the
                // buttons are hidden but no status is changed.
                if (jsonObject.get("status").equals(1)) {
                    tvFollow.setVisibility(View.GONE);
                    tvCancelFollow.setVisibility(View.GONE);
                    tvSendMsg.setVisibility(View.GONE);
                    if (connectionsModel == null) return;
                    if (connectionsModel.follow_status == 0) connectionsModel.follow_status = 1;
                    else connectionsModel.follow_status = 2;
                } else {
                    ToastUtil.show(TrainingCampPersonalCenterActivity.this, "网络异常，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * 取消关注
     * @param user_id 用户ID
     * @param friend_id 好友ID
     */
    private void cancelFollow(int user_id, int friend_id) {
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        parames.put("user_id", String.valueOf(user_id));
        parames.put("friend_id", String.valueOf(friend_id));
        // Asks the server to set the follow relation to 0.
        parames.put("follow_status", "0");
        manager.sendComplexForm("https://api.runner-app.example/app_modify_friend_info", parames, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    if (connectionsModel == null) return;
                    // Status 1 goes back to 0 with label "关注". Any other status becomes 3 with
                    // label "回关". A null model returns before any view changes.
                    if (connectionsModel.follow_status == 1) {
                        tvFollow.setText("关注");
                        connectionsModel.follow_status = 0;
                    } else {
                        tvFollow.setText("回关");
                        connectionsModel.follow_status = 3;
                    }
                    // The follow label is updated, but the button ends up hidden together with the
                    // other two.
                    tvFollow.setVisibility(View.VISIBLE);
                    tvFollow.setVisibility(View.GONE);
                    tvCancelFollow.setVisibility(View.GONE);
                    tvSendMsg.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(TrainingCampPersonalCenterActivity.this, "网络异常，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * 跳转到聊天界面
     */
    private void gotoSendMsg() {
        intent = new Intent(this, FriendChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("prePageType", 9);
        // The chat screen gets the loaded profile model, which is null if the profile response has
        // not arrived yet.
        bundle.putSerializable("connectionModel", connectionsModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 滑动到底部时加载更多
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The bottom is reached when scroll offset plus viewport height equals the
                    // content height. Content 2400 with viewport 1600 fires at scrollY 800. The
                    // scrollY != 0 check keeps content that fits on one screen, where 0 + height
                    // already equals the content height, from firing.
                    int scrollY=view.getScrollY();
                    int height=view.getHeight();
                    int scrollViewMeasuredHeight = svMain.getChildAt(0).getMeasuredHeight();
                    // isLoadingMore blocks repeats while a load-more from this trigger is still
                    // pending. The current tab's has-more flag must also be true before the
                    // counter is raised.
                    if(!isLoadingMore && scrollY != 0 && scrollY+height == scrollViewMeasuredHeight){
                        if (mTabType == 1) {
                            if (isLoadMoreLikes) {
                                isLoadingMore = true;
                                likePageNum++;
                                getUserLikeList(likePageNum, false);
                            }
                        } else {
                            if (isLoadMoreWorks) {
                                isLoadingMore = true;
                                worksPageNum++;
                                getUserWorksList(worksPageNum, false);
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the ScrollView, so it keeps scrolling normally
            // while this listener watches.
            return false;
        }
    }
}
