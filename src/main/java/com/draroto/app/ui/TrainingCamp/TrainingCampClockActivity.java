/*
 * Shows a training camp's clock-in videos in a two-column staggered grid, loaded page by page from
 * a server and filtered by the title typed in the search box. Pull-to-refresh, the search button
 * and the keyboard search action all reset pageNum to 0 and reload, while scrolling to the end
 * raises pageNum and loads the next page. Each response is parsed into models, with the screen
 * width added to every entry first, and handed to the adapter, which also drives the empty view
 * and the no-more state. Tapping a video opens a paging player with the adapter's current list and
 * the page number.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampClockVideoAdapter;
import com.draroto.app.utils.Utils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.anyrtc.common.utils.ScreenUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡
 **/
public class TrainingCampClockActivity extends BaseActivity implements View.OnClickListener {

    private String mTrainingCampId;
    private ProgressDialog mProgressDialog;
    private TextView tvTopTitle;
    private LinearLayout mBack, rlNoData;
    private Button btSearch;
    private TextView tvPersonnalCenter;
    private EditText etSearch;
    private ImageButton ibAddVideo;
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TrainingCampClockVideoAdapter mCampVideoAdapter;
    private OkHttpManager manager;
    private Intent intent;
    /**
     * Zero-based index of the last requested page, shared by every load path. Refresh and search
     * set it to 0, load-more raises it before sending, and a failed load-more lowers it again.
     */
    private int pageNum = 0;
    /**
     * Sent as page_size and compared with each response's item count. A page with fewer than 10
     * items marks the end of the list.
     */
    private int pageSize = 10;
    /**
     * Refilled from the adapter just before the player opens, so it holds what the adapter shows
     * at that moment.
     */
    ArrayList<TrainingCampClockVideoModel> mCampVideoModels = new ArrayList<TrainingCampClockVideoModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_camp_clock_list);

        // The manager must be set before initData, because initData sends the first request at
        // once.
        manager =  OkHttpManager.getInstance();
        // Views come before data because the request reads the search box and the callback drives
        // the list and the empty view.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_back:
                finish();
                break;

            // Restarts from page 0 so results for the current search text replace the list rather
            // than adding to it.
            case R.id.btn_search:
                pageNum = 0;
                getTrainingCampVideoList(pageNum, true);
                break;
            case R.id.ib_add_video:
                intent=new Intent(TrainingCampClockActivity.this, TrainingCampAddClockVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_center:
                intent = new Intent(TrainingCampClockActivity.this, TrainingCampPersonalCenterActivity.class);
                // Opens the personal center for the logged-in user's id.
                intent.putExtra("user_id", mLoginProfile.id);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        tvTopTitle = (TextView)findViewById(R.id.tv_top_title);

        mBack = (LinearLayout)findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
        btSearch = (Button)findViewById(R.id.btn_search);
        btSearch.setOnClickListener(this);
        etSearch = (EditText)findViewById(R.id.et_search);
        // The keyboard search action does the same as the search button. Returning true consumes
        // that action, and any other action returns false so it keeps its default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getTrainingCampVideoList(pageNum, true);
                    return true;
                }
                return false;
            }
        });
        rlNoData = (LinearLayout)findViewById(R.id.no_data);
        ibAddVideo = (ImageButton)findViewById(R.id.ib_add_video);
        ibAddVideo.setOnClickListener(this);
        tvPersonnalCenter = (TextView)findViewById(R.id.tv_personal_center);
        tvPersonnalCenter.setOnClickListener(this);

        mRecyclerView = (LRecyclerView) findViewById(R.id.video_list);
        mLayoutManager = new GridLayoutManager(this, 2);
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items between
        // columns to close gaps of uneven height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 2, true));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setHasFixedSize(true);
        mCampVideoAdapter = new TrainingCampClockVideoAdapter(this);
        mCampVideoAdapter.setOnItemClickListener(mVideoClickListener);
        // The wrapper adds the refresh header and load-more footer around the video adapter, so
        // list positions are offset by the header.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCampVideoAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTrainingCampVideoList(pageNum, true);
            }
        });

        // 设置下拉刷新进度View的位置
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Progress circle starts at 0 and ends 24dp down, converted to pixels; at a density of 2.0
        // that is 48px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; if the server reports failure, the callback lowers it
                // again.
                pageNum++;
                getTrainingCampVideoList(pageNum, false);
            }
        });

    }

    private void initData() {
        mTrainingCampId = getIntent().getStringExtra("TRAINING_CAMP_ID");
        // The first load always starts at page 0 as a refresh.
        pageNum = 0;
        getTrainingCampVideoList(pageNum, true);
    }

    //inner interface
    private TrainingCampClockVideoAdapter.OnItemClickListener mVideoClickListener = new TrainingCampClockVideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampClockVideoModel item, int position) {
            pageSnapPlayVideo(position);
        }
    };

    private void pageSnapPlayVideo(final int positionId) {
        mCampVideoModels = mCampVideoAdapter.getmCampVideoModels();
        Intent intent = new Intent(getBaseContext(), PageSnapPlayActivity.class);
        // Passes the position minus one, so a click at list position 1 becomes index 0 in the list
        // passed to the player.
        intent.putExtra("init_position", positionId - 1);
        intent.putExtra("page_num", pageNum);
        intent.putExtra("video_type", "clock_video");
        Bundle bundle = new Bundle();
        bundle.putSerializable("clock_videos", mCampVideoModels);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getTrainingCampVideoList(final int page, final boolean isRefresh){

        // A cancelable loading dialog is opened for every request and closed in the response
        // callback.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading), true, true);
        Map<String, String> param = new HashMap<String, String>();
        param.put("mstr","9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("user_id", String.valueOf(mLoginProfile.id));
        param.put("page", String.valueOf(page));
        param.put("page_size", String.valueOf(pageSize));
        param.put("video_title", etSearch.getText().toString());

        manager.sendComplexForm("https://api.clockapp.example/app_get_clock_videos", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject res) throws JSONException {
                int status =  res.getInt("status");
                mProgressDialog.dismiss();
                // Only status 1 is treated as success; any other value goes to the failure branch
                // below.
                if (status == 1) {
                    // Stops whichever indicator started the request: the header after a refresh,
                    // the footer after a load-more.
                    if(isRefresh)
                        mRecyclerView.refreshComplete();
                    else
                        mRecyclerView.loadMoreComplete();

                    JSONObject j = res.getJSONObject("data");
                    JSONArray arr = j.getJSONArray("list");
                    ArrayList<TrainingCampClockVideoModel> models = new ArrayList<TrainingCampClockVideoModel>();
                    // Each entry is parsed on its own; a bad entry is printed and skipped while
                    // the rest are still added, so models can hold fewer items than the array.
                    for (int i=0; i< arr.length(); i++){
                        try{
                            JSONObject cmpDetailV = arr.getJSONObject(i);
                            // The screen width is added to every entry before parsing, so the
                            // model's parse step can read it.
                            cmpDetailV.put("screen_width", ScreenUtils.getScreenWidth(TrainingCampClockActivity.this));
                            TrainingCampClockVideoModel post = new TrainingCampClockVideoModel();
                            post.parse(cmpDetailV);
                            models.add(post);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    mSwipeLayout.setRefreshing(false);

                    // An empty page on the first page shows the empty view and passes the empty
                    // list to the adapter. Every empty page also marks the list as having no more
                    // pages.
                    if (models.size() == 0){
                        // Reads the shared pageNum, which is 0 after any refresh or search.
                        if (pageNum == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                            mCampVideoAdapter.update(models, false);
                        }
                        mRecyclerView.setNoMore(true);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                        // Example: 7 items against a pageSize of 10 marks no more pages, while
                        // exactly 10 leaves load-more on.
                        if (models.size() != pageSize)
                            mRecyclerView.setNoMore(true);
                        // A refresh passes false as the second argument and a load-more passes
                        // true.
                        mCampVideoAdapter.update(models, !isRefresh);
                    }
                } else {
                    // The indicator is stopped on failure as well, so the list does not stay stuck
                    // showing progress.
                    if(isRefresh)
                        mRecyclerView.refreshComplete();
                    else {
                        mRecyclerView.loadMoreComplete();
                        // Rolls back the raise made in onLoadMore, so the next load-more asks for
                        // the same page again. Example: pageNum goes from 2 to 3, the load fails,
                        // and it returns to 2.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }


}
