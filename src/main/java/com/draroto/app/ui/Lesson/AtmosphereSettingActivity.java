/*
 * Lists the users of a chosen lesson and lets each one be marked or unmarked as a member. On
 * create it fetches the lessons for the current meeting and user, fills the spinner through
 * MyAdapter, then selects the first lesson and loads its users. A spinner selection, a change in
 * the search text or a pull-to-refresh each restart paging at page 0, and load-more advances
 * pageNum. Tapping a row's checkbox area sends is_member 1 or 0, based on the view's selected
 * state, and shows a toast with the result. mLessonList and mLessonIdList are filled in step, so
 * one spinner position indexes both. mLessonSelectId names the lesson used by both the user-list
 * and the modify requests.
 */
package com.draroto.app.ui.Lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MeetingUserModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.adapter.Lesson.MeetingAtmosphereSettingAdapter;
import com.draroto.app.utils.SimpleTextWatcher;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class AtmosphereSettingActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private OkHttpManager manager;

    private LinearLayout mBackTv;

    /**
     * Caches the title TextView of a spinner row, so getView looks it up only once per inflated
     * view.
     */
    class ViewHolder {
        TextView title;

    }

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private MeetingAtmosphereSettingAdapter mAdapter = null;
    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private Spinner mLessonSpinner;
    private EditText etSearch;

    /**
     * Zero-based page index shared by the listeners. It is reset to 0 by refresh, spinner
     * selection, search-text changes and the first lesson load, and incremented before each
     * load-more. This field is what the user-list request sends as "page".
     */
    public int pageNum = 0;
    /**
     * Rows asked for per page. Any page with a different count ends paging.
     */
    public int pageSize = 10;

    // Layout Manager
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays 0 until a lesson is selected or the lesson list arrives, and is sent as lesson_id.
     */
    private int mLessonSelectId;
    private ArrayList<LessonBean> mLessonList;
    /**
     * Parallel to mLessonList: index i in both lists describes the same lesson.
     */
    private ArrayList<Integer> mLessonIdList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_atmosphere_setting);
        Utils.setAndroidNativeLightStatusBar(AtmosphereSettingActivity.this, true);
        manager = OkHttpManager.getInstance();
        initView();

        // The lists are created before getLessonList, whose response appends to both and only then
        // attaches the spinner adapter that reads them.
        mLessonIdList = new ArrayList<>();
        mLessonList = new ArrayList<>();
        mLessonSelectId = 0;
        getLessonList();
    }

    private void initView() {

        mBackTv = (LinearLayout) findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.swipe_container);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The indicator starts on. It is turned off when a user-list response arrives or when the
        // lesson list comes back empty.
        mSwipeLayout.setRefreshing(true);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_user);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Row taps go to onItemClickListener, and the adapter is wrapped by LRecyclerViewAdapter
        // before being given to the list.
        mAdapter = new MeetingAtmosphereSettingAdapter(this, onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNum = 0;
                getLessonUserList(pageNum, true);
            }
        });

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                pageNum++;
                getLessonUserList(pageNum, false);
            }
        });

        // 搜索
        etSearch = (EditText) findViewById(R.id.et_search);
        // Each text change starts a fresh page-0 request, so typing sends one request per edit.
        etSearch.addTextChangedListener(textWatcher);


        mLessonSpinner = (Spinner) findViewById(R.id.lesson_spinner);
        mLessonSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Spinner rows come from mLessonList, so a position maps straight into mLessonIdList. Example:
     * picking the second row sets mLessonSelectId to mLessonIdList.get(1) and reloads page 0.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        mLessonSelectId = mLessonIdList.get(position);
        pageNum = 0;
        getLessonUserList(pageNum, true);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * The back control starts LessonListActivity, and this activity does not call finish here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv: {
                Intent intent;

                intent = new Intent(this, LessonListActivity.class);
                this.startActivity(intent);
                break;
            }
            default:
                break;

        }
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            pageNum = 0;
            getLessonUserList(pageNum, true);
        }
    };

    /**
     * Posts page, page_size and lesson_id, plus nickname_or_mobile when a search term is present.
     * The response completes the refresh or load-more indicator and then replaces or extends the
     * adapter's rows.
     */
    private void getLessonUserList(final int page, final boolean isRefresh) {

        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("page", String.valueOf(pageNum));
        param.put("page_size", String.valueOf(pageSize));
        param.put("lesson_id", String.valueOf(mLessonSelectId));
        // Text that is empty or only whitespace counts as blank under jsoup's StringUtil.isBlank,
        // so the request is not filtered.
        if (StringUtil.isBlank(etSearch.getText().toString()) == false) {
            param.put("nickname_or_mobile", etSearch.getText().toString());
        }
        manager.sendComplexForm("https://api.app-backend.example/app_get_lesson_user_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                int status = result.getInt("status");
                if (status == 1) {
                    if (isRefresh == true) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONArray array = result.getJSONObject("data").getJSONArray(
                            "list");

                    ArrayList<MeetingUserModel> allDataList = new ArrayList<MeetingUserModel>();

                    for (int i = 0; i < array.length(); i++) {

                        // An entry that fails to parse is skipped and its stack trace printed,
                        // which shortens the page and can end paging.
                        try {
                            JSONObject liveinfoObj = array.getJSONObject(i);
                            MeetingUserModel item = new MeetingUserModel();
                            item.parse(liveinfoObj);
                            allDataList.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mSwipeLayout.setRefreshing(false);

                    if (allDataList.size() == 0) {
                        // When the page argument is 0, the adapter is updated with the empty list,
                        // with false as the append flag for a refresh. This clears old rows when,
                        // for example, a search matches nobody. A later empty page only sets
                        // no-more.
                        if(page==0){
                            mAdapter.update(allDataList, isRefresh == false);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    // With pageSize 10, a page of 6 users ends paging, while a page of 10 keeps
                    // load-more enabled.
                    if (allDataList.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }

                    // The list scrolls to the top after a non-empty refreshed page. Appended pages
                    // keep the current position.
                    mAdapter.update(allDataList, isRefresh == false);
                    if (isRefresh == true) {
                        mRecyclerView.scrollToPosition(0);
                    }
                } else {
                    // On failure, refreshComplete is called whichever request was made, the swipe
                    // spinner stops, and paging is switched off.
                    mRecyclerView.refreshComplete();
                    mSwipeLayout.setRefreshing(false);
                    mRecyclerView.setNoMore(true);
                    System.out.println("***fail================");
                }
            }
        });
    }

    //type类型  0-不是主讲团成员  1-是主讲团成员
    private void modifyLessonUserInfo(int type, MeetingUserModel model){
        // Posts is_member as type, the row's user_id and the selected lesson_id. The only feedback
        // is a toast, and the user list is not reloaded afterwards.
        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("is_member", String.valueOf(type));
        param.put("user_id", String.valueOf(model.user_id));
        param.put("lesson_id", String.valueOf(mLessonSelectId));
        manager.sendComplexForm("https://api.app-backend.example/app_modify_lesson_user_info", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                int status = result.getInt("status");
                if (status == 1) {
                    Toast.makeText(AtmosphereSettingActivity.this, "操作成功",Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(AtmosphereSettingActivity.this,"操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Only taps on the view with id checkbox_ly act. A selected view sends 1 and an unselected one
     * sends 0 for that user and the current lesson.
     */
    private MeetingAtmosphereSettingAdapter.OnItemClickListener onItemClickListener = new MeetingAtmosphereSettingAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, MeetingUserModel itemObject) {
             if(view.getId() == R.id.checkbox_ly) {

                if ( view.isSelected()) {
                    modifyLessonUserInfo(1,itemObject);
                }else{
                    modifyLessonUserInfo(0,itemObject);
                }
            }
        }
    };
    /**
     * Spinner adapter over the lesson lists. Its count comes from mLessonList, and each row id is
     * the lesson id at the same index.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLessonList.size();
        }

        @Override
        public Object getItem(int i) {
            // This returns null for every position, so the spinner can give no lesson object.
            // Callers use the position or the item id instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return mLessonIdList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // A recycled row is reused with its tagged holder. Otherwise a new row is inflated and
            // tagged, and either way the title is then set from mLessonList.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(AtmosphereSettingActivity.this.getBaseContext()).inflate(R.layout.item_lesson_spinner, viewgroup, false);

                holder = new ViewHolder();

                holder.title = (TextView) view.findViewById(R.id.title);

                view.setTag(holder);


            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.title.setText(mLessonList.get(i).mTitle);
            return view;
        }
    }

    /**
     * Posts type 0, user_id from mLoginProfile and meeting_id from mShareModel. Parsed lessons are
     * appended to both lists, then the spinner adapter is set and the first lesson's users are
     * loaded.
     */
    private void getLessonList(){

        Map<String, String> param = new HashMap<>();
        param.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        param.put("type", String.valueOf(0));
        param.put("user_id", String.valueOf(mLoginProfile.id));
        param.put("meeting_id", String.valueOf(mShareModel.mMeetingId));

        manager.sendComplexForm("https://api.app-backend.example/app_get_lesson_list", param, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result) throws JSONException {
                int status = result.getInt("status");
                if (status == 1){
                    JSONArray array = result.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject liveinfoObj = array.getJSONObject(i);

                            // The id and title are read before either list is touched. An entry
                            // missing one of them throws and is skipped whole, which keeps the two
                            // lists the same length.
                            if (liveinfoObj != null) {
                                LessonBean item = new LessonBean();
                                item.mId = liveinfoObj.getInt("id");
                                item.mTitle = liveinfoObj.getString("title");

                                mLessonList.add(item);
                                mLessonIdList.add(liveinfoObj.getInt("id"));
                            }

                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // The adapter is attached after the loop, even when no lesson was added, so
                    // the spinner always reflects the final lists.
                    mLessonSpinner.setAdapter(new MyAdapter());//设置适配器
                    // If no lesson came back, the refresh indicator stops and the user list is not
                    // requested.
                    if (mLessonIdList.isEmpty()) {
                        mSwipeLayout.setRefreshing(false);
                        return;
                    }
                    // Selects the first lesson and requests its users at once, rather than waiting
                    // for the spinner callback to do it.
                    mLessonSpinner.setSelection(0);
                    mLessonSelectId = mLessonIdList.get(0);
                    pageNum = 0;
                    getLessonUserList(pageNum, true);
                }
                else{
                    System.out.println("***fail================");
                }
            }
        });
    }
}
