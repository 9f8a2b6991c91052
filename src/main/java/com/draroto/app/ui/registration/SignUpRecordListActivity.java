/*
 * Shows the signed-in user's sign-up records in a paged pull-to-refresh list. onCreate loads page
 * 0 as a refresh. A pull resets to page 0, and scrolling to the end asks for the next page. Both
 * go through getSignUpList, which posts a form request and, in the response callback, stops the
 * spinners, parses the list and either replaces or extends the adapter's models. pageNum is the
 * cursor shared by these paths: load-more advances it before the request, and a failed response
 * steps it back. RecordAdapter binds each SignUpModel to a row and opens that activity's detail
 * screen on tap.
 */
package com.draroto.app.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.SignUpModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.adapter.RegistrationActivitiesListAdapter;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Sign-up records: the user's own sign-ups and those for the activities the user created, twenty per page.
 */
public class SignUpRecordListActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout llBack, rlNoData;
    /**
     * Created with the activity and wrapped in an LRecyclerViewAdapter in initView; getSignUpList
     * swaps or extends its models list directly and then notifies it.
     */
    private RecordAdapter mAdapter = new RecordAdapter();
    private OkHttpManager manager;
    /**
     * Zero-based page index sent as "page"; the refresh and load-more listeners and the failure
     * branch are the only places that move it.
     */
    private int pageNum = 0;
    /**
     * Sent to the server as page_size and also used as the full-page test: a page shorter than
     * this marks the end of the list.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_sign_up_record_list);
        manager = OkHttpManager.getInstance();
        initView();
        // The swipe spinner is turned on by hand for the first load, since no pull started it; the
        // response callback turns it off.
        mSwipeLayout.setRefreshing(true);
        getSignUpList(pageNum, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.back_btn);
        llBack.setOnClickListener(this);
        rlNoData = (LinearLayout) findViewById(R.id.no_data);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list_sign_up);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 0, and the response then replaces the whole
                // list.
                pageNum = 0;
                getSignUpList(pageNum, true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request so the new page is asked for; a non-success response
                // decrements it again, so the next scroll retries the same page.
                pageNum++;
                getSignUpList(pageNum, false);
            }
        });
    }

    private void getSignUpList(int page, final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        manager.sendComplexForm("https://api.server.example/app_get_sign_up_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only status 1 counts as success; any other value takes the failure branch, which
                // stops the indicators and leaves the shown list untouched.
                if (jsonObject.getInt("status") == 1) {
                    // The indicator stopped matches the kind of request, and the swipe spinner is
                    // cleared in both cases.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    mSwipeLayout.setRefreshing(false);
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<SignUpModel> list = new ArrayList<>();
                    // An item whose parse throws is skipped and the rest of the page is kept, so
                    // list can hold fewer entries than the server sent.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            SignUpModel model = new SignUpModel();
                            model.parse(array.getJSONObject(i));
                            list.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // A refresh replaces the list object, dropping all earlier pages; a load-more
                    // appends after them in order.
                    if (isRefresh) {
                        mAdapter.models = list;
                    } else {
                        mAdapter.models.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty view shows only when no record is held at all, e.g. after a
                    // refresh that returns an empty page.
                    rlNoData.setVisibility(mAdapter.models.size() == 0 ? View.VISIBLE : View.GONE);
                    // The count is of parsed models: with pageSize 20, a page of 13 tells the list
                    // there is no more to load, while exactly 20 leaves load-more on.
                    if (list.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                } else {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        // Undoes the increment made in onLoadMore so the failed page is requested
                        // again.
                        pageNum--;
                        mRecyclerView.loadMoreComplete();
                    }
                    mSwipeLayout.setRefreshing(false);
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Reuses the view holder and row layout of RegistrationActivitiesListAdapter; models is
     * replaced or appended to by getSignUpList.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RegistrationActivitiesListAdapter.ViewHolder> {
        ArrayList<SignUpModel> models = new ArrayList<>();

        @Override
        public int getItemCount() {
            return models.size();
        }

        @Override
        public RegistrationActivitiesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RegistrationActivitiesListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_registration_activities, parent, false));
        }

        @Override
        public void onBindViewHolder(RegistrationActivitiesListAdapter.ViewHolder holder, int position) {
            final SignUpModel model = models.get(position);
            // With no cover URL, any load still pending for this recycled row is cancelled and its
            // image cleared, so it never shows a cover from an earlier row.
            if (!StringUtil.isBlank(model.activities_cover_map)) {
                ImageLoader.getInstance().displayImage(model.activities_cover_map, holder.ivCoverMap);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.ivCoverMap);
                holder.ivCoverMap.setImageDrawable(null);
            }
            holder.tvTitle.setText(model.activities_title);
            // Labels read "Time:" and "Place:", with start and end joined by a tilde.
            holder.tvTime.setText("时间：" + model.activities_start_time + " ~ " + model.activities_end_time);
            holder.tvPlace.setText("地点：" + model.activities_place);
            // Registrant, phone and sign-up time, then the state: a paid activity (fee above 0)
            // whose p_status is not 1 reads pending payment, and every other case reads signed up;
            // e.g. fee 30 with p_status 0 gives 待支付, and fee 0 gives 报名成功 whatever p_status is.
            holder.tvStatus.setText("报名人：" + model.name + " " + model.phone_number + " · " + model.create_time + " · "
                    + (model.registration_fee > 0 && model.p_status != 1 ? "待支付" : "报名成功"));
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the detail screen, passing the activity id as
                    // ACTIVITIES_ID.
                    Intent intent = new Intent(SignUpRecordListActivity.this, RegistrationActivitiesInfoActivity.class);
                    intent.putExtra("ACTIVITIES_ID", model.activities_id);
                    startActivity(intent);
                }
            });
        }
    }
}
