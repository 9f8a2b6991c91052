/*
 * Plays a camp's videos as full pages in a vertical RecyclerView that snaps one item at a time.
 * When scrolling stops, play finds the fully visible item, resets the player of the previous item
 * and starts this one, so only one SuperPlayerView plays at a time. getVideoList fetches pages of
 * pageSize videos. The first page replaces the list and starts item 0, and later pages are
 * appended. play asks for the next page when the user is within two items of the end. mPlayer, the
 * one playing view, follows the activity's pause, resume and destroy.
 */
package com.draroto.app.ui.TrainingCamp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.draroto.app.R;
import com.draroto.app.TXPlayer.SuperPlayerModel;
import com.draroto.app.TXPlayer.SuperPlayerView;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.PageSnapPlayVideoAdapter;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a camp's videos one page each: "video_type" 1 the recommended videos, 2 the camp's own
 * ones. The video a page snaps to plays; near the end the next page of videos is loaded.
 */
public class TrainingCampVideoBrowsesActivity extends BaseActivity {
    private OkHttpManager manager;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PageSnapPlayVideoAdapter mAdapter;
    private ArrayList<TrainingCampVideoModel> mVideos = new ArrayList<>();
    /**
     * This is the player view of the item now playing, or null before the first play and after
     * onDestroy.
     */
    private SuperPlayerView mPlayer;
    private String mTrainingCampId;
    private int mVideoType;
    /**
     * Pages are counted from 0. play increments the count before it asks for each further page.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * This is cleared when a page request starts. The response sets it to whether a full page
     * arrived. Example: 7 of 10 means no more pages. A response with a status other than 1 leaves
     * it false, so no further page is requested.
     */
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_snap_play);
        manager = OkHttpManager.getInstance();
        mTrainingCampId = getIntent().getStringExtra("TRAINING_CAMP_ID");
        // Without the extra, the camp's own videos (type 2) are shown.
        mVideoType = getIntent().getIntExtra("video_type", 2);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_videos);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With the snap helper each scroll settles on a single item, so the first completely
        // visible item is the page on screen.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new PageSnapPlayVideoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The layout manager gives -1 when no item is fully visible, and play returns
                    // early for that.
                    play(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        getVideoList(true);
    }

    @Override
    protected void onPause() {
        // Only the playing view needs pausing. The other items have been reset.
        super.onPause();
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is reset before the activity is destroyed and the reference is dropped, so
        // onPause and onResume no longer reach it.
        if (mPlayer != null) {
            mPlayer.resetPlayer();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /** Plays the video at position in place of the one playing; near the end the next page is loaded. */
    private void play(int position) {
        // The holder is null for a position that is negative or not laid out yet, and then nothing
        // plays.
        RecyclerView.ViewHolder holder = position < 0 ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        SuperPlayerView player = (SuperPlayerView) holder.itemView.findViewById(R.id.mp_video);
        // The previous item's player is stopped before this one starts. When the same item snaps
        // again, its player is simply given the model again.
        if (mPlayer != null && mPlayer != player) {
            mPlayer.resetPlayer();
        }
        mPlayer = player;
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = mVideos.get(position).video_title;
        model.url = mVideos.get(position).video_url;
        mPlayer.playWithModel(model);
        // Example: with 10 videos loaded, reaching position 8 or 9 requests page 1. The cleared
        // flag stops the other position from asking again before the response arrives.
        if (position >= mVideos.size() - 2 && isLoadMore) {
            isLoadMore = false;
            pageNum++;
            getVideoList(false);
        }
    }

    private void getVideoList(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("training_camp_id", mTrainingCampId);
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("video_type", String.valueOf(mVideoType));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.service.example/app_get_training_camp_videos_browse", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") != 1) {
                    ToastUtil.show(TrainingCampVideoBrowsesActivity.this, getString(R.string.data_error), Gravity.CENTER);
                    return;
                }
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                ArrayList<TrainingCampVideoModel> models = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        TrainingCampVideoModel model = new TrainingCampVideoModel();
                        // A video that fails to parse is skipped, so this page may hold fewer
                        // items than the server sent.
                        model.parse(array.getJSONObject(i));
                        models.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This compares the parsed count, so skipped entries can also end the paging.
                isLoadMore = models.size() == pageSize;
                if (isRefresh && models.isEmpty()) {
                    ToastUtil.show(TrainingCampVideoBrowsesActivity.this, "暂无视频", Gravity.CENTER);
                }
                // the adapter keeps the first page's list and appends the later pages to it
                if (isRefresh) {
                    mVideos = models;
                }
                // The second argument tells the adapter to append the page instead of replacing
                // its list.
                mAdapter.update(models, !isRefresh);
                if (isRefresh) {
                    // the first page's video starts once it is laid out
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            play(0);
                        }
                    });
                }
            }
        });
    }
}
