/*
 * Shows one meeting's team as a paged list and adds a person to it by mobile number. The radio
 * group picks which identity is listed and added, and the same mIdentity is sent by both the list
 * and the add requests. Every reload, whether from a pull, a tab switch or a successful add,
 * resets pageNum to 0 and replaces the list. Load-more raises pageNum before requesting and
 * appends what comes back. The list request is sent once in onCreate, after initView has built the
 * views its callback uses.
 */
package com.draroto.app.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MeetingUserModel;
import com.draroto.app.ui.adapter.TeamAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meeting's team: its teachers or its admins, paged, and a form that adds a registered user,
 * found by mobile number, to the shown group.
 */
public class TeamManageActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpManager manager;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private TeamAdapter mAdapter;
    private EditText mMobile;
    private int mIdentity = 2;  // 2: 讲师，3：管理员
    /**
     * Zero-based page index sent as "page"; it only moves forward on load-more and is reset to 0
     * before any full reload.
     */
    public int pageNum = 0;
    /**
     * Also the full-page test: a response with fewer rows than this marks the list as having no
     * more pages.
     */
    public int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manage);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        // initView must run first, because the callback of getTeamList touches mSwipeLayout,
        // mRecyclerView and mAdapter.
        initView();
        getTeamList(true);
    }

    private void initView() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mMobile = (EditText) findViewById(R.id.et_mobile);
        ((RadioGroup) findViewById(R.id.rg_identity)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than rb_admin falls back to 2, so the two values stay the only
                // identities ever sent.
                mIdentity = checkedId == R.id.rb_admin ? 3 : 2;
                // Switching identity starts the other group from its first page; otherwise the old
                // page index would carry over into the new list.
                pageNum = 0;
                getTeamList(true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner's end offset is 24dp, converted to pixels for the current screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner is turned on by hand because the first load in onCreate is not started by a
        // pull; the list callback turns it off.
        mSwipeLayout.setRefreshing(true);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list_team);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TeamAdapter(this);
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTeamList(true);
            }
        });
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The index is raised before the request, so the request asks for the page after
                // the last one shown.
                pageNum++;
                getTeamList(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.btn_add:
                addTeamMember();
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of the current identity; isRefresh decides whether the result replaces the
     * list or is appended to it.
     */
    private void getTeamList(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("identity", String.valueOf(mIdentity));
        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.lessons.example/app_get_meeting_user_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // Both loading indicators are stopped before the status check, so a failed
                // response still ends the spinner and the footer.
                mSwipeLayout.setRefreshing(false);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                if (obj.getInt("status") != 1) {
                    // A failed response also blocks further load-more until the next refresh.
                    mRecyclerView.setNoMore(true);
                    return;
                }
                JSONArray list = obj.getJSONObject("data").getJSONArray("list");
                ArrayList<MeetingUserModel> users = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    MeetingUserModel user = new MeetingUserModel();
                    user.parse(list.getJSONObject(i));
                    users.add(user);
                }
                // For example, with pageSize 10 a reply of 7 rows ends paging, and a reply of
                // exactly 10 allows one more request, which may come back empty.
                if (users.size() != pageSize) {
                    mRecyclerView.setNoMore(true);
                }
                // The second argument is true only for a load-more page.
                mAdapter.update(users, !isRefresh);
            }
        });
    }

    private void addTeamMember() {
        String mobile = mMobile.getText().toString().trim();
        // Only emptiness is checked here; the number's format is left to the server.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, "请输入手机号", Gravity.CENTER);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        map.put("inviter_user_id", String.valueOf(mLoginProfile.id));
        map.put("mobile", mobile);
        map.put("identity", String.valueOf(mIdentity));
        manager.sendComplexForm("https://api.lessons.example/app_add_meeting_user", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject obj) throws JSONException {
                // On success the input is cleared and the list reloads from page 0 so the new
                // member shows up. On failure the server's "info" text is shown as is.
                if (obj.getInt("status") == 1) {
                    ToastUtil.show(TeamManageActivity.this, "添加成功", Gravity.CENTER);
                    mMobile.setText("");
                    pageNum = 0;
                    getTeamList(true);
                } else {
                    ToastUtil.show(TeamManageActivity.this, obj.getString("info"), Gravity.CENTER);
                }
            }
        });
    }
}
