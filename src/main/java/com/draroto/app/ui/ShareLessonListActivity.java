/*
 * Lets the logged-in user pick one lesson from their lesson history and hands it back to the chat
 * screen, together with the friend or group models the screen was opened with. The list is fetched
 * from the server ten items per page. Pull-to-refresh, the keyboard search action and the first
 * load restart at page 0 and replace the list, while load-more advances the shared pageNum counter
 * and appends. Each response closes whichever loading indicator its request used, and a failed
 * load-more steps pageNum back.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatGroupModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.adapter.ShareLessonListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class ShareLessonListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private LinearLayout rlNoData;
    private OkHttpManager manager;
    private LinearLayout mConfirmBtn;
    private LRecyclerView mRecyclerView;
    private EditText mSearchKey;
    /**
     * Zero-based index of the last page requested; the request body reads this field when it is
     * built.
     */
    public int pageNum = 0;
    /**
     * Items asked for per page, and also the end-of-list test: a page that parses to fewer than 10
     * items stops further load-more.
     */
    public int pageSize = 10;
    Intent intent;
    Bundle bundle = new Bundle();
    /**
     * Taken from the starting intent's extras and sent back unchanged in gotoBack, so the chat
     * screen can tell which conversation it belongs to.
     */
    private ConnectionsModel mFriendModel;
    private ChatGroupModel mGroupModel;
    private ShareLessonListAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.share_lesson_select_list);

        manager = OkHttpManager.getInstance();

        // initView must run first, since initData uses mSwipeLayout, and getLessonList reads
        // mSearchKey and calls mRecyclerView.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Going back also goes through gotoBack, so a lesson picked before pressing back is
            // still sent to the chat screen.
            case R.id.back_btn:
                gotoBack();
                break;
            case R.id.confirm_btn:
                // Confirm needs a selection; without one a centred toast is shown and the screen
                // stays open.
                if (mAdapter.getSelectLessonModel() == null) {
                    ToastUtil.show(this, "请选择课程", Gravity.CENTER);
                } else {
                    gotoBack();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        pageNum = 0;
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        mConfirmBtn = (LinearLayout) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        mSearchKey = (EditText) findViewById(R.id.search_key);
        // The search action with single-line text makes the keyboard show a search key, which the
        // listener below waits for.
        mSearchKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchKey.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // Only the search action reloads, from page 0 and filtered by the current text;
                // returning true consumes it, and other actions return false so default handling
                // still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getLessonList(pageNum,true);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_lesson);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Selection is kept inside ShareLessonListAdapter and read back through
        // getSelectLessonModel; LRecyclerView is given the adapter wrapped in an
        // LRecyclerViewAdapter.
        mAdapter = new ShareLessonListAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getLessonList(pageNum,true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner's end offset is 24dp turned into pixels for this screen, e.g. 48 px at
        // density 2.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //setting style
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // load more listener
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request so it is sent; a failed response undoes
                // this.
                pageNum++;
                getLessonList(pageNum,false);
            }
        });
    }
    protected void initData(){
        // The starting intent must carry extras; a missing key gives null, and that null is passed
        // on as it is.
        Bundle bundle = this.getIntent().getExtras();
        mFriendModel = (ConnectionsModel) bundle.getSerializable("connectionModel");
        mGroupModel = (ChatGroupModel) bundle.getSerializable("groupModel");

        manager = OkHttpManager.getInstance();
        pageNum = 0;
        // Shows the spinner for the first load. The server's response clears it.
        mSwipeLayout.setRefreshing(true);
        getLessonList(pageNum,true);
    }

    private void gotoBack(){
        // A new intent and bundle are built on each call, and lessonModel is added only when a
        // lesson is selected, so the receiver finds no such key otherwise.
        intent = new Intent(ShareLessonListActivity.this, FriendChatActivity.class);
        bundle = new Bundle();
        bundle.putSerializable("connectionModel", mFriendModel);
        bundle.putSerializable("groupModel", mGroupModel);
        if (mAdapter.getSelectLessonModel() != null) {
            bundle.putSerializable("lessonModel", mAdapter.getSelectLessonModel());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private ShareLessonListAdapter.OnItemClickListener onItemClickListener = new ShareLessonListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final HistoryLessonBean model) {
        }
    };

    /**
     * Posts user id, page, page size and an optional title filter. isRefresh picks which indicator
     * to close and whether the parsed page replaces the list or is added to it.
     */
    private void getLessonList(final int _page, final boolean isRefresh){
        Map<String, String> map = new HashMap<>();
        // Fixed value sent with every request of this screen.
        String _mstr = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        map.put("mstr", _mstr);
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        // Text that is only whitespace counts as blank, so search_title is left out and the list
        // is not filtered.
        if (!StringUtil.isBlank(mSearchKey.getText().toString())) {
            map.put("search_title", mSearchKey.getText().toString());
        }
        manager.sendComplexForm("https://api.app.example/app_get_history_lesson_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // A status of 1 means success; any other value takes the failure branch, and a
                // missing status throws JSONException out of the callback.
                if (jsonObject.getInt("status") == 1) {
                    if (isRefresh){
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray dataArray = dataObject.getJSONArray("list");
                    ArrayList<HistoryLessonBean> models = new ArrayList<>();
                    // Items are parsed one at a time; one that throws is logged and skipped, so a
                    // page can yield fewer models than the server sent and then count as the last
                    // page.
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            JSONObject object = dataArray.getJSONObject(i);
                            HistoryLessonBean model = new HistoryLessonBean();
                            model.parse(object);
                            models.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // When a page is empty, only page 0 clears the list and shows the empty view;
                    // in every case further load-more is turned off.
                    if (models.size() == 0) {
                        if (pageNum == 0) {
                            mAdapter.update(models, false);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                        mRecyclerView.setNoMore(true);
                    } else {
                        // E.g. 7 items with pageSize 10 means this is the last page.
                        if (models.size() != pageSize) {
                            mRecyclerView.setNoMore(true);
                        }
                        rlNoData.setVisibility(View.GONE);
                        // The second argument is true only for load-more pages.
                        mAdapter.update(models, !isRefresh);
                    }
                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // E.g. a load-more that raised pageNum from 2 to 3 and then failed sets it
                        // back to 2, so the next load-more asks for page 3 again.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }
}
