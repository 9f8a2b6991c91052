/*
 * Loads two lists of friend connections from the server and shows each in its own non-scrolling
 * list. A status of 0 fills the apply list and a status of 1 fills the verify list. Tapping the
 * add button in the verify list sends an acceptance request and swaps that row's button for the
 * added marker. The adapters must exist before any response arrives, and the shared OkHttpManager
 * must be set before any request is sent. That is why onCreateView runs initView before initData.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.ui.adapter.Friend.FriendApplyListAdapter;
import com.draroto.app.ui.adapter.Friend.FriendVertifyListAdapter;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendFragment extends BaseFragment implements View.OnClickListener {

    private LRecyclerView mRecyclerViewApply;
    private LRecyclerView mRecyclerViewVerify;
    private LRecyclerViewAdapter mLRecyclerViewAdapterApply;
    private LRecyclerViewAdapter mLRecyclerViewAdapterVerify;
    private FriendApplyListAdapter mAdapterApply;
    private FriendVertifyListAdapter mAdapterVerify;
    private OkHttpManager manager;
    private LinearLayout mBackTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.friend_new_friend_list, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);

        // initView must come first: the callbacks started by initData write into mAdapterApply and
        // mAdapterVerify, which only initView creates.
        initView(rootView);
        initData();
        return rootView;
    }

    public void initView(View rootView) {
        mRecyclerViewApply = (LRecyclerView) rootView.findViewById(R.id.list_friend_apply);
        mAdapterApply = new FriendApplyListAdapter((getActivity()));
        mLRecyclerViewAdapterApply = new LRecyclerViewAdapter(mAdapterApply);
        mRecyclerViewApply.setAdapter(mLRecyclerViewAdapterApply);
        // This layout manager refuses vertical scrolling, so the list does not scroll on its own.
        LinearLayoutManager layoutManagerApply = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerViewApply.setLayoutManager(layoutManagerApply);
        // Pull-to-refresh is turned off because both lists are loaded only once, from initData.
        mRecyclerViewApply.setPullRefreshEnabled(false);

        mRecyclerViewVerify = (LRecyclerView) rootView.findViewById(R.id.list_friend_verification);
        // onItemClickListener is a field initializer, so it is already set when the fragment is
        // constructed and is never null here.
        mAdapterVerify = new FriendVertifyListAdapter((getActivity()), onItemClickListener);
        mLRecyclerViewAdapterVerify = new LRecyclerViewAdapter(mAdapterVerify);
        mRecyclerViewVerify.setAdapter(mLRecyclerViewAdapterVerify);
        LinearLayoutManager layoutManagerVerify = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerViewVerify.setLayoutManager(layoutManagerVerify);
        mRecyclerViewVerify.setPullRefreshEnabled(false);

        mBackTv = (LinearLayout) rootView.findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);
    }

    public void initData() {
        // manager must be set before either request, and receiveFriend also relies on it later.
        manager = OkHttpManager.getInstance();
        // The two requests run independently and each fills only its own adapter, so the order of
        // their responses does not matter.
        getFriendList(0);
        getFriendList(1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_tv) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // The "friends" value is passed under the "type" key. Back starts MainActivity with
            // this Intent instead of popping the fragment.
            intent.putExtra("type", "friends");
            startActivity(intent);
        }
    }

    /**
     * Only clicks on the add_connection view send a request. Any other view id in a row is
     * ignored.
     */
    private FriendVertifyListAdapter.OnItemClickListener onItemClickListener = new FriendVertifyListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, FriendVertifyListAdapter.ViewHolder viewHolder, ConnectionsModel relationModel) {
            if (view.getId() == R.id.add_connection) {
                receiveFriend(mLoginProfile.id, relationModel.id, viewHolder);
            }
        }
    };

    private void getFriendList(int vertify) {
        // Without a login profile nothing is requested, and both lists stay empty.
        if (mLoginProfile == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(mLoginProfile.id));
        map.put("status", String.valueOf(vertify));
        // no_paging set to "1" asks for the whole list in one response rather than page by page.
        map.put("no_paging", "1");
        manager.sendComplexForm("https://api.service.example/app_get_friend_list", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Only a status of 1 is treated as success. Any other value prints a line and
                // leaves both lists unchanged.
                if (jsonObject.getInt("status") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    ArrayList<ConnectionsModel> connectionsModels = new ArrayList<>();
                    for(int i =0; i<jsonArray.length(); i++){
                        // A row that fails to parse is dropped and the loop continues, so one bad
                        // item does not discard the rest.
                        try {
                            ConnectionsModel relationModel = new ConnectionsModel();
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            relationModel.parse(itemObject);
                            connectionsModels.add(relationModel);
                        } catch (Exception e) {
                            System.out.println("***Exception================");
                        }
                    }
                    // An empty result returns early and leaves the adapter as it was.
                    if (connectionsModels.size() == 0) {
                        return;
                    }
                    // The status value passed in picks the target adapter. For example,
                    // getFriendList(1) sends status "1" and its rows go to mAdapterVerify.
                    if (vertify == 0) {
                        // 申请加好友列表
                        mAdapterApply.update(connectionsModels, false);
                    } else {
                        // 验证好友列表
                        mAdapterVerify.update(connectionsModels, false);
                    }
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * user_id is the logged-in user's id and vertify_user_id is the id of the tapped connection.
     * viewHolder is the row whose controls are updated once the reply arrives.
     */
    private void receiveFriend(final int user_id, final int vertify_user_id, final FriendVertifyListAdapter.ViewHolder viewHolder) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("user_id", String.valueOf(user_id));
        map.put("vertify_user_id", String.valueOf(vertify_user_id));
        manager.sendComplexForm("https://api.service.example/app_vertify_friend", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Both branches hide the add button and show the added marker, but only a status
                // equal to 1 also shows the success toast.
                if(jsonObject.get("status").equals(1)){
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                    ToastUtil.show(getActivity(), "接受成功", Gravity.CENTER);
                }else {
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
