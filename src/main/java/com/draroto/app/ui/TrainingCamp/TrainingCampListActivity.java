/*
 * Shows the user's training camps in a paged pull-to-refresh list, and uses the same response to
 * decide whether to offer opening a camp or viewing an existing one. onCreate wires the views and
 * loads page 0. Pull-to-refresh resets pageNum to 0 and load-more increments it; both go through
 * getTrainingCampList, which posts a form and handles the JSON callback. That callback stores
 * mSelfMeetingId and fills mTrainingCampInfo, which onClick later reads to choose the next screen.
 * pageNum is shared by the listeners and the callback, and is stepped back when a load-more
 * request fails.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.TrainingCamp.TrainingCampItemAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampListActivity extends BaseActivity implements View.OnClickListener {

    // 标题栏
    private LinearLayout mBack;

    private ProgressDialog mProgressDialog;

    private OkHttpManager manager;

    private LinearLayout llOpenNow;
    private LinearLayout llViewCamp;

    private LRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TrainingCampItemAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Zero-based page index sent as "page". Load-more increments it before sending, and a failed
     * load-more decrements it again.
     */
    public int pageNum = 0;
    /**
     * Rows requested per page. A response with fewer usable rows than this marks the end of the
     * list.
     */
    public int pageSize = 10;

    /**
     * Taken from "self_meeting_id" on each successful response. It is null until then, and onClick
     * also treats an empty string or the text "null" as no meeting.
     */
    private String mSelfMeetingId;
    /**
     * Created in initData and re-parsed by every successful response that carries camp info. The
     * view-camp branch of onClick reads its id.
     */
    private TrainingCampModel mTrainingCampInfo;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_training_camp_list);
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
            case R.id.ll_open_now:
                // Covers no response yet, a JSON null rendered as the text "null", and an empty
                // id. In all three cases the user is asked to open a meeting first.
                if (mSelfMeetingId == null || mSelfMeetingId.equals("null") || mSelfMeetingId.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TrainingCampListActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("请先开通会场后，在申请开通训练营");
                    builder.setPositiveButton("去开通",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the user to MainActivity with type "my_meeting" and
                                    // closes this screen, so going back does not return here.
                                    intent = new Intent(TrainingCampListActivity.this, MainActivity.class);
                                    intent.putExtra("type", "my_meeting");
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    // The empty listener means cancel only dismisses the dialog.
                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                } else {
                    // A meeting exists, so the apply screen opens with that id under "MEETING_ID".
                    intent = new Intent(TrainingCampListActivity.this, TrainingCampApplyActivity.class);
                    intent.putExtra("MEETING_ID", mSelfMeetingId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_view_camp:
                intent = new Intent(this, TrainingCampInfoActivity.class);
                // The id is passed as text. This button is only visible when the parsed id is
                // above 0 and status is not 1.
                intent.putExtra("TRAINING_CAMP_ID", String.valueOf(mTrainingCampInfo.id));
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        // 标题栏
        mBack = findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        llOpenNow = findViewById(R.id.ll_open_now);
        llOpenNow.setOnClickListener(this);

        llViewCamp = findViewById(R.id.ll_view_camp);
        llViewCamp.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.training_camp_list);
        mLayoutManager = new LinearLayoutManager(TrainingCampListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new TrainingCampItemAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Resets to the first page so a pull reloads from the start instead of continuing from the
        // last loaded page.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getTrainingCampList(pageNum, true);
            }
        });

        mSwipeLayout = findViewById(R.id.swipe_container);
        // Sets the spinner's end offset to 24dp converted to pixels for this screen, e.g. 48 px at
        // a density of 2.0.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request. The failure branch of the callback undoes this.
                pageNum++;
                getTrainingCampList(pageNum, false);
            }
        });
    }

    private void initData() {
        // The first load is handled as a refresh, so it finishes with refreshComplete.
        pageNum = 0;
        getTrainingCampList(pageNum, true);

        mTrainingCampInfo = new TrainingCampModel();
    }

    /**
     * 取得开通的训练营列表
     */
    private void getTrainingCampList(int page, boolean isRefresh) {
        // An indeterminate, cancelable dialog, dismissed in the callback right after the status is
        // read.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading),
                true, true);

        Map<String, String> mMap = new HashMap<>();
        mMap.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // mLoginProfile comes from BaseActivity and identifies whose camps are listed.
        mMap.put("user_id", String.valueOf(mLoginProfile.id));
        mMap.put("page", String.valueOf(page));
        mMap.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.campapp.example/app_get_training_camp_list", mMap, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                mProgressDialog.dismiss();
                // Only status 1 is handled as success. Any other value ends the loading indicators
                // and, for load-more, steps pageNum back.
                if ((status == 1)) {
                    if (isRefresh) {
                        // Ends whichever loading state this request started, refresh or load-more,
                        // so the list's indicator stops.
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject json = response.getJSONObject("data");
                    JSONArray array = json.getJSONArray("list");
                    mSelfMeetingId = json.getString("self_meeting_id");

                    JSONObject trainingCampInfo = null;
                    // A missing camp arrives as JSON null, which is compared here as the text
                    // "null". Only an actual object is parsed.
                    if (!json.getString("training_camp_info").equals("null")) {
                        trainingCampInfo = json.getJSONObject("training_camp_info");
                    }

                    if (trainingCampInfo != null) {
                        mTrainingCampInfo.parse(trainingCampInfo);
                        // Buttons follow three cases: id above 0 and status 1 hides both; id above
                        // 0 with any other status shows only view; no camp info or id 0 or below
                        // shows only open.
                        if (mTrainingCampInfo.id > 0) {
                            if (mTrainingCampInfo.status == 1) {
                                llOpenNow.setVisibility(View.GONE);
                                llViewCamp.setVisibility(View.GONE);
                            } else {
                                llOpenNow.setVisibility(View.GONE);
                                llViewCamp.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llOpenNow.setVisibility(View.VISIBLE);
                            llViewCamp.setVisibility(View.GONE);
                        }
                    } else {
                        llOpenNow.setVisibility(View.VISIBLE);
                        llViewCamp.setVisibility(View.GONE);
                    }
                    ArrayList<TrainingCampModel> list = new ArrayList<>();

                    // Each item is parsed on its own, so a bad item is logged and skipped and the
                    // list can end up shorter than the array.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            TrainingCampModel model = new TrainingCampModel();
                            model.parse(object);
                            list.add(model);
                        } catch (Exception err) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    // An empty page marks no more data and returns before the adapter is touched.
                    // A short page, e.g. 7 rows of 10, also marks no more but its rows are still
                    // added.
                    if (list.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        return;
                    } else if (list.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }

                    // The second argument is false for a refresh and true for a load-more.
                    mAdapter.update(list, !isRefresh);

                } else {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Steps back so the next scroll asks for the same page again, e.g. a
                        // failed request for page 3 leaves pageNum at 2, and the retry asks for 3.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }


}
