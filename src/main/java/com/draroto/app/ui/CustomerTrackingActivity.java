/*
 * Shows a paged list of customer-service chats, each parsed from a server response together with
 * its member list, and opens the group chat for a tapped row. Start-up, pull-to-refresh and the
 * keyboard search action all reset to page 0 and call getCustomerChatList with isRefresh true,
 * while load-more advances pageNum and calls it with isRefresh false. All of these share pageNum,
 * which the request reads directly. The response callback ends the matching loading indicator,
 * updates the adapter, and sets the no-more flag when a page comes back short or empty.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.TypedValue;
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
import com.draroto.app.model.CustomerChatUserModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.ui.adapter.CustomerTrackingAdapter;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class CustomerTrackingActivity extends BaseActivity {

    private LinearLayout llBack;
    private EditText etSearch;
    private LinearLayout llSearch;

    LRecyclerView mRecyclerView;
    CustomerTrackingAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    boolean mIsLoading;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    SwipeRefreshLayout mSwipeLayout;

    private OkHttpManager manager;
    /**
     * Zero-based page index shared by every request path; getCustomerChatList sends this field
     * rather than its page argument, so each caller must set it before the call.
     */
    public int pageNum = 0;
    /**
     * A page with fewer rows than this is taken as the last one; e.g. 7 parsed rooms against 10
     * sets the no-more flag.
     */
    public int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setAndroidNativeLightStatusBar(this, true);

        setContentView(R.layout.activity_customer_tracking);
        manager = OkHttpManager.getInstance();

        initView();
        initData();
    }

    private void initData() {
        pageNum = 0;
        getCustomerChatList(pageNum, true);
    }

    private void initView() {
        llBack = (LinearLayout) this.findViewById(R.id.ll_back);
        // Back opens MainActivity with a "type" extra of "1" rather than finishing this activity.
        llBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent upIntent = new Intent(getBaseContext(), MainActivity.class);
                upIntent.putExtra("type", "1");
                startActivity(upIntent);
            }
        });

        mRecyclerView = (LRecyclerView) this.findViewById(R.id.list_connections);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new CustomerTrackingAdapter(this,onItemClickListener);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so the adapter receives a fresh list
                // instead of an appended one.
                pageNum = 0;
                getCustomerChatList(pageNum, true);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        // Converts 24dp to pixels for the end offset of the swipe spinner, so the offset scales
        // with screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent; the failure branch of the
                // callback decrements it again, so the next load-more asks for the same page.
                pageNum++;
                getCustomerChatList(pageNum, false);
            }
        });

        etSearch = (EditText) this.findViewById(R.id.et_search);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is handled and consumed; other editor actions return
                // false so default handling still runs. The nickname filter is read from etSearch
                // inside getCustomerChatList, so searching simply reloads page 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 0;
                    getCustomerChatList(pageNum, true);
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Posts the list request and, in the callback, turns each room in data.list into a
     * CustomerChatUserModel with its member_list parsed into customerModels. page is used only to
     * decide whether an empty result should clear the adapter; isRefresh picks which loading
     * indicator to end and is passed on to the adapter as !isRefresh.
     */
    private void getCustomerChatList(final int page, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");

        map.put("page", String.valueOf(pageNum));
        map.put("page_size", String.valueOf(pageSize));

        // A blank search box omits the nickname field, so the full list is requested.
        if (!StringUtil.isBlank(etSearch.getText().toString())) {
            map.put("nickname", etSearch.getText().toString());
        }

        manager.sendComplexForm("https://api.shop.example/app_get_customer_service_chat_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                if (jsonObject.getInt("status") == 1) {
                    // The indicator matching the request type is ended before parsing, so it stops
                    // even if parsing fails partway.
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }

                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("list");
                    ArrayList<CustomerChatUserModel> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // A room that fails to parse is skipped and only logged; the remaining
                        // rooms still load, but the page then counts as short.
                        try {
                            JSONObject roomObj = (JSONObject) jsonArray.getJSONObject(i);
                            CustomerChatUserModel groupModem = new CustomerChatUserModel();
                            groupModem.parse(roomObj);

                            JSONArray memberArray = roomObj.getJSONArray("member_list");
                            for (int j = 0; j < memberArray.length(); j++) {
                                // A bad member entry is dropped on its own, leaving the rest of
                                // that room's members intact.
                                try {
                                    JSONObject memberObj = (JSONObject) memberArray.getJSONObject(j);
                                    ConnectionsModel model = new ConnectionsModel();
                                    model.parse(memberObj);

                                    groupModem.customerModels.add(model);

                                } catch (Exception e) {
                                    System.out.println("***封装客服列表出错================");
                                }

                            }

                            list.add(groupModem);
                        } catch (Exception e) {
                            System.out.println("***封装客服群聊出错================");
                        }
                    }

                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;

                    // An empty page 0 is still passed to the adapter so a refresh or search with
                    // no hits replaces the old rows; an empty later page leaves the existing rows
                    // and only stops further loading.
                    if (list.size() == 0) {
                        if (page == 0) {
                            mAdapter.update(list, !isRefresh);
                        }
                        mRecyclerView.setNoMore(true);
                        return;
                    }

                    // A short page is still shown, but load-more is switched off after it.
                    if (list.size() != pageSize) {
                        mRecyclerView.setNoMore(true);
                    }

                    mAdapter.update(list, !isRefresh);

                } else {
                    if (isRefresh) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                        // Rolls back the increment made in onLoadMore, so a failed page is retried
                        // rather than skipped.
                        pageNum--;
                    }
                    mSwipeLayout.setRefreshing(false);
                    mIsLoading = false;
                    System.out.println("***fail================");
                }
            }
        });
    }

    private CustomerTrackingAdapter.OnItemClickListener onItemClickListener = new CustomerTrackingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, CustomerTrackingAdapter.ViewHolder viewHolder, CustomerChatUserModel model) {

            // Only taps on the info_ly view open a chat; other clicks reported by the adapter are
            // ignored.
            if (view.getId() == R.id.info_ly) {
                ConnectionsModel connectionModel = new ConnectionsModel();
                connectionModel.id = model.id;
                connectionModel.nickname = model.nickname;
                connectionModel.avatarurl = model.avatarurl;
                connectionModel.chat_group = new ChatGroupModel();
                // The chat group reuses the row's id, nickname and avatar, so the connection model
                // and its group describe the same room.
                connectionModel.chat_group.id = model.id;
                connectionModel.chat_group.name = model.nickname;
                connectionModel.chat_group.member_avatarurl = model.avatarurl;
                connectionModel.chat_group.master = model.master;
                connectionModel.chat_group.member_str = model.member_str;

                Intent intent = new Intent(getBaseContext(), FriendChatActivity.class);
                Bundle bundle = new Bundle();
                // The connection model and its group are both passed as serialized extras along
                // with a prePageType of 4.
                bundle.putInt("prePageType", 4);
                bundle.putSerializable("connectionModel", connectionModel);
                bundle.putSerializable("groupModel", connectionModel.chat_group);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

}
