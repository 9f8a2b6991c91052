/*
 * Shows a bottom-anchored dialog with two tabs: one lists a video's comments and the other lists
 * users who liked it, each as a paged, pull-to-refresh list. onCreateView wires the views and
 * requests page 0 of both lists. Each refresh listener resets its page counter to 0, each
 * load-more listener increments it before requesting, and the response handlers decrement it again
 * when a load-more fails. Tapping reply on a comment stores a parent id and a reply-user id, which
 * the send button passes to addComment; a successful post clears them and reloads the comments.
 * Comment counts flow into the first tab's title and, when a listener is set, out to the host.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LikeUserModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.model.TrainingCampVideoCommentModel;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampVideoCommentsAdapter;
import com.draroto.app.ui.adapter.TrainingCamp.UserLikeAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom dialog to show comments and like list
 */

public class BottomDialogCommentsLikeFragment extends DialogFragment {
    private View frView;
    private TabHost tabHost;
    private Window window; //The window associated with this object in order to set animations
    private TrainingCampVideoCommentsAdapter mAdapter;
    private UserLikeAdapter mLikeAdapter;
    /**
     * pageNum and likePageNum are advanced by the load-more listeners, reset by refresh and rolled
     * back by failed responses; they move independently, so the two tabs page separately.
     */
    public int pageNum = 0; // current page, starts with zero
    public int likePageNum = 0; // current page, starts with zero
    /**
     * Shared by both lists; a response shorter than this is treated as the last page.
     */
    public int pageSize = 30; // Page size
    private int mVideoId = 0; // video id
    private LRecyclerView mRecyclerView;
    private LRecyclerView mLikeRecyclerView;
    /**
     * Its id is sent as user_id with each request; getLikeList returns early when it is null.
     */
    private MemberModel mLoginProfile;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerViewAdapter mLikeLRecyclerViewAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLikeLayoutManager;
    /**
     * Stays null until the first successful comments response, so the video's counts fill the tab
     * titles only once per dialog instance.
     */
    private TrainingCampClockVideoModel mTrainingCampClockVideoModel;
    /**
     * mMasterId and mReplyId are 0 for a top-level comment; a reply click sets them and a
     * successful send resets both to 0.
     */
    private int mMasterId; // parent comment id
    private int mReplyId; // reply user id
    private OkHttpManager manager;
    private EditText etAddComment;
    private TextView tvSendComment;

    /**
     * Optional; every use checks it for null first.
     */
    private CommentDialogListening commentDialogListening;

    /**
     * set Video id
     * @param mVideoId
     */
    public void setmVideoId(int mVideoId) {
        // Must be called before the dialog is shown, because onCreateView immediately requests
        // both lists with this id; otherwise 0 is sent.
        this.mVideoId = mVideoId;
    }


    /**
     * The host receives each new comment count, both from the adapter callback and from a
     * successful addComment.
     */
    public void setCommentDialogListening(CommentDialogListening commentDialogListening) {
        this.commentDialogListening = commentDialogListening;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Requested before the content view is returned, since window features must be set before
        // content is added.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);



        // Inflated with a null parent, so root layout params are ignored; onStart sizes the window
        // instead.
        frView = inflater.inflate(R.layout.fragment_dialog_video_comments, null);

        manager = OkHttpManager.getInstance();

        mLoginProfile = AccountUtils.readLoginMember(getActivity());

        //Add comment
        etAddComment = (EditText) frView.findViewById(R.id.et_comment);


        tvSendComment = (TextView)frView.findViewById(R.id.tv_send_comment);

        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is ignored; the current reply targets go with the
                // text, so a reply lands under the comment picked last.
                if(etAddComment.getText().toString().isEmpty()) return;
                addComment(mVideoId, etAddComment.getText().toString(), mMasterId, mReplyId);
                // The keyboard is hidden on every non-empty send, whatever the server later
                // returns.
                hideKeyboard(v.getWindowToken());
            }
        });



        //Use tabhost to implement comments and like list tabs
        tabHost = (TabHost) frView.findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        // Index 0 is comments and 1 is likes; the title updates elsewhere fetch tab children by
        // these indices.
        tabHost.addTab(tabHost.newTabSpec("comments").setIndicator("评论").setContent(R.id.tab_comments));
        tabHost.addTab(tabHost.newTabSpec("like").setIndicator("点赞").setContent(R.id.tab_like));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                updateTab(tabHost);
            }
        });
        tabHost.setCurrentTab(0);
        // Called directly so the initial styling does not depend on the change listener firing for
        // tab 0.
        updateTab(tabHost);

        mRecyclerView = (LRecyclerView) frView.findViewById(R.id.comments_list);
        mLayoutManager = new LinearLayoutManager(getActivity()); // use this for setting layout as linear structure
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter reports reply clicks and count changes back through
        // commentItemClickListener.
        mAdapter = new TrainingCampVideoCommentsAdapter(getActivity(), commentItemClickListener);

        // Use lrecyclerview adapter to wrap original adapter to support loading more
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 0 and passes isRefresh true, so the response
                // replaces rather than follows earlier rows.
                pageNum = 0;
                getVideoCommentsList(pageNum, true);
            }
        });

        //Set loading progress style
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; a failed response decrements it so the next
                // load-more asks for the same page again.
                pageNum++;
                getVideoCommentsList(pageNum, false);
            }
        });


        // Like list
        mLikeRecyclerView = (LRecyclerView) frView.findViewById(R.id.like_list);
        mLikeLayoutManager = new LinearLayoutManager(getActivity()); // use this for setting layout as linear structure
        mLikeRecyclerView.setLayoutManager(mLikeLayoutManager);

        mLikeAdapter = new UserLikeAdapter(getActivity(), onItemClickListener);

        // Use lrecyclerview adapter to wrap original adapter to support loading more
        mLikeLRecyclerViewAdapter = new LRecyclerViewAdapter(mLikeAdapter);
        mLikeRecyclerView.setAdapter(mLikeLRecyclerViewAdapter);

        mLikeRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same restart-from-zero rule as the comments list, on the separate likePageNum
                // counter.
                likePageNum = 0;
                getLikeList(likePageNum, true);
            }
        });

        //Set loading progress style
        mLikeRecyclerView.setLoadingMoreProgressStyle(22);

        mLikeRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A failed response in getLikeList undoes this increment.
                likePageNum++;
                getLikeList(likePageNum, false);
            }
        });

        // Both lists are requested only after every listener and adapter exists, since the
        // responses call into the recycler views, adapters and tabHost.
        pageNum = 0;
        getVideoCommentsList(pageNum, true);

        likePageNum = 0;
        getLikeList(likePageNum, true);
        return frView;
    }



    /**
     * Set window animation and layout when the dialog starts
     */
    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);  // 设置窗口动画
        final WindowManager.LayoutParams params = window.getAttributes();
        // Anchored to the bottom at full screen width; height is five ninths of the screen with
        // integer division, e.g. 1920 px gives 9600 / 9 = 1066 px.
        params.gravity = Gravity.BOTTOM;
        params.width = this.getResources().getDisplayMetrics().widthPixels;
        params.height = this.getResources().getDisplayMetrics().heightPixels*5/9;
        // Applied in onStart because the dialog's window exists by then.
        window.setAttributes(params);

    }

    /**
     * get comments list
     *
     * @param pageNum page position, start from 0
     * @param isRefresh true to reload the list, false to append the next page
     */
    private void getVideoCommentsList(final int pageNum, final boolean isRefresh) {

        Map<String, String> params = new HashMap<>();
        // mstr is sent unchanged with every request in this class.
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("video_id", String.valueOf(mVideoId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("master_id", "0"); //Parent comment id, 0 for top-level comments
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.video-app.example/app_get_video_comment_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // A status of 1 marks success. Other values end the indicator and keep the list.
                if (jsonObject.getInt("status") == 1) {
                    // The refresh or load-more indicator is ended first, so it stops even if the
                    // parsing below throws.
                    if (isRefresh)
                        mRecyclerView.refreshComplete();
                    else
                        mRecyclerView.loadMoreComplete();

                    JSONObject data= jsonObject.getJSONObject("data");


                    // Only the first successful response fills the tab titles from video_info;
                    // later count changes arrive through updateCommentCount and addComment.
                    if(mTrainingCampClockVideoModel==null) { // get video info
                        mTrainingCampClockVideoModel = new TrainingCampClockVideoModel();
                        mTrainingCampClockVideoModel.parse(data.getJSONObject("video_info"));
                        // Set tab text
                        ((TextView) (tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title))).setText("评论 "+String.valueOf(mTrainingCampClockVideoModel.comments_count));
                        ((TextView) (tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title))).setText("点赞 "+String.valueOf(mTrainingCampClockVideoModel.like_count));
                    }

                    JSONArray dataArr = data.getJSONArray("list");
                    ArrayList<TrainingCampVideoCommentModel> dataList = new ArrayList<>();
                    TrainingCampVideoCommentModel trainingCampVideoCommentModel;
                    // Each item is parsed in its own try block, so one malformed entry is skipped
                    // and the rest of the page is kept.
                    for (int i = 0; i < dataArr.length(); i++) {
                        try {
                            JSONObject obj = dataArr.getJSONObject(i);
                            trainingCampVideoCommentModel = new TrainingCampVideoCommentModel();
                            trainingCampVideoCommentModel.parse(obj);
                            dataList.add(trainingCampVideoCommentModel);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty page only marks the end of the list; the adapter is not updated.
                    if (dataList.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        // A short page, e.g. 12 of 30, is the last one; a full page of 30 leaves
                        // load-more on, and a following empty page then ends it.
                        if (dataList.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        // Passes !isRefresh, so the adapter is told whether this page follows
                        // earlier ones.
                        mAdapter.update(dataList, !isRefresh);
                    }

                } else
                {
                    System.out.println("***fail================");
                    if (isRefresh)
                        mRecyclerView.refreshComplete();
                    else {
                        mRecyclerView.loadMoreComplete();
                        // The qualified name reaches the field, because the pageNum parameter
                        // shadows it; this undoes the increment made by the load-more listener.
                        BottomDialogCommentsLikeFragment.this.pageNum--;
                    }
                }
            }


        });

    }



    /**
     * Callbacks the comments adapter invokes for reply taps and count changes.
     */
    private TrainingCampVideoCommentsAdapter.OnItemClickListener commentItemClickListener = new TrainingCampVideoCommentsAdapter.OnItemClickListener() {

        @Override
        public void onItemReplyClick(View itemView, TrainingCampVideoCommentModel comment) {
            etAddComment.setHint("回复 "+comment.create_nickname+":");
            // Replies stay one level deep: replying to a top-level comment (master_id 0) uses its
            // id as parent, while replying to a reply, e.g. id 57 under 12, reuses its master_id
            // 12.
            if(comment.master_id==0)
                mMasterId=comment.id;
            else
                mMasterId=comment.master_id;
            // reply_user_id is the author of the clicked comment, so a reply to a nested reply
            // still names that person.
            mReplyId = comment.user_id;
            showSoftInputFromWindow(etAddComment);
        }

        // Adapter-reported counts update tab 0's title, then go to the host if a listener is set.
        @Override
        public void updateCommentCount(int count) {
                ((TextView) (tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title))).setText("评论 "+String.valueOf(count));
                if(commentDialogListening!=null)
                    commentDialogListening.updateCommentCount(count);
        }
    };

    private UserLikeAdapter.OnItemClickListener onItemClickListener = new UserLikeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, UserLikeAdapter.ViewHolder holder, LikeUserModel model) {
            // Dispatches on the id of the clicked child view inside a like row.
            switch (view.getId()) {


                case R.id.add_connection:
                    break;
                case R.id.connection_info_ly:
                    // Only the info area opens a profile.
                    jumpToRunnerInfo(model);
                    break;
            }
        }
    };

    /**
     * Jump to runner info
     *
     * @param model
     */
    private void jumpToRunnerInfo(LikeUserModel model) {
        // Opens the profile screen for the liking user, passing their id under user_id.
        Intent intent = new Intent(getActivity(), TrainingCampPersonalCenterActivity.class);
        intent.putExtra("user_id", model.user_id);
        startActivity(intent);
    }

////////////////////////////////  Comment


    public void showSoftInputFromWindow(EditText editText) {
        // The view is made focusable before requestFocus, since requestFocus does nothing on a
        // view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it.
        imm.showSoftInput(editText, 0);
    }

    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts a comment or a reply; master_Id and replyUserId are 0 for a top-level comment.
     */
    private void addComment(final int video_id, String comment, int master_Id, int replyUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("video_id", String.valueOf(video_id));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("comment", comment);
        params.put("master_id", String.valueOf(master_Id));
        params.put("reply_user_id", String.valueOf(replyUserId));
        manager.sendComplexForm("https://api.video-app.example/app_add_video_comment", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // status is checked with equals(1), which matches an Integer 1; on any other value
                // a toast is shown only while the fragment is attached, because getActivity and
                // getString need a host.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Success clears the input and both reply targets, so the next send is a
                    // top-level comment.
                    etAddComment.setText("");
                    mMasterId = 0;
                     mReplyId = 0; // reply id
                    // comment_count is optional in the response; when present it updates tab 0 and
                    // is forwarded to the host.
                    if (object.has("comment_count")) {
                        ((TextView) (tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title))).setText("评论 "+object.getString("comment_count"));
                        if(commentDialogListening!=null)
                            commentDialogListening.updateCommentCount(object.getInt("comment_count"));
                    }
                    // get fresh comment list
                    pageNum = 0;
                    // Resetting pageNum keeps later load-more requests in step with the reloaded
                    // first page.
                    getVideoCommentsList(pageNum, true);

                } else if (isAdded())
                    ToastUtil.show(getActivity(), getString(R.string.data_error), Gravity.CENTER);
            }
        });
    }
//////////////////////////////////////// Like

    /**
     * Get user list who has clicked like button
     *
     * @param pageNum
     * @param isRefresh
     */
    private void getLikeList(final int pageNum, final boolean isRefresh) {

        // Without a logged-in member no request is sent and the like list stays as it is.
        if(mLoginProfile==null)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));

        params.put("video_id", String.valueOf(mVideoId));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.video-app.example/app_get_video_praised_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh)
                        mLikeRecyclerView.refreshComplete();
                    else
                        mLikeRecyclerView.loadMoreComplete();

                    // data.list holds one page of liking users; the video's counts come from the
                    // comments response only.
                    JSONArray dataArr = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<LikeUserModel> dataList = new ArrayList<LikeUserModel>();
                    LikeUserModel model;
                    // Bad items are skipped one by one, as in the comments list.
                    for (int i = 0; i < dataArr.length(); i++) {
                        try {
                            JSONObject obj = dataArr.getJSONObject(i);

                            model = new LikeUserModel();
                            model.parse(obj);
                            dataList.add(model);
                        }
                        catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }

                    if (dataList.size() == 0) {
                        // An empty first page is still passed to the adapter, so a refresh with no
                        // likes clears old rows; an empty later page only ends load-more.
                        if (pageNum == 0) {
                            mLikeAdapter.update(dataList, !isRefresh);
                        }
                        mLikeRecyclerView.setNoMore(true);
                    } else {
                        if (dataList.size() != pageSize) {
                            mLikeRecyclerView.setNoMore(true);
                        }
                        mLikeAdapter.update(dataList, !isRefresh);
                    }

                } else {
                    System.out.println("***fail================");
                    if (isRefresh)
                        mLikeRecyclerView.refreshComplete();
                    else {
                        mLikeRecyclerView.loadMoreComplete();
                        // Here likePageNum is the field, so this undoes the load-more increment
                        // and the same page is retried.
                        likePageNum--;
                    }
                }
            }

        });
    }

    /**
     * Restyles every tab with 13 sp serif text and the tab_selector background; the current tab is
     * bold black, the rest normal-weight gray.
     */
    private void updateTab(final TabHost tabHost){


        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_selector);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(13);
            tv.setTypeface(Typeface.SERIF, Typeface.BOLD);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(this.getResources().getColorStateList(R.color.black));

            }
            else
            {

                tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
                tv.setTextColor(this.getResources().getColorStateList(R.color.gray_text));
            }

        }
    }


    /**
     * Callback to let the host update its comment count
     */
    public interface CommentDialogListening
    {
        /**
         * Receives the latest total comment count after an adapter update or a successful post.
         */
        void updateCommentCount(int updateCount);
    }


}
