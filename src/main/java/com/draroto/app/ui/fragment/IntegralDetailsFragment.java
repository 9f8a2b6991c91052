/*
 * Shows the user's points history as a paged list, with totals of points gained and spent above
 * it. Loading starts at page 0 when the activity is created and on pull-to-refresh, and load-more
 * raises pageNum before fetching the next page. getData posts the user id, page and page size,
 * then in its callback updates both totals and hands the parsed rows to the adapter. The back
 * button leads to the sign-in calendar when the "fragment" argument is "sign_in", and otherwise to
 * the main screen.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.IntegralModel;
import com.draroto.app.signdate.SignDateActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.IntegralDetailsAdapter;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailsFragment extends BaseFragment {

    private LinearLayout llBack;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private IntegralDetailsAdapter mAdapter;
    private OkHttpManager manager;
    private boolean mIsLoading;
    /**
     * Zero-based page last requested; raised by load-more before its request and lowered by one
     * when that request fails.
     */
    public int pageNum = 0;
    /**
     * Rows per page; a reply with exactly this many rows leaves load-more open.
     */
    public int pageSize = 10;

    private TextView tvTotalIntegralIn;
    private TextView tvTotalIntegralOut;
    /**
     * Stays null when the argument is absent, which sends back to MainActivity.
     */
    private String mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integral_details, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        // Each new view starts again from page 0.
        pageNum = 0;
        // The key is checked before reading, so a fragment created without arguments still builds
        // its view.
        if (getArguments() != null && getArguments().containsKey("fragment")) {
            mFragment = getArguments().getString("fragment");
        }

        tvTotalIntegralIn = (TextView) view.findViewById(R.id.tv_total_integral_in);
        tvTotalIntegralOut = (TextView) view.findViewById(R.id.tv_total_integral_out);
        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragment != null && mFragment.equals("sign_in")) {
                    Intent intent = new Intent(getActivity(), SignDateActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
        //设置界面样式
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_connections);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new IntegralDetailsAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                getData(pageNum, true);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Lowers the swipe spinner's end position to 24dp, converted to pixels for this display.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // e.g. with pages 0 and 1 loaded, this requests page 2.
                pageNum++;
                getData(pageNum, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
        // Initial load. The spinner stays on until a response arrives.
        mSwipeLayout.setRefreshing(true);
        getData(pageNum, true);
    }

    /**
     * 获取积分收支列表数据
     *
     * @param pageNum
     */
    private void getData(final int pageNum, final boolean isRefresh) {

        // pageNum here is the parameter, the page this call asks for, not the field.
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(AccountUtils.readLoginMember(getBaseActivity()).id));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));

        manager.sendComplexForm("https://api.meeting-app.example/app_get_integral_details_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject result1) throws JSONException {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // the totals below need getActivity() for their string resources.
                if (getActivity() == null) {
                    return;
                }
                int status = result1.getInt("status");
                // Any status closes the refresh or load-more indicator and stops the spinner.
                if (status == 1) {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    JSONObject dataObj = result1.getJSONObject("data");
                    JSONArray jsonarray = dataObj.getJSONArray("list");
                    // The totals come from every successful reply, load-more included, and fill
                    // the placeholders in txt_integral_in and txt_integral_out.
                    tvTotalIntegralIn.setText(String.format(getActivity().getResources().getString(R.string.txt_integral_in), dataObj.getString("total_integral_in")));
                    tvTotalIntegralOut.setText(String.format(getActivity().getResources().getString(R.string.txt_integral_out), dataObj.getString("total_integral_out")));
                    ArrayList<IntegralModel> conns = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // A row that fails to parse is dropped, which can make the page shorter
                        // than pageSize and so end load-more below.
                        try {
                            JSONObject infoObj = jsonarray.getJSONObject(i);
                            IntegralModel model = new IntegralModel();
                            model.parse(infoObj);
                            conns.add(model);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                    // An empty page ends load-more and leaves the adapter unchanged, so rows
                    // already shown stay.
                    if (conns.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    // e.g. with pageSize 10, 10 rows keep load-more open and 4 rows end it; the
                    // adapter then gets a flag that is false for a refresh and true for a
                    // load-more.
                    if (conns.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }
                    mAdapter.update(conns, !isRefresh);

                } else {
                    System.out.println("***fail================");
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // A failed load-more always steps the field back; e.g. page 3 fails and
                        // the field returns to 2, so the next load-more asks for page 3 again.
                        IntegralDetailsFragment.this.pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }
        });
    }

}
