/*
 * Shows a dialog pinned to the bottom of the screen that lists a video's comments page by page and
 * lets the signed-in member post a comment or a reply. onCreateView sets up the views and starts
 * the first page request. Pull-to-refresh resets pageNum to 0 and load-more increments it, and
 * both go through getVideoCommentsList, which parses the response and hands the items to the
 * adapter. Tapping reply on an item fills mMasterId and mReplyId; addComment sends them and clears
 * them before reloading page 0. Comment counts flow into the title and the optional
 * CommentDialogListening host from the first list response, from the adapter's callback and from a
 * successful post.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.model.TrainingCampVideoCommentModel;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampVideoCommentsAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomDialogCommentsFragment extends DialogFragment {

    private View frView;
    private Window window;
    private int mMessageId;
    /**
     * Thread root sent as master_id, where 0 means a top-level comment; a reply tap sets it, and
     * tapping the main view or a successful post resets it to 0.
     */
    private int mMasterId;
    /**
     * User id of the comment being answered, sent as reply_user_id; 0 when not replying, and
     * cleared at the same points as mMasterId.
     */
    private int mReplyId;
    private int mCreateUserId;
    private OkHttpManager manager;
    private MemberModel mLoginProfile;
    private FrameLayout flList;
    private CommentDialogListening commentDialogListening;

    private ProgressDialog mProgressDialog;

    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TrainingCampVideoCommentsAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Stays null until the first successful list response, so the video info and title are parsed
     * only once per fragment instance.
     */
    private TrainingCampClockVideoModel mTrainingCampClockVideoModel;

    /**
     * Zero-based page index: the first load and refresh use 0, load-more increments it before
     * requesting, and a failed load-more steps it back.
     */
    public int pageNum = 0;
    /**
     * Also serves as the end-of-list test, since any page whose item count differs from this marks
     * no more data.
     */
    public int pageSize = 30;

    private SwipeRefreshLayout mSwipeLayout;

    private EditText etAddComment;
    private TextView tvDialogTitle, tvSendComment,tvMainView;
    /**
     * Must be set through setmVideoId before the view is created, because onCreateView requests
     * comments for it right away; otherwise 0 is sent.
     */
    private int mVideoId = 0;

    public void setmVideoId(int mVideoId) {
        this.mVideoId = mVideoId;
    }

    /**
     * Optional; every use checks for null, so without a listener count changes only update the
     * title.
     */
    public void setCommentDialogListening(CommentDialogListening commentDialogListening) {
        this.commentDialogListening = commentDialogListening;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_comments, null);
        manager = OkHttpManager.getInstance();
        // Its id is sent as user_id in both requests, so a stored login member is expected here.
        mLoginProfile = AccountUtils.readLoginMember(getActivity());

        tvMainView = (TextView) frView.findViewById(R.id.tv_main_view);
        tvMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view.getWindowToken());

                // Tapping outside the list drops any pending reply target, so the next send is a
                // top-level comment.
                mMasterId = 0;

                mReplyId = 0;

                etAddComment.setHint("留下你精彩的评论吧");
            }
        });

        tvDialogTitle = (TextView) frView.findViewById(R.id.tv_dialog_title);

        etAddComment = (EditText) frView.findViewById(R.id.et_comment);

        tvSendComment = (TextView) frView.findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is skipped; text made only of spaces is still sent.
                if (etAddComment.getText().toString().isEmpty()) {
                    return;
                }

                // The keyboard hides as soon as the request is queued; the input is cleared only
                // when the server reports success.
                addComment(mVideoId, etAddComment.getText().toString(), mMasterId, mReplyId);

                hideKeyboard(view.getWindowToken());
            }
        });

        mRecyclerView = (LRecyclerView) frView.findViewById(R.id.comments_list);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // commentItemClickListener is a field initializer, so it already exists when the adapter
        // receives it here.
        mAdapter = new TrainingCampVideoCommentsAdapter(getActivity(), commentItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;

                getVideoCommentsList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) frView.findViewById(R.id.swipe_container);
        // Ends the swipe indicator 24 dp below its start; at a density of 3 that is 72 px.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;

                getVideoCommentsList(pageNum, false);
            }
        });

        // The first load counts as a refresh, so it stops the refresh indicator rather than the
        // load-more one.
        pageNum = 0;

        getVideoCommentsList(pageNum, true);

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the window is sized from the current display metrics each time
        // the dialog shows.
        window = getDialog().getWindow();
        //窗口背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        //设置自定义的窗口动画
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //位于底部
        layoutParams.gravity = Gravity.BOTTOM;
        //宽度充满全屏
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        //高度设置屏幕的百分比
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 5 / 9;
        window.setAttributes(layoutParams);
    }

    /**
     * isRefresh chooses which indicator to stop and the flag passed to the adapter's update.
     */
    private void getVideoCommentsList(int page, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("video_id", String.valueOf(mVideoId));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        // The list request always sends master_id 0, whatever reply target is active.
        map.put("master_id", "0");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.app.example/app_get_video_comment_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject json) throws JSONException {
                // Every status ends the refresh or load-more indicator.
                if (json.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject jsonObject = json.getJSONObject("data");

                    // The title comes from video_info only on the first success; later counts
                    // arrive through updateCommentCount or addComment.
                    if (mTrainingCampClockVideoModel == null) {
                        mTrainingCampClockVideoModel = new TrainingCampClockVideoModel();
                        mTrainingCampClockVideoModel.parse(jsonObject.getJSONObject("video_info"));

                        if (mTrainingCampClockVideoModel.comments_count == 0) {
                            tvDialogTitle.setText("暂无评论");
                        } else {
                            tvDialogTitle.setText(mTrainingCampClockVideoModel.comments_count + " 条评论");
                        }
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    ArrayList<TrainingCampVideoCommentModel> list = new ArrayList<>();
                    // An item that fails to read or parse is logged and skipped, so the page can
                    // hold fewer items than the server sent, which also ends paging through the
                    // size check below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            TrainingCampVideoCommentModel item = new TrainingCampVideoCommentModel();
                            item.parse(jsonObject1);
                            list.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mSwipeLayout.setRefreshing(false);

                    // An empty page returns before the adapter is touched, so the items already
                    // shown stay as they were.
                    if (list.size() == 0) {
                        if (pageNum > 1) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            mRecyclerView.setNoMore(true);
                        }

                        return;
                    }

                    // With pageSize 30, a page of 12 items is taken as the last one, while a full
                    // page of 30 keeps load-more enabled.
                    if (list.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }

                    mAdapter.update(list, isRefresh ? false : true);
                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    private TrainingCampVideoCommentsAdapter.OnItemClickListener commentItemClickListener =
            new TrainingCampVideoCommentsAdapter.OnItemClickListener() {
        @Override
        public void onItemReplyClick(View view, TrainingCampVideoCommentModel info) {
            mMessageId = info.id;
            // Replies stay under one thread root: tapping comment 42 with master_id 0 gives master
            // 42, and tapping its reply 57 with master_id 42 still gives master 42.
            if (info.master_id == 0) {
                mMasterId = info.id;
            } else {
                mMasterId = info.master_id;
            }
            // The author of the tapped comment becomes reply_user_id.
            mReplyId = info.user_id;

            mCreateUserId = info.user_id;
            etAddComment.setHint("回复 " + info.create_nickname + ":");

            showSoftInputFromWindow(etAddComment);
        }

        @Override
        public void updateCommentCount(int count) {
            // Uses the same wording as the first list response, so the title reads alike whichever
            // path updates it.
            if (count == 0) {
                tvDialogTitle.setText("暂无评论");
            } else {
                tvDialogTitle.setText(count + " 条评论");
            }

            if (commentDialogListening != null) {
                commentDialogListening.updateCommentCount(count);
            }
        }
    };

    /**
     * The EditText is made focusable in both modes before asking for focus, since requestFocus
     * fails on a view that cannot take focus and showSoftInput needs the focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached has a null token, and then the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void addComment(int videoId, String comment, int masterId, int replyUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("video_id", String.valueOf(videoId));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("comment", comment);
        map.put("master_id", String.valueOf(masterId));
        map.put("reply_user_id", String.valueOf(replyUserId));

        manager.sendComplexForm("https://api.app.example/app_add_video_comment", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject json) throws JSONException {
                // status is compared as an object, so only a value read as the Integer 1 counts as
                // success; anything else goes to the toast branch.
                if (json.get("status").equals(1)) {
                    JSONObject jsonObject = json.getJSONObject("data");

                    // Clearing the draft and the reply target before reloading makes a follow-up
                    // send a top-level comment by default.
                    etAddComment.setText("");

                    mMasterId = 0;
                    mReplyId = 0;

                    // The title shows the raw string while the host gets the parsed int; without
                    // comment_count neither one is updated.
                    if (jsonObject.has("comment_count")) {
                        tvDialogTitle.setText(jsonObject.getString("comment_count") + " 条评论");
                        if (commentDialogListening != null) {
                            commentDialogListening.updateCommentCount(jsonObject.getInt("comment_count"));
                        }
                    }

                    // Reloads from page 0 as a refresh, so the list is rebuilt from freshly
                    // fetched data that includes the new comment.
                    pageNum = 0;

                    getVideoCommentsList(pageNum, true);
                } else if (isAdded()) {
                    ToastUtil.show(getActivity(), getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Implemented by the host to mirror count changes; called when the adapter reports a new count
     * and after a successful post that returns comment_count.
     */
    public interface CommentDialogListening {
        void updateCommentCount(int count);
    }
}
