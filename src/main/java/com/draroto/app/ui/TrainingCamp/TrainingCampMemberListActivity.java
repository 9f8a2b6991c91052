/*
 * Lists the members of one training camp, paged and filtered by search text. initData reads
 * "TRAINING_CAMP_ID" from the intent and loads only when it is non-empty. The search button, the
 * keyboard search action and pull-to-refresh all reset pageNum to 0 and reload as a refresh, while
 * load-more increments it. Every request sends the current contents of etSearch, and the callback
 * fills the adapter and toggles the no-data view.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.draroto.app.model.TrainingCampMemberModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampMemberAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampMemberListActivity extends BaseActivity implements View.OnClickListener {

    // 标题栏
    private LinearLayout mBack;
    private Button btSearch;
    private EditText etSearch;

    private ProgressDialog mProgressDialog;

    private OkHttpManager manager;

    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TrainingCampMemberAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Same key that TrainingCampListActivity passes when opening a camp.
     */
    private String mTrainingCampId;

    /**
     * Zero-based page index, shared with the callback. It is incremented for load-more and
     * decremented when that request fails.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    /**
     * Empty-state view. It is shown when a first page returns no rows and hidden as soon as rows
     * arrive.
     */
    private LinearLayout rlNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_camp_member_list);
        manager = OkHttpManager.getInstance();

        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_search:
                // A new search restarts from page 0 as a refresh, so earlier results are not paged
                // onward.
                pageNum = 0;
                getTrainingCampMemberList(pageNum, true);
                break;
        }
    }

    private void initView() {
        // 标题栏
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        btSearch = (Button) findViewById(R.id.btn_search);
        btSearch.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning true consumes it, and any other
                // action returns false so the editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getTrainingCampMemberList(pageNum, true);
                    return true;
                }

                return false;
            }
        });

        rlNoData = (LinearLayout) findViewById(R.id.no_data);

        mRecyclerView = (LRecyclerView) findViewById(R.id.member_list);
        mLayoutManager = new LinearLayoutManager(TrainingCampMemberListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new TrainingCampMemberAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTrainingCampMemberList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                getTrainingCampMemberList(pageNum, false);
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mTrainingCampId = bundle.getString("TRAINING_CAMP_ID");

        // With no camp id, no request is sent and the list stays empty.
        if (mTrainingCampId != null && !mTrainingCampId.isEmpty()) {
            pageNum = 0;
            getTrainingCampMemberList(pageNum, true);
        }
    }

    /**
     * 取得训练营成员列表
     */
    private void getTrainingCampMemberList(int page, boolean isRefresh) {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading),
                true, true);

        Map<String, String> mMap = new HashMap<>();
        mMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        mMap.put("training_camp_id", mTrainingCampId);
        mMap.put("page", String.valueOf(page));
        mMap.put("page_size", String.valueOf(pageSize));
        // Read at request time, so a load-more uses whatever text the field holds then, not the
        // text of the search that loaded page 0.
        mMap.put("search_text", etSearch.getText().toString());

        manager.sendComplexForm("https://api.campapp.example/app_get_training_camp_members", mMap,
                new OkHttpManager.Fun4() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        int status = response.getInt("status");
                        mProgressDialog.dismiss();
                        if ((status == 1)) {
                            if (isRefresh) {
                                mRecyclerView.refreshComplete();
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }

                            JSONObject json = response.getJSONObject("data");
                            JSONArray array = json.getJSONArray("list");

                            ArrayList<TrainingCampMemberModel> list = new ArrayList<>();

                            // A failing item is logged and skipped, so a page can come back
                            // shorter than the array.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    TrainingCampMemberModel model = new TrainingCampMemberModel();
                                    JSONObject object = array.getJSONObject(i);
                                    model.parse(object);
                                    list.add(model);
                                } catch (Exception err) {
                                    System.out.println("***Exception================");
                                }
                            }
                            mSwipeLayout.setRefreshing(false);
                            if (list.size() == 0) {
                                // Checks the field, not the page argument. Every refresh path sets
                                // it to 0 first, so an empty refresh shows the no-data view.
                                if (pageNum == 0) {
                                    rlNoData.setVisibility(View.VISIBLE);
                                }
                                if (isRefresh) {
                                    // A refresh still hands the adapter the empty list with the
                                    // refresh flag, while an empty load-more leaves the adapter as
                                    // it is.
                                    mAdapter.update(list, false);
                                }
                                mRecyclerView.setNoMore(true);
                                return;
                            } else if (list.size() != pageSize) {
                                mRecyclerView.setNoMore(true);
                            }
                            rlNoData.setVisibility(View.GONE);
                            // The second argument is false for a refresh and true for a load-more.
                            mAdapter.update(list, !isRefresh);
                        } else {
                            System.out.println("***fail================");
                            if (isRefresh) {
                                mRecyclerView.refreshComplete();
                            } else {
                                mRecyclerView.loadMoreComplete();
                                // Steps back so the next load-more asks for the same page again.
                                pageNum--;
                            }
                            mSwipeLayout.setRefreshing(false);
                        }
                    }
                });
    }


}
