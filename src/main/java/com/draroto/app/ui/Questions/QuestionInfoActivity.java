/*
 * Shows one question with its author, counts and a paged comment list, and lets the user like it,
 * comment on it or reply to a comment. onCreate reads the question id from the launching intent;
 * when it is positive, one request fetches the question and another fetches comment page 0, and
 * each reply fills the views when it returns. Scrolling the outer ScrollView to its bottom asks
 * for the next page, guarded by isLoadMore and isLoadingMore. mMasterId and mReplyId are shared by
 * the comment and reply click handlers and the send button, which posts them with the typed text
 * and then reloads the list from page 0.
 */
package com.draroto.app.ui.Questions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.QuestionCommentModel;
import com.draroto.app.model.QuestionsModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.QuestionCommentsAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 unless the intent carries a positive id; while it is 0 no request is made.
     */
    private int mQuestionId = 0;
    private Intent intent;
    private LinearLayout llOperation;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageView ivAvatarurl;
    private TextView tvNickname;
    private TextView tvLikeCount;
    private TextView tvCommentsCount;
    private TextView tvBrowseCount;
    private TextView tvContent;
    private TextView tvTotalCommentsCount;
    private ImageView ivQuestionLike;
    private LinearLayout llQuestionLike;
    private LinearLayout llQuestionComment;
    private LinearLayout llBottomComment;

    private ScrollView svComment;
    private EditText etAddComment;
    private TextView tvSendComment;

    //comment list
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private QuestionCommentsAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private ProgressDialog mProgressDialog;
    private QuestionsModel mQuestionModel;
    private OkHttpManager manager;
    /**
     * Index of the last comment page asked for; it starts at 0, grows by one on each load-more and
     * steps back by one when a load-more reply has a failing status.
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Cleared once a page comes back empty or shorter than pageSize, which stops further load-more
     * requests until a page-0 reload sets it again.
     */
    private boolean isLoadMore = true;
    /**
     * Set while a load-more request is waiting for its reply, so only one page is asked for at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * Both are 0 for a plain comment on the question; tapping reply on a comment sets them from
     * that comment.
     */
    private int mMasterId; //对哪条评论回复
    private int mReplyId;//回复谁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
        Utils.setAndroidNativeLightStatusBar(QuestionInfoActivity.this, true);

        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_operation:
                break;
            case R.id.ll_question_like:
                // The icon's selected state serves as the local like flag; it is flipped before
                // the request so the view changes at once, and the new value is what gets sent.
                boolean isLike = ivQuestionLike.isSelected();
                ivQuestionLike.setSelected(!isLike);
                updateLike(!isLike);
                break;
            case R.id.ll_question_comment:
                //评论
                mMasterId = 0;
                mReplyId = 0;
                // The same tap toggles the input bar: if it is showing, hide it with the keyboard;
                // otherwise show it with the default hint and open the keyboard.
                if (llBottomComment.getVisibility() == View.VISIBLE) {
                    llBottomComment.setVisibility(View.GONE);
                    hideKeyboard(v.getWindowToken());
                } else {
                    llBottomComment.setVisibility(View.VISIBLE);
                    etAddComment.setHint("留下你精彩的评论吧");
                    showSoftInputFromWindow(etAddComment);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        llOperation.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivAvatarurl = (ImageView) findViewById(R.id.iv_avatarurl);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvCommentsCount = (TextView) findViewById(R.id.tv_comments_count);
        tvBrowseCount = (TextView) findViewById(R.id.tv_browse_count);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTotalCommentsCount = (TextView) findViewById(R.id.tv_total_comment_count);
        llBottomComment = (LinearLayout) findViewById(R.id.ll_bottom_comments);
        ivQuestionLike = (ImageView) findViewById(R.id.iv_question_like);
        llQuestionLike = (LinearLayout) findViewById(R.id.ll_question_like);
        llQuestionLike.setOnClickListener(this);
        llQuestionComment = (LinearLayout) findViewById(R.id.ll_question_comment);
        llQuestionComment.setOnClickListener(this);

        svComment = (ScrollView) findViewById(R.id.sv_comment);
        // Load-more is driven by this ScrollView's touch events, because the list inside it has
        // its own vertical scrolling turned off below.
        svComment.setOnTouchListener(new TouchListenerImpl());
        etAddComment = (EditText) findViewById(R.id.et_comment);
        tvSendComment = (TextView) findViewById(R.id.tv_send_comment);
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etAddComment.getText().toString();
                // Empty text sends nothing; text made only of spaces is not filtered and is sent.
                if (content.isEmpty()) {
                    return;
                }
                hideKeyboard(v.getWindowToken());
                // The current mMasterId and mReplyId decide whether this posts a plain comment or
                // a reply.
                addComment(mQuestionId, etAddComment.getText().toString(), mMasterId, mReplyId);
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.comments_list);
        mLayoutManager = new LinearLayoutManager(QuestionInfoActivity.this);
        // This local manager, not the field assigned just above, is the one attached to the list;
        // with vertical scrolling off, the list lays out at full height inside the ScrollView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(QuestionInfoActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Only load-more is used; a refresh here means a new page-0 request made in code, not a
        // pull gesture.
        mRecyclerView.setPullRefreshEnabled(false);

        //initialize with an adapter
        mAdapter = new QuestionCommentsAdapter(QuestionInfoActivity.this, commentItemClickListener);

        //wrap for loading more
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // The wrapping adapter is what the list displays, while comment data is still pushed into
        // mAdapter.
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    private void initData() {
        intent = getIntent();
        // Without an id extra, or with a value not above 0, no data is loaded and the screen stays
        // empty.
        if (intent.hasExtra("id")) {
            mQuestionId = intent.getIntExtra("id", 0);
        }
        if (mQuestionId > 0) {
            getQuestionInfo();
            // Paging is reset before the first call so the list starts at page 0 with load-more
            // enabled.
            pageNum = 0;
            isLoadMore = true;
            getQuestionCommentsList(pageNum, true);
        }
    }

    private void getQuestionInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mQuestionId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.service.example/app_get_question_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only status 1 fills the views; any other status prints a line and leaves them
                // unchanged.
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The model is created once and reused, so a later call parses into the same
                    // object.
                    if (mQuestionModel == null) {
                        mQuestionModel = new QuestionsModel();
                    }
                    mQuestionModel.parse(data);
                    if (mQuestionModel.is_like == 1) {
                        ivQuestionLike.setSelected(true);
                    } else {
                        ivQuestionLike.setSelected(false);
                    }
                    tvTitle.setText(mQuestionModel.title);
                    tvTime.setText(Utils.timeStampToTimeString(mQuestionModel.create_time));
                    Glide.with(QuestionInfoActivity.this).load(mQuestionModel.create_avatarurl).into(ivAvatarurl);
                    tvNickname.setText(mQuestionModel.create_nickname);
                    tvLikeCount.setText(mQuestionModel.like_count + "");
                    tvCommentsCount.setText(mQuestionModel.comment_count + "");
                    tvBrowseCount.setText(mQuestionModel.browse_count + "");
                    tvContent.setText(mQuestionModel.content);
                    // A zero count shows the no-comments text; otherwise the number is followed by
                    // a suffix, so 5 shows as "5个评论".
                    if (mQuestionModel.comment_count == 0) {
                        tvTotalCommentsCount.setText("暂无评论");
                    } else {
                        tvTotalCommentsCount.setText(mQuestionModel.comment_count + "个评论");
                    }

                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    public void onBack(View v) {
        super.onBackPressed();
    }

    public void onShare(View view) {
        String share = getString(R.string.share_desc);
        // Builds the share text from the string resource plus the user's id; this method does
        // nothing further with it.
        share = share + "\n" + "分享人ID:" + mLoginProfile.id;

    }

    //分页获取评论列表
    private void getQuestionCommentsList(final int pNum, final boolean is_refresh) {
        // show the loading view
        if (mProgressDialog == null) {
            // The dialog is created and shown only on the first call; later calls reuse the field
            // and do not show it again, though every reply dismisses it.
            mProgressDialog = ProgressDialog.show(QuestionInfoActivity.this, null, getString(R.string.common_loading), true, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("question_id", String.valueOf(mQuestionId));
        // Pages are numbered from 0 and each one asks for pageSize (20) items.
        params.put("page", String.valueOf(pNum));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.service.example/app_get_question_comments", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The in-flight flag is cleared on every load-more reply, whatever its status, so
                // the next scroll to the bottom can try again.
                if (!is_refresh) {
                    isLoadingMore = false;
                }
                int status = jsonObject.getInt("status");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (status == 1) {
                    // The completion call matches the kind of request, telling the list which of
                    // its two loading states to end.
                    if (is_refresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray news = data.getJSONArray("list");
                    ArrayList<QuestionCommentModel> commentsList = new ArrayList<>();
                    // An item that fails to parse is logged and skipped, so the page can hold
                    // fewer items than the server sent.
                    for (int i = 0; i < news.length(); i++) {
                        try {
                            JSONObject item = news.getJSONObject(i);
                            QuestionCommentModel model = new QuestionCommentModel();
                            model.parse(item);
                            commentsList.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty page marks the end and returns without calling the adapter.
                    if (commentsList.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        isLoadMore = false;
                        return;
                    }
                    // A short page is treated as the last one: with pageSize 20, a page of 7 sets
                    // no-more, and its 7 items are still passed on below.
                    if (commentsList.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                        isLoadMore = false;
                    }
                    // Passes !is_refresh, which is true for a load-more and false for a page-0
                    // reload, so the adapter can tell the two cases apart.
                    mAdapter.update(commentsList, !is_refresh);
                } else {
                    System.out.println("***fail================");
                    if (!is_refresh) {
                        // A failed load-more steps pageNum back so the next bottom scroll asks for
                        // the same page; for example, a failed page 3 leaves pageNum at 2, and the
                        // retry requests page 3.
                        pageNum = pageNum - 1;
                    }
                }
            }
        });
    }

    public void showSoftInputFromWindow(EditText editText) {
        // The field must be made focusable and must take focus before showSoftInput, which acts on
        // the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void hideKeyboard(IBinder token) {
        // The input bar is hidden even when the token is null; only the keyboard step needs the
        // token.
        llBottomComment.setVisibility(View.GONE);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Only move events are checked; returning false lets the ScrollView still handle
                // every touch and scroll.
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int totalHeight = v.getHeight();
                    int recyclerViewMeasuredHeight = svComment.getChildAt(0).getMeasuredHeight();
                    // Bottom test: scroll offset plus visible height equals the child's measured
                    // height, for example 1200 + 800 == 2000; scrollY != 0 stops content that fits
                    // without scrolling from triggering a load.
                    if (scrollY != 0 && scrollY + totalHeight == recyclerViewMeasuredHeight && isLoadMore && !isLoadingMore) {
                        // The flag is set before the request, so further move events at the bottom
                        // send nothing until the reply clears it.
                        isLoadingMore = true;
                        pageNum = pageNum + 1;
                        getQuestionCommentsList(pageNum, false);
                    }
                    break;
            }
            return false;
        }
    }

    private QuestionCommentsAdapter.OnItemClickListener commentItemClickListener = new QuestionCommentsAdapter.OnItemClickListener() {

        @Override
        public void onItemReplyClick(View v, QuestionCommentModel data) {
            // A master_id of 0 marks a top-level comment, which then becomes the master; replying
            // to a reply reuses that reply's master_id.
            if (data.master_id == 0) {
                mMasterId = data.id;
            } else {
                mMasterId = data.master_id;
            }
            // The reply is addressed to the author of the tapped comment.
            mReplyId = data.user_id;
            if (llBottomComment.getVisibility() == View.VISIBLE) {
                llBottomComment.setVisibility(View.GONE);
                hideKeyboard(v.getWindowToken());
            } else {
                llBottomComment.setVisibility(View.VISIBLE);
                etAddComment.setHint("回复 " + data.create_nickname + ":");
                showSoftInputFromWindow(etAddComment);
            }
        }

        @Override
        public void updateCommentCount(int count) {
            tvCommentsCount.setText(count + "");
            if (count == 0) {
                tvTotalCommentsCount.setText("暂无评论");
            } else {
                tvTotalCommentsCount.setText(count + "个评论");
            }
        }
    };

    private void addComment(int targetId, String content, int masterId, int replyUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("question_id", String.valueOf(targetId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("comment", content);
        params.put("master_id", String.valueOf(masterId));
        params.put("reply_user_id", String.valueOf(replyUserId));
        manager.sendComplexForm("https://api.service.example/app_add_question_comment", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // On success the input is emptied and the reply target reset, so the next send is
                // a plain comment again.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    etAddComment.setText("");
                    mMasterId = 0;
                    mReplyId = 0;
                    //refreshData
                    pageNum = 0;
                    isLoadMore = true;
                    // isLoadingMore is cleared too, so load-more works again after this page-0
                    // reload even if an earlier load-more reply never arrived.
                    isLoadingMore = false;
                    getQuestionCommentsList(pageNum, true);

                    // The count labels change only when the reply carries comment_count.
                    if (data.has("comment_count")) {
                        tvCommentsCount.setText(data.getInt("comment_count") + "");
                        if (data.getInt("comment_count") == 0) {
                            tvTotalCommentsCount.setText("暂无评论");
                        } else {
                            tvTotalCommentsCount.setText(data.getInt("comment_count") + "个评论");
                        }
                    }

                } else {
                    // On failure the typed text and reply target are kept, so the user can send
                    // again.
                    ToastUtil.show(QuestionInfoActivity.this, getString(R.string.data_error), 17);
                }
            }
        });
    }

    private void updateLike(boolean isLike) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("question_id", String.valueOf(mQuestionId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        // The flag is sent as "1" or "0", and on success the server's like_count replaces the
        // number shown.
        params.put("is_like", isLike ? "1" : "0");
        manager.sendComplexForm("https://api.service.example/app_question_like", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Only the count is set here; on failure the icon keeps the state flipped by
                    // the click.
                    tvLikeCount.setText(data.getString("like_count"));
                } else {
                    ToastUtil.show(QuestionInfoActivity.this, getString(R.string.data_error), 17);
                }
            }
        });
    }
}
