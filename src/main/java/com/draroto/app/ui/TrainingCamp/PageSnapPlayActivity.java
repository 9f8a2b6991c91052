/*
 * Plays short videos full screen, one snapped page per video, starting at the position passed in
 * the Intent. When playback reaches the last two entries and a list type is known, the next page
 * of that same list is fetched and appended, skipping ids already present. Only one
 * SuperPlayerView plays at a time: play() picks the position, and start() resets the previous
 * player and takes over the one in the page's holder. If that holder is not bound yet, play()
 * records the position and the adapter starts it when it binds. Like, follow and comment actions
 * change the shared model objects in mVideos and rebind the tapped page.
 */
package com.draroto.app.ui.TrainingCamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.TXPlayer.SuperPlayerModel;
import com.draroto.app.TXPlayer.SuperPlayerView;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays clock-in videos one page each, starting at "init_position" of "clock_videos". Further
 * pages come from the list the videos were opened from ("video_type": clock_video, or works_video /
 * like_video of "user_id"), continuing after "page_num".
 */
public class PageSnapPlayActivity extends BaseActivity {
    private OkHttpManager manager;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private VideoPageAdapter mAdapter;
    /**
     * Backing list of the adapter; pages are appended to it and it never shrinks.
     */
    private ArrayList<TrainingCampClockVideoModel> mVideos;
    /**
     * Null means no paging: only the videos passed in are shown.
     */
    private String mVideoType;
    /**
     * Owner of the list being paged, used by works_video and like_video; defaults to the logged-in
     * user.
     */
    private int mUserId;
    /**
     * Last page already loaded by the opening screen; the next request asks for this plus one.
     */
    private int mPageNum;
    /**
     * The player currently in use, or null when nothing is playing or its page was recycled.
     */
    private SuperPlayerView mPlayer;
    /**
     * -1 means nothing is playing; this keeps a repeated idle scroll on the same page from
     * restarting the video.
     */
    private int mPlayingPosition = -1;
    /**
     * Position waiting for its page to be bound, or -1.
     */
    private int mPendingPosition = -1;
    /**
     * Guards against overlapping page requests: it is cleared while a request is in flight and set
     * again on failure or when a full page came back.
     */
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_snap_play);
        manager = OkHttpManager.getInstance();

        Intent intent = getIntent();
        // A missing extra becomes an empty list, so the code below never sees null.
        mVideos = (ArrayList<TrainingCampClockVideoModel>) intent.getSerializableExtra("clock_videos");
        if (mVideos == null) {
            mVideos = new ArrayList<>();
        }
        mVideoType = intent.getStringExtra("video_type");
        mUserId = intent.getIntExtra("user_id", mLoginProfile.id);
        mPageNum = intent.getIntExtra("page_num", 0);
        // Clamped into the list: 7 with 5 videos gives 4, and a negative value gives 0. With an
        // empty list size - 1 is -1, so the result is 0, and play(0) then does nothing.
        final int initPosition = Math.max(0, Math.min(intent.getIntExtra("init_position", 0), mVideos.size() - 1));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_videos);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The snap helper leaves exactly one page in full view at rest, which is the page the idle
        // listener plays.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new VideoPageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns -1 when no page is fully visible, and play() ignores that.
                    play(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        mLayoutManager.scrollToPosition(initPosition);
        // Posted so that it runs after the first layout, when the holder for the start position
        // can exist; if it still doesn't, play() leaves the position pending.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                play(initPosition);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle call goes only to the active player, because the other holders' players
        // are reset and idle.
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
        if (mPlayer != null) {
            mPlayer.resetPlayer();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /** Plays the video at position, or once its page is bound. */
    private void play(int position) {
        // Out-of-range positions, including -1, and the page already playing are ignored.
        if (position < 0 || position >= mVideos.size() || position == mPlayingPosition) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // onBindViewHolder starts this position once its holder is bound.
            mPendingPosition = position;
        } else {
            start((VideoHolder) holder, position);
        }
    }

    /** Stops the video that was playing and plays this one; near the end the next page is loaded. */
    private void start(VideoHolder holder, int position) {
        mPendingPosition = -1;
        if (mPlayer != null) {
            // The old page's player is reset before switching, so two videos never play together.
            mPlayer.resetPlayer();
        }
        mPlayer = holder.player;
        mPlayingPosition = position;
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = mVideos.get(position).video_title;
        model.url = mVideos.get(position).video_url;
        mPlayer.playWithModel(model);
        // For example, with 10 videos, landing on index 8 or 9 requests the next page, but only if
        // no request is running and a list type was given.
        if (position >= mVideos.size() - 2 && isLoadMore && mVideoType != null) {
            isLoadMore = false;
            getNextPage();
        }
    }

    private void getNextPage() {
        // Must match the page size the server uses for the list, since a reply of exactly this
        // size is read as "more pages may follow".
        final int pageSize = "clock_video".equals(mVideoType) ? 10 : 15;
        String url;
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        if ("works_video".equals(mVideoType)) {
            url = "https://api.app.example/app_get_user_works_list";
            map.put("create_user_id", String.valueOf(mUserId));
            map.put("user_id", String.valueOf(mLoginProfile.id));
        } else if ("like_video".equals(mVideoType)) {
            url = "https://api.app.example/app_get_user_like_list";
            map.put("user_id", String.valueOf(mUserId));
        } else {
            url = "https://api.app.example/app_get_clock_videos";
            map.put("user_id", String.valueOf(mLoginProfile.id));
            map.put("video_title", "");
        }
        map.put("page", String.valueOf(mPageNum + 1));
        map.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm(url, map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") != 1) {
                    // A failed request allows a retry the next time a page near the end starts
                    // playing.
                    isLoadMore = true;
                    return;
                }
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                // The page index moves on even if every row turns out to be a duplicate.
                mPageNum++;
                isLoadMore = array.length() == pageSize;
                int oldSize = mVideos.size();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        TrainingCampClockVideoModel model = new TrainingCampClockVideoModel();
                        model.parse(array.getJSONObject(i));
                        // Rows whose id is already shown are dropped, so the inserted count can be
                        // smaller than the reply, or zero.
                        if (!contains(model.id)) {
                            mVideos.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the new tail is announced, which keeps the bound pages and the playing
                // player in place.
                mAdapter.notifyItemRangeInserted(oldSize, mVideos.size() - oldSize);
            }
        });
    }

    /**
     * Linear scan by id over all loaded videos.
     */
    private boolean contains(int id) {
        for (TrainingCampClockVideoModel video : mVideos) {
            if (video.id == id) {
                return true;
            }
        }
        return false;
    }

    private void like(final TrainingCampClockVideoModel video, final VideoHolder holder) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("video_id", String.valueOf(video.id));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        // Sends the opposite of the current state to toggle it.
        map.put("is_like", video.is_like == 1 ? "0" : "1");
        manager.sendComplexForm("https://api.app.example/app_modify_video_like", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The count and state are taken from the reply, not changed locally.
                    video.is_like = data.getInt("is_like");
                    video.like_count = data.getInt("like_count");
                    holder.bind(video);
                } else {
                    ToastUtil.show(PageSnapPlayActivity.this, "网络异常，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    private void follow(final TrainingCampClockVideoModel video, final VideoHolder holder) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("friend_id", String.valueOf(video.create_user_id));
        manager.sendComplexForm("https://api.app.example/app_apply_add_friend", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    // the same author's other videos follow too
                    for (TrainingCampClockVideoModel v : mVideos) {
                        if (v.create_user_id == video.create_user_id) {
                            // Status 3 becomes 2 and every other status becomes 1. The tapped page
                            // is rebound now; the other pages by this author show the new status
                            // when they are bound again.
                            v.follow_status = v.follow_status == 3 ? 2 : 1;
                        }
                    }
                    holder.bind(video);
                } else {
                    ToastUtil.show(PageSnapPlayActivity.this, "网络异常，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    private void showComments(final TrainingCampClockVideoModel video, final VideoHolder holder) {
        // the author sees who liked the video next to the comments
        if (video.create_user_id == mLoginProfile.id) {
            BottomDialogCommentsLikeFragment fragment = new BottomDialogCommentsLikeFragment();
            fragment.setmVideoId(video.id);
            fragment.setCommentDialogListening(new BottomDialogCommentsLikeFragment.CommentDialogListening() {
                @Override
                public void updateCommentCount(int count) {
                    // The listener writes the new count into the shared model, so the page shows
                    // it right away and also after it is bound again.
                    video.comments_count = count;
                    holder.bind(video);
                }
            });
            fragment.show(getFragmentManager(), "BottomDialogCommentsLikeFragment");
        } else {
            BottomDialogCommentsFragment fragment = new BottomDialogCommentsFragment();
            fragment.setmVideoId(video.id);
            fragment.setCommentDialogListening(new BottomDialogCommentsFragment.CommentDialogListening() {
                @Override
                public void updateCommentCount(int count) {
                    video.comments_count = count;
                    holder.bind(video);
                }
            });
            fragment.show(getFragmentManager(), "BottomDialogCommentsFragment");
        }
    }

    private class VideoPageAdapter extends RecyclerView.Adapter<VideoHolder> {
        @Override
        public int getItemCount() {
            return mVideos.size();
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_snap_clock_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            // The holder is always bound before it may start playing, because start() reads the
            // holder's player.
            holder.bind(mVideos.get(position));
            if (position == mPendingPosition) {
                start(holder, position);
            }
        }

        @Override
        public void onViewRecycled(VideoHolder holder) {
            // Recycled players are always reset. If it was the active one, the state is cleared so
            // that scrolling back to that page plays it again.
            holder.player.resetPlayer();
            if (holder.player == mPlayer) {
                mPlayer = null;
                mPlayingPosition = -1;
            }
        }
    }

    private class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SuperPlayerView player;
        ImageView ivAvatar;
        TextView tvFollow, tvLike, tvComment, tvNickname, tvTitle;
        /**
         * Set by bind and read by onClick, so clicks always act on the video this holder shows
         * now.
         */
        TrainingCampClockVideoModel video;

        VideoHolder(View itemView) {
            super(itemView);
            player = (SuperPlayerView) itemView.findViewById(R.id.spv_video);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivAvatar.setOnClickListener(this);
            tvFollow.setOnClickListener(this);
            tvLike.setOnClickListener(this);
            tvComment.setOnClickListener(this);
            itemView.findViewById(R.id.tv_more).setOnClickListener(this);
        }

        void bind(TrainingCampClockVideoModel model) {
            video = model;
            Glide.with(PageSnapPlayActivity.this).load(OkHttpManager.toServer(model.create_user_avatarurl)).into(ivAvatar);
            tvNickname.setText("@" + model.create_user_nickname);
            tvTitle.setText(model.video_title);
            // The follow button is shown only for another user's video whose follow_status is 0 or
            // 3.
            boolean canFollow = model.create_user_id != mLoginProfile.id && (model.follow_status == 0 || model.follow_status == 3);
            tvFollow.setVisibility(canFollow ? View.VISIBLE : View.GONE);
            tvLike.setText((model.is_like == 1 ? "已赞 " : "点赞 ") + model.like_count);
            tvComment.setText("评论 " + model.comments_count);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_avatar:
                    Intent intent = new Intent(PageSnapPlayActivity.this, TrainingCampPersonalCenterActivity.class);
                    intent.putExtra("user_id", video.create_user_id);
                    startActivity(intent);
                    break;
                case R.id.tv_follow:
                    follow(video, this);
                    break;
                case R.id.tv_like:
                    like(video, this);
                    break;
                case R.id.tv_comment:
                    showComments(video, this);
                    break;
                case R.id.tv_more:
                    BottomDialogOperationFragment fragment = new BottomDialogOperationFragment();
                    fragment.setClockVideoModel(video);
                    fragment.show(getFragmentManager(), "BottomDialogOperationFragment");
                    break;
            }
        }
    }
}
