/*
 * Shows one training camp's home screen: its title, a banner, recommended videos, a two-column
 * video list and a paged information feed. onCreate registers a refresh receiver, then calls
 * initView before initData. initData reads the camp id and member identity from the launch intent,
 * then requests the videos and the first information page. The videos response fills
 * mTrainingCampInfo, and both menus depend on it. Information paging shares pageNum, isLoadMore
 * and isLoadingPage between the LRecyclerView listeners, the ScrollView touch listener and the
 * response handler in getInformationList.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampInformationModel;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.PLVideoPlayActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampInformationAdapter;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampTwoVideoNormalAdapter;
import com.draroto.app.ui.adapter.TrainingCamp.TwoColumnVideoAdapter;
import com.draroto.app.ui.widget.GlideImageLoader;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the six clickable views wired in initView all dispatch
 * through onClick by view id.
 */
public class TrainingCampHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by getTrainingCampVideos and modifyTrainingCampInfo: each call replaces it with a new
     * cancelable dialog, and the response dismisses whichever dialog is current.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Reused by every menu and "more" navigation; each branch builds a fresh Intent before filling
     * in extras.
     */
    private Intent intent;
    private AlertDialog.Builder build;

    /**
     * Both values are read from the launch extras in initData and forwarded unchanged to the child
     * screens; an identity of "1" or "2" shows the manage button.
     */
    private String mTrainingCampId, mTrainingCampMemberIdentity;
    /**
     * Null until a video response arrives with status 1; until then, the menu entries that need it
     * ("修改训练营信息" and "推荐视频") do nothing.
     */
    private TrainingCampModel mTrainingCampInfo;

    // UI变量
    private LinearLayout mBack;
    private TextView tvTitle;
    private TextView tvManagerCamp;
    private ScrollView mScrollView;
    private TextView tvAbout;
    private Banner banner;

    // 推荐视频变量
    private RelativeLayout rlRecommendVideoArea;
    private RecyclerView rvRecommendVideos;
    private TrainingCampTwoVideoNormalAdapter mNormalVideoAdapter;
    private LinearLayout llNoRecommendVideos;

    // 视频列表变量
    private ListView lvVideos;
    private TextView tvMoreRecommendVideos;
    private TextView tvMoreVideos;
    private LinearLayout llNoVideos;
    private ArrayList<TrainingCampVideoModel> mVideos;
    private TwoColumnVideoAdapter twoColumnVideoAdapter;

    // 资讯列表变量
    private TextView tvMoreInformation;
    private LinearLayout llNoInformations;
    private LRecyclerView mRecyclerView;
    private TrainingCampInformationAdapter mCampInformationAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * pageNum is the zero-based index sent as "page". pageSize is sent as "page_size" and also
     * acts as the end-of-list threshold: a page holding fewer or more items than pageSize stops
     * further paging.
     */
    private int pageNum = 0, pageSize = 1;
    /**
     * Cleared when a page comes back short or empty, which blocks the scroll-to-bottom trigger; a
     * pull-to-refresh or initData sets it back to true.
     */
    private boolean isLoadMore= true;
    /**
     * True while a scroll-triggered page request is waiting for its response.
     */
    private boolean isLoadingPage = false;

    /**
     * Single shared HTTP helper obtained in onCreate; every request in this activity posts a form
     * through it and handles the JSON reply in an OkHttpManager.Fun4 callback.
     */
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the status bar to its light style before the layout is inflated.
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.training_camp_home);

        manager = OkHttpManager.getInstance();

        IntentFilter filter = new IntentFilter();
        // Other screens can broadcast this action to make the home screen reload through initData.
        filter.addAction("action.refreshHomeData");
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(mRefreshBroadcastReceiver, filter);

        // Must run before initData, because initData and its responses write to tvManagerCamp, the
        // adapters and the placeholder views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;

            case R.id.tv_manager_camp:
                // Opens the manage menu attached to the button. Items are matched by their label
                // text, so each string in this array must equal a case label in onSelect exactly,
                // or the tap does nothing.
                new XPopup.Builder(this)
                        .atView(tvManagerCamp)
                        .hasShadowBg(false)
                        .asAttachList(new String[]{"视频管理", "资讯管理", "修改训练营信息", "成员管理", "推荐视频"},
                                null,
                                -30, -20,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (text) {
                                            case "视频管理":
                                                intent = new Intent(getBaseContext(), TrainingCampVideoListActivity.class);
                                                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                                                startActivity(intent);
                                                break;

                                            case "资讯管理":
                                                intent = new Intent(getBaseContext(), TrainingCampInformationListActivity.class);
                                                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                                                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingCampMemberIdentity);
                                                startActivity(intent);
                                                break;

                                            case "修改训练营信息":
                                                // The camp model exists only after a successful
                                                // video response, so the edit screen is not opened
                                                // before then.
                                                if (mTrainingCampInfo == null) {
                                                    break;
                                                }
                                                intent = new Intent(getBaseContext(), TrainingCampApplyActivity.class);
                                                // The cast succeeds only if TrainingCampModel
                                                // implements Parcelable; otherwise it throws
                                                // ClassCastException when tapped.
                                                intent.putExtra("TRAINING_CAMP_MODEL", (Parcelable) mTrainingCampInfo);
                                                startActivity(intent);
                                                break;

                                            case "成员管理":
                                                intent = new Intent(getBaseContext(), TrainingCampMemberListActivity.class);
                                                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                                                startActivity(intent);
                                                break;

                                            case "推荐视频": {
                                                if (mTrainingCampInfo == null) {
                                                    break;
                                                }
                                                // The server-side status picks the dialog: 0 means
                                                // never applied, 1 under review, 2 approved, 3
                                                // rejected and 4 hidden. Only 0 and 3 offer to
                                                // submit through modifyTrainingCampInfo. Any other
                                                // value shows no dialog.
                                                switch (mTrainingCampInfo.recommend_video_status) {
                                                    case 0: {
                                                        build = new AlertDialog.Builder(TrainingCampHomeActivity.this);
                                                        build.setTitle("申请链接推荐视频");
                                                        build.setMessage("确定要申请链接示例训练营推荐视频吗？");

                                                        //确认按钮
                                                        build.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Sends the request that sets the camp's recommend
                                                                // status to 1 (under review).
                                                                modifyTrainingCampInfo();
                                                            }
                                                        });
                                                        //取消按钮
                                                        build.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        build.show();
                                                        break;
                                                    }

                                                    case 1: {
                                                        build = new AlertDialog.Builder(TrainingCampHomeActivity.this);
                                                        build.setTitle("审核中");
                                                        build.setMessage("正在审核中，请耐心等待");

                                                        //确认按钮
                                                        build.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        build.show();
                                                        break;
                                                    }

                                                    case 2: {
                                                        build = new AlertDialog.Builder(TrainingCampHomeActivity.this);
                                                        build.setTitle("已通过");
                                                        build.setMessage("已经成功链接示例推荐视频，无需再次申请");

                                                        //确认按钮
                                                        build.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        build.show();
                                                        break;
                                                    }

                                                    case 3: {
                                                        build = new AlertDialog.Builder(TrainingCampHomeActivity.this);
                                                        build.setTitle("申请被拒绝");
                                                        build.setMessage("申请已被拒绝，具体情况请联系专属教练，解决后再继续提交申请");

                                                        //确认按钮
                                                        build.setPositiveButton("再申请", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Re-applying after a rejection sends the same
                                                                // request as a first application.
                                                                modifyTrainingCampInfo();
                                                            }
                                                        });
                                                        //取消按钮
                                                        build.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        build.show();
                                                        break;
                                                    }

                                                    case 4: {
                                                        build = new AlertDialog.Builder(TrainingCampHomeActivity.this);
                                                        build.setTitle("已隐藏");
                                                        build.setMessage("推荐视频已被隐藏，想要展示请在【修改训练营信息】进行修改");

                                                        //确认按钮
                                                        build.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        build.show();
                                                        break;
                                                    }
                                                }
                                                // Leaves the outer "推荐视频" case once the status
                                                // dialog has been shown.
                                                break;
                                            }
                                        }
                                    }
                                })
                        .show();

                break;

            case R.id.tv_about:
                // The about menu; both entries pass the camp id and the member identity on to the
                // next screen.
                new XPopup.Builder(this)
                        .atView(tvAbout)
                        .hasShadowBg(false)
                        .asAttachList(new String[]{"留言", "训练营简介"},
                                null,
                                0, -20,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (text) {
                                            case "留言":
                                                intent = new Intent(getBaseContext(), TrainingCampLeaveMessageActivity.class);
                                                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                                                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingCampMemberIdentity);
                                                startActivity(intent);
                                                break;

                                            case "训练营简介":
                                                intent = new Intent(TrainingCampHomeActivity.this, TrainingCampInfoActivity.class);
                                                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                                                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingCampMemberIdentity);
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                })
                        .show();
                break;

            case R.id.tv_more_information:
                intent = new Intent(getBaseContext(), TrainingCampInformationListActivity.class);
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingCampMemberIdentity);
                startActivity(intent);
                break;

            case R.id.tv_more_videos:
                intent = new Intent(getBaseContext(), TrainingCampVideoBrowsesActivity.class);
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                // video_type 2 opens the camp's full video list, and the recommended-videos link
                // below passes 1 to the same browse screen.
                intent.putExtra("video_type", 2);
                startActivity(intent);
                break;

            case R.id.tv_more_recommend_videos:
                intent = new Intent(getBaseContext(), TrainingCampVideoBrowsesActivity.class);
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                intent.putExtra("video_type", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up every view, attaches click listeners and sets up the two recycler views. It must
     * run once before any data arrives.
     */
    private void initView() {
        mBack = findViewById(R.id.back_tv);
        mBack.setOnClickListener(this);

        tvManagerCamp = findViewById(R.id.tv_manager_camp);
        tvManagerCamp.setOnClickListener(this);

        tvAbout = findViewById(R.id.tv_about);
        tvAbout.setOnClickListener(this);

        mScrollView = findViewById(R.id.sv_home);
        // The outer ScrollView does the scrolling for the whole page, so this touch listener is
        // what loads further information pages when the user drags to the bottom.
        mScrollView.setOnTouchListener(new TrainingCampHomeActivity.TouchListenerImpl());

        tvTitle = findViewById(R.id.tv_title);

        banner = findViewById(R.id.banner);

        rlRecommendVideoArea = findViewById(R.id.rl_recommend_video_area);

        rvRecommendVideos = findViewById(R.id.rv_recommend_videos);
        // This local GridLayoutManager hides the OkHttpManager field of the same name, but only
        // inside initView.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvRecommendVideos.setLayoutManager(manager);
        // Nested scrolling is off so that the two-column grid moves with the outer ScrollView
        // instead of scrolling on its own.
        rvRecommendVideos.setNestedScrollingEnabled(false);
        mNormalVideoAdapter = new TrainingCampTwoVideoNormalAdapter(this);
        rvRecommendVideos.setAdapter(mNormalVideoAdapter);

        tvMoreRecommendVideos = findViewById(R.id.tv_more_recommend_videos);
        tvMoreRecommendVideos.setOnClickListener(this);

        llNoRecommendVideos = findViewById(R.id.ll_no_recommend_videos);

        lvVideos = findViewById(R.id.lv_videos);

        llNoVideos = findViewById(R.id.ll_no_video);

        tvMoreVideos = findViewById(R.id.tv_more_videos);
        tvMoreVideos.setOnClickListener(this);

        tvMoreInformation = findViewById(R.id.tv_more_information);
        tvMoreInformation.setOnClickListener(this);

        llNoInformations = findViewById(R.id.ll_no_information);

        mRecyclerView = findViewById(R.id.list_information);

        mLayoutManager = new LinearLayoutManager(this);
        // Vertical scrolling is disabled so the information list lays out fully inside the
        // ScrollView; paging is then driven by TouchListenerImpl rather than by the list's own
        // scrolling.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);
        mCampInformationAdapter = new TrainingCampInformationAdapter(this);
        // The LRecyclerViewAdapter wraps the content adapter so that LRecyclerView can add its
        // refresh header and load-more footer around the items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCampInformationAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets all paging state, then requests page 0 with type true
                // so the list content is replaced rather than appended to.
                pageNum = 0;
                isLoadMore = true;
                isLoadingPage = false;
                getInformationList(pageNum, true);
            }
        });
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances to the next page before the request; if the server reports failure,
                // getInformationList rolls pageNum back by one so a retry asks for the same page.
                pageNum = pageNum + 1;
                getInformationList(pageNum, false);
            }
        });
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate contains only this action, and it reloads the
            // whole screen from the launch extras.
            if (action.equals("action.refreshHomeData")) {
                initData();
            }
        }
    };

    /**
     * Reloads everything from the launch extras: the videos and camp info, the visibility of the
     * manage button, and page 0 of the information list. onCreate calls it, and so does the
     * refresh broadcast.
     */
    private void initData() {
        mVideos = new ArrayList<>();
        // The extras come from the intent that started this activity, so a refresh broadcast
        // reloads the same camp rather than a different one.
        Bundle bundle = getIntent().getExtras();

        // 1.初始化列表
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");
        // Videos and camp info are requested only when an id is present; with a null or empty id,
        // mTrainingCampInfo keeps its previous value.
        if (mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            getTrainingCampVideos(mTrainingCampId);
        }

        // 2.获取训练营身份
        if (bundle.containsKey("TRAINING_CAMP_MEMBER_IDENTITY")) {
            mTrainingCampMemberIdentity = bundle.getString("TRAINING_CAMP_MEMBER_IDENTITY");
            // Only identity "1" or "2" shows the manage menu. A missing key, a null value or any
            // other string hides it.
            if (mTrainingCampMemberIdentity != null && (mTrainingCampMemberIdentity.equals("1") || mTrainingCampMemberIdentity.equals("2"))) {
                tvManagerCamp.setVisibility(View.VISIBLE);
            } else {
                tvManagerCamp.setVisibility(View.GONE);
            }
        } else {
            tvManagerCamp.setVisibility(View.GONE);
        }

        // 3.刷新资讯列表
        pageNum = 0;
        isLoadMore = true;
        isLoadingPage = false;
        getInformationList(pageNum, true);
    }

    /**
     * Posts the camp id and user id. On status 1 it parses the camp info and fills the title, the
     * banner, the recommended grid and the video list, and it dismisses the progress dialog on
     * both branches.
     */
    private void getTrainingCampVideos(String in_training_camp_id) {
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // dismiss it with back while the request is still running.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading),true, true);
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("training_camp_id", in_training_camp_id);
        map.put("user_id", String.valueOf(mLoginProfile.id));

        manager.sendComplexForm("https://api.backend.example/app_get_training_camp_videos", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The comparison is with the Integer 1, so it matches only a numeric status of 1;
                // a string "1" falls through to the error toast.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject info = data.getJSONObject("training_camp_info");
                    mTrainingCampInfo = new TrainingCampModel();
                    // The camp model is parsed first because the recommend-video check below and
                    // both menus read it.
                    mTrainingCampInfo.parse(info);
                    tvTitle.setText(info.getString("title"));

                    // 1.banner处理
                    if (!TextUtils.isEmpty(info.getString("banner_list")) || info.getString("banner_list") != null) {
                        // The banner field is a comma-separated list of image addresses; for
                        // example, "a.jpg,b.jpg" becomes a list of two images.
                        String[] bannerList = info.getString("banner_list").split(",");
                        List<String> banners = new ArrayList<>();
                        if (bannerList.length > 0) {
                            for (String s : bannerList) {
                                banners.add(s);
                            }

                            initBanner(banners);
                        }
                    }

                    // 2.推荐视频处理
                    JSONArray recommend_array = data.getJSONArray("recommend_video_list");
                    ArrayList<TrainingCampVideoModel> recommendModels = new ArrayList<>();
                    // The "no recommended videos" placeholder appears only when the array is
                    // empty.
                    if (recommend_array != null && recommend_array.length() != 0) {
                        llNoRecommendVideos.setVisibility(View.GONE);
                    } else {
                        llNoRecommendVideos.setVisibility(View.VISIBLE);
                    }

                    // Each element is parsed on its own, so one bad entry is dropped and the rest
                    // are still shown.
                    for (int i = 0; i < recommend_array.length(); i++) {
                        try {
                            JSONObject temp = recommend_array.getJSONObject(i);
                            TrainingCampVideoModel model = new TrainingCampVideoModel();
                            model.parse(temp);
                            recommendModels.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    // The recommended area is shown only when the status is 2 (approved); every
                    // other status hides it, even if the server returned videos.
                    if (mTrainingCampInfo != null && mTrainingCampInfo.recommend_video_status == 2) {
                        // This passes the same false flag that getInformationList passes on a
                        // refresh.
                        mNormalVideoAdapter.update(recommendModels, false);
                        rlRecommendVideoArea.setVisibility(View.VISIBLE);
                    } else {
                        rlRecommendVideoArea.setVisibility(View.GONE);
                    }

                    // 3.视频列表处理
                    JSONArray array = data.getJSONArray("list");
                    ArrayList<TrainingCampVideoModel> models = new ArrayList<>();
                    if (array != null && array.length() != 0) {
                        llNoVideos.setVisibility(View.GONE);
                    } else {
                        llNoVideos.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject temp = array.getJSONObject(i);
                            TrainingCampVideoModel model = new TrainingCampVideoModel();
                            model.parse(temp);
                            models.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    // mVideos and the new adapter share the same list instance.
                    mVideos = models;
                    // A new adapter is built on each response, and the click listener has to be
                    // attached to it every time.
                    twoColumnVideoAdapter = new TwoColumnVideoAdapter(getBaseContext(), R.layout.item_two_column_video, models);
                    twoColumnVideoAdapter.setOnItemClickListener(videoClickListener);
                    lvVideos.setAdapter(twoColumnVideoAdapter);

                    Utils.setListViewHeightBasedOnChildren(lvVideos);

                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(TrainingCampHomeActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }

    private TwoColumnVideoAdapter.OnItemClickListener videoClickListener = new TwoColumnVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampVideoModel model) {
            // Forwards the tapped video's URL, title and cover to the player.
            playVideo(model.video_url, model.video_title, model.cover_map);
        }
    };

    /**
     * Opens the player; the extra keys "videoPath", "videoTitle" and "coverMap" must match what
     * PLVideoPlayActivity reads.
     */
    private void playVideo(String videoPath, String videoTitle, String coverMap) {
        Intent intent = new Intent(getBaseContext(), PLVideoPlayActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("coverMap", coverMap);
        startActivity(intent);
    }

    public void initBanner(List<String> images) {
        // An empty list receives one placeholder image so the banner still has something to show.
        // The caller's list is modified in place.
        if (images.size() <= 0) {
            images.add("http://api.backend.example/app_file/images/no_img_loading.png");
        }

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        // Banner clicks are received but have no effect.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }

    /**
     * Requests one page of information. type true means a refresh that replaces the list; false
     * means the next page, appended to it. If mShareModel or mLoginProfile is null, it returns
     * without sending a request.
     */
    private void getInformationList(int page, boolean type) {
        if (mShareModel != null && mLoginProfile != null) {
            Map<String, String> map = new HashMap<>();
            map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
            map.put("training_camp_id", mTrainingCampId);
            map.put("user_id", String.valueOf(mLoginProfile.id));
            map.put("page", String.valueOf(page));
            map.put("page_size", String.valueOf(pageSize));

            manager.sendComplexForm("https://api.backend.example/app_get_training_camp_informations", map, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    // isLoadingPage is cleared for every page response, whatever the status, so a
                    // failed page does not lock out the scroll trigger.
                    if (!type) {
                        isLoadingPage = false;
                    }
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // 1.停止刷新或加载
                        if (type){
                            mRecyclerView.refreshComplete();
                        }else{
                            mRecyclerView.loadMoreComplete();
                        }

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        ArrayList<TrainingCampInformationModel> models = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject temp = array.getJSONObject(i);
                                TrainingCampInformationModel model = new TrainingCampInformationModel();
                                model.parse(temp);

                                models.add(model);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 2.显示无内容图标
                        if(models.size() == 0){
                            if(pageNum == 0) {
                                llNoInformations.setVisibility(View.VISIBLE);
                            } else {
                                llNoInformations.setVisibility(View.GONE);
                            }

                            if (type) {
                                mCampInformationAdapter.update(models, false);
                            }
                            mRecyclerView.setNoMore(true);
                            isLoadMore= false;
                            return;
                        }

                        // 3.判断是否达到分页数，如果未达到，则不调用了。
                        if(models.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                            isLoadMore= false;
                        }

                        // The second argument is !type: false on a refresh, which matches the
                        // replace call above, and true when loading more, so new items are
                        // appended.
                        mCampInformationAdapter.update(models, !type);
                    } else {
                        System.out.println("***fail================");
                        if (type){
                            mRecyclerView.refreshComplete();
                        }else{
                            mRecyclerView.loadMoreComplete();
                            // Undoes the increment made by the load-more or scroll trigger, so the
                            // next attempt requests the same page.
                            pageNum = pageNum - 1;
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Loads the next information page when a drag reaches the bottom of the outer ScrollView.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // 表示已经到底部
                    //v.getScrollY() + v.getHeight() 表示当前view 到顶端的距离
                    if (v.getScrollY() != 0 && (v.getScrollY() + v.getHeight()) == mScrollView.getChildAt(0).getMeasuredHeight() && isLoadMore && !isLoadingPage) {
                        isLoadingPage = true;
                        pageNum = pageNum + 1;
                        getInformationList(pageNum, false);
                    }
                    break;
                }
            }

            // Returns false so the ScrollView still handles the event and keeps scrolling
            // normally.
            return false;
        }
    }

    /**
     * Submits the recommend-video application by setting recommend_video_status to 1 for this
     * camp. Callers reach it only after the menu's null check on mTrainingCampInfo. The local
     * model is not updated, so the menu keeps showing the old status until initData runs again.
     */
    private void modifyTrainingCampInfo() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.submit_ing), true, true);
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("id", String.valueOf(mTrainingCampInfo.id));
        map.put("recommend_video_status", "1");

        manager.sendComplexForm("https://api.backend.example/app_modify_training_camp_info", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The dialog is dismissed before the status check, so it closes on success and on
                // error alike.
                mProgressDialog.dismiss();
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ToastUtil.show(TrainingCampHomeActivity.this, "申请已提交，请耐心等待。", Gravity.CENTER);
                } else {
                    ToastUtil.show( TrainingCampHomeActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }
}
