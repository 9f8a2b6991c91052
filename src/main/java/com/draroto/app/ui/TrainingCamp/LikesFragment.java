/*
 * Shows a user's liked videos in a three-column grid that loads in pages and is registered as
 * position 1 of a CustomScrollViewPager. Pull-to-refresh resets to page 0 and replaces the list.
 * Load-more increments the page and appends to it. Every model loaded so far is kept in
 * mLikeVideoModels. On tap, that list is passed to PageSnapPlayActivity along with the current
 * page number. Paging stops for good once a page returns fewer than pageSize items, until the next
 * refresh.
 */
package com.draroto.app.ui.TrainingCamp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.adapter.TrainingCamp.VideoAdapter;
import com.draroto.app.ui.widget.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LikesFragment extends Fragment {
    /**
     * Collects the models from every loaded page in arrival order. It is cleared only on a
     * successful refresh, and it is the list sent to the player.
     */
    ArrayList<TrainingCampClockVideoModel> mLikeVideoModels = new ArrayList<TrainingCampClockVideoModel>();
    private LRecyclerView mRecyclerView = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private VideoAdapter mVideoAdapter;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;

    /**
     * Set to false after a short or empty page. Load-more requests are skipped until a refresh
     * sets it back to true.
     */
    private boolean isLoadMoreLikes = true;
    /**
     * Zero-based page index sent to the server. It is also handed to the player so the player
     * knows how far loading has gone.
     */
    private int likePageNum = 0;
    private int pageSize = 15;
    private int userId = 0;
    private CustomScrollViewPager viewPager;

    /**
     * Takes the pager and user id as constructor arguments, which is why lint's ValidFragment
     * check is suppressed.
     */
    public LikesFragment(CustomScrollViewPager viewPager,int userId){
        this.viewPager = viewPager;
        this.userId = userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_likes, null);
        // Hands the inflated page view to the pager as its position 1.
        viewPager.setObjectForPosition(view, 1);
        manager = OkHttpManager.getInstance();

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.video_list);
        // A three-column grid whose layout manager never scrolls vertically.
        mLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mVideoAdapter = new VideoAdapter(getActivity());
        mVideoAdapter.setOnItemClickListener(mVideoClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mVideoAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 and re-enables load-more before fetching.
                likePageNum = 0;
                isLoadMoreLikes = true;
                getUserLikeList(likePageNum, true);
            }
        });
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored once the last page has arrived, so the page counter stops growing.
                if (isLoadMoreLikes) {
                    likePageNum++;
                    getUserLikeList(likePageNum, false);
                }
            }
        });

        // Initial load: page 0, treated as a refresh so the list starts empty.
        likePageNum = 0;
        isLoadMoreLikes = true;
        getUserLikeList(likePageNum, true);

        return view;
    }

    private void pageSnapPlayVideo(int position){
        Intent intent = new Intent(getActivity(), PageSnapPlayActivity.class);
        Bundle bundle = new Bundle();
        // The start index is one less than the clicked position. For example, position 3 opens the
        // player at index 2.
        intent.putExtra("init_position", position-1);
        intent.putExtra("user_id", userId);
        intent.putExtra("page_num", likePageNum);
        intent.putExtra("video_type", "like_video");
        // Sends every video loaded so far, not just the visible page.
        bundle.putSerializable("clock_videos", mLikeVideoModels);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getUserLikeList(final int page, final boolean isRefresh) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_user_like_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject com) throws JSONException {
                // Only status 1 is handled as success. Anything else leaves both the list and the
                // adapter unchanged.
                int status = com.getInt("status");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (status == 1) {
                    // A refresh drops earlier pages before adding the new ones. Load-more appends
                    // to them.
                    if(isRefresh){
                        mLikeVideoModels.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONArray jsonArray = com.getJSONObject("data").getJSONArray("list");
                    ArrayList<TrainingCampClockVideoModel> videoModels = new ArrayList<TrainingCampClockVideoModel>();
                    // An item that fails to parse is logged and skipped. This can make a full page
                    // look short and end paging.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TrainingCampClockVideoModel item = new TrainingCampClockVideoModel();
                            item.parse(jsonObject);
                            videoModels.add(item);
                            mLikeVideoModels.add(item);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // An empty page clears the grid on refresh, then turns off further loading.
                    if (videoModels.size() == 0) {
                        if (isRefresh) {
                            mVideoAdapter.update(videoModels, false);
                        }
                        mRecyclerView.setNoMore(true);
                        isLoadMoreLikes = false;
                        return;
                    }
                    // A short page is still shown, but it is treated as the last one. Example:
                    // with pageSize 15, a page of 7 items ends paging.
                    if(videoModels.size() != pageSize){
                        mRecyclerView.setNoMore(true);
                        isLoadMoreLikes = false;
                    }
                    // On refresh the adapter receives false and the page replaces its contents. On
                    // load-more it receives true and the page is added.
                    mVideoAdapter.update(videoModels, !isRefresh);
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    System.out.println("***fail================");
                }
            }
        });
    }

    private VideoAdapter.OnItemClickListener mVideoClickListener = new VideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampClockVideoModel videoModel, int position) {
            // Opens the player at the clicked item.
            pageSnapPlayVideo(position);
        }
    };
}
