/*
 * Shows one user's works videos in a three-column grid placed on a CustomScrollViewPager page,
 * loading them from the server 15 at a time. worksPageNum and isLoadMoreWorks are shared state:
 * the first load and pull-down both reset them, load-more only runs while the flag is true, and
 * the response callback clears the flag once an empty or short page arrives. mWorksVideoModels
 * collects every parsed item across pages and is cleared on refresh. When a grid item is tapped,
 * that whole list goes to PageSnapPlayActivity with the tapped position and the current page.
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
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.adapter.TrainingCamp.VideoAdapter;
import com.draroto.app.ui.widget.CustomScrollViewPager;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练营作品
 */
@SuppressLint("ValidFragment")
public class WorksFragment extends Fragment {
    // 服务请求类
    private OkHttpManager         manager;
    // 当前用户信息
    private MemberModel mLoginProfile;
    // 进度提示
    private ProgressDialog mProgressDialog;
    // 每页视频加载
    private int worksPageNum  = 0;
    /**
     * Sent as page_size; a reply shorter than 15 items ends loading for this user.
     */
    private int pageSize      = 15;
    // 作品列表
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private VideoAdapter mVideoAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    // 作品视频列表
    ArrayList<TrainingCampClockVideoModel> mWorksVideoModels = new ArrayList<TrainingCampClockVideoModel>();
    // viewPager
    private CustomScrollViewPager viewPager;
    /**
     * Sent as create_user_id to pick whose works are listed, and passed to the player.
     */
    private int userId = 0;
    // 是否可以加载更多作品
    private boolean isLoadMoreWorks = true;

    /**
     * The pager and user id live only in fields, so they exist only on instances built through
     * this constructor.
     */
    public WorksFragment(CustomScrollViewPager scrollViewPager, int selectedUserId) {
        viewPager = scrollViewPager;
        userId = selectedUserId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the pager is then given this view as its object for position
        // 0.
        View view = View.inflate(getActivity(), R.layout.fragment_works, null);
        viewPager.setObjectForPosition(view, 0);

        manager = OkHttpManager.getInstance();
        // The stored login member's id is sent as user_id with each request.
        mLoginProfile = AccountUtils.readLoginMember(getActivity());

        // 作品列表
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.video_list);
        // canScrollVertically returns false, so the grid itself never scrolls vertically.
        mLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                // 禁止滑动
                return  false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mVideoAdapter = new VideoAdapter(getActivity());
        mVideoAdapter.setOnItemClickListener(mVideoClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mVideoAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 下拉刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 and allows load-more again, so a list that had ended
                // can grow once more.
                worksPageNum = 0;
                isLoadMoreWorks = true;
                getUserWorksList(worksPageNum, true);
            }
        });

        // 加载动画
        mRecyclerView.setLoadingMoreProgressStyle(22);

        // 加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After an empty or short page the flag is false, so load-more neither changes the
                // page nor sends a request.
                if(isLoadMoreWorks) {
                    worksPageNum++;
                    getUserWorksList(worksPageNum, false);
                }
            }
        });

        // Initial load from page 0 each time the view is created, with load-more enabled again.
        worksPageNum = 0;
        isLoadMoreWorks = true;
        getUserWorksList(worksPageNum, true);
        return  view;
    }

    /**
     * 作品视频点击
     */
    private VideoAdapter.OnItemClickListener mVideoClickListener = new VideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, TrainingCampClockVideoModel data, int position) {
            // Plays by list position rather than by the tapped model, so the player starts inside
            // the full list.
            pageSnapPlayVideo(position);
        }
    };

    /**
     * 跳转视频播放界面
     * @param position
     */
    private void pageSnapPlayVideo(int position) {
        Intent intent = new Intent(getActivity(), PageSnapPlayActivity.class);
        Bundle bundle = new Bundle();

        //传递信息
        intent.putExtra("init_position", position - 1);
        intent.putExtra("user_id", userId);
        // Current page number is passed together with the user id and the "works_video" type.
        intent.putExtra("page_num", worksPageNum);
        intent.putExtra("video_type", "works_video");
        // Sends every item loaded so far, not just the last page, as a Serializable extra.
        bundle.putSerializable("clock_videos", mWorksVideoModels);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 用户作品列表
     * @param pageNum
     * @param isRefresh
     */
    private void getUserWorksList(final int pageNum, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("create_user_id", String.valueOf(userId));
        // The viewer's id is sent alongside the creator's id.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));

        // 请求接口
        manager.sendComplexForm("https://api.service.example/app_get_user_works_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int status = jsonObject.getInt("status");

                if (status == 1) {
                    if(isRefresh) {
                        // 先清空作品视频
                        mWorksVideoModels.clear();

                        // 刷新加载
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    //动态列表
                    JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                    // Holds only this page's items for the adapter, while mWorksVideoModels keeps
                    // all pages for the player.
                    ArrayList<TrainingCampClockVideoModel> mWorksVideoFeeds = new ArrayList<>();
                    TrainingCampClockVideoModel mVideoInfo;
                    for (int i=0; i<list.length(); ++i) {
                        try {
                            JSONObject mFeedObj = list.getJSONObject(i);
                            mVideoInfo = new TrainingCampClockVideoModel();
                            mVideoInfo.parse(mFeedObj);
                            mWorksVideoFeeds.add(mVideoInfo);

                            // 将视频添加到页面视频列表中
                            mWorksVideoModels.add(mVideoInfo);
                        } catch (Exception e) {
                            // A malformed item is logged and skipped; the other items in the page
                            // still load.
                            e.printStackTrace();
                        }
                    }

                    // 设置没有数据的逻辑
                    if(mWorksVideoFeeds.size() == 0)
                    {
                        // 设置没有更多
                        mRecyclerView.setNoMore(true);
                        // Blocks further load-more calls until a refresh sets the flag back to
                        // true.
                        isLoadMoreWorks = false;
                        if(isRefresh) {
                            mVideoAdapter.update(mWorksVideoFeeds, false);
                        }
                    } else {
                        // E.g. with pageSize 15, a reply of 9 items is taken as the last page.
                        if(mWorksVideoFeeds.size() != pageSize) {
                            // 设置没有更多
                            mRecyclerView.setNoMore(true);
                            isLoadMoreWorks = false;
                        }
                        // The second argument is !isRefresh, so it is true only for load-more
                        // pages.
                        mVideoAdapter.update(mWorksVideoFeeds, !isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                    if(isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Uses the parameter to step the page back one, e.g. a failed page 3
                        // leaves worksPageNum at 2 so the next load-more asks for page 3 again.
                        worksPageNum = pageNum - 1;
                    }
                }

            }
        });
    }
}
