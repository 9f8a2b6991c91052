/*
 * Lets the signed-in user pick one of the current meeting's lessons and manage its messages.
 * onCreate builds the views and calls getLessonList, which fills the spinner; the spinner then
 * selects its first lesson. onItemSelected loads that lesson's settings and its first page of
 * messages. The two check boxes post the lesson's show and forbid flags, and settingResponse,
 * shared by the load and modify calls, sets both boxes from the server's answer. Clicking a
 * message row stores its selected flag.
 */
package com.draroto.app.ui.Lesson;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.LessonChatModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.Bean.Lesson.LessonSettingBean;
import com.draroto.app.ui.adapter.Lesson.MeetingLeavingMessageAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one of the meeting's lessons and manages its messages: whether messages are shown and
 * whether they may be left, and which messages are selected.
 */
public class LeavingMessageActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private OkHttpManager manager;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private MeetingLeavingMessageAdapter mAdapter;
    private Spinner mLessonSpinner;
    private CheckBox mMsgShow;
    private CheckBox mMsgForbidden;
    /**
     * Lesson ids in the same order as the spinner titles, so a spinner position indexes this list.
     */
    private final ArrayList<Integer> mLessonIdList = new ArrayList<>();
    /**
     * The last settings the server returned. They are kept when a call fails, so the boxes can
     * fall back to them.
     */
    private LessonSettingBean mSetting = new LessonSettingBean();
    /**
     * Id of the lesson that every message and setting call uses; it is 0 until a lesson is
     * selected.
     */
    private int mLessonSelectId;
    /**
     * Zero-based page index sent as "page". A refresh or a new lesson resets it to 0, and
     * load-more raises it before asking.
     */
    public int pageNum = 0;
    public int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaving_message);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        initView();
        getLessonList();
    }

    private void initView() {
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Moves the refresh indicator down by 24dp converted to pixels for this screen, for
        // example 72 pixels at density 3.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The indicator shows at once; the lesson list's failure paths or the first message page
        // turn it off.
        mSwipeLayout.setRefreshing(true);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MeetingLeavingMessageAdapter(this, new MeetingLeavingMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LessonChatModel info) {
                modifyLessonChat(info);
            }
        });
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getMessageList(true);
            }
        });
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested with the raised index.
                pageNum++;
                getMessageList(false);
            }
        });

        mLessonSpinner = (Spinner) findViewById(R.id.lesson_spinner);
        mLessonSpinner.setOnItemSelectedListener(this);
        mMsgShow = (CheckBox) findViewById(R.id.cb_msg_show);
        mMsgForbidden = (CheckBox) findViewById(R.id.cb_msg_forbidden);
        // One listener serves both boxes, so every click sends both current states and the server
        // always gets the full pair.
        View.OnClickListener settingClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyLessonSetting();
            }
        };
        mMsgShow.setOnClickListener(settingClick);
        mMsgForbidden.setOnClickListener(settingClick);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the spinner, whose titles were added in the same order as
        // mLessonIdList.
        mLessonSelectId = mLessonIdList.get(position);
        // The settings and the first message page are two separate requests, each with its own
        // callback.
        getLessonSetting();
        pageNum = 0;
        getMessageList(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void getLessonList() {
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("type", "0");
        param.put("user_id", String.valueOf(mLoginProfile.id));
        param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        manager.sendComplexForm("https://api.app-backend.example/app_get_lesson_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                // On failure the indicator stops and the spinner stays without items, so no lesson
                // is selected and no messages load.
                if (result.getInt("status") != 1) {
                    mSwipeLayout.setRefreshing(false);
                    return;
                }
                JSONArray array = result.getJSONObject("data").getJSONArray("list");
                ArrayList<String> titles = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Ids and titles are added in pairs, so spinner position i maps to id i.
                    mLessonIdList.add(array.getJSONObject(i).getInt("id"));
                    titles.add(array.getJSONObject(i).getString("title"));
                }
                // An empty list ends here with a toast; nothing gets selected, so onItemSelected
                // never runs.
                if (titles.isEmpty()) {
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(LeavingMessageActivity.this, "暂无课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(LeavingMessageActivity.this, android.R.layout.simple_spinner_item, titles);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mLessonSpinner.setAdapter(adapter);
            }
        });
    }

    private void getMessageList(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("lesson_id", String.valueOf(mLessonSelectId));
        param.put("page", String.valueOf(pageNum));
        param.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.app-backend.example/app_get_lesson_chat_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                // Both the swipe indicator and the list's own refresh or load-more indicator are
                // stopped first, whatever the status.
                mSwipeLayout.setRefreshing(false);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                if (result.getInt("status") != 1) {
                    // A failed page stops further load-more for this list.
                    mRecyclerView.setNoMore(true);
                    return;
                }
                JSONArray array = result.getJSONObject("data").getJSONArray("list");
                ArrayList<LessonChatModel> messages = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    LessonChatModel item = new LessonChatModel();
                    item.parse(array.getJSONObject(i));
                    messages.add(item);
                }
                // A page shorter than pageSize marks the end. With pageSize 10, 7 items mean no
                // more pages, while exactly 10 still allows another load, which may come back
                // empty.
                if (messages.size() != pageSize) {
                    mRecyclerView.setNoMore(true);
                }
                // A refresh always replaces the list, so a lesson with no messages shows an empty
                // list; an empty load-more page changes nothing. The second argument is true only
                // for load-more.
                if (isRefresh || !messages.isEmpty()) {
                    mAdapter.update(messages, !isRefresh);
                }
            }
        });
    }

    /** Stores the row's new choice (the adapter has already flipped is_selected). */
    private void modifyLessonChat(LessonChatModel chat) {
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("id", String.valueOf(chat.id));
        // Sends the row's flag as it now stands. A failed call only shows a toast, and the row
        // keeps its new state.
        param.put("is_selected", String.valueOf(chat.is_selected));
        manager.sendComplexForm("https://api.app-backend.example/app_modify_lesson_chat_info", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                Toast.makeText(LeavingMessageActivity.this, result.getInt("status") == 1 ? "操作成功" : "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getLessonSetting() {
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("lesson_id", String.valueOf(mLessonSelectId));
        manager.sendComplexForm("https://api.app-backend.example/app_get_lesson_setting_info", param, settingResponse);
    }

    private void modifyLessonSetting() {
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("lesson_id", String.valueOf(mLessonSelectId));
        // The flags go as "1" or "0", taken from the boxes' states after the click.
        param.put("msg_show_status", mMsgShow.isChecked() ? "1" : "0");
        param.put("msg_forbidden_status", mMsgForbidden.isChecked() ? "1" : "0");
        manager.sendComplexForm("https://api.app-backend.example/app_modify_lesson_setting_info", param, settingResponse);
    }

    /** Shows the lesson's message settings as stored on the server. */
    private OkHttpManager.Fun4 settingResponse = new OkHttpManager.Fun4() {
        @Override
        public void onResponse(JSONObject result) throws JSONException {
            // The answer of both the load call and the modify call lands here.
            if (result.getInt("status") == 1) {
                // A fresh bean is filled on each success, so no values carry over from the
                // previous lesson's settings.
                mSetting = new LessonSettingBean();
                mSetting.parse(result.getJSONObject("data"));
            } else {
                Toast.makeText(LeavingMessageActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
            // This runs on both branches, so after a failed modify the boxes go back to the last
            // stored settings, undoing the click on screen.
            mMsgShow.setChecked(mSetting.mMsgShowStatus == 1);
            mMsgForbidden.setChecked(mSetting.mMsgForbiddenStatus == 1);
        }
    };
}
