/*
 * Runs in one of two modes, chosen in onCreate from the arguments. In list mode,
 * getConnectionsList feeds a paged list of people into ConnectionsAccessAdapter; in single mode
 * (mSingleAdapter set), getConnectionInfo loads one person into ConnectionsAdapter. refresh is the
 * single entry point for pull-to-refresh, the menu item, search and filter confirmation: it resets
 * pageNum and calls the loader for the current mode. List requests carry the search text and the
 * non-blank filters in mScreenModel, which FlowPopWindow edits in place. Following a person from a
 * row goes through follow, which reverts the row if the request fails.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionScreenModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.ConnectionInfoActivity;
import com.draroto.app.ui.adapter.ConnectionsAccessAdapter;
import com.draroto.app.ui.adapter.ConnectionsAdapter;
import com.draroto.app.ui.widget.FlowPopWindow;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 人脉: a paged, searchable list of people (ConnectionsAccessAdapter). With a "model" or "topic_id"
 * argument (ConnectionsActivity) it shows that single connection (ConnectionsAdapter) instead.
 * "attach_main" puts the column tabs on top, "show_menu" adds a refresh item to the action bar.
 * 筛选 opens FlowPopWindow (sex, age, industry, area); its choices go with the list requests.
 */
public class ConnectionsFragment extends BaseFragment {
    /**
     * Sent as mstr with every request this fragment makes.
     */
    private static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";

    private LRecyclerView mRecyclerView;
    private ConnectionsAccessAdapter mAdapter;
    /**
     * Non-null only in single mode; its presence is what every mode check below tests.
     */
    private ConnectionsAdapter mSingleAdapter;
    private EditText etSearch;
    private TextView tvNoData;
    private OkHttpManager manager;

    /**
     * Zero-based page index in list mode. It is incremented before a load-more request and
     * decremented if that request fails.
     */
    public int pageNum = 0;
    public int pageSize = 10;
    /**
     * The id sent to the user-info request in single mode, taken from the model argument's id or
     * from topic_id.
     */
    private int mTopicId;
    private boolean mAttachMain;
    /** The filters picked in FlowPopWindow, sent with every list request. */
    private ConnectionScreenModel mScreenModel = new ConnectionScreenModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
        Bundle args = getArguments();
        // With no arguments the fragment runs in list mode, not attached to main.
        // setHasOptionsMenu is then never called, so no refresh item appears.
        if (args != null) {
            mAttachMain = args.getBoolean("attach_main", false);
            // show_menu defaults to true, so an arguments bundle without it still gets the refresh
            // item.
            setHasOptionsMenu(args.getBoolean("show_menu", true));
            // A passed model fills the single adapter right away, so onActivityCreated skips the
            // first fetch.
            if (args.containsKey("model")) {
                ConnectionsModel model = args.getParcelable("model");
                mTopicId = model.id;
                mSingleAdapter = new ConnectionsAdapter(getActivity());
                ArrayList<ConnectionsModel> list = new ArrayList<>();
                list.add(model);
                mSingleAdapter.update(list, false);
            } else if (args.containsKey("topic_id")) {
                mTopicId = args.getInt("topic_id");
                // topic_id alone leaves the single adapter empty, so onActivityCreated fetches the
                // person.
                mSingleAdapter = new ConnectionsAdapter(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connections, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        pageNum = 0;

        View llBack = view.findViewById(R.id.ll_back);
        // When attached to main, back is hidden and the column area is shown; when standalone, the
        // reverse.
        llBack.setVisibility(mAttachMain ? View.GONE : View.VISIBLE);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.ly_column).setVisibility(mAttachMain ? View.VISIBLE : View.GONE);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);

        mRecyclerView = (LRecyclerView) view.findViewById(R.id.list_connections);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        etSearch = (EditText) view.findViewById(R.id.et_search);
        // Single mode hides search and turns load-more off with setNoMore(true). It then returns
        // before the list adapter, filter and search listeners are set, so mAdapter stays null in
        // this mode.
        if (mSingleAdapter != null) {
            view.findViewById(R.id.ll_search).setVisibility(View.GONE);
            mRecyclerView.setAdapter(new LRecyclerViewAdapter(mSingleAdapter));
            mRecyclerView.setNoMore(true);
            return view;
        }
        // onItemClickListener is set by a field initializer, so it is already assigned when the
        // view is created.
        mAdapter = new ConnectionsAccessAdapter(getActivity(), onItemClickListener);
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, because getConnectionsList reads
                // pageNum directly.
                pageNum++;
                getConnectionsList(false);
            }
        });
        view.findViewById(R.id.tv_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the live mScreenModel, so its choices are already stored when
                // confirming triggers refresh.
                FlowPopWindow pop = new FlowPopWindow(getActivity(), mScreenModel);
                pop.setIndustryTypeList(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.connection_industries))));
                pop.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        refresh();
                    }
                });
                pop.showAsDropDown(v);
            }
        });
        // The keyboard shows a search key; pressing it reloads from page 0 with the current text.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mAttachMain) {
            // The column fragment is added only in attached mode, into ly_column, which
            // onCreateView made visible.
            getChildFragmentManager().beginTransaction().replace(R.id.ly_column, new ConnectionsViewPagerFragment()).commit();
        }
        // A single connection handed over as a model is shown as it is until a refresh.
        if (mSingleAdapter == null || mSingleAdapter.getItemCount() == 0) {
            refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu.FIRST is the id that onOptionsItemSelected matches.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "刷新");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        pageNum = 0;
        if (mSingleAdapter != null) {
            getConnectionInfo();
        } else {
            // Re-enables load-more, which the last page of an earlier load may have switched off.
            mRecyclerView.setNoMore(false);
            getConnectionsList(true);
        }
    }

    private ConnectionsAccessAdapter.OnItemClickListener onItemClickListener = new ConnectionsAccessAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ConnectionsAccessAdapter.ViewHolder holder, ConnectionsModel model) {
            // The follow button inside a row reports through this same callback and is told apart
            // by its view id.
            if (view.getId() == R.id.add_connection) {
                follow(model, holder);
                return;
            }
            Intent intent = new Intent(getActivity(), ConnectionInfoActivity.class);
            Bundle bundle = new Bundle();
            // ConnectionInfoActivity receives the model under connectionModel, together with type
            // go_back.
            bundle.putSerializable("connectionModel", model);
            intent.putExtras(bundle);
            intent.putExtra("type", "go_back");
            startActivity(intent);
        }
    };

    private void getConnectionsList(final boolean isRefresh) {
        // Without a login, no request is sent.
        if (mLoginProfile == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Blank search text (null, empty or whitespace) is left out rather than sent empty.
        if (!StringUtil.isBlank(etSearch.getText().toString())) {
            params.put("search_text", etSearch.getText().toString());
        }
        // filters and keys are parallel arrays: index i of one is named by index i of the other,
        // so both must change together. For example, a blank sex with industry set sends only
        // industry.
        String[] filters = {mScreenModel.sex, mScreenModel.industry, mScreenModel.age_start, mScreenModel.age_end,
                mScreenModel.s_province, mScreenModel.s_city};
        String[] keys = {"sex", "industry", "age_start", "age_end", "s_province", "s_city"};
        for (int i = 0; i < keys.length; i++) {
            if (!StringUtil.isBlank(filters[i])) {
                params.put(keys[i], filters[i]);
            }
        }
        manager.sendComplexForm("https://api.app-backend.example/app_get_connections_list", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The indicators finish first so that they also stop on failure.
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                if (jsonObject.getInt("status") != 1) {
                    if (!isRefresh) {
                        // Rolls back the load-more increment, so the same page is retried next
                        // time.
                        pageNum--;
                    }
                    ToastUtil.show(getActivity(), "获取人脉列表失败", Gravity.CENTER);
                    return;
                }
                JSONArray data = jsonObject.getJSONObject("data").getJSONArray("list");
                ArrayList<ConnectionsModel> models = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        ConnectionsModel model = new ConnectionsModel();
                        model.parse(data.getJSONObject(i));
                        models.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The empty text depends only on the first page; a short later page does not show
                // it.
                if (pageNum == 0) {
                    tvNoData.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // Any count other than pageSize marks the end: 10 of 10 keeps load-more on, while
                // 4 stops it.
                if (models.size() != pageSize) {
                    mRecyclerView.setNoMore(true);
                }
                // A refresh replaces the list even with no rows, which clears stale results; an
                // empty load-more changes nothing.
                if (isRefresh || !models.isEmpty()) {
                    mAdapter.update(models, !isRefresh);
                }
            }
        });
    }

    private void getConnectionInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("id", String.valueOf(mTopicId));
        // friend_id is added only when logged in, and the lookup still runs without it.
        if (mLoginProfile != null) {
            params.put("friend_id", String.valueOf(mLoginProfile.id));
        }
        manager.sendComplexForm("https://api.app-backend.example/app_get_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mRecyclerView.refreshComplete();
                ArrayList<ConnectionsModel> models = new ArrayList<>();
                // equals(1) matches only when the parsed status is the Integer 1; a status parsed
                // as a string or another number type takes the empty branch.
                if (jsonObject.get("status").equals(1)) {
                    ConnectionsModel model = new ConnectionsModel();
                    model.parse(jsonObject.getJSONObject("data"));
                    models.add(model);
                }
                // A failed lookup replaces the row with nothing and shows the no-data text.
                tvNoData.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                mSingleAdapter.update(models, false);
            }
        });
    }

    private void follow(final ConnectionsModel model, final ConnectionsAccessAdapter.ViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("friend_id", String.valueOf(model.id));
        manager.sendComplexForm("https://api.app-backend.example/app_apply_add_friend", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    // Shows the followed marker on the holder captured at click time.
                    holder.hasAddedConnection.setVisibility(View.VISIBLE);
                    ToastUtil.show(getActivity(), "关注成功", Gravity.CENTER);
                } else {
                    // The adapter marked the row as followed before the request; undo that.
                    model.follow_status = 0;
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "关注失败", Gravity.CENTER);
                }
            }
        });
    }
}
