/*
 * Shows a paged list of messages for one training camp and lets the user post a new top-level
 * message or reply to a listed one. The camp id comes from the intent extras. onCreate builds the
 * views and then loads page 0. Pull-to-refresh resets to page 0 and load-more moves pageNum
 * forward, and both paths end in one network callback that fills the adapter and closes the list's
 * loading state. Tapping reply on an item stores that item's ids in fields and opens the reply
 * bar, which the send button then reads. A successful post restarts this activity with the same
 * extras, so the list reloads from the first page.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.draroto.app.model.TrainingCampMessageModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampMessageAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, submit and send views, telling them apart by view id in
 * onClick.
 */
public class TrainingCampLeaveMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zero-based page index sent as "page"; the load-more listener raises it before a request and
     * the failure branch lowers it again.
     */
    private int pageNum = 0;
    /**
     * Serves as both the requested page size and the full-page test: a page shorter than this ends
     * load-more.
     */
    private int pageSize = 10;

    private OkHttpManager manager;
    private LinearLayout mBack;
    private TextView tvSubmit;
    private EditText etMessage;
    private LinearLayout llReplyMessage;
    private EditText etReplyMessage;
    private Button btSend;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TrainingCampMessageAdapter mAdapter;
    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;

    private ProgressDialog mProgressDialog;

    private String mTrainingCampId;
    private String mTrainingCampMemberIdentity;

    /**
     * These four ids are copied from the tapped item in onItemReplyClick and read by the send
     * button; they stay 0 until a reply is tapped.
     */
    private int mMessageId;
    private int mMasterId;
    private int mReplyId;
    private int mCreateUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_camp_leave_message_list);
        manager = OkHttpManager.getInstance();

        // initView must run first because initData may start a request whose callback uses
        // mRecyclerView, mAdapter and mSwipeLayout.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提交留言");
                builder.setMessage("确定要提交吗？");
                builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Emptiness is checked only after the user confirms; the empty case shows
                        // a toast and the dialog still closes.
                        if (etMessage.getText().toString().isEmpty()) {
                            ToastUtil.show(TrainingCampLeaveMessageActivity.this, "请填写留言内容", Gravity.CENTER);
                            return;
                        } else {
                            // Passing 0 for both master and reply ids marks a top-level message.
                            submitMessage(etMessage.getText().toString(), 0, 0);
                        }
                    }
                });
                // The cancel handler does nothing beyond letting the dialog close.
                builder.setNegativeButton(R.string.str_cancel,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {

                            }

                        });
                builder.show();
                break;
            case R.id.bt_send:
                if (etReplyMessage.getText().toString().isEmpty()) {
                    ToastUtil.show(this.getBaseContext(), "请输入回复内容", Gravity.CENTER);
                    return;
                }

                // If the tapped item has no master id, its own id becomes the master id. Otherwise
                // its master id is reused, so replies to a reply share the first-level item's id.
                if (mMasterId == 0) {
                    submitMessage(etReplyMessage.getText().toString(), this.mMessageId, this.mCreateUserId);
                } else {
                    submitMessage(etReplyMessage.getText().toString(), this.mMasterId, this.mCreateUserId);
                }

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        etMessage = (EditText) findViewById(R.id.et_message);
        llReplyMessage = (LinearLayout) findViewById(R.id.ll_reply_message);
        etReplyMessage = (EditText) findViewById(R.id.send_text_et);
        btSend = (Button) findViewById(R.id.bt_send);
        btSend.setOnClickListener(this);

        mRecyclerView = (LRecyclerView) findViewById(R.id.video_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TrainingCampMessageAdapter(this,messageItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 0; the callback's isRefresh=true branch then
                // tells the adapter to replace rather than append.
                pageNum = 0;
                getTrainingCampLeaveMessageList(pageNum, 0, true);
            }
        });

        // The swipe layout is only offset here and has its spinner stopped in the list callback;
        // the list's own refresh listener does the loading.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        //设置刷新控件的样式大小,防止重叠
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If the server reports failure, the
                // callback decrements it so the next load-more retries the same page.
                pageNum++;
                getTrainingCampLeaveMessageList(pageNum, 0, false);
            }
        });
    }

    private void initData() {
        mMasterId = 0;
        mReplyId = 0;
        mCreateUserId = 0;
        Bundle bundle = getIntent().getExtras();
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");
        // With no camp id the list is never loaded, so it stays empty.
        if (mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            pageNum = 0;
            getTrainingCampLeaveMessageList(pageNum, 0, true);
        }

        // The identity is only kept so it can be forwarded when submitMessage restarts the
        // activity.
        if (bundle.containsKey("TRAINING_CAMP_MEMBER_IDENTITY")) {
            mTrainingCampMemberIdentity = bundle.getString("TRAINING_CAMP_MEMBER_IDENTITY");
        }
    }

    /**
     * 获取留言列表
     */
    private void getTrainingCampLeaveMessageList(int pageNum, int masterId, final boolean isRefresh) {
        // Takes masterId as a parameter, but both callers pass 0.
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("training_camp_id", this.mTrainingCampId);
        map.put("master_id", String.valueOf(masterId));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(this.pageSize));
        manager.sendComplexForm("https://api.app.example/app_get_training_camp_leave_message_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Refresh or load-more is marked complete for every status.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    //返回数据data
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<TrainingCampMessageModel> messageList = new ArrayList<TrainingCampMessageModel>();
                    // Each item is parsed in its own try block, so a malformed entry is logged and
                    // skipped while the rest still appear.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            TrainingCampMessageModel message = new TrainingCampMessageModel();
                            message.parse(object);
                            messageList.add(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // On an empty result the adapter is not called, so the rows already shown
                    // remain.
                    if (messageList.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        // With pageSize 10, a page of 7 items means no further page is requested;
                        // exactly 10 leaves load-more enabled.
                        if (messageList.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }

                        // The second argument is true for load-more and false for refresh.
                        mAdapter.update(messageList, !isRefresh);
                    }

                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // The class name is needed because the parameter pageNum shadows the
                        // field. Only the load-more path rolls back, since refresh always uses
                        // page 0.
                        TrainingCampLeaveMessageActivity.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }


    private void submitMessage(String strMessage, int masterId, int replyId) {
        // The progress dialog is cancelable and kept in a field so the callback can dismiss it on
        // either outcome.
        mProgressDialog = ProgressDialog.show(this, null,
                getString(R.string.common_loading), true, true);

        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("training_camp_id", this.mTrainingCampId);
        // mLoginProfile comes from BaseActivity, and its id is sent as the author of the message.
        map.put("create_user_id", String.valueOf(this.mLoginProfile.id));
        map.put("message", strMessage);
        map.put("master_id", String.valueOf(masterId));//回复
        map.put("reply_id", String.valueOf(replyId));
        manager.sendComplexForm("https://api.app.example/app_add_training_camp_leave_message", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    //返回数据data
                    jsonObject.getJSONObject("data");
                    // The inputs are cleared and the reply bar hidden before the activity is
                    // replaced.
                    etMessage.setText("");
                    etReplyMessage.setText("");
                    llReplyMessage.setVisibility(View.GONE);

                    mProgressDialog.dismiss();


                    // Restarts this screen with the same camp id and, if present, the member
                    // identity, then finishes the current instance so only the reloaded list
                    // remains.
                    Intent stepIntent = new Intent(getBaseContext(), TrainingCampLeaveMessageActivity.class);
                    stepIntent.putExtra("TRAINING_CAMP_ID", mTrainingCampId);
                    if (mTrainingCampMemberIdentity != null) {
                        stepIntent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", mTrainingCampMemberIdentity);
                    }
                    startActivity(stepIntent);
                    finish();
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.show(TrainingCampLeaveMessageActivity.this, getString(R.string.data_error), Gravity.CENTER);
                }
            }
        });
    }
    /**
     * Created as a field initializer, so it already exists when initView hands it to the adapter.
     */
    private TrainingCampMessageAdapter.OnItemClickListener messageItemClickListener = new TrainingCampMessageAdapter.OnItemClickListener() {
        @Override
        public void onItemReplyClick(View view, TrainingCampMessageModel model) {
            // The ids are overwritten on every tap, including a tap that closes an open reply bar.
            mMessageId = model.id;
            mMasterId = model.master_id;
            mReplyId = model.reply_id;
            mCreateUserId = model.create_user_id;
            if (llReplyMessage.getVisibility() == View.VISIBLE) {
                llReplyMessage.setVisibility(View.GONE);
            } else {
                llReplyMessage.setVisibility(View.VISIBLE);
                // A positive master_id makes the hint name the author of the tapped item;
                // otherwise a plain reply hint is used.
                if (model.master_id > 0) {
                    etReplyMessage.setHint("回复"+model.create_nickname+":");
                } else {
                    etReplyMessage.setHint("回复:");
                }
                showSoftInputFromWindow(etReplyMessage);
            }
        }
    };

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, for example when nothing has focus, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据输入框的焦点判断是否是点击EditText外部来隐藏键盘
     * 此时的view就是EditText
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. Null and non-EditText views give false.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The edges are exclusive: for an EditText at left 100 with width 300, x must be
            // strictly between 100 and 400 to count as inside.
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * 重写Activity的dispatchTouchEvent，点击输入框外部时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, so moves and ups pass straight to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            int[] location = {0, 0};
            btSend.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + btSend.getWidth(), bootom = top + btSend.getHeight();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            //判断发送按钮位置是否在点击范围
            if (x > left && x < right
                    && y > top && y < bootom
                    && getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            // v comes from getCurrentFocus and may be null, which isShouldHideKeyboard treats as
            // no hide.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // Every event that was not consumed above still goes through normal dispatch, including
        // taps that just hid the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    public void showSoftInputFromWindow(EditText edit) {
        // The field is made focusable and focused before showSoftInput, because the input method
        // only attaches to the focused view.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }
}
