/*
 * Shows a searchable, paged list of one training camp's videos fetched from the server, with
 * pull-to-refresh and load-more. The field pageNum is shared by every trigger: first load,
 * pull-down, the search button, the keyboard search action and the "action.refreshVideos"
 * broadcast all reset it to 0 and request with isRefresh true, while load-more increments it and
 * requests with isRefresh false. The response callback parses the JSON list into models, hands
 * them to the adapter, ends the matching refresh or load-more state and marks the end of data when
 * a page comes back short. Tapping a video opens the player with its URL, title and cover; the
 * add-video view opens the add screen with the camp id. initView must run before initData, because
 * the first request reads etSearch and the list views.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.PLVideoPlayActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampVideoAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营视频列表
 */
public class TrainingCampVideoListActivity extends BaseActivity implements View.OnClickListener {

    // 每页加载条数
    private int pageNum = 0;
    /**
     * Sent as page_size; a page holding fewer items than this (e.g. 4 of 10) is taken as the last
     * one.
     */
    private int pageSize = 10;
    // 进度提示
    private ProgressDialog mProgressDialog;
    // 服务请求类
    private OkHttpManager manager;
    // 返回button
    private LinearLayout mBack;
    // 视频列表
    private LRecyclerView mRecyclerView;
    /**
     * Wraps mAdapter; the LRecyclerView is given this wrapper, not mAdapter directly.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TrainingCampVideoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    // 训练营参数
    private String mTrainingCampId;
    private TrainingCampModel mTrainingCampInfo;
    // 搜索
    private EditText etSearch;
    private Button btSearch;
    // 添加视频
    private TextView tvAddVideo;
    // 空数据容器
    private LinearLayout rlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_training_camp_video_list);

        // The same manager instance carries every list request made from this screen.
        manager = OkHttpManager.getInstance();

        // 注册视频刷新广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshVideos");
        // Paired with the unregister in onDestroy; any sender of this action reloads the list from
        // page 0.
        registerReceiver(mRefreshBroadcastReceiver,intentFilter);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, otherwise the receiver would keep referencing a
        // destroyed activity.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    // 视频刷新广播
    private BroadcastReceiver mRefreshBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action; the check keeps the reload tied to it alone.
            if(intent.getAction().equals("action.refreshVideos")) {
                pageNum = 0;
                getTrainingCampVideoList(pageNum, true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // 返回按钮
            case R.id.ll_back:
                finish();
                break;

            // 添加视频
            case R.id.tv_add_video:
                Intent intent = new Intent(TrainingCampVideoListActivity.this, TrainingCampAddVideoActivity.class);
                // Uses the same key that initData reads, so the add screen gets this camp's id.
                intent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                startActivity(intent);
                break;

            // 搜索
            case R.id.btn_search:
                // A new search restarts at page 0 so its results replace the list instead of being
                // appended.
                pageNum = 0;
                getTrainingCampVideoList(pageNum, true);
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        // 添加视频
        tvAddVideo = (TextView) findViewById(R.id.tv_add_video);
        tvAddVideo.setOnClickListener(this);

        // 搜索
        btSearch = (Button) findViewById(R.id.btn_search);
        btSearch.setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getTrainingCampVideoList(pageNum, true);
                    return true;
                }
                return false;
            }
        });

        // 空数据容器
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        // 视频列表
        mRecyclerView = (LRecyclerView) findViewById(R.id.training_camp_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TrainingCampVideoAdapter(this);
        // Taps on rows reach mVideoClickListener, which starts playback.
        mAdapter.setOnItemClickListener(mVideoClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 下啦刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTrainingCampVideoList(pageNum, true);
            }
        });

        // 设置下拉刷新进度位置
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        // Converts 24dp to pixels for the progress end offset; at a density of 2.0 this gives
        // 48px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // 加载动画
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // 加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; the failure branch of the callback decrements it
                // again so the same page is retried.
                pageNum++;
                getTrainingCampVideoList(pageNum, false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取训练营信息
        Bundle bundle = getIntent().getExtras();
        // The starting Intent must carry extras holding TRAINING_CAMP_ID; it is also passed on to
        // the add-video screen.
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");

        // 获取视频列表
        if(mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            // Only a non-empty id triggers the first load; otherwise the list stays empty until
            // another trigger fires.
            pageNum = 0;
            getTrainingCampVideoList(pageNum, true);
        }
    }

    /**
     * 视频点击
     */
    private TrainingCampVideoAdapter.OnItemClickListener mVideoClickListener = new TrainingCampVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampVideoModel data) {
            // Passes the model's url, title and cover to the player.
            playVideo(data.video_url, data.video_title, data.cover_map);
        }
    };

    /**
     * 视频播放
     * @param videoUrl
     * @param videoTitle
     * @param videoThumb
     */
    private void playVideo(String videoUrl, String videoTitle, String videoThumb) {
        // 跳转视频播放
        Intent intent = new Intent(getBaseContext(), PLVideoPlayActivity.class);
        // These keys are what PLVideoPlayActivity is given to read the path, title and cover.
        intent.putExtra("videoPath", videoUrl);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("coverMap", videoThumb);
        this.startActivity(intent);
    }

    /**
     * 获取训练营视频列表
     * @param pageNum
     * @param isRefresh
     */
    private void getTrainingCampVideoList(final int pageNum, final boolean isRefresh) {
        // Each call shows a new cancelable dialog and overwrites the field, which the callback
        // dismisses on any status.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("training_camp_id", mTrainingCampId);
        // mLoginProfile comes from BaseActivity and must be set before the first request.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Current search box text is sent on every page, so load-more pages continue the same
        // query; empty text is sent as "".
        params.put("search_text", etSearch.getText().toString());

        // 请求接口
        manager.sendComplexForm("https://api.service.example/app_get_training_camp_videos_browse", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // getInt throws JSONException if "status" is missing, which leaves onResponse
                // before the dialog is dismissed.
                int status = jsonObject.getInt("status");
                mProgressDialog.dismiss();

                if (status == 1) {
                //接口请求成功
                    if(isRefresh) {
                        // Ends only the state that started this request: the refresh header or the
                        // load-more footer.
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<TrainingCampVideoModel> videoList = new ArrayList<>();
                    TrainingCampVideoModel mVideoInfo;
                    for (int i=0; i<list.length(); ++i) {
                        // A malformed item is skipped and the remaining items still load.
                        try {
                            JSONObject mFeedObj = list.getJSONObject(i);
                            mVideoInfo = new TrainingCampVideoModel();
                            mVideoInfo.parse(mFeedObj);
                            videoList.add(mVideoInfo);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    // 设置刷新完成,将布局向下收缩
                    mSwipeLayout.setRefreshing(false);

                    // 设置没有数据的逻辑
                    if(videoList.size() == 0)
                    {
                        // Reads the field, not the parameter; both hold the requested page, so the
                        // empty view appears only when page 0 returns nothing.
                        if(TrainingCampVideoListActivity.this.pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                        if(isRefresh) {
                            // On a refresh an empty list is pushed so earlier rows are cleared; on
                            // load-more the rows already shown stay.
                            mAdapter.update(videoList, false);
                        }
                        // 设置没有更多
                        mRecyclerView.setNoMore(true);
                    } else {
                        // Any returned item hides the empty-state view that an earlier empty
                        // result may have shown.
                        rlNoData.setVisibility(View.GONE);

                        // E.g. with pageSize 10, a reply of 4 items stops further load-more calls.
                        if(videoList.size() != pageSize) {
                            // 设置没有更多
                            mRecyclerView.setNoMore(true);
                        }
                        // The second argument is !isRefresh, so it is true only for load-more
                        // pages.
                        mAdapter.update(videoList, !isRefresh);
                    }
                } else {
                //接口返回错误信息
                    System.out.println("***fail================");
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again.
                        TrainingCampVideoListActivity.this.pageNum--;
                    }
                    // Collapses the pull-down indicator on failure too, so it does not keep
                    // spinning.
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
